/*
 * Keeps a list of events whose initial value is null, copies lists shallowly, and can append
 * further events to the stored list.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class EventsModel extends Model<List<Event>> {

  @Override protected List<Event> getInitialData() {
    return null;
  }

  @Override protected List<Event> clone(List<Event> value) {
    return new ArrayList<>(value);
  }

  /**
   * Works only after data has been set, since the initial value is null; the merged list is stored
   * back through setData.
   */
  public void addData(List<Event> eventsList) {
    List<Event> eventList = this.getData();
    eventList.addAll(eventsList);
    this.setData(eventList);
  }
}
