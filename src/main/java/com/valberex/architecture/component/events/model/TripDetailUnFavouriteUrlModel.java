/*
 * Stores a single URL string, null at first; clone hands back the same immutable string.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.shared.model.Model;

public class TripDetailUnFavouriteUrlModel extends Model<String> {
  @Override
  protected String clone(String data) {
    return data;
  }

  @Override
  protected String getInitialData() {
    return null;
  }
}
