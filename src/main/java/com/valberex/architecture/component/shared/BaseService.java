package com.valberex.architecture.component.shared;

import android.app.Service;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

/**
 * Base for the app's services. The generated subclass assigns the fields and calls afterInject
 * before onCreate. Bindings are attached from onCreate to onDestroy.
 */
public abstract class BaseService extends Service {

    protected ModelListenerBinderImpl simpleModelListenerBinder;
    protected TopicHandler topicHandler;
    protected UserUnitsModel userUnitsModel;
    protected UnitPrinterBuilder.UnitPrinter unitPrinter;

    protected void afterInject() {
        // The units are read once; a service started later picks up a change.
        unitPrinter = UnitPrinterBuilder.build(userUnitsModel.getData());
        bindModels();
    }

    protected abstract void bindModels();

    @Override
    public void onCreate() {
        super.onCreate();
        simpleModelListenerBinder.createAllBindings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        simpleModelListenerBinder.removeAllBindings();
    }

    protected void bind(Observable observable, ObservableListener... listeners) {
        simpleModelListenerBinder.bind(observable, listeners);
    }

    protected void bind(Observable[] observables, ObservableListener listener) {
        simpleModelListenerBinder.bind(observables, listener);
    }
}
