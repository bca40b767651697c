/*
 * Builds the header map for backend calls from three injected models: the api key, the user's
 * language and the session id. The fields are filled by HeaderHelper_, so calling getHeaders on an
 * uninjected instance fails on the first field it reads.
 */
package com.valberex.architecture.component.network;

import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;

import java.util.HashMap;
import java.util.Map;

public class HeaderHelper {

    ApiKeyModel apiKeyModel;
    UserLanguageModel userLanguageModel;

    SessionModel sessionModel;

    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-CM-Api-Key", apiKeyModel.getData());
        headers.put("Accept-Language", userLanguageModel.getData());
        // The session id is sent only when the session model has data and the id is non-empty; it
        // then goes out under both session header names.
        if (sessionModel.isDataAvailable() &&
                !sessionModel.getData().getSessionId().isEmpty()) {
            headers.put("X-Session-Id", sessionModel.getData().getSessionId());
            headers.put("X-CM-Session-Id", sessionModel.getData().getSessionId());
        } else {
            // Without a usable session, X-Session-Id is sent as an empty value and X-CM-Session-Id
            // is left out entirely.
            headers.put("X-Session-Id", "");
        }

        return headers;
    }
}
