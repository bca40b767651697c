package com.valberex;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the module API (DefaultApi). The base path is the app's
 * manifest meta-data com.valberex.baseurl, the same setting the app's own API calls start from.
 * Authorizations are OkHttp interceptors kept by name; createService builds a client with the
 * ones registered at that moment.
 */
public class ApiClient {

  public static final String BASE_URL_META_DATA = "com.valberex.baseurl";

  private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();
  private Retrofit.Builder adapterBuilder;

  public ApiClient() {
    createDefaultAdapter();
  }

  /**
   * Plain-text bodies (the Base64 upload) go through the scalars converter, models through Gson.
   */
  private void createDefaultAdapter() {
    adapterBuilder = new Retrofit
        .Builder()
        .baseUrl(readBaseUrl())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(new JSON().getGson()));
  }

  public <S> S createService(Class<S> serviceClass) {
    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    for (Interceptor authorization : apiAuthorizations.values()) {
      okBuilder.addInterceptor(authorization);
    }
    return adapterBuilder
        .client(okBuilder.build())
        .build()
        .create(serviceClass);
  }

  /**
   * Takes effect for services created afterwards.
   */
  public ApiClient addAuthorization(String authName, Interceptor authorization) {
    apiAuthorizations.put(authName, authorization);
    return this;
  }

  public Map<String, Interceptor> getApiAuthorizations() {
    return apiAuthorizations;
  }

  /**
   * The library gets no Context here (ConfigApiAccess creates its client in a field initialiser),
   * so the manifest is read through the running application.
   */
  private static String readBaseUrl() {
    Application application = currentApplication();
    if (application != null) {
      try {
        ApplicationInfo ai = application.getPackageManager()
            .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        if (ai.metaData != null && ai.metaData.getString(BASE_URL_META_DATA) != null) {
          return ai.metaData.getString(BASE_URL_META_DATA);
        }
      } catch (PackageManager.NameNotFoundException e) {
        // reported below
      }
    }
    throw new IllegalStateException("No " + BASE_URL_META_DATA + " meta-data in the application manifest");
  }

  private static Application currentApplication() {
    try {
      return (Application) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication")
          .invoke(null);
    } catch (ReflectiveOperationException | LinkageError e) {
      // not running inside an Android process
      return null;
    }
  }
}
