package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * One message as exchanged in JSON. type is a free string, so any value received is accepted here
 * without validation.
 */
public final class ModelPMessageApiMessageApiMessage extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long created;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String id;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String msg;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String type;

  /**
   * @return value or {@code null} for none
   */
  public Long getCreated() {
    // Marked @JsonString, so created is written as a quoted string, for example 1000 as "1000".
    return created;
  }

  /**
   * @param created created or {@code null} for none
   */
  public ModelPMessageApiMessageApiMessage setCreated(Long created) {
    this.created = created;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getId() {
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public ModelPMessageApiMessageApiMessage setId(String id) {
    this.id = id;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getMsg() {
    return msg;
  }

  /**
   * @param msg msg or {@code null} for none
   */
  public ModelPMessageApiMessageApiMessage setMsg(String msg) {
    this.msg = msg;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getType() {
    return type;
  }

  /**
   * @param type type or {@code null} for none
   */
  public ModelPMessageApiMessageApiMessage setType(String type) {
    this.type = type;
    return this;
  }

  @Override
  public ModelPMessageApiMessageApiMessage set(String fieldName, Object value) {
    // Narrows the return type so chained calls stay on this class.
    return (ModelPMessageApiMessageApiMessage) super.set(fieldName, value);
  }

  @Override
  public ModelPMessageApiMessageApiMessage clone() {
    return (ModelPMessageApiMessageApiMessage) super.clone();
  }

}
