package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * One game as exchanged in JSON. Any field may be absent, so every getter can return null.
 */
public final class ModelPGameApiGameApiGame extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean active;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String blacksId;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long blacksSecs;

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
  @JsonString
  @Key("last_mov")
  private Long lastMov;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String movs;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long timelimit;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String whitesId;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long whitesSecs;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getActive() {
    // Returns a Boolean, not a boolean. Unboxing it directly throws NullPointerException when the
    // field was absent.
    return active;
  }

  /**
   * @param active active or {@code null} for none
   */
  public ModelPGameApiGameApiGame setActive(Boolean active) {
    this.active = active;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getBlacksId() {
    return blacksId;
  }

  /**
   * @param blacksId blacksId or {@code null} for none
   */
  public ModelPGameApiGameApiGame setBlacksId(String blacksId) {
    this.blacksId = blacksId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getBlacksSecs() {
    return blacksSecs;
  }

  /**
   * @param blacksSecs blacksSecs or {@code null} for none
   */
  public ModelPGameApiGameApiGame setBlacksSecs(Long blacksSecs) {
    this.blacksSecs = blacksSecs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getCreated() {
    // created, blacksSecs, whitesSecs, timelimit and last_mov are Longs marked @JsonString, so
    // they travel as quoted strings such as "120" rather than as JSON numbers. This keeps values
    // above 2^53 (9007199254740992) exact for JSON readers that parse numbers as doubles.
    return created;
  }

  /**
   * @param created created or {@code null} for none
   */
  public ModelPGameApiGameApiGame setCreated(Long created) {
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
  public ModelPGameApiGameApiGame setId(String id) {
    this.id = id;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastMov() {
    // Read and written under the JSON name last_mov. Renaming the Java field keeps that name, but
    // changing the @Key value changes the name that is sent and read.
    return lastMov;
  }

  /**
   * @param lastMov lastMov or {@code null} for none
   */
  public ModelPGameApiGameApiGame setLastMov(Long lastMov) {
    this.lastMov = lastMov;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getMovs() {
    return movs;
  }

  /**
   * @param movs movs or {@code null} for none
   */
  public ModelPGameApiGameApiGame setMovs(String movs) {
    this.movs = movs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimelimit() {
    return timelimit;
  }

  /**
   * @param timelimit timelimit or {@code null} for none
   */
  public ModelPGameApiGameApiGame setTimelimit(Long timelimit) {
    this.timelimit = timelimit;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getWhitesId() {
    return whitesId;
  }

  /**
   * @param whitesId whitesId or {@code null} for none
   */
  public ModelPGameApiGameApiGame setWhitesId(String whitesId) {
    this.whitesId = whitesId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getWhitesSecs() {
    return whitesSecs;
  }

  /**
   * @param whitesSecs whitesSecs or {@code null} for none
   */
  public ModelPGameApiGameApiGame setWhitesSecs(Long whitesSecs) {
    this.whitesSecs = whitesSecs;
    return this;
  }

  @Override
  public ModelPGameApiGameApiGame set(String fieldName, Object value) {
    // Sets a field by its JSON name. Names not declared here are kept as extra keys of this
    // GenericJson rather than rejected.
    return (ModelPGameApiGameApiGame) super.set(fieldName, value);
  }

  @Override
  public ModelPGameApiGameApiGame clone() {
    // Narrows the inherited return type so callers need no cast.
    return (ModelPGameApiGameApiGame) super.clone();
  }

}
