/*
 * Builds a FacebookConnectView from code and wires its child views through the AndroidAnnotations
 * view-change callbacks. The constructor registers this object on its own notifier and runs
 * afterInject. build then calls onFinishInflate, which inflates the layout once and fires
 * onViewChanged. That callback looks up the description text, the content flipper and the sign-in
 * button, hooks the button to bFacebookSignInClicked, and ends with afterViews, so afterViews runs
 * with those fields already assigned.
 */
package com.valberex.architecture.view.fbconnect;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookConnectView_
        extends FacebookConnectView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, so any later call only
     * runs the superclass part.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FacebookConnectView_(Context context, String viewTitle,
                                FacebookConnectViewListener listener) {
        super(context, viewTitle, listener);
        init_();
    }

    public static FacebookConnectView build(Context context, String viewTitle,
                                            FacebookConnectViewListener listener) {
        FacebookConnectView_ instance = new FacebookConnectView_(context, viewTitle, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_facebook_connect, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so that the registration below lands on
        // it, then restores the earlier notifier so other views are not tied to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
        View view = hasViews.internalFindViewById(R.id.bFacebookSignIn);
        // If the layout has no sign-in button, no click handler is set, but afterViews still runs.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    bFacebookSignInClicked();
                }
            });
        }
        afterViews();
    }

}
