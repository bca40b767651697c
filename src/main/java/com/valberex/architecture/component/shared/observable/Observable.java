/*
 * Keeps two lists of distinct listeners: data listeners, which subclasses notify through
 * notifyDataChanged, and count listeners, which receive the old and new size whenever a data
 * listener is actually added or removed. Adding a listener already present, or removing one that
 * is absent, changes nothing and sends no count event.
 */
package com.valberex.architecture.component.shared.observable;

import java.util.ArrayList;
import java.util.List;

public abstract class Observable {

    private final List<ObservableListener> listeners = new ArrayList<ObservableListener>();
    private final List<ObservableListenerCountListener> listenerCountListeners = new ArrayList<ObservableListenerCountListener>();

    public void addListener(ObservableListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            // The list has just grown by one, so size - 1 is the old count; for example, going
            // from 2 to 3 reports (2, 3).
            notifyListenerCountChanged(this.listeners.size() - 1, this.listeners.size());
        }
    }

    private void notifyListenerCountChanged(int oldSize, int size) {
        for (ObservableListenerCountListener countListener : this.listenerCountListeners) {
            countListener.onListenerCountChanged(oldSize, size);
        }
    }

    public void removeListener(ObservableListener listener) {
        if (this.listeners.remove(listener)) {
            notifyListenerCountChanged(this.listeners.size() + 1, this.listeners.size());
        }
    }

    protected void notifyDataChanged() {
        // Iterates over a copy, so a listener may add or remove listeners inside onDataChanged
        // without a ConcurrentModificationException.
        ObservableListener[] snapshot = this.listeners.toArray(new ObservableListener[this.listeners.size()]);
        for (ObservableListener listener : snapshot) {
            listener.onDataChanged();
        }
    }

    public void addListenerCountListener(ObservableListenerCountListener listener) {
        if (!this.listenerCountListeners.contains(listener)) {
            this.listenerCountListeners.add(listener);
        }
    }

    public int getListenerCount() {
        return this.listeners.size();
    }
}
