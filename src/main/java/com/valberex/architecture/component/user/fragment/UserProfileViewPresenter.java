/*
 * Lists the display calls a profile settings controller makes: filling in name, image, birth date,
 * gender and Strava link status, opening the image, date and gender dialogs, showing and hiding
 * delete progress, and reporting delete, request and network failures.
 */
package com.valberex.architecture.component.user.fragment;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.repository.domain.User;

/**
 * View-side operations the profile settings controller drives.
 */
public interface UserProfileViewPresenter {

    void setUserName(String userName);

    void setUserImage(String url);

    void showAddImageButton();

    void showPickedImage(Bitmap bitmap);

    void showImageChooserDialog();

    void showDateOfBirth(long date);

    void showDateOfBirthDialog(long birthday);

    void showGender(User.Gender gender);

    void showGenderDialog(User.Gender selectedGender);

    void setStravaLinked(User.ThirdPartyAccountLinkStatus linked);

    void showDeleteConfirmation();

    void showDeletingUserProgress();

    void hideDeletingUserProgress();

    void notifyDeletingAccountFailed();

    void notifyRequestFailed(RequestError requestError);

    void notifyNetworkNotAvailable();
}
