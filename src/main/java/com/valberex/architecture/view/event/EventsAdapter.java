/*
 * Backs a ListView of events with one row per Event, plus one trailing loading row when hasMore is
 * set. Throughout the adapter, a position equal to events.size() marks that extra row: it gets id
 * -1, the progress view type, and is disabled. setData replaces the list and asks the list to
 * redraw.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;

import java.util.List;

class EventsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    private List<Event> events;
    private boolean hasMore;

    private static final int VIEW_TYPE_COUNT = 2;

    private static final int VIEW_TYPE_EVENT = 0;
    private static final int VIEW_TYPE_PROGRESS = 1;

    /**
     * The list is kept by reference; passing null makes getCount return 0, so no other method is
     * reached for rows.
     */
    public void setData(List<Event> events, boolean hasMore) {
        this.events = events;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        if (events == null) return 0;
        // Example: 20 events with hasMore gives 21 rows, the last being the loading row at
        // position 20.
        return hasMore ? events.size() + 1 : events.size();
    }

    @Override
    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // -1 tags the loading row; event rows report the event's own id.
        return position == events.size() ? -1 : getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return position == events.size() ? VIEW_TYPE_PROGRESS : VIEW_TYPE_EVENT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only event rows that carry a details link are enabled, so the loading row and link-less
        // events ignore taps.
        return position != events.size() && getItem(position).getLink("details") != null;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Event rows reuse a recycled ListItemEvent when one is passed in; the view-type split
        // keeps a loading view from arriving here.
        if (getItemViewType(position) == VIEW_TYPE_EVENT) {
            if (view == null) {
                view = ListItemEvent_.build(context);
            }
            ((ListItemEvent) view).setData(events.get(position));
        }
        else {
            // The loading row is inflated anew on each call, with no parent.
            view = layoutInflater.inflate(R.layout.generic_list_item_loading_more, null);
        }
        return view;
    }

}
