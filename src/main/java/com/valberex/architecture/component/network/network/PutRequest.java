/*
 * PUT whose JSON body is serialized once in the constructor. Volley later reads those stored bytes
 * through getBody, with the fixed JSON content type.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * PUT with a Gson-serialized JSON body; the response is parsed into clazz.
 */
public class PutRequest<T> extends BaseRequest<T> {

    private final byte[] body;

    public PutRequest(String url, Object body, Class<T> clazz, Map<String, String> headers,
                      Response.Listener<T> listener, ValberexErrorListener errorListener) {
        super(Method.PUT, url, clazz, headers, listener, errorListener);
        // Serialized right away, so later changes to the body object are not sent. A null body
        // stays null, and the request then goes out with no body.
        this.body = body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
