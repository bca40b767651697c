/*
 * Gson model of one module's configuration, holding four lists: characteristics, metadata, vehicle
 * settings and diagnostics. Each list stays null until it is set or read from JSON, and it is
 * stored and returned as the same object, not a copy. Every field has a getter, a setter and a
 * fluent setter that returns this. equals, hashCode and toString cover all four lists.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

/**
 * The configuration of one module: which values it has and where they sit in its registers.
 */
public class BluetoothConfig {
  /**
   * A key absent from the JSON leaves its list null, not empty, so readers must check for null
   * before iterating.
   */
  @SerializedName("characteristics")
  private List<Characteristic> characteristics = null;

  @SerializedName("metadata")
  private List<Metadata> metadata = null;

  @SerializedName("vehicleSettings")
  private List<VehicleSetting> vehicleSettings = null;

  @SerializedName("diagnostics")
  private List<Diagnostics> diagnostics = null;

  /**
   * Returns this so calls chain, as in new BluetoothConfig().characteristics(c).metadata(m). The
   * list is kept as given, so later changes to it show through getCharacteristics.
   */
  public BluetoothConfig characteristics(List<Characteristic> characteristics) {
    this.characteristics = characteristics;
    return this;
  }

   /**
   * Get characteristics
   * @return characteristics
  **/
  @ApiModelProperty(value = "")
  public List<Characteristic> getCharacteristics() {
    return characteristics;
  }

  public void setCharacteristics(List<Characteristic> characteristics) {
    this.characteristics = characteristics;
  }

  public BluetoothConfig metadata(List<Metadata> metadata) {
    this.metadata = metadata;
    return this;
  }

   /**
   * Get metadata
   * @return metadata
  **/
  @ApiModelProperty(value = "")
  public List<Metadata> getMetadata() {
    return metadata;
  }

  public void setMetadata(List<Metadata> metadata) {
    this.metadata = metadata;
  }

  public BluetoothConfig vehicleSettings(List<VehicleSetting> vehicleSettings) {
    this.vehicleSettings = vehicleSettings;
    return this;
  }

   /**
   * Get vehicleSettings
   * @return vehicleSettings
  **/
  @ApiModelProperty(value = "")
  public List<VehicleSetting> getVehicleSettings() {
    return vehicleSettings;
  }

  public void setVehicleSettings(List<VehicleSetting> vehicleSettings) {
    this.vehicleSettings = vehicleSettings;
  }

  public BluetoothConfig diagnostics(List<Diagnostics> diagnostics) {
    this.diagnostics = diagnostics;
    return this;
  }

   /**
   * Get diagnostics
   * @return diagnostics
  **/
  @ApiModelProperty(value = "")
  public List<Diagnostics> getDiagnostics() {
    return diagnostics;
  }

  public void setDiagnostics(List<Diagnostics> diagnostics) {
    this.diagnostics = diagnostics;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BluetoothConfig bluetoothConfig = (BluetoothConfig) o;
    // Lists compare element by element in order, so the same entries in another order make two
    // configs unequal. A null list never equals an empty one.
    return Objects.equals(this.characteristics, bluetoothConfig.characteristics) &&
        Objects.equals(this.metadata, bluetoothConfig.metadata) &&
        Objects.equals(this.vehicleSettings, bluetoothConfig.vehicleSettings) &&
        Objects.equals(this.diagnostics, bluetoothConfig.diagnostics);
  }

  @Override
  public int hashCode() {
    // Hashes the same four lists that equals compares, so equal configs hash alike.
    return Objects.hash(characteristics, metadata, vehicleSettings, diagnostics);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BluetoothConfig {\n");
    
    sb.append("    characteristics: ").append(toIndentedString(characteristics)).append("\n");
    sb.append("    metadata: ").append(toIndentedString(metadata)).append("\n");
    sb.append("    vehicleSettings: ").append(toIndentedString(vehicleSettings)).append("\n");
    sb.append("    diagnostics: ").append(toIndentedString(diagnostics)).append("\n");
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
    // A two-line value "a\nb" becomes "a\n    b", so multi-line element output lines up under its
    // field name.
    return o.toString().replace("\n", "\n    ");
  }

}
