/*
 * Extends ListItemFriends with inflation and binding for one friend row. The constructor runs
 * init_, which registers the row as a listener on its own notifier and calls afterInject. The
 * first onFinishInflate, whether from build or the framework, inflates list_item_friends and fires
 * the notifier, and onViewChanged sets ivAvatar and tvName before afterViews.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates list_item_friends into itself and binds the avatar and name before afterViews runs.
 */
public final class ListItemFriends_
    extends ListItemFriends
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards the inflate and notify step so it runs at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    public ListItemFriends_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static ListItemFriends build(Context context) {
        ListItemFriends_ instance = new ListItemFriends_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_friends, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this row's notifier directs the registration below to it; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = ((CircleNetworkImageView) hasViews.internalFindViewById(R.id.ivAvatar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        // Called last, once ivAvatar and tvName are both set.
        afterViews();
    }

}
