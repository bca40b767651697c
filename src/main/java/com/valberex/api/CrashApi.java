/*
 * Declares the Retrofit endpoints for a user's crash settings and for cancelling a crash by id,
 * each a POST or GET under user/{userId}; Retrofit builds the implementation and fills each path
 * segment from its Long argument.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.BooleanValue;
import io.swagger.client.model.CrashSettings;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CrashApi {
  
  @POST("user/{userId}/crash/{id}/cancel")
  @Headers({
    "Content-Type:application/json"
  })
  Completable cancelCrash(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("id") Long id
  );

  /**
   * The BooleanValue is sent as the JSON body to the enabled sub-path, and the reply is decoded as
   * CrashSettings.
   */
  @POST("user/{userId}/crashsettings/enabled")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<CrashSettings> crashSettings(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body BooleanValue enabled
  );

  /**
   * A null xCMAcceptLanguage leaves the Accept-Language header out of the request, since Retrofit
   * omits null header values.
   */
  @POST("user/{userId}/crashsettings")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<CrashSettings> crashSettings1(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body CrashSettings crashSettings, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("user/{userId}/crashsettings")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<CrashSettings> getCrashSettings(@retrofit2.http.Path("userId") Long userId
  );

}
