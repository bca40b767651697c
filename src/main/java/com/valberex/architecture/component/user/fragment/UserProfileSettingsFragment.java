/*
 * Lets the user edit their profile settings and sends those edits to the server through Volley
 * requests. Clicks arrive through the view listener methods, and dialogs and messages go out
 * through the presenter; most actions are first checked against network state. Name, gender and
 * birth date edits are held in pending fields, which the binders show in place of the stored user,
 * and they are sent together in one PUT when the fragment stops. Gallery or camera images are
 * shown at once and uploaded as JPEG. Successful user responses are stored in userModel, while a
 * confirmed delete clears it.
 */
package com.valberex.architecture.component.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.imagecapture.ImageCapturer;
import com.valberex.architecture.component.shared.imagecapture.imageCapturerListener;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.view.settings.UserProfileSettingsView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

@EFragment(R.layout.view_user_profile_settings)
public class UserProfileSettingsFragment extends BaseControllerFragment<Object, UserProfileViewPresenter> implements UserProfileViewListener {
    /**
     * Request code used to recognise the gallery chooser's result in onActivityResult.
     */
    private static final int SELECT_PICTURE = 225;

    @Bean
    HeaderHelper headerHelper;
    @Bean
    VolleyHandler volleyHandler;
    @Bean
    UserModel userModel;
    @Bean
    UserVehicleModel userVehicleModel;
    @Bean
    UserApiContextModel userApiContextModel;
    @Bean
    NetworkStateModel networkStateModel;

    /**
     * Pending name edit, or null; updateUserPropertiesIfNeeded sends it only if it is longer than
     * two characters and differs from the stored name.
     */
    private String changedName;
    /**
     * Pending gender and birth date edits, where null means no change; the gender and date binders
     * show these in place of the stored values.
     */
    private User.Gender changedGender;
    private Long changedDateOfBirth;
    /**
     * Held only while a camera capture is running, so that onActivityResult can forward results to
     * it; reset to null when the capture ends either way.
     */
    private ImageCapturer imageCapturer;
    /**
     * True from the start of an image upload until its response or error; userImageBinder reads
     * it.
     */
    private boolean updatingUserImage;

