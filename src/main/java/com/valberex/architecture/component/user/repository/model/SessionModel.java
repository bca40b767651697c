/*
 * Holds the current session, starting with no data, and copies it by a JSON round trip through
 * GSON.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.user.repository.domain.Session;

public class SessionModel extends Model<Session> {

    Context context;

    @Override
    protected Session getInitialData() {
        return null;
    }

    @Override
    protected Session clone(Session session) {
        return GSON.fromJson(GSON.toJson(session), Session.class);
    }

    /**
     * Returns null until a session is set; otherwise returns the session's self link.
     */
    public String getSelfLink() {
        return getData() == null ? null : getData().getLink("self");
    }
}
