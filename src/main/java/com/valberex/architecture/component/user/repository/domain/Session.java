package com.valberex.architecture.component.user.repository.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * The answer to a login: the session id sent back in the session headers, the logged-in user with
 * the user's vehicle, and the session's links ("self" ends the session with DELETE).
 */
public class Session extends BaseDomain {

    private String sessionId;

    private User user;

    public String getSessionId() {
        return sessionId;
    }

    public User getUser() {
        return user;
    }
}