    /**
     * The root view must be a UserProfileSettingsView or the cast fails, and requireNonNull throws
     * if the fragment has no view yet.
     */
    @AfterViews
    void afterViews() {
        ((UserProfileSettingsView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        // Attaches the five binders to userModel; each binder reads userModel and pushes one field
        // of the screen to the presenter.
        bind(userModel, userNameBinder, userImageBinder, userGenderBinder, userDateOfBirthBinder, stravaLinkedBinder);
    }

    @Override
    public void onDeleteClicked() {
        // Deleting needs the network, so the confirmation is only offered when networkStateModel
        // reports it as available.
        if (networkStateModel.getData()) {
            getPresenter().showDeleteConfirmation();
        } else {
            getPresenter().notifyNetworkNotAvailable();
        }
    }

    @Override
    public void onDeleteConfirmed() {
        // Progress is hidden on both outcomes: on success the local user is cleared, and on
        // failure the error is reported first and then the progress is hidden.
        getPresenter().showDeletingUserProgress();

        volleyHandler.getRequestQueue().add(new DeleteRequest(userModel.getSelfUrl(),
                headerHelper.getHeaders(),
                (response) -> {
                    getPresenter().hideDeletingUserProgress();
                    userModel.clear();
                },
                (volleyError, requestError) -> {
                    getPresenter().notifyDeletingAccountFailed();
                    getPresenter().hideDeletingUserProgress();
                }));
    }

    @Override
    public void onNameChanged(String name) {
        // Only recorded here; validation and sending wait for onStop.
        changedName = name;
    }

    @Override
    public void onChangeImageClicked() {
        // Without network the chooser never opens, so the gallery and camera handlers below are
        // reached only after this check has passed.
        if (!networkStateModel.getData()) {
            getPresenter().notifyNetworkNotAvailable();
            return;
        }

        getPresenter().showImageChooserDialog();
    }

    @Override
    public void onOpenGalleryClicked() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select image"), SELECT_PICTURE);
    }

    @Override
    public void onOpenCameraClicked() {
        // The capturer receives this fragment as well as the listener, and keeping it in the field
        // is what lets onActivityResult pass it later results.
        imageCapturer = new ImageCapturer(new imageCapturerListener() {
            @Override
            public void onImageCaptured(Bitmap bitmap) {
                imageCapturer = null;

                // Shows the captured bitmap at once, then uploads it; updatingUserImage keeps the
                // image binder from replacing it while the upload runs.
                getPresenter().showPickedImage(bitmap);
                updateUserImage(bitmap);
            }

            @Override
            public void onImageCaptureFailed() {
                imageCapturer = null;
            }
        }, this);
    }

    @Override
    public void onGenderClicked() {
        if (!networkStateModel.getData()) {
            getPresenter().notifyNetworkNotAvailable();
            return;
        }

        // The stored gender, not any pending one, is passed to the dialog.
        getPresenter().showGenderDialog(userModel.getData().getGender());
    }

    @Override
    public void onDateOfBirthClicked() {
        if (!networkStateModel.getData()) {
            getPresenter().notifyNetworkNotAvailable();
            return;
        }

        // Likewise passes the stored birth date, not any pending one.
        getPresenter().showDateOfBirthDialog(userModel.getData().getBirthday());
    }

    @Override
    public void onDateOfBirthChosen(long dateOfBirth) {
        // Picking the stored value again drops any pending change.
        if (dateOfBirth == userModel.getData().getBirthday()) {
            changedDateOfBirth = null;
            userDateOfBirthBinder.onDataChanged();
            return;
        }
        // Example: with a stored birthday of 1000, picking 2000 keeps 2000 as pending and shows
        // it; picking 1000 afterwards takes the branch above and clears the pending value.
        changedDateOfBirth = dateOfBirth;
        userDateOfBirthBinder.onDataChanged();
    }

    @Override
    public void onGenderChosen(User.Gender gender) {
        // Same rule as for the birth date: choosing the stored gender clears the pending one, and
        // any other value becomes pending; in both cases the gender binder redraws.
        if (gender.equals(userModel.getData().getGender())) {
            changedGender = null;
            userGenderBinder.onDataChanged();
            return;
        }
        changedGender = gender;
        userGenderBinder.onDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked content Uri is decoded off the main thread by
        // getBitmapFromUri.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
            getBitmapFromUri(data.getData());
        }
        // Every result, whatever its request code, is also passed to a running camera capture.
        if(imageCapturer != null){
            imageCapturer.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Runs in the background, where Picasso's blocking get() scales and crops the image to 500 by
     * 500 before it is shown and uploaded. A failed load is only printed, so the screen keeps its
     * current image.
     */
    @Background
    void getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = Picasso.get().load(uri).resize(500, 500).centerCrop().get();

            getPresenter().showPickedImage(bitmap);
            updateUserImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateUserImage(Bitmap bitmap) {
        updatingUserImage = true;
        // The bitmap is sent as JPEG bytes. The vehicle from userVehicleModel is set on the
        // returned user before it is stored, so the stored user keeps that vehicle.
        volleyHandler.getRequestQueue().add(new PostRequest<>(userModel.getUpdateImageUrl(),
                "image/jpeg",
                bitmapToBytes(bitmap),
                User.class,
                headerHelper.getHeaders(),
                (user) -> {
                    updatingUserImage = false;
                    user.setVehicle(userVehicleModel.getData());
                    userModel.setData(user);
                },
                (volleyError, requestError) -> {
                    // The flag is cleared on error too, so the image binder resumes, and the
                    // presenter reports the failure.
                    updatingUserImage = false;
                    getPresenter().notifyRequestFailed(requestError);
                }));
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encoded as JPEG to match the content type sent with the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pending edits are sent only here, when the fragment stops, and only while user data is
        // loaded.
        if (userModel.isDataAvailable()) {
            updateUserPropertiesIfNeeded();
        }
    }

    private void updateUserPropertiesIfNeeded() {
        JsonObject jsonObject = new JsonObject();

        // Example: a pending name "Al" has two characters and is not sent, while "Ann" is sent
        // unless it equals the stored name.
        if (changedName != null && changedName.length() > 2 && userModel.isDataAvailable() && !Objects.equals(userModel.getData().getName(), changedName)) {
            jsonObject.addProperty("name", changedName);
        }
        if (changedDateOfBirth != null) {
            jsonObject.addProperty("birthday", changedDateOfBirth);
        }
        if (changedGender != null) {
            jsonObject.addProperty("gender", changedGender.name());
        }
        // Nothing is pending, so no request is made; the vehicle alone never triggers a PUT.
        if (jsonObject.entrySet().size() == 0) {
            return;
        }

        // The current vehicle is sent with every set of changed fields.
        jsonObject.add("vehicle", new Gson().toJsonTree(userModel.getData().getVehicle()));

        volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(),
                jsonObject,
                User.class,
                headerHelper.getHeaders(),
                (user) -> {
                    // Pending fields are cleared only on success; on error they stay set, so the
                    // next onStop sends them again.
                    userModel.setData(user);
                    changedName = null;
                    changedDateOfBirth = null;
                    changedGender = null;
                },
                (volleyError, requestError) -> {
                }));
    }

