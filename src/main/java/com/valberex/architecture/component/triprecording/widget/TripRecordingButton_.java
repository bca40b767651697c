/*
 * Subclass that runs TripRecordingButton's setup hooks in order. Construction injects the shared
 * state model and calls afterInject while this view's own notifier is current. Finishing inflation
 * then fires the notifier a single time, which reaches afterViews through onViewChanged.
 */
package com.valberex.architecture.component.triprecording.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the recording state model before afterInject, which starts listening to it, and sets
 * the click listener in afterViews. Declared in layouts under this name.
 */
public final class TripRecordingButton_
    extends TripRecordingButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps afterViews from running twice if onFinishInflate is called again, for example by build
     * and then by a parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripRecordingButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the button from code; no inflater calls onFinishInflate in that case, so it is
     * called here.
     */
    public static TripRecordingButton build(Context context, AttributeSet attrs) {
        TripRecordingButton_ instance = new TripRecordingButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registers on whichever notifier is current, so this view's notifier is
        // swapped in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getContext());
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with a ClassCastException at
        // the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
