/*
 * Concrete EventsView that builds itself in code. The constructor registers this view for
 * view-change notification and creates the adapter. build then calls onFinishInflate, which
 * inflates view_events into this view and fires the notifier. onViewChanged looks up each child by
 * id, attaches the friends-button and row-click handlers, and finally calls afterViews, so the
 * base class only runs with fields already bound.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.fragment.EventsViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsView_ extends EventsView
        implements HasViews, OnViewChangedListener
{


    /**
     * Notifier owned by this instance; init_ registers this view with it, and onFinishInflate
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EventsView_(Context context, EventsViewListener listener) {
        super(context, listener);
        init_();
    }

    private boolean alreadyInflated_ = false;

    /**
     * A view created in code is not inflated by the framework, so build calls onFinishInflate
     * itself to load the layout.
     */
    public static EventsView build(Context context, EventsViewListener listener) {
        EventsView_ instance = new EventsView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag prevents the layout from being inflated and bound a second time if
        // onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_events, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current, so this instance's
        // notifier is swapped in and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is created here so it exists before afterViews hands it to the ListView.
    eventsAdapter = EventsAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listContainer);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout);
        eventsViewSecondaryFragmentHolder = (FrameLayout) hasViews.internalFindViewById(R.id.eventsViewSecondaryFragmentHolder);
        bFriends = hasViews.internalFindViewById(R.id.bFriends);
        {
            // Each handler is attached only if its view was found in the layout.
            if (bFriends != null) {
                bFriends.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EventsView_.this.bFriendsClicked();
                    }

                });
            }
        }
        {
            if (listView != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's item is cast to Event; the adapter disables the loading
                        // row, whose position has no event.
                        EventsView_.this.listViewItemClicked(((com.valberex.architecture.component.events.domain.Event) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        // Runs last, so afterViews finds every field above already set.
        afterViews();
    }

}
