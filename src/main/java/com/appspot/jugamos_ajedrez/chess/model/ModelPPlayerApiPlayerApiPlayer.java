package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * One player as exchanged in JSON, with embedded messages of the same type used in the message
 * collection. Nothing here keeps played_games consistent with won_games and lost_games.
 */
public final class ModelPPlayerApiPlayerApiPlayer extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long elo;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String language;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key("lost_games")
  private Long lostGames;

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<ModelPMessageApiMessageApiMessage> msgs;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long ping;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key("played_games")
  private Long playedGames;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String playerId;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long refreshRate;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key("won_games")
  private Long wonGames;

  /**
   * @return value or {@code null} for none
   */
  public Long getElo() {
    // Every Long field in this class is marked @JsonString, so an elo of 1500 is sent as "1500".
    // The getters still return a Long, or null when the field is absent.
    return elo;
  }

  /**
   * @param elo elo or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setElo(Long elo) {
    this.elo = elo;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getLanguage() {
    return language;
  }

  /**
   * @param language language or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setLanguage(String language) {
    this.language = language;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLostGames() {
    // lost_games, played_games and won_games map to camel-case fields only through their explicit
    // @Key names. Changing those names changes the JSON keys that are read and written.
    return lostGames;
  }

  /**
   * @param lostGames lostGames or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setLostGames(Long lostGames) {
    this.lostGames = lostGames;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<ModelPMessageApiMessageApiMessage> getMsgs() {
    // Null when the JSON had no msgs key, which is distinct from an empty list.
    return msgs;
  }

  /**
   * @param msgs msgs or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setMsgs(List<ModelPMessageApiMessageApiMessage> msgs) {
    this.msgs = msgs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getPing() {
    return ping;
  }

  /**
   * @param ping ping or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setPing(Long ping) {
    this.ping = ping;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getPlayedGames() {
    return playedGames;
  }

  /**
   * @param playedGames playedGames or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setPlayedGames(Long playedGames) {
    this.playedGames = playedGames;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPlayerId() {
    return playerId;
  }

  /**
   * @param playerId playerId or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setPlayerId(String playerId) {
    this.playerId = playerId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getRefreshRate() {
    return refreshRate;
  }

  /**
   * @param refreshRate refreshRate or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setRefreshRate(Long refreshRate) {
    this.refreshRate = refreshRate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getWonGames() {
    return wonGames;
  }

  /**
   * @param wonGames wonGames or {@code null} for none
   */
  public ModelPPlayerApiPlayerApiPlayer setWonGames(Long wonGames) {
    this.wonGames = wonGames;
    return this;
  }

  @Override
  public ModelPPlayerApiPlayerApiPlayer set(String fieldName, Object value) {
    return (ModelPPlayerApiPlayerApiPlayer) super.set(fieldName, value);
  }

  @Override
  public ModelPPlayerApiPlayerApiPlayer clone() {
    // Narrows the inherited return type so callers need no cast.
    return (ModelPPlayerApiPlayerApiPlayer) super.clone();
  }

  static {
    // keeps a direct reference to the element type of msgs
    Data.nullOf(ModelPMessageApiMessageApiMessage.class);
  }

}
