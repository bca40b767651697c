/*
 * Fragment base that declares its listener-to-model bindings once in bindModels, then switches
 * them on in onResume and off in onPause through a shared binder. modelListenerBinder must be
 * assigned before onActivityCreated, because bindModels and each later lifecycle step use it.
 */
package com.valberex.architecture.component.shared.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

/**
 * Base fragment that keeps its model bindings active while it is resumed.
 */
public abstract class BaseObserverFragment extends Fragment {

    protected ModelListenerBinderImpl modelListenerBinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindModels();
    }

    @Override
    public void onResume() {
        super.onResume();

        modelListenerBinder.createAllBindings();
        // Notifying right after binding lets listeners render the current data without waiting for
        // the next change.
        modelListenerBinder.notifyAllListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        modelListenerBinder.removeAllBindings();
    }

    protected abstract void bindModels();

    protected void bind(ObservableListener listener, Observable... observables) {
        modelListenerBinder.bind(observables, listener);
    }
}
