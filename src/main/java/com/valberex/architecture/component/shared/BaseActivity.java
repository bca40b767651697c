package com.valberex.architecture.component.shared;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

/**
 * Base for the app's activities. The generated subclass assigns the fields and calls afterInject
 * before onCreate, and afterViews once the content view is bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ModelListenerBinderImpl simpleModelListenerBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments share one static printer, rebuilt from the stored units whenever an activity
        // starts; a units change restarts MainActivity, which picks the new units up here.
        BaseControllerFragment.setUnitPrinters(UnitPrinterBuilder.build(UserUnitsModel_.getInstance_(this).getData()));
        super.onCreate(savedInstanceState);
    }

    /**
     * Bindings are declared here, once every field is assigned, and only attached from onResume.
     */
    protected void afterInject() {
        bindModels();
    }

    protected abstract void bindModels();

    protected void afterViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only attaches; pushing the current values is left to the subclass.
        simpleModelListenerBinder.createAllBindings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        simpleModelListenerBinder.removeAllBindings();
    }

    protected void bind(Observable observable, ObservableListener... listeners) {
        simpleModelListenerBinder.bind(observable, listeners);
    }

    protected void bind(Observable[] observables, ObservableListener listener) {
        simpleModelListenerBinder.bind(observables, listener);
    }
}
