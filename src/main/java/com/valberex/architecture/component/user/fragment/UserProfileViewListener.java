package com.valberex.architecture.component.user.fragment;

import com.valberex.architecture.component.user.repository.domain.User;

/**
 * Callbacks from the profile settings view to its controller.
 */
public interface UserProfileViewListener {

    void onNameChanged(String name);

    void onChangeImageClicked();

    void onOpenCameraClicked();

    void onOpenGalleryClicked();

    void onGenderClicked();

    void onGenderChosen(User.Gender gender);

    void onDateOfBirthClicked();

    /**
     * dateOfBirth is in milliseconds since the epoch.
     */
    void onDateOfBirthChosen(long dateOfBirth);

    void onDeleteClicked();

    void onDeleteConfirmed();

    void onLinkStrava(String stravaCode);

    void onUnlinkStrava();
}
