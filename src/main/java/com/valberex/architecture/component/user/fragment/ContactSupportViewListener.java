package com.valberex.architecture.component.user.fragment;

/**
 * Callbacks from the contact support form to its controller.
 */
public interface ContactSupportViewListener {
    /**
     * Called only when name, email and message have passed the form's checks.
     */
    void onSendMessageClicked(String name, String email, String message);
}
