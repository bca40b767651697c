/*
 * The constructor runs init_, which registers this view on its own notifier and calls afterInject.
 * build then calls onFinishInflate. On its first run, onFinishInflate inflates the layout and
 * fires the notifier. The notifier calls onViewChanged, which binds the fields and then runs
 * afterViews.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates list_item_event into itself and binds the row's views before afterViews runs.
 */
public final class ListItemEvent_
    extends ListItemEvent
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Stops a second inflation when onFinishInflate is called again. A later call goes straight to
     * the base class.
     */
    private boolean alreadyInflated_ = false;

    public ListItemEvent_(Context context) {
        super(context);
        init_();
    }

    public static ListItemEvent build(Context context) {
        ListItemEvent_ instance = new ListItemEvent_(context);
        // Called by hand because a view built in code gets no onFinishInflate from an inflater.
        // Without this call the row would stay empty.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_event, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers on the notifier that was just made current, so notifyViewChanged in
        // onFinishInflate reaches onViewChanged on this view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException at the
        // cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null.
        ivAvatar = ((NetworkImageView) hasViews.internalFindViewById(R.id.ivAvatar));
        ivFeedImage = ((NetworkImageView) hasViews.internalFindViewById(R.id.ivFeedImage));
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        rlImageHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlImageHolder));
        ivReadMore = ((ImageView) hasViews.internalFindViewById(R.id.ivReadMore));
        // Runs only after every field is bound, because afterViews uses ivAvatar.
        afterViews();
    }

}
