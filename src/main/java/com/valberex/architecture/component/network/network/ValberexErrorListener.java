package com.valberex.architecture.component.network.network;

import com.android.volley.VolleyError;

/**
 * Failure callback of BaseRequest. requestError is the parsed error body, or null when the
 * response carried none (see BaseRequest.parseValberexRequestErrorFromVolleyError).
 */
public interface ValberexErrorListener {

    void onErrorResponse(VolleyError error, RequestError requestError);
}
