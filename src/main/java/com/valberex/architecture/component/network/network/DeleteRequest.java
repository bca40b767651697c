package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.util.Map;

/**
 * DELETE without a body. The response body is ignored, so the listener always gets null.
 */
public class DeleteRequest extends BaseRequest<Object> {

    public DeleteRequest(String url, Map<String, String> headers,
                         Response.Listener<Object> listener, ValberexErrorListener errorListener) {
        super(Method.DELETE, url, (Class<Object>) null, headers, listener, errorListener);
    }
}
