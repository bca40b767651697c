/*
 * Presents vehicle settings as rows, one per group, and opens a dialog to edit a group.
 * setVehicleSettings creates or updates each row, keyed by the holder id kept in the row's tag,
 * and a row click reports that id to the listener. showVehicleSettingGroup builds a dialog with
 * one PercentageChanger per setting; on save it converts each changed, enabled slider to a real
 * value and reports it through onSettingChanged. The enable, disable and hide methods toggle the
 * row list and the restore button, and hiding or disabling also dismisses any open group dialog.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingGroupDialogDataHolder;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingRowDataHolder;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingsFeatureFragment;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingsFeatureFragmentPresenter;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.PercentageChanger;
import com.valberex.architecture.widget.PercentageChanger_;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleSettingsFragmentView extends BaseView implements VehicleSettingsFeatureFragmentPresenter {

    LinearLayout settingsHolder;
    View bRestoreDefaults;
    /**
     * Called on row clicks, saves and restore clicks without a null check, so it must be set
     * before the user can interact.
     */
    private VehicleSettingsFragmentViewListener listener;
    /**
     * Holds only the most recently created group dialog, which hide and disable dismiss.
     */
    private AlertDialog settingsDialog;
    private final FirebaseAnalytics firebase;

    public VehicleSettingsFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    public void setListener(VehicleSettingsFragmentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVehicleSettings(List<VehicleSettingRowDataHolder> holders) {
        for (VehicleSettingRowDataHolder holder: holders){
            Utils.logd("setVehicleSettings");
            // Rows are matched by tag equality with holder.id, so a repeated call updates existing
            // rows in place. A row whose id no longer appears in holders stays in settingsHolder.
            ListItemVehicleSettingGroup listItemVehicleSettingGroup = settingsHolder.findViewWithTag(holder.id);
            if (listItemVehicleSettingGroup == null){
                listItemVehicleSettingGroup = ListItemVehicleSettingGroup_.build(getContext());
                listItemVehicleSettingGroup.setTag(holder.id);
                // The click handler reads the id back from the tag at click time and casts it to
                // int before passing it to the listener.
                listItemVehicleSettingGroup.setOnClickListener(view -> listener.onVehicleSettingGroupClicked((int)view.getTag()));
                settingsHolder.addView(listItemVehicleSettingGroup);
            }
            listItemVehicleSettingGroup.setTitle(getStringByResId(holder.titleResId));
            listItemVehicleSettingGroup.setValue(holder.value);
        }
    }

    @Override
    public void hideVehicleSettings() {
        settingsHolder.setVisibility(View.GONE);
        bRestoreDefaults.setVisibility(View.GONE);
        // Any open group dialog is closed so that it cannot be saved while the settings are
        // hidden.
        if (settingsDialog != null && settingsDialog.isShowing()) settingsDialog.dismiss();
    }

    @Override
    public void setVehicleSettingsDisabled() {
        settingsHolder.setVisibility(View.VISIBLE);
        bRestoreDefaults.setVisibility(View.VISIBLE);
        settingsHolder.setEnabled(false);
        bRestoreDefaults.setEnabled(false);
        // Disabling also closes an open group dialog, whereas setVehicleSettingsEnabled leaves
        // dialog state unchanged.
        if (settingsDialog != null && settingsDialog.isShowing()) settingsDialog.dismiss();
    }

    @Override
    public void setVehicleSettingsEnabled() {
        settingsHolder.setVisibility(View.VISIBLE);
        bRestoreDefaults.setVisibility(View.VISIBLE);
        settingsHolder.setEnabled(true);
        bRestoreDefaults.setEnabled(true);
    }

    @Override
    public void showVehicleSettingGroup(int settingCategoryResId, String title, VehicleSettingGroupDialogDataHolder[] holders) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        VehicleSettingGroupDialog view = VehicleSettingGroupDialog_.build(getContext(), getStringByResId(title));
        // Pairs each holder with its slider so that save can compare the initial progress with the
        // slider's final progress. If two holders are equal under equals, they share one entry and
        // the later slider replaces the earlier one.
        Map<VehicleSettingGroupDialogDataHolder, PercentageChanger> holderMap = new HashMap<>();
        for(VehicleSettingGroupDialogDataHolder holder : holders){
            Utils.logd("showVehicleSettingGroup " + holder.currentProgress);
            PercentageChanger settingView = PercentageChanger_.build(getContext(),
                    getStringByResId(holder.nameRes),
                    holder.minValue,
                    holder.maxValue,
                    holder.currentProgress,
                    holder.unit,
                    holder.enabled);
            view.addSettingView(settingView);
            holderMap.put(holder, settingView);
        }
        alertDialogBuilder.setView(view);
        // Each call replaces the stored dialog, and the save lambda reads settingsDialog when it
        // is clicked, so it dismisses whichever dialog is stored at that moment.
        settingsDialog = alertDialogBuilder.create();
        settingsDialog.show();
        view.setListener(() -> {
            settingsDialog.dismiss();
            for(Map.Entry<VehicleSettingGroupDialogDataHolder, PercentageChanger> settings : holderMap.entrySet()){
                // Only enabled settings whose slider moved are reported. For example, a holder
                // with currentProgress 40 and a slider left at 40 sends nothing. A slider moved to
                // 55 sends settingId with the value calculateRealValueFromProgress computes from
                // minValue, maxValue and 55, cast to int.
                if (settings.getKey().enabled && settings.getValue().getCurrentProgress() != settings.getKey().currentProgress) {
                    listener.onSettingChanged(settings.getKey().settingId,
                            (int) VehicleSettingsFeatureFragment.calculateRealValueFromProgress(settings.getKey().minValue,
                                    settings.getKey().maxValue,
                                    settings.getValue().getCurrentProgress()));
                }
            }
            // Logged on every save, including saves where no setting changed.
            firebase.logEvent("save_motor_parameters_clicked", null);
        });
    }

    void bRestoreDefaultsClicked(){
        // Restoring defaults is left entirely to the listener; this view does not refresh its rows
        // here.
        listener.onRestoreDefaultVehicleSettingsClicked();
        firebase.logEvent("restore_motor_parameters_clicked", null);
    }
}
