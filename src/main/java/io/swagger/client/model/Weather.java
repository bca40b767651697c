/*
 * Holds a temperature in degrees Celsius and a numeric weather condition id, each mapped to a JSON
 * key by @SerializedName. Both fields start null and have getters but no setters, so they stay
 * null unless something like Gson writes the fields directly. equals, hashCode and toString all
 * use both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Weather
 */
public class Weather {
  @SerializedName("temperatureCelcius")
  private Double temperatureCelcius = null;

  @SerializedName("weatherId")
  private Integer weatherId = null;


  /**
   * Get temperatureCelcius
   * @return temperatureCelcius
  **/
  @ApiModelProperty(value = "")
  public Double getTemperatureCelcius() {
    return temperatureCelcius;
  }


   /**
   * https://openweathermap.org/weather-conditions
   * @return weatherId
  **/
  @ApiModelProperty(value = "https://openweathermap.org/weather-conditions")
  public Integer getWeatherId() {
    // The number is returned as stored, with no range check, and is null when absent.
    return weatherId;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Weather weather = (Weather) o;
    // Objects.equals on Double uses Double.equals, so two NaN temperatures count as equal, while
    // 0.0 and -0.0 do not.
    return Objects.equals(this.temperatureCelcius, weather.temperatureCelcius) &&
        Objects.equals(this.weatherId, weather.weatherId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(temperatureCelcius, weatherId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Weather {\n");
    
    sb.append("    temperatureCelcius: ").append(toIndentedString(temperatureCelcius)).append("\n");
    sb.append("    weatherId: ").append(toIndentedString(weatherId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Applies the same four-space continuation indent used in the toString output; null becomes
    // the text null.
    return o.toString().replace("\n", "\n    ");
  }

}
