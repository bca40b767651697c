/*
 * Subclass of MapLocationButton that fills its model fields and runs its two setup hooks in order.
 * The constructor calls init_, which assigns the four singletons and then runs afterInject.
 * onFinishInflate, reached through layout inflation or through build, then notifies this view,
 * which runs afterViews.
 */
package com.valberex.architecture.component.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.map.model.FollowLocationModel_;
import com.valberex.architecture.component.map.model.UserWaitingLocationModel_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the models and the topic handler before afterInject, which starts listening to the
 * follow state, and sets the click listener in afterViews. Declared in layouts under this name.
 */
public final class MapLocationButton_
    extends MapLocationButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that afterViews runs at most once, even if onFinishInflate is
     * called a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapLocationButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the button in code: no inflater will call onFinishInflate, so build calls it
     * itself and afterViews still runs.
     */
    public static MapLocationButton build(Context context, AttributeSet attrs) {
        MapLocationButton_ instance = new MapLocationButton_(context, attrs);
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
        // Swaps in this view's own notifier, so the registration below lands on it. The previous
        // notifier is restored afterwards, which leaves an enclosing component's registrations
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationModel = LocationModel_.getInstance_(getContext());
        followLocationModel = FollowLocationModel_.getInstance_(getContext());
        userWaitingLocationModel = UserWaitingLocationModel_.getInstance_(getContext());
        topicHandler = TopicHandlerImpl_.getInstance_(getContext());
        // Runs only after all four fields are assigned, so afterInject can rely on them.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
