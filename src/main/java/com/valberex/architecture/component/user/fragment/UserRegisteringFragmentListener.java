package com.valberex.architecture.component.user.fragment;

/**
 * Implemented by the host of the registering form.
 */
public interface UserRegisteringFragmentListener {

    /**
     * The account exists and the session is set.
     */
    void onRegistrationComplete();
}
