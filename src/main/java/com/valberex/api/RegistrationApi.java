/*
 * Declares one Retrofit POST to registration that sends a RegistrationRequest as JSON and
 * completes without a response body; a null xCMAcceptLanguage omits the Accept-Language header.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.swagger.client.model.RegistrationRequest;

import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RegistrationApi {
  
  @POST("registration")
  @Headers({
    "Content-Type:application/json"
  })
  Completable registerUser(@retrofit2.http.Body RegistrationRequest registrationRequest, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
