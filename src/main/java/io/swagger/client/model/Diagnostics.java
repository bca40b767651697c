/*
 * Holds one module diagnostic as a Gson-mapped bean: a title plus the register descriptions for
 * reading and writing it. Each field is filled from the JSON key named in its @SerializedName and
 * stays null when that key is absent. The fluent methods return this so calls chain, and equals,
 * hashCode and toString all read the same three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A diagnostic value of the module.
 */
public class Diagnostics {
  @SerializedName("title")
  private String title = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  public Diagnostics title(String title) {
    this.title = title;
    return this;
  }

   /**
   * Get title
   * @return title
  **/
  @ApiModelProperty(value = "")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Diagnostics readInfo(RegistryDataParseInfo readInfo) {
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

  /**
   * Either info may be null, for example when the JSON has no writeInfo key, so callers have to
   * check before using it.
   */
  public Diagnostics writeInfo(RegistryDataParseInfo writeInfo) {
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
    // Requires an exact class match, so subclasses never compare equal; a null argument returns
    // false before the cast is reached.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Diagnostics diagnostics = (Diagnostics) o;
    return Objects.equals(this.title, diagnostics.title) &&
        Objects.equals(this.readInfo, diagnostics.readInfo) &&
        Objects.equals(this.writeInfo, diagnostics.writeInfo);
  }

  @Override
  public int hashCode() {
    // Objects.hash covers the same fields as equals, so equal objects hash alike; a null field
    // adds 0 rather than throwing.
    return Objects.hash(title, readInfo, writeInfo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Diagnostics {\n");
    
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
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
    // Indents every line after the first of a nested object's text, so a RegistryDataParseInfo
    // prints inside this block at one extra level. A null value prints as the word null.
    return o.toString().replace("\n", "\n    ");
  }

}
