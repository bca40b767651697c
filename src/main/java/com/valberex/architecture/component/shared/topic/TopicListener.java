package com.valberex.architecture.component.shared.topic;

/**
 * Receives the data published on a topic it subscribed to, which is null for publish(Topic).
 */
public interface TopicListener<T> {

    void onDataChanged(T data);
}
