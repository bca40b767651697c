/*
 * Implements the vehicle dashboard screen that a presenter drives through show*, set*, hide* and
 * update* calls, while user taps flow the other way, to the listener supplied by setListener.
 * Connection, pairing and Bluetooth states go to the center circle view. Metric values fan out to
 * the center circle metric view and to three data rows, which showAvailableMetrics first
 * initialises with one shared list. The light, assist-level and lock controls are toggled
 * directly. The dashboard background and the button holder are also tied to a sliding-up panel,
 * with their translation recalculated from the panel's slide offset on every slide event.
 */
package com.valberex.architecture.view.vehicledata;

import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_CLOCK;
import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION;
import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_DISTANCE_TO_EMPTY;
import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL;
import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_TRIP_DISTANCE;
import static com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription.METRIC_TRIP_DURATION;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataViewListener;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataViewPresenter;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;
import com.valberex.architecture.widget.DataRow;
import com.valberex.architecture.widget.SocSweepingArcView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class VehicleDataView extends BaseView implements VehicleDataViewPresenter {

    /**
     * Lock-state flipper whose child index is switched by setLockState; a tap on it goes to the
     * metric view and a long press goes to the listener.
     */
    ViewFlipper vfLockState;

    VehicleDataCenterCircleView vehicleDataCenterCircleView;

    VehicleDataCenterCircleMetricView vehicleDataCenterCircleMetricView;

    View dashBackground;

    ImageView civAssistLevel;

    ImageView civAssistLevelDisabled;

    /**
     * Two holders for the cloud state of charge; showCloudSoc and hideCloudSoc always change both
     * together.
     */
    View llCloudSoc1Holder;
    View llCloudSoc2Holder;

    /**
     * Holder for the lights and assist buttons: it is translated by half the background offset
     * during a slide, and resized only at the two ends of a slide.
     */
    View llLightsAssistButtonsHolder;

    TextView tvCloudSoc1Unit;
    TextView tvCloudSoc2Unit;
    TextView tvCloudSoc1Value;
    TextView tvCloudSoc2Value;

    SocSweepingArcView socSweepingArc;

    TextView tvAssistLevel;

    View civLockIndicator;

    View rlConnecting;

    ImageView ivLights;

    ImageView ivLightsDisabled;

    View bLights;

    TextView tvLights;

    View bAssistLevel;

    View bPairVehicle;

    View bRetryConnection;

    View bEnableBluetooth;

    View rlMetricsHolder;

    /**
     * The three data rows get the same metric list and the same value updates as the center circle
     * metric view.
     */
    DataRow dataRow1;

    DataRow dataRow2;

    DataRow dataRow3;

    /**
     * Gives a 25 ms pulse when the lock flipper is long-pressed.
     */
    Vibrator vibrator;

    /**
     * Receives the button actions; it must be set through setListener before any of the click
     * handlers runs.
     */
    private VehicleDataViewListener listener;

    /**
     * Assigned only by the two-argument constructor.
     */
    private FirebaseAnalytics firebase;

    public VehicleDataView(Context context) {
        super(context);
    }

    public VehicleDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Start from the collapsed panel position
        setContentHolderTranslation(0);
        setLightsAssistLevelHolderHeightAndTranslation(0);

        // The panel listener is registered on first attach, when the hosting activity's layout
        // holding the panel is in place. The attach listener then removes itself, so detaching and
        // reattaching never adds a second panel listener.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                setupSlidingUpPanelViewListener();
                removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });

        // Below API 21, these views get a background built by Utils. Each of the six views gets its
        // own drawable instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rlConnecting.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
            bPairVehicle.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
            bEnableBluetooth.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
            bRetryConnection.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
            civLockIndicator.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
            rlMetricsHolder.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
        }
    }

    private void setupSlidingUpPanelViewListener() {
        // With appcompat the view's context may be a ContextThemeWrapper, so one level is
        // unwrapped to reach the Activity whose findViewById locates the panel.
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        SlidingUpPanelLayout slidingUpPanelLayout = ((Activity) context).findViewById(R.id.slidingUpPanelLayout);

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Both updates run for every offset from 0 (collapsed) to 1 (expanded), so the
                // background and the buttons move in step with the panel.
                setContentHolderTranslation(slideOffset);
                setLightsAssistLevelHolderHeightAndTranslation(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
    }

    private void setContentHolderTranslation(float slideOffset) {
        float margin = getResources().getDimension(R.dimen.dashboard_main_background_margin_top);
        // The background sits one full top margin lower when collapsed and reaches 0 when
        // expanded. For example, with a 40 px margin and an offset of 0.25, translationY = 0.75 ×
        // 40 = 30 px.
        float translationY = (1 - slideOffset) * margin;
        dashBackground.setTranslationY(translationY);
    }

    private void setLightsAssistLevelHolderHeightAndTranslation(float slideOffset) {
        // We want to keep the buttons center when the main background is sliding up or down
        float tY = (1 - slideOffset) * getResources().getDimension(R.dimen.dashboard_main_background_margin_top);
        // Using half the background's offset keeps the buttons centred in the space it opens up;
        // with the 30 px example the holder moves by 15 px.
        llLightsAssistButtonsHolder.setTranslationY(tY / 2);

        if (slideOffset == 0 || slideOffset == 1) {
            // It's the start of animation or it's completed.
            setLightAndAssistLevelButtonsTopMargin(slideOffset);
        }
    }

    private void setLightAndAssistLevelButtonsTopMargin(float slideOffset) {
        RelativeLayout.LayoutParams lightsAssistButtonsLayoutParams = (RelativeLayout.LayoutParams) llLightsAssistButtonsHolder.getLayoutParams();
        // Collapsed: the holder gets the collapsed button height and is pushed down by half the
        // difference from the circle's size. The cast applies to the float difference before the
        // integer division, so a circle of 201 and a height of 120 give (int) 81 / 2 = 40.
        if (slideOffset == 0) {
            lightsAssistButtonsLayoutParams.height = (int) getResources().getDimension(R.dimen.dashboard_buttons_height_collapsed);
            int dashboard_margin_top = (int) (getResources().getDimension(R.dimen.center_circle_height_width) -
                    getResources().getDimension(R.dimen.dashboard_buttons_height_collapsed)) / 2;
            lightsAssistButtonsLayoutParams.setMargins(0, dashboard_margin_top, 0, 0);
        } else if (slideOffset == 1) {
            // Expanded: the holder takes the circle's full height with no top margin. Offsets
            // strictly between 0 and 1 never reach this method, so the layout only changes at the
            // ends.
            lightsAssistButtonsLayoutParams.height = (int) getResources().getDimension(R.dimen.center_circle_height_width);
            lightsAssistButtonsLayoutParams.setMargins(0, 0, 0, 0);
        }
        // The params are set again so the layout pass picks up the changed height and margins.
        llLightsAssistButtonsHolder.setLayoutParams(lightsAssistButtonsLayoutParams);
    }

    void vfLockStateClicked() {
        // A single tap on the lock area changes the center metric view and does not reach the
        // listener.
        vehicleDataCenterCircleMetricView.onSingleTap();
    }

    void vfLockStateLongClicked() {
        // The short vibration confirms the long press before the lock request is forwarded.
        vibrator.vibrate(25);
        listener.onLockButtonClicked();
    }

    void bLightsClicked() {
        listener.onLightsClicked();
    }

    void bAssistLevelClicked() {
        listener.onAssistLevelClicked();
    }

    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    void bEnableBluetoothClicked() {
        listener.onEnableBluetoothClicked();
    }

    void bRetryConnectionClicked() {
        listener.onRetryConnectionClicked();
    }

    void bFindVehicleClicked() {
        ((MainActivity) getActivity()).onFindVehicleViewRequested();
    }

    @Override
    public void showDeviceConnected() {
        vehicleDataCenterCircleView.showVehicleDataView();
    }

    @Override
    public void showDeviceConnecting() {
        vehicleDataCenterCircleView.showVehicleConnecting();
    }

    @Override
    public void showDeviceConnectionFailed() {
        vehicleDataCenterCircleView.showRetryButton();
    }

    @Override
    public void showVehicleNotPaired() {
        vehicleDataCenterCircleView.showPairVehicleButton();
    }

    @Override
    public void showVehiclePaired() {
        vehicleDataCenterCircleView.showVehiclePairedView();
    }

    @Override
    public void showBluetoothRadioOn() {
        vehicleDataCenterCircleView.showBluetoothRadioOn();
    }

    @Override
    public void showBluetoothRadioOff() {
        vehicleDataCenterCircleView.showBluetoothRadioOff();
    }

    @Override
    public void showMetricValue(Metric metric, String metricValue, String metricUnit) {
        // Metrics with no matching view description are dropped here without updating anything.
        MetricViewDescription metricViewDescription = MetricViewDescription.getByViewTag(metric);
        if (metricViewDescription != null) {
            updateMetricViewData(metricValue, metricUnit, metricViewDescription);
        }
    }

    @Override
    public void showAvailableMetrics(List<Metric> metrics) {
        Utils.logd("showAvailableMetrics called with " + metrics);
        // The list is built in order: the mapped vehicle metrics in input order, then distance to
        // empty, then the five locally computed metrics. A null or empty input still yields those
        // last six entries.
        ArrayList<MetricViewDescription> availableMetrics = new ArrayList<>();

        if (metrics != null) {
            for (Metric metric : metrics) {
                MetricViewDescription desc = MetricViewDescription.getByViewTag(metric);
                if (desc != null) {
                    availableMetrics.add(desc);
                }
            }
        }

        // Distance to empty is added only when the vehicle list did not already supply it, so it
        // appears once either way.
        if (!availableMetrics.contains(METRIC_DISTANCE_TO_EMPTY)) {
            availableMetrics.add(METRIC_DISTANCE_TO_EMPTY);
        }

        // Local calculated values
        availableMetrics.add(METRIC_DISTANCE_TO_DESTINATION);
        availableMetrics.add(MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL);
        availableMetrics.add(MetricViewDescription.METRIC_TRIP_DISTANCE);
        availableMetrics.add(MetricViewDescription.METRIC_TRIP_DURATION);
        availableMetrics.add(MetricViewDescription.METRIC_CLOCK);

        Utils.logd("showAvailableMetrics initing vehicleDataCenterCircleMetricView with " + availableMetrics);

        // All four metric displays get the same list instance, so they offer the same set of
        // metrics.
        vehicleDataCenterCircleMetricView.init(availableMetrics);
        dataRow1.init(availableMetrics);
        dataRow2.init(availableMetrics);
        dataRow3.init(availableMetrics);
    }

    @Override
    public void showStateOfCharge(double stateOfCharge) {
        socSweepingArc.setPercentage((float) stateOfCharge);
    }

    @Override
    public void hideLightButton() {
        // INVISIBLE keeps the button's layout space, so the neighbouring assist button does not
        // shift.
        bLights.setVisibility(INVISIBLE);
    }

    @Override
    public void setLightButtonDisabled() {
        ivLights.setVisibility(INVISIBLE);
        ivLightsDisabled.setVisibility(VISIBLE);
        tvLights.setTextColor(Utils.getSecondaryTextColor(getContext()));
        bLights.setVisibility(VISIBLE);
        bLights.setEnabled(false);
    }

    @Override
    public void setLightButtonEnabled() {
        ivLights.setVisibility(VISIBLE);
        ivLightsDisabled.setVisibility(INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(VISIBLE);
        bLights.setEnabled(true);
    }

    @Override
    public void setSpeedModeActive() {
        // Speed mode reuses the lights button slot, with the on-icon scaled up to 1.2 and the
        // speed mode label in place of the lights text.
        ivLights.setVisibility(VISIBLE);
        ivLightsDisabled.setVisibility(INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(VISIBLE);
        bLights.setEnabled(true);
        ivLights.setScaleX(1.2f);
        ivLights.setScaleY(1.2f);
        ivLights.setImageResource(R.drawable.ic_assist_on);
        tvLights.setText(R.string.speed_mode);
    }

    @Override
    public void setSpeedModeInactive() {
        ivLights.setVisibility(VISIBLE);
        ivLightsDisabled.setVisibility(INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(VISIBLE);
        bLights.setEnabled(true);
        // The off-icon and the label are set without touching the scale.
        ivLights.setImageResource(R.drawable.ic_assist_off);
        tvLights.setText(R.string.speed_mode);
    }

    @Override
    public void hideAssistLevelButton() {
        bAssistLevel.setVisibility(INVISIBLE);
    }

    @Override
    public void setAssistLevelButtonDisabled() {
        civAssistLevel.setVisibility(INVISIBLE);
        // Mirrors setLightButtonDisabled for the assist level button.
        civAssistLevelDisabled.setVisibility(VISIBLE);
        tvAssistLevel.setTextColor(Utils.getSecondaryTextColor(getContext()));
        bAssistLevel.setVisibility(VISIBLE);
        bAssistLevel.setEnabled(false);
    }

    @Override
    public void setAssistLevelButtonEnabled() {
        civAssistLevel.setVisibility(VISIBLE);
        civAssistLevelDisabled.setVisibility(INVISIBLE);
        tvAssistLevel.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bAssistLevel.setVisibility(VISIBLE);
        bAssistLevel.setEnabled(true);
    }

    @Override
    public void showLockState() {
        vfLockState.setVisibility(VISIBLE);
    }

    @Override
    public void hideLockState() {
        // GONE, unlike the INVISIBLE used for the buttons, takes the lock view out of the layout
        // entirely.
        vfLockState.setVisibility(GONE);
    }

    @Override
    public void setLightState(String tag, String constant) {
        // The constant names the drawable; it is applied to both the enabled and the disabled
        // image so the icon stays the same whichever of them is visible.
        setImageViewDrawableByResId(ivLights, constant);
        setImageViewDrawableByResId(ivLightsDisabled, constant);
    }

    @Override
    public void setAssistLevelState(String tag, String constant) {
        setImageViewDrawableByResId(civAssistLevel, constant);
        setImageViewDrawableByResId(civAssistLevelDisabled, constant);
    }

    @Override
    public void setLockState(long constantResponseValue) {
        // The flipper's child index matches the lock state value
        if (constantResponseValue == 0L && vfLockState.getDisplayedChild() != 0) {
            vfLockState.setDisplayedChild(0);
        } else if (constantResponseValue == 1L && vfLockState.getDisplayedChild() != 1) {
            vfLockState.setDisplayedChild(1);
        }
    }

    @Override
    public void notifyInternetNotAvailable() {
        notifyLong(R.string.err_no_internet_connection);
    }

    @Override
    public void showCloudSoc(String stateOfCharge, String cloudSocUnit) {
        // Both copies show the same value and unit; this method only sets their content and makes
        // them visible.
        llCloudSoc1Holder.setVisibility(VISIBLE);
        llCloudSoc2Holder.setVisibility(VISIBLE);

        tvCloudSoc1Unit.setText(cloudSocUnit);
        tvCloudSoc2Unit.setText(cloudSocUnit);

        tvCloudSoc1Value.setText(stateOfCharge);
        tvCloudSoc2Value.setText(stateOfCharge);
    }

    @Override
    public void hideCloudSoc() {
        llCloudSoc1Holder.setVisibility(GONE);
        llCloudSoc2Holder.setVisibility(GONE);
    }

    @Override
    public void updateTripDuration(String durationFormatted) {
        // Durations, times and the clock pass an empty unit because their formatted string carries
        // everything that is shown.
        updateMetricViewData(durationFormatted, "", METRIC_TRIP_DURATION);
    }

    @Override
    public void updateTripDistance(String tripDistanceFormatted, String unit) {
        updateMetricViewData(tripDistanceFormatted, unit, METRIC_TRIP_DISTANCE);
    }

    private void updateMetricViewData(String formatted, String unitFormatted, MetricViewDescription metricViewDescription) {
        // The same value and unit go to the center circle metric view and to each of the three
        // data rows, all keyed by the same description.
        vehicleDataCenterCircleMetricView.updateMetricView(metricViewDescription, formatted, unitFormatted);
        dataRow1.updateMetricView(metricViewDescription, formatted, unitFormatted);
        dataRow2.updateMetricView(metricViewDescription, formatted, unitFormatted);
        dataRow3.updateMetricView(metricViewDescription, formatted, unitFormatted);
    }

    @Override
    public void updateNavigationEta(String eta) {
        // Like the trip values and the clock, the ETA arrives through its own presenter call
        // rather than showMetricValue, and is routed by its fixed description.
        updateMetricViewData(eta, "", METRIC_ESTIMATED_TIME_OF_ARRIVAL);
    }

    @Override
    public void updateNavigationDistanceToDestination(String distanceFormatted, String unit) {
        updateMetricViewData(distanceFormatted, unit, METRIC_DISTANCE_TO_DESTINATION);
    }

    @Override
    public void updateClock(String formatted) {
        updateMetricViewData(formatted, "", METRIC_CLOCK);
    }

    public void setListener(VehicleDataViewListener listener) {
        // Replaces any earlier listener; the click handlers read this field each time they run.
        this.listener = listener;
    }

}
