package com.valberex.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds an API key to every request as a header (the "header" location). The key is read at request
 * time, so setApiKey takes effect for later requests.
 */
public class ApiKeyAuth implements Interceptor {
  private final String location;
  private final String paramName;

  private String apiKey;

  public ApiKeyAuth(String location, String paramName) {
    this.location = location;
    this.paramName = paramName;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if ("header".equals(location)) {
      request = request.newBuilder().header(paramName, apiKey).build();
    }
    return chain.proceed(request);
  }
}
