package io.swagger.client.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

/**
 * Where a property's value sits in a register: the register id as hex text ("00B2"), the
 * calculation that picks the bits out of the register's value bytes ("[2]&0xFF<<8+[3]&0xFF"), and
 * whether the result is signed.
 */
public class RegistryDataParseInfo {

  /**
   * Whether the value read with the calculation is signed.
   */
  @JsonAdapter(TypeEnum.Adapter.class)
  public enum TypeEnum {
    SIGNED("signed"),
    
    UNSIGNED("unsigned");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Unknown text gives null.
     */
    public static TypeEnum fromValue(String text) {
      for (TypeEnum b : TypeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<TypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final TypeEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public TypeEnum read(final JsonReader jsonReader) throws IOException {
        String value = jsonReader.nextString();
        return TypeEnum.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("registryId")
  private String registryId = null;

  @SerializedName("calculation")
  private String calculation = null;

  @SerializedName("type")
  private TypeEnum type = null;

  public RegistryDataParseInfo registryId(String registryId) {
    this.registryId = registryId;
    return this;
  }

   /**
   * Hex id of the register, e.g. "00B2"
   * @return registryId
  **/
  @ApiModelProperty(value = "Hex id of the register, e.g. \"00B2\"")
  public String getRegistryId() {
    return registryId;
  }

  public void setRegistryId(String registryId) {
    this.registryId = registryId;
  }

  public RegistryDataParseInfo calculation(String calculation) {
    this.calculation = calculation;
    return this;
  }

   /**
   * Terms of the form "[i]&0xMM", optionally "<<n" or ">>n", joined by "+"
   * @return calculation
  **/
  @ApiModelProperty(value = "Terms of the form \"[i]&0xMM\", optionally \"<<n\" or \">>n\", joined by \"+\"")
  public String getCalculation() {
    return calculation;
  }

  public void setCalculation(String calculation) {
    this.calculation = calculation;
  }

  public RegistryDataParseInfo type(TypeEnum type) {
    this.type = type;
    return this;
  }

   /**
   * Get type
   * @return type
  **/
  @ApiModelProperty(value = "")
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RegistryDataParseInfo registryDataParseInfo = (RegistryDataParseInfo) o;
    return Objects.equals(this.registryId, registryDataParseInfo.registryId) &&
        Objects.equals(this.calculation, registryDataParseInfo.calculation) &&
        Objects.equals(this.type, registryDataParseInfo.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(registryId, calculation, type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegistryDataParseInfo {\n");
    
    sb.append("    registryId: ").append(toIndentedString(registryId)).append("\n");
    sb.append("    calculation: ").append(toIndentedString(calculation)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
