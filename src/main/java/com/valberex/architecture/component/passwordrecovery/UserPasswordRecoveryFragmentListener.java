package com.valberex.architecture.component.passwordrecovery;

/**
 * Implemented by the host of the password recovery screen.
 */
public interface UserPasswordRecoveryFragmentListener {

    void hidePasswordRecoveryView();
}
