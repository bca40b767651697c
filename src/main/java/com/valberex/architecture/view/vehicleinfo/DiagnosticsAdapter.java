/*
 * Holds the diagnostics warnings shown in a list dialog and builds one ListItemDiagnostics row per
 * warning. setData swaps the backing list and triggers a redraw, so an adapter already attached to
 * an open list refreshes in place. Rows are shown only and cannot be selected.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.standinModels.Diagnostics;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsAdapter extends BaseAdapter {

    /**
     * Used to build new rows; must be set before getView runs.
     */
    Context context;

    /**
     * Never null: it starts empty and setData replaces null with an empty list.
     */
    private List<Diagnostics> warnings = new ArrayList<>();

    LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        return warnings.size();
    }

    @Override
    public Diagnostics getItem(int position) {
        return warnings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids stay valid only until the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ListItemDiagnostics_.build(context);
        }
        ListItemDiagnostics v = (ListItemDiagnostics) convertView;
        v.setData(getItem(position));
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps all rows from being clicked or selected.
        return false;
    }

    public void setData(List<Diagnostics> warnings) {
        this.warnings = warnings == null ? new ArrayList<Diagnostics>() : warnings;
        notifyDataSetChanged();
    }
}
