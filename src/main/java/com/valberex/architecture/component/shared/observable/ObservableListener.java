package com.valberex.architecture.component.shared.observable;

/**
 * Receives a call each time an Observable it is added to reports a change. It carries no data:
 * listeners read the current value from the observable themselves.
 */
public interface ObservableListener {

    void onDataChanged();
}
