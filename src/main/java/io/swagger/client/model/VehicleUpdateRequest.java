/*
 * Holds the fields of a vehicle firmware update request as a Gson-mapped object: each private
 * field is bound to a JSON key by @SerializedName and starts out null. The version, name and
 * address fields can be set through chainable fluent methods or plain setters. The update order,
 * checksum and URL fields have getters only. equals, hashCode and toString all cover the same
 * seventeen fields, so instances with identical values compare equal and hash alike. toString
 * passes each value through toIndentedString so that nested multi-line values stay aligned.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

/**
 * VehicleUpdateRequest
 */
public class VehicleUpdateRequest {
  /**
   * Boxed Integer rather than int, so null can mean the value was never given, as distinct from
   * zero; with Gson's default settings, null fields are left out of the serialized JSON.
   */
  @SerializedName("firmwareType")
  private Integer firmwareType = null;

  @SerializedName("stmBootloaderVersion")
  private Integer stmBootloaderVersion = null;

  @SerializedName("bleBootloaderVersion")
  private Integer bleBootloaderVersion = null;

  @SerializedName("stmVersion")
  private Integer stmVersion = null;

  @SerializedName("bleVersion")
  private Integer bleVersion = null;

  @SerializedName("nrfBlVersion")
  private Integer nrfBlVersion = null;

  @SerializedName("bleName")
  private String bleName = null;

  @SerializedName("bleAdr")
  private String bleAdr = null;

  /**
   * Order matters: equals compares lists element by element, so the same names in a different
   * order make two requests unequal.
   */
  @SerializedName("updateOrder")
  private List<String> updateOrder = null;

  @SerializedName("stmChecksum")
  private String stmChecksum = null;

  @SerializedName("bleChecksum")
  private String bleChecksum = null;

  @SerializedName("nrfBlChecksum")
  private String nrfBlChecksum = null;

  @SerializedName("stmUpdateUrl")
  private String stmUpdateUrl = null;

  @SerializedName("bleUpdateUrl")
  private String bleUpdateUrl = null;

  @SerializedName("stmBootloaderUpdateUrl")
  private String stmBootloaderUpdateUrl = null;

  @SerializedName("bleBootloaderUpdateUrl")
  private String bleBootloaderUpdateUrl = null;

  @SerializedName("nrfBlUpdateUrl")
  private String nrfBlUpdateUrl = null;

