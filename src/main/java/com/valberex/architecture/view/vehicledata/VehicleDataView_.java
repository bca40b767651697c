/*
 * Wraps VehicleDataView with AndroidAnnotations wiring so its fields, click handlers and threading
 * are set up without hand-written glue. Construction sets the vibrator and runs afterInject. The
 * first onFinishInflate then binds child views by id, attaches click handlers and runs afterViews.
 * Each overridden display method is moved onto the main thread. The two constructors meet the
 * binding step through OnViewChangedNotifier: init_ registers this object with its own notifier,
 * and the first onFinishInflate fires it, which calls onViewChanged. The static build methods give
 * the same setup to instances made in code.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.widget.DataRow;
import com.valberex.architecture.widget.SocSweepingArcView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass that does the wiring and defers all real behaviour to VehicleDataView. It acts as
 * both the view holder (HasViews) and the listener that receives it.
 */
public final class VehicleDataView_
    extends VehicleDataView
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance owns its notifier, so views built inside other views do not receive this
     * view's binding callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards the one-time binding in onFinishInflate, which can be reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Both constructors finish with init_, so the vibrator and afterInject are in place before any
     * layout binding happens.
     */
    public VehicleDataView_(Context context) {
        super(context);
        init_();
    }

    public VehicleDataView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so nothing else would call onFinishInflate;
     * build calls it so onViewChanged and afterViews still run.
     */
    public static VehicleDataView build(Context context) {
        VehicleDataView_ instance = new VehicleDataView_(context);
        instance.onFinishInflate();
        return (instance);
    }

    @Override
    public void onFinishInflate() {
        // The first call sets the flag and fires the notifier; later calls skip binding, so
        // listeners are not attached twice and afterViews runs once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the binding on the first one, so the superclass sees fields
        // that are already bound.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the process-wide current one and keeps the one it
        // replaced, so it can be restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to whichever notifier is current, which is why it must come after the
        // replace above and before the restore below.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before afterInject so that hook can already use the vibrator.
        vibrator = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
        afterInject();
        // Restores the previous notifier so an enclosing view that is still being built keeps
        // registering with its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. If the view at the id has a different type, the ClassCastException
        // appears where the result is assigned in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    /**
     * Same as the single-argument build, but passes layout attributes to the constructor.
     */
    public static VehicleDataView build(Context context, AttributeSet attrs) {
        VehicleDataView_ instance = new VehicleDataView_(context, attrs);
        instance.onFinishInflate();
        return (instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the inflated layout, so a field can stay
        // null after this method.
        llLightsAssistButtonsHolder = hasViews.internalFindViewById(R.id.llLightsAssistButtonsHolder);
        vehicleDataCenterCircleView = ((VehicleDataCenterCircleView) hasViews.internalFindViewById(R.id.vehicleDataCenterCircleView));
        vehicleDataCenterCircleMetricView = ((VehicleDataCenterCircleMetricView) hasViews.internalFindViewById(R.id.vehicleDataCenterCircleMetricView));
        dashBackground = hasViews.internalFindViewById(R.id.dashBackground);
        socSweepingArc = ((SocSweepingArcView) hasViews.internalFindViewById(R.id.socSweepingArc));
        dataRow1 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow1));
        dataRow2 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow2));
        dataRow3 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow3));
        bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
        bEnableBluetooth = hasViews.internalFindViewById(R.id.bEnableBluetooth);
        bRetryConnection = hasViews.internalFindViewById(R.id.bRetryConnection);
        civLockIndicator = hasViews.internalFindViewById(R.id.civLockIndicator);
        rlConnecting = hasViews.internalFindViewById(R.id.rlConnecting);
        bLights = hasViews.internalFindViewById(R.id.bLights);
        rlMetricsHolder = hasViews.internalFindViewById(R.id.rlMetricsHolder);
        bAssistLevel = hasViews.internalFindViewById(R.id.bAssistLevel);
        vfLockState = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfLockState));
        ivLights = ((ImageView) hasViews.internalFindViewById(R.id.ivLights));
        ivLightsDisabled = ((ImageView) hasViews.internalFindViewById(R.id.ivLightsDisabled));
        civAssistLevel = ((ImageView) hasViews.internalFindViewById(R.id.civAssistLevel));
        civAssistLevelDisabled = ((ImageView) hasViews.internalFindViewById(R.id.civAssistLevelDisabled));
        tvLights = ((TextView) hasViews.internalFindViewById(R.id.tvLights));
        llCloudSoc1Holder = hasViews.internalFindViewById(R.id.llCloudSoc1Holder);
        llCloudSoc2Holder = hasViews.internalFindViewById(R.id.llCloudSoc2Holder);
        tvCloudSoc1Value = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc1Value));
        tvCloudSoc2Value = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc2Value));
        tvCloudSoc1Unit = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc1Unit));
        tvCloudSoc2Unit = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc2Unit));
        tvAssistLevel = ((TextView) hasViews.internalFindViewById(R.id.tvAssistLevel));
        // The find-vehicle view is only needed to attach its click handler, so it is held in a
        // local and not in a field.
        View viewbFindVehicle = hasViews.internalFindViewById(R.id.bFindVehicle);
        {
            // Handlers are attached only to views that were found, so a layout without one of
            // these ids does not crash here.
            if (vfLockState!= (null)) {
                vfLockState.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        vfLockStateClicked();
                    }

                });
                vfLockState.setOnLongClickListener(new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View view) {
                        vfLockStateLongClicked();
                        // Returning true consumes the long press, so Android does not also deliver
                        // a normal click to vfLockStateClicked for the same touch.
                        return true;
                    }

                });
            }
            if (bLights!= (null)) {
                bLights.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bLightsClicked();
                    }

                });
            }
            if (bAssistLevel!= (null)) {
                bAssistLevel.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bAssistLevelClicked();
                    }

                });
            }
            if (bPairVehicle!= (null)) {
                bPairVehicle.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bPairVehicleClicked();
                    }

                });
            }
            if (bEnableBluetooth!= (null)) {
                bEnableBluetooth.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bEnableBluetoothClicked();
                    }

                });
            }
            if (bRetryConnection!= (null)) {
                bRetryConnection.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bRetryConnectionClicked();
                    }

                });
            }
            if (viewbFindVehicle!= (null)) {
                viewbFindVehicle.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        bFindVehicleClicked();
                    }

                });
            }
        }
        // Runs last, so afterViews sees every field bound and every click handler attached.
        afterViews();
    }

    @Override
    public void showDeviceConnected() {
        // Queues the update onto the main thread with no delay, so callers on any thread return
        // before the UI changes. Calls made in a row run in the order they were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super call: calling showDeviceConnected() unqualified here would reach
                // this override again and requeue itself endlessly.
                VehicleDataView_.super.showDeviceConnected();
            }

        }
        , 0);
    }

    @Override
    public void showDeviceConnecting() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showDeviceConnecting();
            }

        }
        , 0);
    }

    @Override
    public void showDeviceConnectionFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showDeviceConnectionFailed();
            }

        }
        , 0);
    }

    @Override
    public void showVehicleNotPaired() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showVehicleNotPaired();
            }

        }
        , 0);
    }

    @Override
    public void showVehiclePaired() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showVehiclePaired();
            }

        }
        , 0);
    }

    @Override
    public void showBluetoothRadioOn() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showBluetoothRadioOn();
            }

        }
        , 0);
    }

    @Override
    public void showBluetoothRadioOff() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showBluetoothRadioOff();
            }

        }
        , 0);
    }

    @Override
    public void showMetricValue(final Metric metric, final String value, final String unit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Metric is passed by reference, so changes made to it before the queued task runs
                // are what the superclass sees.
                VehicleDataView_.super.showMetricValue(metric, value, unit);
            }

        }
        , 0);
    }

    @Override
    public void showAvailableMetrics(final List<Metric> availableMetrics) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showAvailableMetrics(availableMetrics);
            }

        }
        , 0);
    }

    @Override
    public void showStateOfCharge(final double stateOfCharge) {
        // The double is captured by value at call time, so a later call queues a second update,
        // and the one that runs last is what stays on screen.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showStateOfCharge(stateOfCharge);
            }

        }
        , 0);
    }

    @Override
    public void hideLightButton() {
        // Each button-state method below follows the same pattern: queue on the main thread, then
        // delegate to the superclass.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.hideLightButton();
            }

        }
        , 0);
    }

    @Override
    public void setLightButtonDisabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightButtonDisabled();
            }

        }
        , 0);
    }

    @Override
    public void setLightButtonEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightButtonEnabled();
            }

        }
        , 0);
    }

    @Override
    public void hideAssistLevelButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.hideAssistLevelButton();
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelButtonDisabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelButtonDisabled();
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelButtonEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelButtonEnabled();
            }

        }
        , 0);
    }

    /**
     * Pairs with hideLockState; because both are queued, the one called last decides the final
     * visibility.
     */
    @Override
    public void showLockState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showLockState();
            }

        }
        , 0);
    }

    @Override
    public void hideLockState() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.hideLockState();
            }

        }
        , 0);
    }

    @Override
    public void setLightState(final String textResId, final String iconResId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightState(textResId, iconResId);
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelState(final String textResId, final String iconResId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelState(textResId, iconResId);
            }

        }
        , 0);
    }

    @Override
    public void setLockState(final long value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLockState(value);
            }

        }
        , 0);
    }

    /**
     * Trip and clock updates are often called repeatedly; each call queues its own task, and none
     * replaces an earlier pending one.
     */
    @Override
    public void updateTripDuration(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateTripDuration(value);
            }

        }
        , 0);
    }

    @Override
    public void updateTripDistance(final String value, final String unit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateTripDistance(value, unit);
            }

        }
        , 0);
    }

    /**
     * Like the other updates, the clock text changes only when the main thread reaches this queued
     * task, not when this method returns.
     */
    @Override
    public void updateClock(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateClock(value);
            }

        }
        , 0);
    }

}
