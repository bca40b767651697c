/*
 * Drives the vehicle info screen: it binds shared models to listeners that push state into the
 * presenter, and answers the view's clicks by sending network requests whose responses are written
 * back into those models. Paired-vehicle details, the diagnostics list and count, and the firmware
 * update area each follow their own models, so a model change redraws only its part. Unpairing,
 * renaming and changing or resetting the vehicle image go through the Volley request queue with
 * the header helper's headers. Successful responses replace userModel or userVehicleModel data,
 * which in turn re-runs the bound listeners.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.vehiclepairing.VehiclePairingActivity_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.imagecapture.ImageCapturer;
import com.valberex.architecture.component.shared.imagecapture.imageCapturerListener;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoCheckProgressModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentView;
import com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentViewListener;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class VehicleInfoFeatureFragment extends BaseControllerFragment<VehicleInfoFeatureFragmentListener, VehicleInfoFeatureFragmentPresenter> implements VehicleMainFragmentViewListener {

    /**
     * Request code that marks a gallery chooser result in onActivityResult.
     */
    private static final int SELECT_PICTURE = 456;

    Toolbar toolbar;
    UserModel userModel;
    VehicleConfigModel vehicleConfigModel;
    UserVehicleModel userVehicleModel;
    VehicleDiagnosticsStateModel vehicleDiagnosticsStateModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    VehicleUpdateInfoCheckProgressModel vehicleUpdateInfoCheckProgressModel;
    NetworkStateModel networkStateModel;
    BluetoothAuthenticationStateModel authenticationStateModel;
    CMBTWrapper cmbtWrapper;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;

    private final ObservableListener vehicleUpdateAvailableWarningBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The warning shows only when update info is available and true; missing data hides
            // it.
            if (vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData()) {
                getPresenter().showVehicleUpdateAvailableWarning();
            } else {
                getPresenter().hideVehicleUpdateAvailableWarning();
            }
        }
    };

    private final ObservableListener vehicleInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable()) {
                // The image URL comes from the vehicle's "image" link.
                getPresenter().showPairedVehicleInfo(userVehicleModel.getData().getName(), userVehicleModel.getData().getChipId(), userVehicleModel.getData().getLink("image"));
            } else {
                getPresenter().hidePairedVehicleInfo();
            }
        }
    };

    private final ObservableListener diagnosticsListBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // No data clears the list; data with no active diagnostics shows the no-warnings
            // state, otherwise the count is shown, for example 3 for three active diagnostics.
            if (!vehicleDiagnosticsStateModel.isDataAvailable()) {
                getPresenter().updateDiagnosticsListData(null);
            } else {
                getPresenter().updateDiagnosticsListData(vehicleDiagnosticsStateModel.getData());
                if (vehicleDiagnosticsStateModel.getData().isEmpty()) {
                    getPresenter().showNoDiagnosticsWarnings();
                } else {
                    getPresenter().showDiagnosticsWarningsCount(vehicleDiagnosticsStateModel.getData().size());
                }
            }
        }
    };
    private final ObservableListener updateInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            Utils.logd("updateInfoBinder " + vehicleUpdateInfoModel.getData());
            // Checks run in a fixed order and the first match wins: an available update, then no
            // vehicle connection, then no internet, then a check in progress, else up to date.
            // Example: no update, authenticated and offline gives the internet message even while
            // a check is running.
            if (vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData()) {
                Utils.logd("updateInfoBinder showUpdateButton");
                getPresenter().showUpdateButton();
            } else if (!authenticationStateModel.getData()) {
                Utils.logd("updateInfoBinder showUpdateInfoVehicleNotConnected");
                getPresenter().showUpdateInfoVehicleNotConnected();
            } else if (!networkStateModel.getData()) {
                Utils.logd("updateInfoBinder showUpdateInfoInternetNotConnected");
                getPresenter().showUpdateInfoInternetNotConnected();
            } else if (vehicleUpdateInfoCheckProgressModel.getData()) {
                Utils.logd("updateInfoBinder showCheckingFirmware");
                getPresenter().showCheckingFirmware();
            } else {
                Utils.logd("updateInfoBinder showFirmwareUpToDate");
                getPresenter().showFirmwareUpToDate();
            }
        }
    };
    private ImageCapturer imageCapturer;

    @Override
    protected void bindModels() {
        // The update binder is bound to four models, so a change in any of them re-evaluates its
        // whole chain of checks.
        bind(userVehicleModel, vehicleInfoBinder);

        setUpDiagnosticObs();

        bind(vehicleDiagnosticsStateModel, diagnosticsListBinder);
        bind(
                new Observable[]{
                        vehicleUpdateInfoModel,
                        networkStateModel,
                        authenticationStateModel,
                        vehicleUpdateInfoCheckProgressModel
                },
                updateInfoBinder);
        bind(vehicleUpdateInfoModel, vehicleUpdateAvailableWarningBinder);
    }

    private void setUpDiagnosticObs() {
        // Results move to the main thread before the presenter is touched, and the subscription is
        // kept with the fragment's disposables.
        addDisposable(vehicleConfigModel.hasDiagnostics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean diagnosticsAvailable) throws Exception {
                        // Only a false value acts; a later true does not show the diagnostics
                        // again.
                        if (!diagnosticsAvailable)
                            getPresenter().hideDiagnostics();
                    }
                }));
    }

    void afterViews() {
        toolbar.setNavigationIcon(Utils.getColouredDrawable(getResources().getDrawable(R.drawable.ic_back), Utils.getPrimaryTextColor(getContext())));
        // Back first closes the metadata view; only when nothing was hidden does the activity
        // handle it.
        toolbar.setNavigationOnClickListener(v -> {
            if (!onBackPressed())
                Objects.requireNonNull(getActivity()).onBackPressed();
        });

        ((VehicleMainFragmentView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    public void onUnPairVehicleClicked() {
        unpairVehicle();
    }

    @Override
    public void onPairVehicleClicked() {
        VehiclePairingActivity_.intent(this).start();
    }

    private void unpairVehicle() {
        getPresenter().showVehicleUnPairingProgress();

        // Unpairing sends the user with no vehicle to the user's own URL.
        User user = userModel.getData();
        user.setVehicle(null);
        volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(), user, User.class, headerHelper.getHeaders(), response -> {
            // On success the server's user is stored, the Bluetooth link is closed as intentional
            // and the listener is told; clearing userVehicleModel last makes vehicleInfoBinder
            // hide the vehicle details.
            userModel.setData(response);
            cmbtWrapper.disconnectIntentionally();
            getPresenter().hideVehicleUnPairingProgress();
            getListener().onVehicleUnpaired();
            userVehicleModel.setData(null);
        }, (error, requestError) -> {
            // On failure the progress is hidden and the error reported; no model is reset.
            getPresenter().hideVehicleUnPairingProgress();
            getPresenter().notifyUnPairingFailed(requestError);
        }));
    }

    @Override
    public boolean onBackPressed() {
        // True when a metadata view was open and got hidden, which counts as back being handled.
        return getPresenter().hideMetadataView();
    }

    @Override
    public void onUpdateVehicleImageClicked() {
        Utils.logEvent("vehicle_picture_changed", null);
        // Without network the image chooser is not opened at all.
        if (!networkStateModel.getData())
            getPresenter().notifyNetworkNotAvailable();
        else
            getPresenter().showImageChooserDialog();
    }

    @Override
    public void onOpenCameraClicked() {
        // The capturer is kept until it reports back, so onActivityResult can hand it the camera
        // result; both callbacks clear it.
        imageCapturer = new ImageCapturer(new imageCapturerListener() {
            @Override
            public void onImageCaptured(Bitmap imageBitmap) {
                imageCapturer = null;
                getPresenter().showPickedImage(imageBitmap);
                // A captured image is shown at once and then uploaded.
                updateVehicleImage(imageBitmap);
            }

            @Override
            public void onImageCaptureFailed() {
                imageCapturer = null;
            }
        }, this);
    }

    @Override
    public void onDefaultClicked() {
        deleteVehicleImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is read only on RESULT_OK with the SELECT_PICTURE code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                getBitmapFromUri(selectedImageUri);
            }
        }
        // Every result, whatever its codes, is also passed to a pending capturer.
        if (imageCapturer != null)
            imageCapturer.onActivityResult(requestCode, resultCode, data);
    }

    void getBitmapFromUri(Uri selectedImage) {
        Bitmap bitmap = null;
        try {
            // Loads the picked image synchronously, cropped to the centre at 500 by 500 pixels; on
            // IOException nothing is shown or uploaded and the error is only printed.
            bitmap = Picasso.get().load(selectedImage).resize(500, 500).centerCrop().get();
            getPresenter().showPickedImage(bitmap);
            updateVehicleImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteVehicleImage() {
        // Deletes the image at the vehicle's "update-image" link, then sends the unchanged user
        // back with a PUT so userModel is refreshed from the server's answer.
        volleyHandler.getRequestQueue().add(new DeleteRequest(userVehicleModel.getData().getLink("update-image"), headerHelper.getHeaders(), response -> {
            User user = userModel.getData();
            volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(), user, User.class, headerHelper.getHeaders(), response1 -> userModel.setData(response1), (error, requestError) -> getPresenter().notifyRequestFailed(requestError, error.toString())));
        }, (error, requestError) -> getPresenter().notifyRequestFailed(requestError, error.toString())));
    }

    private void updateVehicleImage(Bitmap bitmap) {
        // Uploads the JPEG bytes to the same "update-image" link; the returned vehicle replaces
        // userVehicleModel, which redraws the details with the new image link, and a null error
        // gives a null message.
        volleyHandler.getRequestQueue().add(new PostRequest<>(userVehicleModel.getData().getLink("update-image"), "image/jpeg", bitmapToBytes(bitmap), UserVehicle.class, headerHelper.getHeaders(), response -> userVehicleModel.setData(response), (error, requestError) -> getPresenter().notifyRequestFailed(requestError, error != null ? error.toString() : null)));
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG output matches the image/jpeg content type used for the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onOpenGalleryClicked() {
        // Lets any app that can return an image pick one; the result comes back under
        // SELECT_PICTURE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select image"), SELECT_PICTURE);
    }

    @Override
    public void onVehicleNameChanged(String vehicleName) {
        Utils.logEvent("vehicle_name_changed", null);
        // Without vehicle data the chip id stays null, so a new UserVehicle is built with a null
        // chip id; otherwise the stored vehicle itself is renamed.
        String chipId = userVehicleModel.isDataAvailable() ? userVehicleModel.getData().getChipId() : null;
        UserVehicle userVehicle = !userVehicleModel.isDataAvailable() ? new UserVehicle(chipId) : userVehicleModel.getData();
        userVehicle.setName(vehicleName);
        // The PUT goes to the vehicle's "self" link, and the response replaces userVehicleModel.
        volleyHandler.getRequestQueue().add(new PutRequest<>(userVehicle.getLink("self"), userVehicle, UserVehicle.class, headerHelper.getHeaders(), response -> userVehicleModel.setData(response), (error, requestError) -> getPresenter().notifyRequestFailed(requestError, error.toString())));
    }

    @Override
    public void onDiagnosticsClicked() {
        getPresenter().showDiagnosticsDialog();
    }

    @Override
    public void onFirmwareUpdateClicked() {
        Utils.logd("VehicleInfoFeatureFragment.onFirmwareUpdateClicked() called with: ");
        // The host decides how the firmware update is carried out.
        getListener().onFirmwareUpdateRequested();
    }

}
