package com.valberex.architecture.component.user.fragment;

/**
 * View side of the contact support form, driven by ContactSupportFragment.
 */
public interface ContactSupportViewPresenter {
    void hideSendingMessage();

    void notifyRequestFailed();

    void onMessageSent();

    void setUserEmail(String email);

    void setUserName(String name);

    void showSendingMessage();
}