  /**
   * Fluent setter that assigns and returns this so calls chain; for example, new
   * VehicleUpdateRequest().firmwareType(1).stmVersion(3) sets both fields on one instance and
   * returns it.
   */
  public VehicleUpdateRequest firmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
    return this;
  }

   /**
   * Get firmwareType
   * @return firmwareType
  **/
  @ApiModelProperty(required = true, value = "")
  public Integer getFirmwareType() {
    // The required = true above is only Swagger model metadata; nothing in this class checks it,
    // so this can still return null.
    return firmwareType;
  }

  /**
   * Same assignment as the fluent form, for code that expects bean-style setters.
   */
  public void setFirmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
  }

  public VehicleUpdateRequest stmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
    return this;
  }

   /**
   * Get stmBootloaderVersion
   * @return stmBootloaderVersion
  **/
  @ApiModelProperty(value = "")
  public Integer getStmBootloaderVersion() {
    return stmBootloaderVersion;
  }

  public void setStmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
  }

  public VehicleUpdateRequest bleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
    return this;
  }

   /**
   * Get bleBootloaderVersion
   * @return bleBootloaderVersion
  **/
  @ApiModelProperty(value = "")
  public Integer getBleBootloaderVersion() {
    return bleBootloaderVersion;
  }

  public void setBleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
  }

  public VehicleUpdateRequest stmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
    return this;
  }

   /**
   * Get stmVersion
   * @return stmVersion
  **/
  @ApiModelProperty(value = "")
  public Integer getStmVersion() {
    return stmVersion;
  }

  public void setStmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
  }

  public VehicleUpdateRequest bleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
    return this;
  }

   /**
   * Get bleVersion
   * @return bleVersion
  **/
  @ApiModelProperty(value = "")
  public Integer getBleVersion() {
    return bleVersion;
  }

  public void setBleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
  }

  public VehicleUpdateRequest nrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
    return this;
  }

   /**
   * Get nrfBlVersion
   * @return nrfBlVersion
  **/
  @ApiModelProperty(value = "")
  public Integer getNrfBlVersion() {
    return nrfBlVersion;
  }

  public void setNrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
  }

  public VehicleUpdateRequest bleName(String bleName) {
    this.bleName = bleName;
    return this;
  }

   /**
   * Get bleName
   * @return bleName
  **/
  @ApiModelProperty(value = "")
  public String getBleName() {
    return bleName;
  }

  public void setBleName(String bleName) {
    this.bleName = bleName;
  }

  public VehicleUpdateRequest bleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
    return this;
  }

   /**
   * Get bleAdr
   * @return bleAdr
  **/
  @ApiModelProperty(value = "")
  public String getBleAdr() {
    return bleAdr;
  }

  public void setBleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
  }

   /**
   * Get updateOrder
   * @return updateOrder
  **/
  @ApiModelProperty(value = "")
  public List<String> getUpdateOrder() {
    // Returns the stored list itself, not a copy, so a caller that changes it also changes this
    // object and its hashCode; returns null when no order was set.
    return updateOrder;
  }

   /**
   * Get stmChecksum
   * @return stmChecksum
  **/
  @ApiModelProperty(value = "")
  public String getStmChecksum() {
    // This getter and the URL getters below have no matching setter or fluent method, so these
    // fields stay null unless something with field access, such as Gson filling them by
    // reflection, writes them.
    return stmChecksum;
  }

   /**
   * Get bleChecksum
   * @return bleChecksum
  **/
  @ApiModelProperty(value = "")
  public String getBleChecksum() {
    return bleChecksum;
  }

   /**
   * Get nrfBlChecksum
   * @return nrfBlChecksum
  **/
  @ApiModelProperty(value = "")
  public String getNrfBlChecksum() {
    return nrfBlChecksum;
  }

   /**
   * Get stmUpdateUrl
   * @return stmUpdateUrl
  **/
  @ApiModelProperty(value = "")
  public String getStmUpdateUrl() {
    return stmUpdateUrl;
  }

   /**
   * Get bleUpdateUrl
   * @return bleUpdateUrl
  **/
  @ApiModelProperty(value = "")
  public String getBleUpdateUrl() {
    return bleUpdateUrl;
  }

   /**
   * Get stmBootloaderUpdateUrl
   * @return stmBootloaderUpdateUrl
  **/
  @ApiModelProperty(value = "")
  public String getStmBootloaderUpdateUrl() {
    return stmBootloaderUpdateUrl;
  }

   /**
   * Get bleBootloaderUpdateUrl
   * @return bleBootloaderUpdateUrl
  **/
  @ApiModelProperty(value = "")
  public String getBleBootloaderUpdateUrl() {
    return bleBootloaderUpdateUrl;
  }

   /**
   * Get nrfBlUpdateUrl
   * @return nrfBlUpdateUrl
  **/
  @ApiModelProperty(value = "")
  public String getNrfBlUpdateUrl() {
    return nrfBlUpdateUrl;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    // The same instance short-circuits before the field-by-field comparison.
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a
    // VehicleUpdateRequest, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VehicleUpdateRequest vehicleUpdateRequest = (VehicleUpdateRequest) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with nothing set compare
    // equal.
    return Objects.equals(this.firmwareType, vehicleUpdateRequest.firmwareType) &&
        Objects.equals(this.stmBootloaderVersion, vehicleUpdateRequest.stmBootloaderVersion) &&
        Objects.equals(this.bleBootloaderVersion, vehicleUpdateRequest.bleBootloaderVersion) &&
        Objects.equals(this.stmVersion, vehicleUpdateRequest.stmVersion) &&
        Objects.equals(this.bleVersion, vehicleUpdateRequest.bleVersion) &&
        Objects.equals(this.nrfBlVersion, vehicleUpdateRequest.nrfBlVersion) &&
        Objects.equals(this.bleName, vehicleUpdateRequest.bleName) &&
        Objects.equals(this.bleAdr, vehicleUpdateRequest.bleAdr) &&
        Objects.equals(this.updateOrder, vehicleUpdateRequest.updateOrder) &&
        Objects.equals(this.stmChecksum, vehicleUpdateRequest.stmChecksum) &&
        Objects.equals(this.bleChecksum, vehicleUpdateRequest.bleChecksum) &&
        Objects.equals(this.nrfBlChecksum, vehicleUpdateRequest.nrfBlChecksum) &&
        Objects.equals(this.stmUpdateUrl, vehicleUpdateRequest.stmUpdateUrl) &&
        Objects.equals(this.bleUpdateUrl, vehicleUpdateRequest.bleUpdateUrl) &&
        Objects.equals(this.stmBootloaderUpdateUrl, vehicleUpdateRequest.stmBootloaderUpdateUrl) &&
        Objects.equals(this.bleBootloaderUpdateUrl, vehicleUpdateRequest.bleBootloaderUpdateUrl) &&
        Objects.equals(this.nrfBlUpdateUrl, vehicleUpdateRequest.nrfBlUpdateUrl);
  }

  @Override
  public int hashCode() {
    // Hashes the same seventeen fields that equals compares, so equal objects get equal hashes;
    // because the fields are mutable, changing one after the object is stored in a HashSet or used
    // as a HashMap key leaves it under a stale hash.
    return Objects.hash(firmwareType, stmBootloaderVersion, bleBootloaderVersion, stmVersion, bleVersion, nrfBlVersion, bleName, bleAdr, updateOrder, stmChecksum, bleChecksum, nrfBlChecksum, stmUpdateUrl, bleUpdateUrl, stmBootloaderUpdateUrl, bleBootloaderUpdateUrl, nrfBlUpdateUrl);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VehicleUpdateRequest {\n");
    
    sb.append("    firmwareType: ").append(toIndentedString(firmwareType)).append("\n");
    sb.append("    stmBootloaderVersion: ").append(toIndentedString(stmBootloaderVersion)).append("\n");
    sb.append("    bleBootloaderVersion: ").append(toIndentedString(bleBootloaderVersion)).append("\n");
    sb.append("    stmVersion: ").append(toIndentedString(stmVersion)).append("\n");
    sb.append("    bleVersion: ").append(toIndentedString(bleVersion)).append("\n");
    sb.append("    nrfBlVersion: ").append(toIndentedString(nrfBlVersion)).append("\n");
    sb.append("    bleName: ").append(toIndentedString(bleName)).append("\n");
    sb.append("    bleAdr: ").append(toIndentedString(bleAdr)).append("\n");
    // The list prints through its own toString, for example [a, b], or as null when unset.
    sb.append("    updateOrder: ").append(toIndentedString(updateOrder)).append("\n");
    sb.append("    stmChecksum: ").append(toIndentedString(stmChecksum)).append("\n");
    sb.append("    bleChecksum: ").append(toIndentedString(bleChecksum)).append("\n");
    sb.append("    nrfBlChecksum: ").append(toIndentedString(nrfBlChecksum)).append("\n");
    sb.append("    stmUpdateUrl: ").append(toIndentedString(stmUpdateUrl)).append("\n");
    sb.append("    bleUpdateUrl: ").append(toIndentedString(bleUpdateUrl)).append("\n");
    sb.append("    stmBootloaderUpdateUrl: ").append(toIndentedString(stmBootloaderUpdateUrl)).append("\n");
    sb.append("    bleBootloaderUpdateUrl: ").append(toIndentedString(bleBootloaderUpdateUrl)).append("\n");
    sb.append("    nrfBlUpdateUrl: ").append(toIndentedString(nrfBlUpdateUrl)).append("\n");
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
    // Indents every line after the first by four spaces so it lines up under the field label; for
    // example, "x", a line break and "y" become "x", a line break, four spaces and "y". A null
    // value prints as the text null instead of failing on toString.
    return o.toString().replace("\n", "\n    ");
  }

}
