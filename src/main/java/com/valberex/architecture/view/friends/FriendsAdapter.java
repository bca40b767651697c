/*
 * Feeds a list of Friend objects to a list view, one ListItemFriends row per entry, showing the
 * friend's name and the link stored under "image". The rows are built with the context field,
 * which FriendsAdapter_ fills in.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.component.events.domain.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private List<Friend> friends = new ArrayList<>();

    Context context;

    public void setData(List<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        // A null list counts as empty, so setData(null) gives 0 rows.
        return friends == null ? 0 : friends.size();
    }

    @Override public Friend getItem(int position) {
        return friends.get(position);
    }

    @Override public long getItemId(int position) {
        // The id is just the row index, so row 3 gets id 3 whichever friend is there.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are built; recycled rows are kept as they are and rebound with this
        // position's data.
        if (convertView == null) {
            convertView = ListItemFriends_.build(context);
        }
        ((ListItemFriends) convertView).setData(getItem(position).getName(),
                getItem(position).getLink("image"));
        return convertView;
    }
}
