/*
 * Callbacks the registration screen sends to its controller for form submission, the Facebook
 * button and the Strava button.
 */
package com.valberex.architecture.component.user.fragment;

import com.valberex.architecture.component.user.repository.domain.User;

public interface UserRegisteringViewListener {
    void onRegisterClicked(String username, String email, String password, long birthday, User.Gender gender, boolean imminentMinorConsentGiven);

    void onFacebookClicked();

    void onStravaClicked();
}
