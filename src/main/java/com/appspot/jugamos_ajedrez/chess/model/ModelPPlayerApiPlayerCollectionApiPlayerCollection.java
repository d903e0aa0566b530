package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class ModelPPlayerApiPlayerCollectionApiPlayerCollection extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<ModelPPlayerApiPlayerApiPlayer> items;

  /**
   * @return value or {@code null} for none
   */
  public List<ModelPPlayerApiPlayerApiPlayer> getItems() {
    // Null when the JSON had no items key. An empty list means the key was present but held no
    // players. Check for null before iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public ModelPPlayerApiPlayerCollectionApiPlayerCollection setItems(List<ModelPPlayerApiPlayerApiPlayer> items) {
    this.items = items;
    return this;
  }

  @Override
  public ModelPPlayerApiPlayerCollectionApiPlayerCollection set(String fieldName, Object value) {
    return (ModelPPlayerApiPlayerCollectionApiPlayerCollection) super.set(fieldName, value);
  }

  @Override
  public ModelPPlayerApiPlayerCollectionApiPlayerCollection clone() {
    return (ModelPPlayerApiPlayerCollectionApiPlayerCollection) super.clone();
  }

}
