/*
 * Describes one extra input field, filled from JSON: accepted characters, id, optional flag,
 * placeholder and value. It also has an isShake flag that has no JSON mapping and changes only
 * through setShake.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraField {

  @Expose @SerializedName("acceptChars") private String acceptChars;
  @Expose @SerializedName("id") private String id;
  /**
   * optional is a Boolean, so isOptional returns null when the key is missing. Unboxing that
   * result directly throws NullPointerException.
   */
  @Expose @SerializedName("optional") private Boolean optional;
  @Expose @SerializedName("placeholder") private String placeholder;
  @Expose @SerializedName("value") private String value;
  /**
   * Starts false, and only setShake changes it.
   */
  private boolean isShake;

  public ExtraField() {
  }

  public String getAcceptChars() {
    return acceptChars;
  }

  public String getId() {
    return id;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  public String getValue() {
    return value;
  }

  public Boolean isOptional() {
    return optional;
  }

  public boolean isShake() {
    return isShake;
  }

  public void setAcceptChars(String acceptChars) {
    this.acceptChars = acceptChars;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setOptional(Boolean optional) {
    this.optional = optional;
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
  }

  public void setShake(boolean shake) {
    isShake = shake;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "ExtraField{" +
            "placeholder='" + placeholder + '\'' +
            ", acceptChars='" + acceptChars + '\'' +
            ", id='" + id + '\'' +
            ", value='" + value + '\'' +
            ", optional=" + optional +
            ", isShake=" + isShake +
            '}';
  }
}
