/*
 * Tracks the state of a session request as one of four values, starting at IDLE.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.Model;

public class SessionRequestStateModel extends Model<SessionRequestStateModel.State> {

    @Override
    protected State getInitialData() {
        return State.IDLE;
    }

    @Override
    protected State clone(State state) {
        // Calling valueOf with the constant's own name yields that same enum constant.
        return State.valueOf(state.name());
    }

    public enum State {IDLE, RUNNING, FAILED, SUCCESS}
}
