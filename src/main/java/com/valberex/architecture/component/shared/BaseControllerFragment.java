/*
 * Base fragment that ties model listeners to the fragment lifecycle. Subclasses register listener
 * pairs in bindModels, which onActivityCreated calls, through the bind overloads that hand them to
 * modelListenerBinder. onResume turns all bindings on and pushes the current model state via
 * updateView, and onPause turns them off. Rx subscriptions passed to addDisposable are disposed
 * together in onDestroy. modelListenerBinder is not assigned here and must be set before onResume,
 * which uses it without a null check.
 */
package com.valberex.architecture.component.shared;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

@SuppressWarnings({"unused", "squid:S1610", "squid:S1214", "squid:S1170", "squid:S1700", "squid:S2226"})
public abstract class BaseControllerFragment<L, P> extends Fragment {

    public UserUnitsModel userUnitsModel;

    // Static, so one printer set through setUnitPrinters is shared by every subclass instance.
    protected static UnitPrinterBuilder.UnitPrinter unitPrinter;

    protected ModelListenerBinderImpl modelListenerBinder;
    protected TopicHandler topicHandler;
    // Once this RxJava composite is disposed in onDestroy, anything added to it later is disposed
    // at once.
    CompositeDisposable disposables = new CompositeDisposable();

    protected abstract void bindModels();

    @SuppressWarnings("unchecked")
    protected L getListener() {
        return (L) getActivity();
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (getView() != null) {
            return (P) getView();
        } else if (getParentFragment() != null) {
            return (P) getParentFragment().getView();
        } else {
            return null;
        }
    }

    public static void setUnitPrinters(UnitPrinterBuilder.UnitPrinter printer) {
        unitPrinter = printer;
    }

    protected void afterInject() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bindings are active only between onResume and onPause; updateView then brings the
        // listeners up to date with the current model state.
        modelListenerBinder.createAllBindings();
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        modelListenerBinder.removeAllBindings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    //Bindings go through modelListenerBinder so that they start/stop with the fragment
    protected void bind(com.valberex.architecture.component.shared.observable.Observable observable, ObservableListener listener) {
        modelListenerBinder.bind(observable, listener);
    }

    protected void bind(ObservableListener listener, com.valberex.architecture.component.shared.observable.Observable... observables) {
        modelListenerBinder.bind(observables, listener);
    }

    protected void bind(com.valberex.architecture.component.shared.observable.Observable[] observables, ObservableListener listener) {
        modelListenerBinder.bind(observables, listener);
    }

    protected void bind(com.valberex.architecture.component.shared.observable.Observable observable, ObservableListener... listeners) {
        modelListenerBinder.bind(observable, listeners);
    }

    //Notifies the corresponding listeners that a model has changed
    public void updateView() {
        if (modelListenerBinder != null) {
            modelListenerBinder.notifyAllListeners();
        }
    }

    //calls to active child fragements
    public boolean onBackPressed() {

        getChildFragmentManager();
        getChildFragmentManager().getFragments();

        // Child fragments get the press first, depth first, and the first one that handles it ends
        // the search.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseControllerFragment) {
                if (((BaseControllerFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
        }

        // No child handled it, we navigate through the fragments
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;//pass to parent
        } else {
            getChildFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
    }
}
