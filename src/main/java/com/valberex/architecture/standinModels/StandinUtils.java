/*
 * Wraps an Rx stream of app Observable models in a single app Observable. RxBridge subscribes on
 * its first addListener and disposes on the removeListener that leaves it with no listeners, so
 * the stream runs only while something listens. Each emitted model becomes the followed one, and a
 * shared forwarder attached to it re-fires that model's own changes on the bridge.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import io.reactivex.disposables.Disposable;

/**
 * Bridges between the Rx streams of CMBTWrapper and the app's own Observable models.
 */
public final class StandinUtils {

    private StandinUtils() {
    }

    /**
     * An Observable whose listeners are told when the stream emits a model and whenever that
     * model's data changes afterwards. The stream is subscribed while the bridge has listeners.
     */
    public static <T extends Observable> Observable rxToObs(io.reactivex.Observable<T> source) {
        return new RxBridge<>(source);
    }

    private static final class RxBridge<T extends Observable> extends Observable {

        private final io.reactivex.Observable<T> source;
        /**
         * One instance for the bridge's lifetime, so the same reference can later be removed from
         * any model it was added to.
         */
        private final ObservableListener forwarder = new ObservableListener() {
            @Override
            public void onDataChanged() {
                notifyDataChanged();
            }
        };
        private Disposable subscription;
        private T current;

        RxBridge(io.reactivex.Observable<T> source) {
            this.source = source;
        }

        @Override
        public void addListener(ObservableListener listener) {
            super.addListener(listener);
            if (subscription == null) {
                // If the source emits during subscribe, follow runs here, after super.addListener,
                // so the new listener is notified at once.
                subscription = source.subscribe(this::follow,
                        e -> Utils.loge("rxToObs source error : " + e));
            }
        }

        @Override
        public void removeListener(ObservableListener listener) {
            super.removeListener(listener);
            if (getListenerCount() == 0 && subscription != null) {
                subscription.dispose();
                subscription = null;
                // Detaching the forwarder and clearing current makes the next subscription start
                // with no followed model, and the old model stops reporting here.
                if (current != null) {
                    current.removeListener(forwarder);
                    current = null;
                }
            }
        }

        private void follow(T model) {
            // Models are compared by reference: emissions A, A, B attach the forwarder to A once,
            // move it to B on the third emission, and notify three times.
            if (model != current) {
                if (current != null) {
                    current.removeListener(forwarder);
                }
                current = model;
                model.addListener(forwarder);
            }
            notifyDataChanged();
        }
    }
}
