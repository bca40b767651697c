package com.valberex.architecture.component.user.repository.domain;

/**
 * E-mail and password of the user, as stored by UserLoginCredentialsModel.
 */
public class UserLoginCredentials {

    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
