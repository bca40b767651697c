/*
 * Model that depends on other observables and listens to them only while something depends on it.
 * Listeners register as dependencies; the first one activates the model, which attaches each
 * binding declared in createBindings and then recomputes through onDataChanged. Removing the last
 * dependency detaches those bindings. Because upstream SmartModels are bound through
 * addDependency, activation and deactivation spread along a chain of models.
 */
package com.valberex.architecture.component.shared.model;

import android.util.Log;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class SmartModel<T> extends Model<T> implements ObservableListener {

    /**
     * Holds each binding declared through bind, so it can be attached and detached as the model
     * becomes active or inactive.
     */
    private final HashMap<Observable, List<ObservableListener>> observableListenerMap = new HashMap<>();
    /**
     * Registered dependents. The model is active while this list is non-empty.
     */
    private final List<ObservableListener> dependencies = new ArrayList<>();
    private boolean active;

    protected SmartModel() {
        super();
    }

    protected void afterInject() {
        createBindings();
    }

    @SuppressWarnings("ConstantConditions")
    public void addDependency(ObservableListener dependency) {
        // Only the change from no dependents to one activates the model. With A added, onActive
        // runs; adding B does not run it again; removing A keeps the model active; removing B
        // calls onInactive.
        boolean previouslyActive = dependencies.size() > 0;
        if (!dependencies.contains(dependency))
            dependencies.add(dependency);
        else
            Utils.loge(this.getClass().getName() + " dependency not added, already exists " + dependency);

        if (!previouslyActive && dependencies.size() > 0)
            onActive();

        // A dependent that is already present is logged and not added again, but it is still
        // passed to addListener.
        addListener(dependency);
    }

    public void removeDependency(ObservableListener dependency) {
        boolean previouslyActive = dependencies.size() > 0;
        dependencies.remove(dependency);

        if (previouslyActive && dependencies.size() == 0)
            onInactive();

        removeListener(dependency);
    }

    protected void bind(ObservableListener listener, Observable... observables) {
        for (Observable observable : observables) {
            addListenerToObservable(listener, observable);
        }
    }

    /**
     * Upstream SmartModels receive the listener as a dependency, so binding to one can activate
     * it.
     */
    private void addListenerToObservable(ObservableListener listener, Observable observable) {
        if (observable instanceof SmartModel)
            ((SmartModel) observable).addDependency(listener);
        else
            observable.addListener(listener);

        observable.addListener(listener);
        // The pair is also recorded so that createAllBindings and removeAllBindings can replay it.
        if (observableListenerMap.get(observable) == null) {
            observableListenerMap.put(observable, new ArrayList<>());
        }
        Objects.requireNonNull(observableListenerMap.get(observable)).add(listener);
    }

    protected abstract void createBindings();

    private void removeAllBindings() {
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                if (entry.getKey() instanceof SmartModel)
                    ((SmartModel) entry.getKey()).removeDependency(observableListener);
                else
                    entry.getKey().removeListener(observableListener);
            }
        }
    }

    private void createAllBindings() {
        for (Map.Entry<Observable, List<ObservableListener>> entry : observableListenerMap.entrySet()) {
            for (ObservableListener observableListener : entry.getValue()) {
                // SmartModel sources are re-registered through addDependency, which can activate
                // them in turn.
                if (entry.getKey() instanceof SmartModel)
                    ((SmartModel) entry.getKey()).addDependency(observableListener);
                else
                    entry.getKey().addListener(observableListener);
            }
        }
    }

    protected boolean isActive() {
        return active;
    }

    /**
     * Bindings are attached before onDataChanged so the model can recompute from its sources as
     * soon as it becomes active.
     */
    protected void onActive() {
        // attach listeners
        active = true;
        createAllBindings();
        onDataChanged();
    }

    protected void onInactive() {
        // remove listeners
        active = false;
        Log.i("HelloWorld", "onInactive() called with: ");
        // Detaching through removeDependency lets an upstream SmartModel become inactive once its
        // last dependent is gone.
        removeAllBindings();
    }
}
