package com.valberex.architecture.component.shared.observable;

/**
 * Told by an Observable whenever a listener is added or removed, with the count before and after.
 */
public interface ObservableListenerCountListener {

    void onListenerCountChanged(int oldSize, int size);
}
