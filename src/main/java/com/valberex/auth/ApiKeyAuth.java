package com.valberex.auth;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds an API key to every request, as a header or as a query parameter ("header" or "query"
 * location). The key is read at request time, so setApiKey takes effect for later requests.
 */
public class ApiKeyAuth implements Interceptor {
  private final String location;
  private final String paramName;

  private String apiKey;

  public ApiKeyAuth(String location, String paramName) {
    this.location = location;
    this.paramName = paramName;
  }

  public String getLocation() {
    return location;
  }

  public String getParamName() {
    return paramName;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  /**
   * A null key sends the request unchanged.
   */
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (apiKey == null) {
      return chain.proceed(request);
    }

    if ("query".equals(location)) {
      URI uri = request.url().uri();
      String paramValue = paramName + "=" + apiKey;
      String newQuery = uri.getQuery() == null ? paramValue : uri.getQuery() + "&" + paramValue;
      URI newUri;
      try {
        newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), newQuery, uri.getFragment());
      } catch (URISyntaxException e) {
        throw new IOException(e);
      }
      request = request.newBuilder().url(newUri.toURL()).build();
    } else if ("header".equals(location)) {
      request = request.newBuilder().header(paramName, apiKey).build();
    }
    return chain.proceed(request);
  }
}
