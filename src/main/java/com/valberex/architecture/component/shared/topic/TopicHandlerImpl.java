/*
 * Routes publications to listeners held per topic in an EnumMap. subscribe puts a listener on a
 * topic's list once. publish calls each listener of that topic with the given data. unsubscribe
 * removes the listener from every topic it is on. A topic nobody has subscribed to has no list,
 * and publishing to it does nothing.
 */
package com.valberex.architecture.component.shared.topic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TopicHandlerImpl implements TopicHandler {

    private final EnumMap<Topic, List<TopicListener>> topicListenerMap = new EnumMap<>(Topic.class);

    @Override
    public void publish(Topic topic) {
        // Publishes with null data, so listeners must accept a null argument.
        publish(topic, null);
    }

    @Override
    public void publish(Topic topic, Object data) {

        List<TopicListener> listeners = topicListenerMap.get(topic);
        if (listeners != null && listeners.size() != 0) {
            for (TopicListener listener : listeners) {
                listener.onDataChanged(data);
            }
        }
    }

    @Override
    public void subscribe(Topic topic, TopicListener listener) {

        // The list is created on the first subscribe to a topic; until then publish finds null and
        // skips the topic.
        if (topicListenerMap.get(topic) == null) {
            topicListenerMap.put(topic, new ArrayList<>());
        }

        // contains compares with equals, so a listener equal to one already on this topic is not
        // added again.
        if (!Objects.requireNonNull(topicListenerMap.get(topic)).contains(listener)) {
            Objects.requireNonNull(topicListenerMap.get(topic)).add(listener);
        }
    }

    @Override
    public void unsubscribe(TopicListener listener) {

        List<Topic> topics = new ArrayList<>();
        // Listeners are matched by identity. If the listener sits on several topics, it is removed
        // from each of them.
        for (Map.Entry<Topic, List<TopicListener>> entry : topicListenerMap.entrySet()) {

            for (TopicListener listenerInMap : entry.getValue()) {

                if (listenerInMap == listener) {
                    topics.add(entry.getKey());
                }
            }
        }

        // Matches are collected first and removed in a second pass, because removing from a list
        // while iterating over it would throw ConcurrentModificationException.
        for (Topic topic : topics) {
            Objects.requireNonNull(topicListenerMap.get(topic)).remove(listener);
        }
    }
}
