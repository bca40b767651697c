package com.valberex.architecture.component.shared.topic;

/**
 * Publishes topics to the listeners subscribed to them.
 */
public interface TopicHandler {

    void publish(Topic topic);

    void publish(Topic topic, Object data);

    void subscribe(Topic topic, TopicListener listener);

    void unsubscribe(TopicListener listener);
}
