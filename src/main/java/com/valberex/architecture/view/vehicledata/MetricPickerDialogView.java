/*
 * Lets the user pick one or several dashboard metrics from a list and returns the selection
 * through a listener. setData supplies the selected and available lists. The adapter draws one row
 * per available metric, with its switch on when that metric is in the selected list. Each item
 * click toggles membership and redraws the list. Done passes the selection to the listener and
 * Cancel only notifies it; in single-choice mode the selection is cleared before each toggle.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valberex.architecture.Utils;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;

import java.util.ArrayList;

public class MetricPickerDialogView extends BaseView {

    private final MetricPickerDialogViewListener listener;

    private ArrayList<MetricViewDescription> currentTags = new ArrayList<>();
    private ArrayList<MetricViewDescription> availableTags = new ArrayList<>();
    private ListViewAdapter listViewAdapter;

    ListView listView;

    public MetricPickerDialogView(Context context, MetricPickerDialogViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void afterViews() {
        super.afterViews();
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
    }

    void bDoneClicked() {
        Utils.logEvent("dashboard_metric_list_configured", null);
        // Passes currentTags itself, including any toggles made since setData.
        listener.onMetricsChosen(currentTags);
    }

    void bCancelClicked() {
        listener.canceled();
    }

    /**
     * Worked case in single-choice mode: with [A] selected, clicking B clears to [] and adds B,
     * giving [B]. Clicking A clears to [], isLastCheckedItem is then false, and A is added back.
     * In multi-choice mode, clicking A when [A] is selected changes nothing, while clicking A when
     * [A, B] removes it.
     */
    void listViewItemClicked(MetricViewDescription clickedElement) {
        clearCurrentTagsIfSingleChoice();
        // At least one metric always stays selected
        if (isLastCheckedItem(clickedElement)) return;
        switchItemState(clickedElement);
        listViewAdapter.notifyDataSetChanged();
    }

    private void switchItemState(MetricViewDescription clickedElement) {
        // Membership uses MetricViewDescription.equals, so two equal descriptions count as the
        // same metric.
        if(currentTags.contains(clickedElement))
        {
            currentTags.remove(clickedElement);
        }
        else
        {
            currentTags.add(clickedElement);
        }
    }

    private boolean isLastCheckedItem(MetricViewDescription clickedElement) {
        return currentTags.contains(clickedElement) && currentTags.size() == 1;
    }

    private void clearCurrentTagsIfSingleChoice() {
        if(singleChoice)
        {
            currentTags.clear();
        }
    }

    public void setData(ArrayList<MetricViewDescription> selectedTags, ArrayList<MetricViewDescription> availableTags) {
        // The caller's list is kept by reference, so toggles change it in place and
        // onMetricsChosen returns that same list.
        currentTags = selectedTags;
        this.availableTags = availableTags;
        // listViewAdapter is created in afterViews, so setData must be called only after the views
        // are bound.
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Defaults to false, meaning multi-choice, until setSingleChoice is called.
     */
    private boolean singleChoice;

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return availableTags.size();
        }

        @Override
        public MetricViewDescription getItem(int position) {
            return availableTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id matches the same metric only while
            // availableTags stays unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh row on every call instead of reusing convertView, so the switch shows
            // currentTags as it is at draw time.
            ListItemMetricPicker view = ListItemMetricPicker_.build(getContext());
            view.setData(getMetricViewDataForPosition(position), isPositionChosen(position));
            return view;
        }

        private boolean isPositionChosen(int position) {
            return currentTags.contains(availableTags.get(position));
        }

        private MetricViewDescription getMetricViewDataForPosition(int position) {
            return availableTags.get(position);
        }
    }


    public interface MetricPickerDialogViewListener {
        void onMetricsChosen(ArrayList<MetricViewDescription> selectedTags);

        void canceled();
    }

}
