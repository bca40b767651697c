/*
 * Declares Retrofit endpoints under user/{userId}/locationsharing for creating, reading, listing
 * by module and deleting a SharedLocation; the user is addressed by a Long, while shared locations
 * and modules use String ids.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.CursorQueryResultSharedLocation;
import io.swagger.client.model.SharedLocation;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LocationSharingApi {
  
  /**
   * Completable: the caller learns only of completion or an error, and no response body is
   * decoded.
   */
  @DELETE("user/{userId}/locationsharing/{id}")
  Completable deleteSharedLocation(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("id") String id
  );

  @GET("user/{userId}/locationsharing/{id}")
  Observable<SharedLocation> getSharedLocation(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("id") String id, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * A null userId or moduleId makes Retrofit throw IllegalArgumentException when the request is
   * built, since path values must not be null.
   */
  @GET("user/{userId}/locationsharing/module/{moduleId}")
  Observable<CursorQueryResultSharedLocation> getSharedLocationsByModuleId(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("moduleId") String moduleId
  );

  @POST("user/{userId}/locationsharing")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<SharedLocation> shareLocation(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body SharedLocation sharedLocation, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
