package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST with a JSON body (any object, Gson-serialized; null sends no body) or with raw bytes of
 * a given content type. A null clazz ignores the response body and delivers null.
 */
public class PostRequest<T> extends BaseRequest<T> {

    private final String contentType;
    private final byte[] body;

    public PostRequest(String url, Object body, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, ValberexErrorListener errorListener) {
        this(url, "application/json; charset=utf-8",
                body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8),
                clazz, headers, listener, errorListener);
    }

    public PostRequest(String url, String contentType, byte[] body, Class<T> clazz,
                       Map<String, String> headers, Response.Listener<T> listener,
                       ValberexErrorListener errorListener) {
        super(Method.POST, url, clazz, headers, listener, errorListener);
        this.contentType = contentType;
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
