package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * JSON body with three independent nullable values. Nothing here stops more than one of them from
 * being set, so code reading it should not assume that only one is present.
 */
public final class ModelDoneDone extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean bvalue;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long ivalue;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String svalue;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getBvalue() {
    return bvalue;
  }

  /**
   * @param bvalue bvalue or {@code null} for none
   */
  public ModelDoneDone setBvalue(Boolean bvalue) {
    this.bvalue = bvalue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getIvalue() {
    // Because of @JsonString, ivalue is carried as a quoted JSON string, so 42 is written as "42".
    return ivalue;
  }

  /**
   * @param ivalue ivalue or {@code null} for none
   */
  public ModelDoneDone setIvalue(Long ivalue) {
    this.ivalue = ivalue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSvalue() {
    return svalue;
  }

  /**
   * @param svalue svalue or {@code null} for none
   */
  public ModelDoneDone setSvalue(String svalue) {
    this.svalue = svalue;
    return this;
  }

  @Override
  public ModelDoneDone set(String fieldName, Object value) {
    return (ModelDoneDone) super.set(fieldName, value);
  }

  @Override
  public ModelDoneDone clone() {
    return (ModelDoneDone) super.clone();
  }

}
