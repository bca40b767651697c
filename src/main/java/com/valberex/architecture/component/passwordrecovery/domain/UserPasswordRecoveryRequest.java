package com.valberex.architecture.component.passwordrecovery.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * A password recovery request as the backend returns it. Its links (verify_pin, update_password,
 * self) tell which step comes next; passwordUpdatedSuccessfully is set by the app once the new
 * password is accepted.
 */
public class UserPasswordRecoveryRequest extends BaseDomain {

    private String email;

    private boolean passwordUpdatedSuccessfully;

    public String getEmail() {
        return email;
    }

    public boolean isPasswordUpdatedSuccessfully() {
        return passwordUpdatedSuccessfully;
    }

    public void setPasswordUpdatedSuccessfully(boolean passwordUpdatedSuccessfully) {
        this.passwordUpdatedSuccessfully = passwordUpdatedSuccessfully;
    }
}
