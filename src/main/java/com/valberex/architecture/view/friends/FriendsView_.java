/*
 * Wires a FriendsView declared with attributes to the list and the refresh container inside it,
 * and creates its adapter. The constructor creates the adapter and runs afterInject under this
 * instance's own notifier. onFinishInflate then fires onViewChanged once, which looks up the two
 * children and calls afterViews, so the adapter exists before afterViews attaches it.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsView_
        extends FriendsView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public FriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FriendsView build(Context context, AttributeSet attrs) {
        FriendsView_ instance = new FriendsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override public void onFinishInflate() {
        // No layout is inflated here, so the lookups only find children already added to this
        // view. The flag keeps the callback from running a second time when build has already
        // called this method.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current for a short time so the registration lands on it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before afterViews, which sets it on the list view; no root fragment is passed.
        friendsAdapter = FriendsAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        listContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listContainer);
        afterViews();
    }

}
