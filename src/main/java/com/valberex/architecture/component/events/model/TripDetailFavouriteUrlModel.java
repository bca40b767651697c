/*
 * Holds one URL string, null until set; clone returns the same reference, as strings are
 * immutable.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.shared.model.Model;

public class TripDetailFavouriteUrlModel extends Model<String> {

  @Override
  protected String clone(String data) {
    return data;
  }

  @Override
  protected String getInitialData() {
    return null;
  }
}
