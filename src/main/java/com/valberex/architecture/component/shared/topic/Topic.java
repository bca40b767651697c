package com.valberex.architecture.component.shared.topic;

/**
 * One-off events passed between parts of the app through a TopicHandler, as opposed to model state.
 */
public enum Topic {
    FOLLOW_CLICKED,
    FOLLOW_CLICKED_WHILE_FOLLOWING,
    ROUTE_HIGHLIGHTED,
    ROUTE_CALCULATION_COMPLETE,
    NAVIGATION_STARTED,
    NAVIGATION_STOPPED,
    TRIP_RECORDING_STARTED,
    EVENT_DELETED
}
