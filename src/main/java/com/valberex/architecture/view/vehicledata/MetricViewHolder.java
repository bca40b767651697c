/*
 * Lets a vehicle-data view remember which metrics the user chose to show, and sends incoming
 * metric values to the views for them. Subclasses supply layout-specific hooks: the default
 * metrics, whether only one can be chosen, a storage key, and how to build views for a list of
 * metrics, registering each with addViewToViewMap. init stores the offered metrics and shows the
 * saved or default selection. A confirmed single tap opens a picker when more than one metric is
 * offered. onMetricsChosen saves the choice as JSON in the default SharedPreferences, rebuilds the
 * views and replays each chosen metric's cached value and unit.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.DataView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public abstract class MetricViewHolder extends BaseView implements MetricPickerDialogView.MetricPickerDialogViewListener {

    /**
     * The %s is filled with getUniqueIdentifier(), so each identifier keeps its own saved
     * selection.
     */
    private static final String PREF_SELECTED_TAGS = "com.valberex.architecture.view.vehicledata.MetricViewHolder_%s";
    /**
     * Each entry pairs an optional Metric with a label string and an icon resource; entries whose
     * Metric is null can never be returned by getByViewTag.
     */
    public enum MetricViewDescription {

        METRIC_STATE_OF_CHARGE(Metric.state_of_charge, R.string.text_state_of_charge, R.drawable.ic_state_of_charge),
        METRIC_REMAINING_CAPACITY(Metric.remaining_capacity, R.string.text_remaining_capacity, R.drawable.ic_state_of_charge),

        METRIC_BUFFER_BATTERY_SOC(Metric.buffer_battery_soc, R.string.text_module_bat_soc, R.drawable.ic_state_of_charge),
        METRIC_SPEED(Metric.speed, R.string.text_speed, R.drawable.ic_speed),
        METRIC_CURRENT(Metric.current, R.string.text_current, R.drawable.ic_current),
        METRIC_DISTANCE_TO_EMPTY(Metric.range, R.string.text_distance_to_empty, R.drawable.ic_distance_to_empty),
        METRIC_DRIVETRAIN_TEMPERATURE(Metric.drivetrain_temperature, R.string.text_drivetrain_temp, R.drawable.ic_temp),
        METRIC_CYCLE_COUNT(Metric.cycle_count, R.string.text_cycle_count, R.drawable.ic_current),
        METRIC_HEALTH(Metric.health, R.string.text_health, R.drawable.ic_health),

        METRIC_VOLTAGE(Metric.voltage, R.string.text_voltage, R.drawable.ic_voltage),
        METRIC_TEMP(Metric.temperature, R.string.text_battery_temperature, R.drawable.ic_temp),
        METRIC_TOTAL_DISTANCE(Metric.total_distance, R.string.text_odomoter, R.drawable.ic_distance),
        METRIC_VEHICLE_TRIP_DISTANCE(Metric.trip_distance, R.string.text_vehicle_trip_distance, R.drawable.ic_distance),

        METRIC_ESTIMATED_TIME_OF_ARRIVAL(null, R.string.text_estimated_time_of_arrival, R.drawable.ic_est_time_of_arrival),
        METRIC_DISTANCE_TO_DESTINATION(null, R.string.text_distance_to_destination, R.drawable.ic_distance_to_destination),
        METRIC_TRIP_DISTANCE(null, R.string.text_trip_distance, R.drawable.ic_distance_trip),
        METRIC_TRIP_DURATION(null, R.string.text_trip_duration, R.drawable.ic_duration),

        METRIC_CLOCK(null, R.string.text_clock, R.drawable.ic_duration),
        METRIC_POWER(Metric.power, R.string.text_power, R.drawable.ic_power),
        METRIC_CADENCE(Metric.cadence, R.string.text_cadence, R.drawable.ic_power),
        METRIC_RIDER_POWER(Metric.rider_power, R.string.text_rider_power, R.drawable.ic_power),
        METRIC_RIDER_TORQUE(Metric.rider_torque, R.string.text_torque, R.drawable.ic_power),
        ;

        final Metric metric;
        public final int descriptionResID;
        public final int iconResID;

        MetricViewDescription(Metric metric, int descriptionResID, int iconResID) {
            this.metric = metric;
            this.descriptionResID = descriptionResID;
            this.iconResID = iconResID;
        }

        /**
         * Linear search returning the entry whose Metric equals viewTag, or null when none
         * matches. Null-metric entries are skipped, so a null viewTag also yields null. For
         * example, Metric.speed gives METRIC_SPEED.
         */
        public static MetricViewDescription getByViewTag(Metric viewTag) {
            for (MetricViewDescription value : MetricViewDescription.values()) {
                if (value.metric != null && value.metric.equals(viewTag)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Last value and unit received for each metric, kept whether or not a view currently shows it;
     * onMetricsChosen and subclasses read them back.
     */
    final EnumMap<MetricViewDescription, String> metricViewValueMap = new EnumMap<>(MetricViewDescription.class);
    final EnumMap<MetricViewDescription, String> metricViewUnitMap = new EnumMap<>(MetricViewDescription.class);
    /**
     * Holds the most recently shown picker so canceled and onMetricsChosen can dismiss it.
     */
    private AlertDialog metricsPickerDialog;
    /**
     * Metrics the user may pick from; while it is null, taps open nothing.
     */
    private ArrayList<MetricViewDescription> availableMetricViews;

    /**
     * Keeps a map of the metric views that have been added
     * with addViewToViewMap().
     */
    private final HashMap<MetricViewDescription, DataView> viewMap = new HashMap<>();
    private final SharedPreferences preferences;

    public MetricViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Must run before taps or picker callbacks, since the stored list feeds both the defaults and
     * the picker.
     */
    public void init(ArrayList<MetricViewDescription> availableMetricViews) {
        this.availableMetricViews = availableMetricViews;
        showViewsWithTags(getViewTagsToShow());
    }


    /**
     * The subclass attaches the listener to whichever view should receive taps.
     */
    protected abstract void setTouchTapListener(View.OnTouchListener tapTouchListener);

    @Override
    protected void afterViews() {
        super.afterViews();
        // onSingleTapConfirmed fires only once the double-tap timeout passes without a second tap,
        // so a double tap does not open the picker.
        GestureDetectorCompat mTapGestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
        setTouchTapListener((v, event) -> mTapGestureDetector.onTouchEvent(event));
    }

    /**
     * A later view for the same key replaces the earlier one; the map is emptied only in
     * onMetricsChosen.
     */
    protected void addViewToViewMap(MetricViewDescription key, DataView view) {
            viewMap.put(key, view);
    }

    protected abstract boolean canOnlyShowSingleItem();

    protected abstract ArrayList<MetricViewDescription> getDefaultMetricViews(ArrayList<MetricViewDescription> availableMetricViews);

    protected abstract String getUniqueIdentifier();

    protected abstract void showViewsWithTags(List<MetricViewDescription> metricViewsToChoose);

    private ArrayList<MetricViewDescription> getViewTagsToShow() {
        // A saved selection wins over the subclass default. The default may be null, and it is
        // passed straight on to showViewsWithTags.
        return getPreferredViewTags() != null ? getPreferredViewTags() : getDefaultMetricViews(availableMetricViews);
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }

    public void onSingleTap() {
        // With zero or one offered metric there is nothing to choose, so no dialog opens.
        if (availableMetricViews != null && availableMetricViews.size() > 1) {
            showMetricPickerDialog();
        }
    }

    private void showMetricPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());//create and show metric selector view
        MetricPickerDialogView metricPickerDialogView = MetricPickerDialogView_.build(getContext(), this);
        metricPickerDialogView.setSingleChoice(canOnlyShowSingleItem());
        // The picker is preloaded with the current selection (saved or default) and the full list
        // of offered metrics.
        metricPickerDialogView.setData(getViewTagsToShow(), availableMetricViews);

        builder.setView(metricPickerDialogView);

        metricsPickerDialog = builder.create();
        metricsPickerDialog.show();
    }

    @Override
    public void canceled() {
        if (metricsPickerDialog != null) {
            metricsPickerDialog.dismiss();
        }
    }

    @Override
    public void onMetricsChosen(ArrayList<MetricViewDescription> metricViews) {
        // The choice is saved first, because showViewsWithTags reads it back through
        // getViewTagsToShow; clearing viewMap stops the old selection's views from receiving
        // updates.
        setPreferredViewTags(metricViews);
        viewMap.clear();
        showViewsWithTags(getViewTagsToShow());
        if (metricsPickerDialog != null) {
            metricsPickerDialog.dismiss();
        }

        // Replays cached data so newly shown metrics need not wait for their next update; a metric
        // never received gives null value and unit, shown as "--".
        for (MetricViewDescription metricDescription : metricViews) {
            updateMetricView(metricDescription, metricViewValueMap.get(metricDescription), metricViewUnitMap.get(metricDescription));
        }
    }

    public void updateMetricView(MetricViewDescription metricViewDescription, String newValue, String newUnit) {
        // The value is cached before the view lookup, so metrics without a registered view are
        // still remembered. A null value or unit is shown as "--", and units are set before the
        // value.
        metricViewValueMap.put(metricViewDescription, newValue);
        metricViewUnitMap.put(metricViewDescription, newUnit);
        DataView dataView = viewMap.get(metricViewDescription);
        if (dataView == null) {
            return;
        }
        dataView.setUnits(newUnit == null ? "--" : newUnit);
        dataView.setValue(newValue == null ? "--" : newValue);
    }

    private void setPreferredViewTags(ArrayList<MetricViewDescription> selectedMetrics) {
        // Gson writes enum constants by name, so a selection of METRIC_SPEED is saved as
        // ["METRIC_SPEED"]; apply() writes in the background.
        preferences.edit().putString(String.format(PREF_SELECTED_TAGS, getUniqueIdentifier()), new Gson().toJson(selectedMetrics)).apply();
    }

    private ArrayList<MetricViewDescription> getPreferredViewTags() {
        String jsonString = preferences.getString(String.format(PREF_SELECTED_TAGS, getUniqueIdentifier()), null);
        // Null means nothing has been saved under this identifier, which lets getViewTagsToShow
        // fall back to the defaults.
        if (jsonString == null) {
            return null;
        }
        // Gson maps the saved names back to constants in the saved order.
        MetricViewDescription[] descriptions = new Gson().fromJson(jsonString, MetricViewDescription[].class);
        return new ArrayList<>(Arrays.asList(descriptions));
    }

}
