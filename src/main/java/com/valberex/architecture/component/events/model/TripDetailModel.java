/*
 * Holds a Trip, copying it by serialising to JSON with the shared Gson and parsing back, and
 * exposes its measurement arrays.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.shared.model.Model;
import com.google.gson.Gson;

public class TripDetailModel extends Model<Trip> {

  @Override protected Trip getInitialData() {
    return null;
  }

  @Override protected Trip clone(Trip data) {
    Gson gson = Model.GSON;
    return gson.fromJson(gson.toJson(data), Trip.class);
  }

  /**
   * Each getter needs a trip set first, as the initial value is null, and returns the field from
   * the current data without copying it.
   */
  public Integer[] getSocs() {
    return getData().socs;
  }

  public Double[] getSpeeds() {
    return getData().speeds;
  }

  public double[] getHeights() {
    return getData().heights;
  }

  /**
   * The lookup key is read from a string resource, which is why a Context is needed.
   */
  public Double[] getTorques(Context context) {
    return getData().getData().get(context.getString(R.string.torque_key));
  }

  public Double[] getCadences(Context context) {
    return getData().getData().get(context.getString(R.string.cadence_key));
  }
}
