package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class ModelPMessageApiMessageCollectionApiMessageCollection extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<ModelPMessageApiMessageApiMessage> msgs;

  /**
   * @return value or {@code null} for none
   */
  public List<ModelPMessageApiMessageApiMessage> getMsgs() {
    // This list lives under the JSON key msgs, not items as in the game and player collections. It
    // is null when that key is absent and empty when it is present with no messages.
    return msgs;
  }

  /**
   * @param msgs msgs or {@code null} for none
   */
  public ModelPMessageApiMessageCollectionApiMessageCollection setMsgs(List<ModelPMessageApiMessageApiMessage> msgs) {
    this.msgs = msgs;
    return this;
  }

  @Override
  public ModelPMessageApiMessageCollectionApiMessageCollection set(String fieldName, Object value) {
    return (ModelPMessageApiMessageCollectionApiMessageCollection) super.set(fieldName, value);
  }

  @Override
  public ModelPMessageApiMessageCollectionApiMessageCollection clone() {
    return (ModelPMessageApiMessageCollectionApiMessageCollection) super.clone();
  }

}
