/*
 * Shows a single chosen metric (speed, power or state of charge) in a center circle. The class is
 * both the MetricViewHolder and the DataView it registers for that metric. init narrows the
 * offered metrics to those three, and the picker is single-choice, so showViewsWithTags keeps only
 * the first entry. Values are spread over the integer, decimal and unit text views differently for
 * each metric. While state of charge is shown, the unit slot shows the distance to empty. Each
 * picker choice is logged as an analytics event.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.widget.DataView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EView
public class VehicleDataCenterCircleMetricView extends MetricViewHolder implements DataView {
    @ViewById TextView tvInteger;
    @ViewById TextView tvDecimal;
    @ViewById TextView tvUnit;
    @ViewById ViewFlipper vfLockState;
    @ViewById View civLockIcon;

    /**
     * Used only to log metric-choice events.
     */
    private final FirebaseAnalytics firebase;
    /**
     * The one metric on screen; setValue and setUnits branch on it, and it stays null until
     * showViewsWithTags receives a non-empty list.
     */
    private MetricViewDescription currentMetricViewDescription;

    public VehicleDataCenterCircleMetricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @AfterViews
    @Override
    public void afterViews() {
        super.afterViews();
        // Fade animations play whenever vfLockState switches its displayed child.
        vfLockState.setInAnimation(getContext(), R.anim.fade_in);
        vfLockState.setOutAnimation(getContext(), R.anim.fade_out);
    }

    @Override
    public void setTouchTapListener(View.OnTouchListener tapTouchListener) {
        setOnTouchListener(tapTouchListener);
    }

    @Override
    public boolean canOnlyShowSingleItem() {
        return true;
    }

    @Override
    public void init(ArrayList<MetricViewDescription> availableMetricViews) {
        // Keeps the order of availableMetricViews, so [SPEED, VOLTAGE, POWER] becomes [SPEED,
        // POWER]; if only one survives, taps will not open the picker.
        ArrayList<MetricViewDescription> metricViewsToChoose = new ArrayList<>();
        for (MetricViewDescription description : availableMetricViews) {
            if (description.equals(MetricViewDescription.METRIC_SPEED) ||
                    description.equals(MetricViewDescription.METRIC_POWER) ||
                    description.equals(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
                metricViewsToChoose.add(description);
            }
        }
        super.init(metricViewsToChoose);
    }

    @Override
    public ArrayList<MetricViewDescription> getDefaultMetricViews(ArrayList<MetricViewDescription> availableMetricViews) {
        // Fixed priority of speed, then state of charge, then power, whatever the list order; when
        // none is offered it returns null, which showViewsWithTags ignores.
        if (availableMetricViews.contains(MetricViewDescription.METRIC_SPEED)) {
            return new ArrayList<>(Collections.singletonList(MetricViewDescription.METRIC_SPEED));
        } else if (availableMetricViews.contains(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
            return new ArrayList<>(Collections.singletonList(MetricViewDescription.METRIC_STATE_OF_CHARGE));
        } else if (availableMetricViews.contains(MetricViewDescription.METRIC_POWER)) {
            return new ArrayList<>(Collections.singletonList(MetricViewDescription.METRIC_POWER));
        }
        return null;
    }

    @Override
    public void showViewsWithTags(List<MetricViewDescription> metricViewsToChoose) {
        if (metricViewsToChoose == null || metricViewsToChoose.size() == 0) {
            return;
        }
        // The view registers itself under the chosen metric, so the base updateMetricView forwards
        // that metric's value and unit to setValue and setUnits here.
        currentMetricViewDescription = metricViewsToChoose.get(0);
        addViewToViewMap(currentMetricViewDescription, this);
    }

    @Override
    public String getUniqueIdentifier() {
        // The key is the class's simple name, so every instance of this class shares one saved
        // selection.
        return this.getClass().getSimpleName();
    }

    @Override
    public void setValue(String value) {
        // Other metrics leave the text views unchanged.
        switch (currentMetricViewDescription) {
            case METRIC_SPEED:
                setSpeedViewTexts(value);
                break;
            case METRIC_STATE_OF_CHARGE:
                setIntegerTextViewValue(value);
                break;
            case METRIC_POWER:
                setIntegerTextViewValue(value);
                // Clears text left in the decimal slot by speed's fraction or by state of charge's
                // unit.
                tvDecimal.setText(null);
        }
    }

    private void setIntegerTextViewValue(String value) {
        // Values longer than four characters use the smaller size, so "12345" is shown small and
        // "100" large.
        if (value != null && value.length() > 4) {
            tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.center_circle_metric_integer_text_size_small));
        } else {
            tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.center_circle_metric_integer_text_size_large));
        }
        Utils.logd("setting screen value to : " + value);
        tvInteger.setText(value);
    }

    private void setSpeedViewTexts(String value) {
        // Cleared first so an empty value or a whole number leaves no stale fraction behind.
        tvDecimal.setText("");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Splits on a literal dot, so "23.5" shows "23" plus ".5" while "23" or "--" shows only
        // the integer part.
        setIntegerTextViewValue(value.split("\\.")[0]);
        if (value.split("\\.").length > 1) {
            tvDecimal.setText(String.format(".%s", value.split("\\.")[1]));
        }
    }

    @Override
    public void updateMetricView(MetricViewDescription metricViewDescription, String value, String unit) {
        super.updateMetricView(metricViewDescription, value, unit);
        // Clock updates are left out of the debug log.
        if (!metricViewDescription.equals(MetricViewDescription.METRIC_CLOCK)) {
            Utils.logd("CircleMetricView updateMetricView " + metricViewDescription + " value : " + value + " unit : " + unit + " currentMetricViewDescription : " + currentMetricViewDescription);
        }
        // While state of charge is shown, distance-to-empty updates write "value unit" into the
        // unit slot, for example "42 km"; the base call registered no view for that metric, so
        // only this line shows it.
        if (metricViewDescription.equals(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY) && currentMetricViewDescription != null && currentMetricViewDescription.equals(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
            tvUnit.setText(String.format("%s %s", value, unit));
        }
    }

    @Override
    public void onMetricsChosen(ArrayList<MetricViewDescription> metricViews) {
        super.onMetricsChosen(metricViews);
        // Logs the name of the chosen entry's Metric.
        logMetricChosenEvent(metricViews.get(0).metric.name());
        // Fills the unit slot from cached distance-to-empty data right away, or "--" if none has
        // arrived yet.
        if (metricViews.get(0) == MetricViewDescription.METRIC_STATE_OF_CHARGE) {
            tvUnit.setText(metricViewValueMap.get(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY) == null ? "--"
                    : String.format("%s %s", metricViewValueMap.get(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY), metricViewUnitMap.get(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY)));
        }
    }

    private void logMetricChosenEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        firebase.logEvent("center_circle_metric_changed", bundle);
    }

    @Override
    public void setUnits(String value) {
        // State of charge puts its unit in tvDecimal beside the integer, leaving tvUnit free for
        // distance-to-empty.
        switch (currentMetricViewDescription) {
            case METRIC_SPEED:
                tvUnit.setText(value);
                break;
            case METRIC_STATE_OF_CHARGE:
                tvDecimal.setText(value);
                break;
            case METRIC_POWER:
                tvUnit.setText(value);
                break;
        }
    }

    @Override
    public void setData(String value, String unit, int iconResID) {
        setValue(value);
        setUnits(unit);
        setUnitIcon(iconResID);
    }

    @Override
    public void setUnitIcon(int iconResID) {
    }
}
