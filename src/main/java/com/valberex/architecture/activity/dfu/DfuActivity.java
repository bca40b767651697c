/*
 * Runs the firmware update screen, driven by callbacks from CMBTWrapper. Once views are bound, it
 * fills the name, firmware and size labels from the wrapper's current update details. A tap on the
 * update button hides the button, marks the shared UpdateInProgressModel as in progress and asks
 * the wrapper to start the update. While resumed, the activity is the wrapper's DFU listener, so
 * progress, completion and error callbacks drive the progress bar and state text, or show a
 * non-cancelable dialog whose OK button finishes the activity. Destroying the screen resets the
 * model to not in progress and disposes its two subscriptions.
 */
package com.valberex.architecture.activity.dfu;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.standinModels.ModuleTypeNumberModel;
import com.valberex.architecture.standinModels.NRFBlFirmwareVersionNumberModel;
import com.valberex.architecture.standinModels.NRFFirmwareVersionNumberModel;
import com.valberex.architecture.standinModels.STMFirmwareVersionNumberModel;
import com.valberex.architecture.standinModels.UpdateInProgressModel;
import com.valberex.architecture.view.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class DfuActivity extends BaseActivity implements CMBTWrapper.DfuProgressListener {

    public static final long AFTER_REBOOT_WAIT_TIMEOUT = 120L;
    public static final long AFTER_UPDATE_REBOOT_WAIT = 10L;
    boolean installedUpdate = false;
    CMBTWrapper cmbtWrapper;
    Button bUpdate;
    Button email_log;
    TextView tvProgress;
    ProgressBar pbProgress;
    TextView tvUpdateState;
    Toolbar toolbar;
    TextView tvName;
    TextView tvFirmware;
    View vProgress;
    TextView tvSize;
    ProgressBar waiting_progress;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    UpdateInProgressModel updateInProgressModel;
    STMFirmwareVersionNumberModel stmFirmwareVersionNumberModel;
    NRFBlFirmwareVersionNumberModel nrfblFirmwareVersionNumberModel;
    NRFFirmwareVersionNumberModel nrfFirmwareVersionNumberModel;
    ModuleTypeNumberModel moduleTypeNumberModel;
    /**
     * Both subscriptions start as already-disposed instances, so the dispose() calls in
     * startUpdate, allUpdatesComplete and onDestroy are no-ops rather than null dereferences when
     * nothing has been assigned.
     */
    private Disposable waitingSub = Disposables.disposed();
    private Disposable updateConnectSilentFailTimer = Disposables.disposed();

    @Override
    protected void bindModels() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and cleared in onPause, so the wrapper holds this
        // activity as its listener only while it is in the foreground. Callbacks that touch views
        // therefore do not target a paused screen.
        cmbtWrapper.setDfuListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        cmbtWrapper.setDfuListener(null);
    }

    void afterExtras() {
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // The max of 100 matches the percent values passed to onProgressChanged. The bar stays
        // indeterminate until the first percent below 100 arrives.
        pbProgress.setMax(100);
        pbProgress.setIndeterminate(true);

        // Details are read by index: 0 is the name, 1 the firmware and 2 the size. An array
        // shorter than three entries throws inside accept. observeOn moves delivery to the main
        // thread because the labels may only be changed there.
        cmbtWrapper.getCurrentUpdateDetails()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<String[]>() {
                       @Override
                       public void accept(String[] details) throws Exception {
                           tvName.setText(details[0]);
                           tvFirmware.setText(details[1]);
                           tvSize.setText(details[2]);
                       }
                   });

        setupToolbar();

        showUpdateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitingSub.dispose();
        // Whatever state the update reached, leaving the screen returns the shared model to
        // NOT_IN_PROGRESS, so it does not stay marked in progress after a failure or back
        // navigation.
        updateInProgressModel.setData(UpdateInProgressModel.UpdateState.NOT_IN_PROGRESS);
        updateConnectSilentFailTimer.dispose();
    }

    private void showUpdateData() {
    }

    void bUpdateClicked() {
        Utils.logEvent("firmware_update_clicked", null);
        // Hiding the button stops a second tap from starting another update. INVISIBLE keeps its
        // layout space, so the other views do not shift.
        bUpdate.setVisibility(View.INVISIBLE);
        startUpdate();
    }

    void email_logClicked() {
        Utils.emailLog(getApplicationContext());
    }

    private void startUpdate() {
        Utils.logd("startUpdate ");

        // Any waiting subscription is cancelled and its spinner hidden before the progress panel
        // is reset to 0, shown as "0 %".
        waitingSub.dispose();
        waiting_progress.setVisibility(View.GONE);

        vProgress.setVisibility(View.VISIBLE);
        pbProgress.setProgress(0);
        tvProgress.setText(String.format(Locale.getDefault(), "%d %%", 0));

        showUpdateData();

        // The shared model is marked in progress before the wrapper is asked to start, so the
        // state is already set when the first DFU callbacks arrive.
        updateInProgressModel.setData(UpdateInProgressModel.UpdateState.UPDATE_IN_PROGRESS);

        cmbtWrapper.startUpdate();
    }

    private void setupToolbar() {
        // noinspection deprecation
        toolbar.setNavigationIcon(Utils.getColouredDrawable(getResources().getDrawable(R.drawable.ic_back),
                                                            Utils.getPrimaryTextColor(this)));
        // Back navigation finishes the activity, and onDestroy then resets the update state.
        toolbar.setNavigationOnClickListener((v) -> finish());
    }

    @Override
    public void onDeviceConnecting() {
    }

    @Override
    public void onDfuProcessStarting() {
        tvUpdateState.setText(R.string.text_starting_update);
    }

    @Override
    public void onDfuProcessStarted() {
        Utils.logd("onDfuProcessStarted");
    }

    @Override
    public void onProgressChanged(String deviceAddress,
                                  int percent,
                                  float speed,
                                  float avgSpeed,
                                  int currentPart,
                                  int partsTotal) {
        Utils.logd("onProgressChanged : " + percent);
        // For example, percent 42 makes the bar determinate, shows the updating text, sets the bar
        // to 42 and prints "42 %". Percent 100 switches the bar back to indeterminate with the
        // finishing text, because the bar alone would look complete while the update is still
        // finishing.
        if (percent != 100) {
            if (pbProgress.isIndeterminate()) {
                pbProgress.setIndeterminate(false);
            }
            tvUpdateState.setText(R.string.text_updating);
        } else {
            pbProgress.setIndeterminate(true);
            tvUpdateState.setText(R.string.text_finishing_update);
        }
        pbProgress.setProgress(percent);
        tvProgress.setText(String.format(Locale.getDefault(), "%d %%", percent));
        Utils.logd("onProgressChanged " + percent);
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        Utils.logd("DfuCompleted 100");
        allUpdatesComplete();
    }

    /**
     * The dialog is not cancelable, so only its OK button closes it, and that button finishes the
     * activity.
     */
    private void allUpdatesComplete() {
        waitingSub.dispose();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> finish());
        BaseView.styleAndShowDialog(this, builder, getResources().getString(R.string.text_vehicle_update_successful));
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        Utils.loge("Update failed : " + error + " type : " + errorType + " msg : " + message);
        showErrorDialog();
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.text_try_again_in_few_minutes);
        builder.setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> finish());
        BaseView.styleAndShowDialog(this, builder, getString(R.string.text_update_failed));
    }
}
