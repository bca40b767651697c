/*
 * Holds one server-described vehicle value as a Gson-mapped bean. Each field is filled from the
 * JSON key named in its @SerializedName, and a key missing from the JSON leaves that field null.
 * The fluent methods and the setters write the same fields; the fluent ones return this so calls
 * can be chained. equals, hashCode and toString all read the same six fields, so a new field has
 * to be added to all three to keep them consistent.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

/**
 * A live value of the vehicle as the server describes it.
 */
public class Characteristic {
  @SerializedName("name")
  private String name = null;

  @SerializedName("unit")
  private String unit = null;

  @SerializedName("multiplier")
  private Double multiplier = null;

  /**
   * readInfo and writeInfo are separate RegistryDataParseInfo objects, each with its own register
   * id, calculation and sign type. Two different instances with equal contents still compare equal
   * here.
   */
  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  /**
   * Order matters for equality: List.equals compares the State elements pairwise, so the same
   * states in another order make two Characteristics unequal.
   */
  @SerializedName("states")
  private List<State> states = null;

  public Characteristic name(String name) {
    this.name = name;
    return this;
  }

   /**
   * Get name
   * @return name
  **/
  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Characteristic unit(String unit) {
    this.unit = unit;
    return this;
  }

   /**
   * Get unit
   * @return unit
  **/
  @ApiModelProperty(value = "")
  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public Characteristic multiplier(Double multiplier) {
    this.multiplier = multiplier;
    return this;
  }

   /**
   * Get multiplier
   * @return multiplier
  **/
  @ApiModelProperty(value = "")
  public Double getMultiplier() {
    return multiplier;
  }

  public void setMultiplier(Double multiplier) {
    this.multiplier = multiplier;
  }

  public Characteristic readInfo(RegistryDataParseInfo readInfo) {
    this.readInfo = readInfo;
    return this;
  }

   /**
   * Get readInfo
   * @return readInfo
  **/
  @ApiModelProperty(value = "")
  public RegistryDataParseInfo getReadInfo() {
    return readInfo;
  }

  public void setReadInfo(RegistryDataParseInfo readInfo) {
    this.readInfo = readInfo;
  }

  public Characteristic writeInfo(RegistryDataParseInfo writeInfo) {
    this.writeInfo = writeInfo;
    return this;
  }

   /**
   * Get writeInfo
   * @return writeInfo
  **/
  @ApiModelProperty(value = "")
  public RegistryDataParseInfo getWriteInfo() {
    return writeInfo;
  }

  public void setWriteInfo(RegistryDataParseInfo writeInfo) {
    this.writeInfo = writeInfo;
  }

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list show through this
   * object and also change its hashCode.
   */
  public Characteristic states(List<State> states) {
    this.states = states;
    return this;
  }

   /**
   * Get states
   * @return states
  **/
  @ApiModelProperty(value = "")
  public List<State> getStates() {
    return states;
  }

  public void setStates(List<State> states) {
    this.states = states;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
    // Characteristic and equals stays symmetric; a null argument returns false before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Characteristic characteristic = (Characteristic) o;
    return Objects.equals(this.name, characteristic.name) &&
        Objects.equals(this.unit, characteristic.unit) &&
        Objects.equals(this.multiplier, characteristic.multiplier) &&
        Objects.equals(this.readInfo, characteristic.readInfo) &&
        Objects.equals(this.writeInfo, characteristic.writeInfo) &&
        Objects.equals(this.states, characteristic.states);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects hash alike; a null field
    // contributes 0 to the hash.
    return Objects.hash(name, unit, multiplier, readInfo, writeInfo, states);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Characteristic {\n");
    
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    unit: ").append(toIndentedString(unit)).append("\n");
    sb.append("    multiplier: ").append(toIndentedString(multiplier)).append("\n");
    sb.append("    readInfo: ").append(toIndentedString(readInfo)).append("\n");
    sb.append("    writeInfo: ").append(toIndentedString(writeInfo)).append("\n");
    sb.append("    states: ").append(toIndentedString(states)).append("\n");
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
    // Adds four spaces after each newline of a nested object's text. A RegistryDataParseInfo under
    // readInfo therefore prints its fields at eight spaces, below the four-space readInfo line. A
    // null field prints as the text null.
    return o.toString().replace("\n", "\n    ");
  }

}
