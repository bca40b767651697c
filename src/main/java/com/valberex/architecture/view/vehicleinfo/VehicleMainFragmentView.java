/*
 * Shows the vehicle screen and carries out the VehicleInfoFeatureFragmentPresenter calls by
 * switching ViewFlipper children and view visibility. The screen covers paired or unpaired
 * content, the main or additional-info panel, firmware state, and the diagnostics summary. User
 * actions such as clicks, the done action on the name field and image-picker choices are passed on
 * to the listener given to setListener. That listener must be set before any of these actions
 * fire, because each one calls it directly. The diagnostics dialog lists data from the shared
 * diagnosticsAdapter, which updateDiagnosticsListData refreshes.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleInfoFeatureFragmentPresenter;
import com.valberex.architecture.standinModels.Diagnostics;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.settings.ImagePickerDialogView;
import com.valberex.architecture.view.settings.ImagePickerDialogView_;

import java.util.List;

public class VehicleMainFragmentView extends BaseView implements VehicleInfoFeatureFragmentPresenter {
    /**
     * The same tag is passed to show and to hide, which pairs the unpairing progress dialog's two
     * calls.
     */
    private static final String PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE = "com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentView.PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE";

    //misc
    CircleNetworkImageView civUserVehicle;
    TextView tvVehicleName;
    /**
     * Child 0 is the unpaired content and child 1 the paired vehicle info, per
     * showPairedVehicleInfo and hidePairedVehicleInfo.
     */
    ViewFlipper vfContentFlipper;
    /**
     * Child 0 is the main panel and child 1 the additional-info panel; bAdditionalInfoClicked and
     * hideMetadataView switch between them.
     */
    ViewFlipper vfSubContent;

    //additional info
    TextView tvAdditionalInfoName;
    TextView tvAdditionalInfoIdCode;
    /**
     * Children by method: 0 up to date, 1 update button, 2 vehicle not connected, 3 no internet, 4
     * checking.
     */
    ViewFlipper vfFirmwareState;
    View bFirmwareUpdate;
    ImageView ivAdditionalInfo;
    RelativeLayout rlVehicleAlertImageHolder;
    ImageView ivVehicleAlert;
    ImageView ivUpdateVehicleImage;
    //end of additional info

    //Diagnostics info
    TextView tvDiagnosticsInfo;
    View llDiagnosticsInfoHolder;
    View ivDiagnosticsWarningIcon;

    //Image chooser
    private AlertDialog imagePickerDialog;

    //Diagnostics data
    DiagnosticsAdapter diagnosticsAdapter;

    LayoutInflater layoutInflater;


    private VehicleMainFragmentViewListener listener;


    public VehicleMainFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showPairedVehicleInfo(String name, String idCode, String iconUrl) {
        civUserVehicle.setImageUrl(iconUrl, getImageLoader(getContext()));
        // Moves to the paired child before filling the texts; the name goes to both the header and
        // the editable field.
        vfContentFlipper.setDisplayedChild(1);

        tvVehicleName.setText(name);
        tvAdditionalInfoName.setText(name);
        tvAdditionalInfoIdCode.setText(idCode);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // When the build does not support firmware updates, the whole firmware state area is
        // hidden, so the firmware methods below change only a child nobody sees.
        vfFirmwareState.setVisibility(getResources().getBoolean(R.bool.ble_update_supported) ? VISIBLE : GONE);
        // Runs on both gaining and losing focus, so the keyboard is asked to hide in either case.
        tvAdditionalInfoName.setOnFocusChangeListener((v, hasFocus) -> Utils.hideKeyboard(getContext(), tvAdditionalInfoName));
    }

    // Editor action on the vehicle name field; "done" commits the new name
    void tvAdditionalInfoName(int actionId) {
        // Other editor actions are ignored; only done commits.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideKeyboard(getContext(), tvAdditionalInfoName);
            ((View)tvAdditionalInfoName.getParent()).requestFocus();
            listener.onVehicleNameChanged(tvAdditionalInfoName.getText().toString());
        }
    }

    @Override
    public void hidePairedVehicleInfo() {
        vfContentFlipper.setDisplayedChild(0);
    }

    @Override
    public void showVehicleUnPairingProgress() {
        showProgressDialog(R.string.text_please_wait, PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE);
    }

    @Override
    public void hideVehicleUnPairingProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE);
    }

    @Override
    public void notifyUnPairingFailed(RequestError requestError) {
        showRequestErrorToast(requestError, "Unpair");
    }

    @Override
    public boolean hideMetadataView() {
        // Returns false when the main panel is already showing, and true after it switches back
        // and restores the same icon states that bAdditionalInfoClicked sets for child 0.
        if (vfSubContent.getDisplayedChild() == 0) {
            return false;
        } else {
            vfSubContent.setDisplayedChild(0);
            ivAdditionalInfo.setVisibility(View.VISIBLE);
            rlVehicleAlertImageHolder.setVisibility(View.VISIBLE);
            ivUpdateVehicleImage.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    @Override
    public void notifyNetworkNotAvailable() {
        notifyShort(R.string.err_no_internet_connection);
    }

    @Override
    public void showImageChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Each choice passes to the listener before closing the dialog; imagePickerDialog is
        // assigned before show, so it is set by the time any button can be clicked.
        ImagePickerDialogView view = ImagePickerDialogView_.build(getContext(), new ImagePickerDialogView.ImagePickerDialogListener() {
            @Override
            public void onOpenCameraClicked() {
                listener.onOpenCameraClicked();
                imagePickerDialog.dismiss();
            }

            @Override
            public void onOpenGalleryClicked() {
                listener.onOpenGalleryClicked();
                imagePickerDialog.dismiss();
            }

            @Override
            public void onDefaultClicked() {
                listener.onDefaultClicked();
                imagePickerDialog.dismiss();
            }
        });
        view.showDefaultOption(true);
        builder.setView(view);
        // Each call replaces the stored dialog, so dismiss in the callbacks acts on the most
        // recently shown one.
        imagePickerDialog = builder.create();
        imagePickerDialog.show();
    }

    void llDiagnosticsInfoHolderClicked() {
        listener.onDiagnosticsClicked();
    }

    @Override
    public void showPickedImage(Bitmap pickedImage) {
        civUserVehicle.setLocalImageBitmap(pickedImage);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String action) {
        showRequestErrorToast(requestError, action);
    }

    @Override
    public void hideDiagnostics() {
        llDiagnosticsInfoHolder.setVisibility(GONE);
    }

    @Override
    public void showNoDiagnosticsWarnings() {
        llDiagnosticsInfoHolder.setVisibility(VISIBLE);
        // The holder stops being clickable when there are no warnings, so
        // llDiagnosticsInfoHolderClicked fires only while a count is shown.
        llDiagnosticsInfoHolder.setClickable(false);
        tvDiagnosticsInfo.setText(R.string.text_all_good);
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not move between the
        // two states.
        ivDiagnosticsWarningIcon.setVisibility(INVISIBLE);
        tvDiagnosticsInfo.setTextColor(Utils.getSecondaryTextColor(getContext()));
    }

    @Override
    public void showDiagnosticsWarningsCount(int diagnosticsCount) {
        llDiagnosticsInfoHolder.setVisibility(VISIBLE);
        llDiagnosticsInfoHolder.setClickable(true);
        // The count is formatted into text_detected as a string; for example, 3 fills in "3".
        tvDiagnosticsInfo.setText(getContext().getString(R.string.text_detected, String.valueOf(diagnosticsCount)));
        ivDiagnosticsWarningIcon.setVisibility(VISIBLE);
        tvDiagnosticsInfo.setTextColor(getContext().getResources().getColor(R.color.error_text_color));
    }

    @Override
    public void showDiagnosticsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // layoutInflater and diagnosticsAdapter must be non-null here; later
        // updateDiagnosticsListData calls refresh the list in an open dialog, because it uses the
        // same adapter.
        View dialogView = layoutInflater.inflate(R.layout.dialog_diagnostics_warnings, null);
        ListView listView = dialogView.findViewById(R.id.listView);
        listView.setAdapter(diagnosticsAdapter);

        builder.setView(dialogView);
        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_diagnostics_warnings));
    }

    @Override
    public void updateDiagnosticsListData(List<Diagnostics> diagnostics) {
        diagnosticsAdapter.setData(diagnostics);
    }

    @Override
    public void showUpdateButton() {
        vfFirmwareState.setDisplayedChild(1);
    }

    @Override
    public void showFirmwareUpToDate() {
        vfFirmwareState.setDisplayedChild(0);
    }

    @Override
    public void showUpdateInfoInternetNotConnected() {
        vfFirmwareState.setDisplayedChild(3);
    }

    @Override
    public void showUpdateInfoVehicleNotConnected() {
        vfFirmwareState.setDisplayedChild(2);
    }

    @Override
    public void showCheckingFirmware() {
        vfFirmwareState.setDisplayedChild(4);
    }

    @Override
    public void showVehicleUpdateAvailableWarning() {
        ivVehicleAlert.setVisibility(VISIBLE);
    }

    @Override
    public void hideVehicleUpdateAvailableWarning() {
        ivVehicleAlert.setVisibility(INVISIBLE);
    }

    void ivUpdateVehicleImageClicked() {
        listener.onUpdateVehicleImageClicked();
    }
    //---------------------------------------- OnClick Section

    void bAdditionalInfoClicked() {
        // Toggles between 0 and 1; the three lines below read the new child, so at 1 the info icon
        // and alert holder hide and the update-image icon shows.
        vfSubContent.setDisplayedChild(vfSubContent.getDisplayedChild() == 0 ? 1 : 0);
        ivAdditionalInfo.setVisibility(vfSubContent.getDisplayedChild() == 0 ? View.VISIBLE : View.INVISIBLE);
        ivUpdateVehicleImage.setVisibility(vfSubContent.getDisplayedChild() == 0 ? View.INVISIBLE : View.VISIBLE);
        rlVehicleAlertImageHolder.setVisibility(vfSubContent.getDisplayedChild() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    void bUnpairVehicleClicked() {
        // Only the positive button starts unpairing; the negative button does nothing beyond the
        // dialog's default dismiss.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_unpair, (dialog, which) -> listener.onUnPairVehicleClicked())
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> { })
        ;

        styleAndShowDialog(getContext(), alertDialogBuilder,
                getResources().getString(R.string.btn_confirm_unpairing)
        );
    }

    void bFirmwareUpdateClicked() {
        listener.onFirmwareUpdateClicked();
    }

    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    //---------------------------------------- End OnClick Section

    public void setListener(VehicleMainFragmentViewListener listener) {
        this.listener = listener;
    }
}
