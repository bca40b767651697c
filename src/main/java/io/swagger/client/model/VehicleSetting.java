/*
 * Holds one adjustable motor setting as a Gson-mapped bean. It carries display fields (name,
 * groupId, unit, multiplier), the allowed range and default as Longs, an Integer valueOffset, and
 * the register descriptions for reading and writing the setting. Every field comes from its
 * @SerializedName key and stays null when the key is missing, so each boxed number needs a null
 * check before unboxing. The fluent methods return this for chaining, and equals, hashCode and
 * toString each cover all ten fields in the same order, so a new field belongs in all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A motor setting the rider can change, within minValue and maxValue. Settings with the same
 * groupId are shown together.
 */
public class VehicleSetting {
  @SerializedName("name")
  private String name = null;

  /**
   * Stored as plain text and compared with String.equals; no format is checked here.
   */
  @SerializedName("groupId")
  private String groupId = null;

  @SerializedName("unit")
  private String unit = null;

  /**
   * A boxed Double, so a setting sent without a multiplier holds null, not 1.0 or 0.0.
   */
  @SerializedName("multiplier")
  private Double multiplier = null;

  /**
   * minValue, maxValue and defaultValue are stored as received. Nothing in this class checks that
   * minValue <= defaultValue <= maxValue, or that either bound is present.
   */
  @SerializedName("minValue")
  private Long minValue = null;

  @SerializedName("maxValue")
  private Long maxValue = null;

  @SerializedName("defaultValue")
  private Long defaultValue = null;

  /**
   * An Integer, unlike the three Long limits. It is kept as given, and no code in this class
   * applies it to any value.
   */
  @SerializedName("valueOffset")
  private Integer valueOffset = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  /**
   * writeInfo may describe a different register or calculation from readInfo; the two are kept
   * apart and compared separately in equals.
   */
  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  public VehicleSetting name(String name) {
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

  public VehicleSetting groupId(String groupId) {
    this.groupId = groupId;
    return this;
  }

   /**
   * Get groupId
   * @return groupId
  **/
  @ApiModelProperty(value = "")
  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public VehicleSetting unit(String unit) {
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

  public VehicleSetting multiplier(Double multiplier) {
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

  /**
   * Fluent form of setMinValue: it returns this, so a setting can be built in one chain, e.g. new
   * VehicleSetting().minValue(0L).maxValue(25L).
   */
  public VehicleSetting minValue(Long minValue) {
    this.minValue = minValue;
    return this;
  }

   /**
   * Get minValue
   * @return minValue
  **/
  @ApiModelProperty(value = "")
  public Long getMinValue() {
    return minValue;
  }

  public void setMinValue(Long minValue) {
    this.minValue = minValue;
  }

  public VehicleSetting maxValue(Long maxValue) {
    this.maxValue = maxValue;
    return this;
  }

   /**
   * Get maxValue
   * @return maxValue
  **/
  @ApiModelProperty(value = "")
  public Long getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(Long maxValue) {
    this.maxValue = maxValue;
  }

  public VehicleSetting defaultValue(Long defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }

   /**
   * Get defaultValue
   * @return defaultValue
  **/
  @ApiModelProperty(value = "")
  public Long getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Long defaultValue) {
    this.defaultValue = defaultValue;
  }

  public VehicleSetting valueOffset(Integer valueOffset) {
    this.valueOffset = valueOffset;
    return this;
  }

   /**
   * Get valueOffset
   * @return valueOffset
  **/
  @ApiModelProperty(value = "")
  public Integer getValueOffset() {
    return valueOffset;
  }

  public void setValueOffset(Integer valueOffset) {
    this.valueOffset = valueOffset;
  }

  public VehicleSetting readInfo(RegistryDataParseInfo readInfo) {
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

  public VehicleSetting writeInfo(RegistryDataParseInfo writeInfo) {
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


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires an exact class match, so a subclass instance never equals a VehicleSetting; a null
    // argument returns false before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VehicleSetting vehicleSetting = (VehicleSetting) o;
    // The Long and Integer fields compare through their equals methods, so two separately boxed
    // values of 5 still match where == on the references might not.
    return Objects.equals(this.name, vehicleSetting.name) &&
        Objects.equals(this.groupId, vehicleSetting.groupId) &&
        Objects.equals(this.unit, vehicleSetting.unit) &&
        Objects.equals(this.multiplier, vehicleSetting.multiplier) &&
        Objects.equals(this.minValue, vehicleSetting.minValue) &&
        Objects.equals(this.maxValue, vehicleSetting.maxValue) &&
        Objects.equals(this.defaultValue, vehicleSetting.defaultValue) &&
        Objects.equals(this.valueOffset, vehicleSetting.valueOffset) &&
        Objects.equals(this.readInfo, vehicleSetting.readInfo) &&
        Objects.equals(this.writeInfo, vehicleSetting.writeInfo);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, so equal settings share a hash; null fields
    // contribute 0.
    return Objects.hash(name, groupId, unit, multiplier, minValue, maxValue, defaultValue, valueOffset, readInfo, writeInfo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VehicleSetting {\n");
    
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    unit: ").append(toIndentedString(unit)).append("\n");
    sb.append("    multiplier: ").append(toIndentedString(multiplier)).append("\n");
    sb.append("    minValue: ").append(toIndentedString(minValue)).append("\n");
    sb.append("    maxValue: ").append(toIndentedString(maxValue)).append("\n");
    sb.append("    defaultValue: ").append(toIndentedString(defaultValue)).append("\n");
    sb.append("    valueOffset: ").append(toIndentedString(valueOffset)).append("\n");
    sb.append("    readInfo: ").append(toIndentedString(readInfo)).append("\n");
    sb.append("    writeInfo: ").append(toIndentedString(writeInfo)).append("\n");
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
    // Adds four spaces after each newline of a nested object's text, so readInfo's and writeInfo's
    // own fields print at eight spaces. A null value prints as the word null.
    return o.toString().replace("\n", "\n    ");
  }

}
