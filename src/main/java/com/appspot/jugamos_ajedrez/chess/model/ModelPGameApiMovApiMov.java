package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * One move as exchanged in JSON. idGame is a plain string and is not matched against any game in
 * this class.
 */
public final class ModelPGameApiMovApiMov extends GenericJson {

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
  private String idGame;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String mov;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long whitesSecs;

  /**
   * @return value or {@code null} for none
   */
  public Long getBlacksSecs() {
    // All three Long fields are marked @JsonString, so they are sent as quoted strings: a value of
    // 300 appears as "300".
    return blacksSecs;
  }

  /**
   * @param blacksSecs blacksSecs or {@code null} for none
   */
  public ModelPGameApiMovApiMov setBlacksSecs(Long blacksSecs) {
    this.blacksSecs = blacksSecs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getCreated() {
    return created;
  }

  /**
   * @param created created or {@code null} for none
   */
  public ModelPGameApiMovApiMov setCreated(Long created) {
    this.created = created;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getIdGame() {
    return idGame;
  }

  /**
   * @param idGame idGame or {@code null} for none
   */
  public ModelPGameApiMovApiMov setIdGame(String idGame) {
    this.idGame = idGame;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getMov() {
    // mov is carried as an opaque string, and this class checks no format.
    return mov;
  }

  /**
   * @param mov mov or {@code null} for none
   */
  public ModelPGameApiMovApiMov setMov(String mov) {
    this.mov = mov;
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
  public ModelPGameApiMovApiMov setWhitesSecs(Long whitesSecs) {
    this.whitesSecs = whitesSecs;
    return this;
  }

  @Override
  public ModelPGameApiMovApiMov set(String fieldName, Object value) {
    return (ModelPGameApiMovApiMov) super.set(fieldName, value);
  }

  @Override
  public ModelPGameApiMovApiMov clone() {
    return (ModelPGameApiMovApiMov) super.clone();
  }

}
