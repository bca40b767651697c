package com.valberex.architecture.component.user.fragment;

import android.os.Bundle;

import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.JsonObject;

/**
 * Controller of the built-in contact support form. The form starts with the user's name and
 * e-mail, and a message is posted to the user's "contact_support" link.
 */
public class ContactSupportFragment extends BaseControllerFragment<Object, ContactSupportViewPresenter> implements ContactSupportViewListener {

    UserModel userModel;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    @Override
    protected void bindModels() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filled once, so what the user types is not overwritten later.
        if (userModel.isDataAvailable()) {
            getPresenter().setUserName(userModel.getData().getName());
            getPresenter().setUserEmail(userModel.getData().getEmail());
        }
    }

    @Override
    public void onSendMessageClicked(String name, String email, String message) {
        getPresenter().showSendingMessage();

        JsonObject payload = new JsonObject();
        payload.addProperty("name", name);
        payload.addProperty("email", email);
        payload.addProperty("message", message);

        // The answer has no content that is read.
        volleyHandler.getRequestQueue().add(new PostRequest<>(
                userModel.getData().getLink("contact_support"),
                payload,
                null,
                headerHelper.getHeaders(),
                response -> {
                    getPresenter().hideSendingMessage();
                    getPresenter().onMessageSent();
                },
                (volleyError, requestError) -> {
                    getPresenter().hideSendingMessage();
                    getPresenter().notifyRequestFailed();
                }));
    }
}
