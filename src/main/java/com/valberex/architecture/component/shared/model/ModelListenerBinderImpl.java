package com.valberex.architecture.component.shared.model;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps the bindings of one owner (fragment, activity, service or component). bind only records a
 * binding; createAllBindings attaches all of them and removeAllBindings detaches them again, so the
 * owner decides when its listeners are live.
 */
public class ModelListenerBinderImpl {

    private final LinkedHashMap<Observable, List<ObservableListener>> observableListenerMap = new LinkedHashMap<>();
    private boolean bindingsCreated;

    public ModelListenerBinderImpl() {
    }

    public void bind(Observable observable, ObservableListener listener) {
        if (observableListenerMap.get(observable) == null) {
            observableListenerMap.put(observable, new ArrayList<>());
        }
        if (Objects.requireNonNull(observableListenerMap.get(observable)).contains(listener)) {
            return;
        }
        Objects.requireNonNull(observableListenerMap.get(observable)).add(listener);

        // A binding made while the bindings are attached (e.g. from an async callback after
        // resume) is attached at once instead of waiting for the next createAllBindings.
        if (bindingsCreated) {
            attach(observable, listener);
        }
    }

    public void bind(Observable[] observables, ObservableListener listener) {
        for (Observable observable : observables) {
            bind(observable, listener);
        }
    }

    public void bind(Observable observable, ObservableListener... listeners) {
        for (ObservableListener listener : listeners) {
            bind(observable, listener);
        }
    }

    /**
     * Attaches every recorded binding. Calling it again while attached does nothing.
     */
    public void createAllBindings() {
        if (bindingsCreated) {
            return;
        }
        bindingsCreated = true;
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                attach(entry.getKey(), observableListener);
            }
        }
    }

    /**
     * Detaches every binding but keeps them recorded for the next createAllBindings.
     */
    public void removeAllBindings() {
        if (!bindingsCreated) {
            return;
        }
        bindingsCreated = false;
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                // SmartModel sources are released through removeDependency, which can deactivate
                // them in turn.
                if (entry.getKey() instanceof SmartModel)
                    ((SmartModel) entry.getKey()).removeDependency(observableListener);
                else
                    entry.getKey().removeListener(observableListener);
            }
        }
    }

    /**
     * Calls every bound listener once, even one bound to several observables, in binding order.
     */
    public void notifyAllListeners() {
        Set<ObservableListener> listeners = new LinkedHashSet<>();
        for (List<ObservableListener> observableListeners : observableListenerMap.values()) {
            listeners.addAll(observableListeners);
        }
        for (ObservableListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    private void attach(Observable observable, ObservableListener listener) {
        // A SmartModel source gets the listener as a dependency, which activates it and also adds
        // the listener. Other observables just get the listener.
        if (observable instanceof SmartModel)
            ((SmartModel) observable).addDependency(listener);
        else
            observable.addListener(listener);
    }
}
