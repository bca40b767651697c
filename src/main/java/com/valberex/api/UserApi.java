/*
 * Declares Retrofit endpoints on user/{userId} for replacing and deleting the user, uploading an
 * image, and adding or removing Strava credentials; most of them emit a User decoded from the
 * reply.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.User;
import io.swagger.client.model.UserStravaCode;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface UserApi {
  
  @POST("user/{userId}/strava")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<User> addStravaCredentialsToUser(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body UserStravaCode stravaCredentialsRequest, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @DELETE("user/{userId}")
  Completable delete(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @POST("user/{userId}/image")
  Observable<User> postUserImage(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body List<byte[]> bytes, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * Unlike the other calls in this interface that carry a body or change the user, putUser sends
   * no Accept-Language header.
   */
  @PUT("user/{userId}")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<User> putUser(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body User user
  );

  /**
   * A DELETE that still emits a User body rather than only completing.
   */
  @DELETE("user/{userId}/strava")
  Observable<User> removeStravaCredentialsFromUser(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
