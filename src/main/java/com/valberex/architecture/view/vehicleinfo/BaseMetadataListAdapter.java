/*
 * Fills a list with vehicle metadata rows, each showing a resolved name and a value looked up by
 * unique identifier. setData sorts the list and stores it along with the value map, then asks the
 * list to redraw. The list then calls getCount, getItem and getView to draw each row. getView
 * reuses or builds a ListItemVehicleMetadata row and fills it with the value text and the name
 * resource. Subclasses must set context before any row is drawn, because new rows are built with
 * it.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.Utils;
import com.valberex.architecture.standinModels.Metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class BaseMetadataListAdapter extends BaseAdapter {
    /**
     * Values keyed by Metadata unique identifier; may be null, in which case every row shows "--".
     */
    HashMap<String, Long> valueMap;
    /**
     * Same list object passed to setData, sorted in place; null before the first setData.
     */
    List<Metadata> metadataList;
    protected Context context;

    @Override
    public int getCount() {
        // Returning 0 here keeps the list from calling getItem before setData has run.
        if (metadataList == null) {
            return 0;
        }
        return metadataList.size();
    }

    @Override
    public Metadata getItem(int position) {
        return metadataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ListItemVehicleMetadata, because this method only ever returns
        // those, so the cast below holds.
        if (convertView == null) {
            convertView = ListItemVehicleMetadata_.build(context);
        }

        ListItemVehicleMetadata view = (ListItemVehicleMetadata) convertView;

        String value = getValueStringForMetadata(getItem(position));
        view.setData(value, getItem(position).getNameRes());

        return view;
    }

    private String getValueStringForMetadata(Metadata item) {
        // A missing key and a key mapped to null both give "--"; otherwise, for example, 42L
        // becomes "42".
        if (valueMap == null || valueMap.get(item.getUniqueIdentifier()) == null) {
            return "--";
        }

        return isTypeString(item) ? stringValueToString(valueMap, item.getUniqueIdentifier()): longValueToString(item.getUniqueIdentifier());
    }

    private boolean isTypeString(Metadata item) {
        return false;
    }

    private String longValueToString(String uniqueIdentifier) {
        return String.valueOf(valueMap.get(uniqueIdentifier));
    }

    private String stringValueToString(HashMap<String, Long> map, String uniqueIdentifier) {
        return Utils.longToString(map.get(uniqueIdentifier));
    }

    public void setData(List<Metadata> metadata, HashMap<String, Long> valueMap) {
        // Sorting happens before the assignment, so the caller's list is reordered and then kept
        // by reference.
        metadataList = sort(metadata);
        this.valueMap = valueMap;
        notifyDataSetChanged();
    }

    /**
     * Orders rows with a name resource first, by name resource; the rest follow by unique identifier.
     */
    private List<Metadata> sort(List<Metadata> list) {
        // Example: name resources "b", null (id "x") and "a" come out as "a", "b", then the "x"
        // row.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getNameRes() != null && o2.getNameRes() != null) {
                return o1.getNameRes().compareTo(o2.getNameRes());
            }
            if (o1.getNameRes() != null) {
                return -1;
            }
            if (o2.getNameRes() != null) {
                return 1;
            }
            return o1.getUniqueIdentifier().compareTo(o2.getUniqueIdentifier());
        });

        return list;
    }
}
