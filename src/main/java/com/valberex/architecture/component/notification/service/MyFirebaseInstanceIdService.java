/*
 * Receives Firebase token refreshes and passes each new token to the shared NotificationKeyModel,
 * which saves it to preferences.
 */
package com.valberex.architecture.component.notification.service;

import com.valberex.architecture.component.notification.model.NotificationKeyModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Bean
    NotificationKeyModel notificationKeyModel;

    @Override
    public void onTokenRefresh() {
        // The callback carries no token, so the current one is read back from Firebase.
        notificationKeyModel.setData(FirebaseInstanceId.getInstance().getToken());
    }
}
