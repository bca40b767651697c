/*
 * An image button that mirrors a true/false trip-recording state model and hands clicks to a
 * TripRecordingButtonListener. afterInject registers a binder on the model, and
 * onDetachedFromWindow removes it. The binder tells the listener to show the stop button while the
 * model is true and the start button otherwise. init stores the listener and applies the current
 * state at once. init must run before the model reports any change, because the binder calls the
 * listener with no null check.
 */
package com.valberex.architecture.component.triprecording.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;

public class TripRecordingButton extends AppCompatImageView implements View.OnClickListener {

    TripRecordingStateModel tripRecordingStateModel;

    private TripRecordingButtonListener listener;

    public TripRecordingButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Click handling is only enabled from here, so onClick never fires before this runs.
     */
    void afterViews() {
        setOnClickListener(this);
    }

    /**
     * tripRecordingStateModel must already be set, because it is dereferenced here and again on
     * detach.
     */
    void afterInject() {
        tripRecordingStateModel.addListener(buttonStateBinder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tripRecordingStateModel.removeListener(buttonStateBinder);
    }

    /**
     * The model's true value means a trip is recording, so the listener is asked to show the stop
     * button. False shows the start button.
     */
    private final ObservableListener buttonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripRecordingStateModel.getData()) {
                listener.showStopTripRecordingButton();
            } else {
                listener.showStartTripRecordingButton();
            }
        }
    };

    /**
     * The binder runs once right away so the button reflects the model's state before any change
     * arrives.
     */
    public void init(final TripRecordingButtonListener listener) {
        this.listener = listener;
        buttonStateBinder.onDataChanged();
    }

    @Override
    public void onClick(final View view) {
        // The action is chosen from the model's current value, not from the image on screen. For
        // example, true leads to a stop.
        if (tripRecordingStateModel.getData()) {
            handleStopClicked();
        } else {
            handleStartClicked();
        }
    }

    private void handleStartClicked() {
        listener.onStartTripRecordingButtonClicked();
    }

    private void handleStopClicked() {
        listener.onStopTripRecordingButtonClicked();
        // Block repeated stop clicks for a short moment
        setClickable(false);
        // The Handler is bound to the calling thread's looper, so clicks are re-enabled on that
        // thread after 500 ms.
        new Handler().postDelayed(() -> setClickable(true), 500);
    }

    public interface TripRecordingButtonListener {

        void showStartTripRecordingButton();

        void showStopTripRecordingButton();

        void onStartTripRecordingButtonClicked();

        void onStopTripRecordingButtonClicked();
    }
}
