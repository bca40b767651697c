/*
 * Declares Retrofit calls that POST a Session to log in and DELETE the session to log out.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.Session;

import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SessionApi {
  
  @POST("session")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Session> login(@retrofit2.http.Body Session session, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * The session to end is identified only by the X-CM-Session-Id header value, with no path or
   * body.
   */
  @DELETE("session")
  Completable logout(@retrofit2.http.Header("X-CM-Session-Id") String xCMSessionId
  );

}