    @Override
    public void onLinkStrava(String stravaCode) {
        // The connect URL comes from the stored user's links; without it nothing is sent.
        String connectUrl = userModel.getData().getLink("connect_strava");

        if (connectUrl == null) {
            Utils.loge("onLinkStrava: can not find unlink url in user object");
            return;
        }

        JsonObject jsonObject = new JsonObject();
        // The body pairs the current user id with the code passed to this method, and the returned
        // user is stored.
        jsonObject.addProperty("userId", userModel.getUserId());
        jsonObject.addProperty("stravaCode", stravaCode);

        volleyHandler.getRequestQueue().add(new PostRequest<>(connectUrl,
                jsonObject,
                User.class,
                headerHelper.getHeaders(),
                (user) -> {
                    userModel.setData(user);
                },
                (volleyError, requestError) -> {
                    Utils.loge("Error connection strava to account : " + volleyError + " : " + (requestError != null ? requestError.getMessage() : "null request error"));
                }));
    }

    @Override
    public void onUnlinkStrava() {
        String unlinkUrl = userModel.getData().getLink("unlink_strava");
        if (unlinkUrl == null) {
            Utils.loge("onUnlinkStrava: can not find unlink url in user object");
            return;
        }

        // Two steps run in order: a DELETE on the unlink link, then, only after it succeeds, a PUT
        // of the currently stored user to its self URL, whose response replaces the stored user.
        // Failures in either step are only logged.
        volleyHandler.getRequestQueue().add(new DeleteRequest(unlinkUrl,
                headerHelper.getHeaders(),
                (response) -> {
                    User user = userModel.getData();
                    volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(),
                            user,
                            User.class,
                            headerHelper.getHeaders(),
                            (userResponse) -> {
                                userModel.setData(userResponse);
                            },
                            (volleyError, requestError) -> {
                                Utils.loge("onLinkStrava/update user: " + String.valueOf(volleyError) + (requestError != null ? requestError.getMessage() : "null request error"));
                            }));
                },
                (volleyError, requestError) -> {
                    Utils.loge("onLinkStrava: " + String.valueOf(volleyError) + (requestError != null ? requestError.getMessage() : "null request error"));
                }));
    }

    private final ObservableListener stravaLinkedBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Pushes the user's link status to the presenter; with no user data it only logs.
            if (userModel.isDataAvailable()) {
                getPresenter().setStravaLinked(userModel.getData().stravaLinkStatus());
            } else {
                Utils.loge("Can no set strava user mode, no data");
            }
        }
    };

    private final ObservableListener userNameBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A null name is shown when no user is loaded.
            getPresenter().setUserName(userModel.isDataAvailable() ? userModel.getData().getName() : null);
        }
    };

    private final ObservableListener userImageBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Keep the locally picked image while its upload is in progress
            if (updatingUserImage) {
                return;
            }
            // A non-empty image link is shown; otherwise the add-image button is offered.
            if (userModel.isDataAvailable() && !TextUtils.isEmpty(userModel.getImageLink())) {
                getPresenter().setUserImage(userModel.getImageLink());
            } else {
                getPresenter().showAddImageButton();
            }
        }
    };

    private final ObservableListener userDateOfBirthBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A pending date takes precedence over the stored one, and 0 is shown when no user
            // data is loaded.
            if (changedDateOfBirth != null) {
                getPresenter().showDateOfBirth(changedDateOfBirth);
            } else {
                if (userModel.isDataAvailable()) {
                    getPresenter().showDateOfBirth(userModel.getData().getBirthday());
                } else {
                    getPresenter().showDateOfBirth(0L);
                }
            }
        }
    };


    private final ObservableListener userGenderBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A pending gender takes precedence over the stored one, and null is shown when no
            // user data is loaded.
            if (changedGender != null) {
                getPresenter().showGender(changedGender);
            } else {
                if (userModel.isDataAvailable()) {
                    getPresenter().showGender(userModel.getData().getGender());
                } else {
                    getPresenter().showGender(null);
                }
            }
        }
    };
}
