/*
 * Holds a list of friends, null until set, and clones it into a new ArrayList that shares the
 * elements but not the list itself.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class FriendsModel extends Model<List<Friend>> {

  @Override
  protected List<Friend> getInitialData() {
    return null;
  }

  @Override
  protected List<Friend> clone(List<Friend> data) {
    return new ArrayList<>(data);
  }
}
