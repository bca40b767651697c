package com.valberex.architecture.component.user.fragment;

/**
 * Callbacks from the Facebook connect prompt to its controller.
 */
public interface FacebookConnectViewListener {
    void onFacebookSignInClicked();
}
