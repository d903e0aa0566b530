package com.appspot.jugamos_ajedrez.chess.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class ModelPGameApiGameCollectionApiGameCollection extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private List<ModelPGameApiGameApiGame> items;

  /**
   * @return value or {@code null} for none
   */
  public List<ModelPGameApiGameApiGame> getItems() {
    // Null when the JSON had no items key, which is distinct from an empty list. Check for null
    // before iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public ModelPGameApiGameCollectionApiGameCollection setItems(List<ModelPGameApiGameApiGame> items) {
    this.items = items;
    return this;
  }

  @Override
  public ModelPGameApiGameCollectionApiGameCollection set(String fieldName, Object value) {
    return (ModelPGameApiGameCollectionApiGameCollection) super.set(fieldName, value);
  }

  @Override
  public ModelPGameApiGameCollectionApiGameCollection clone() {
    return (ModelPGameApiGameCollectionApiGameCollection) super.clone();
  }

}
