/*
 * Declares one Retrofit POST to emailvalidation that sends an EmailValidationRequest as JSON, with
 * an Accept-Language header that is dropped when null, and emits the EmailValidationRequest
 * decoded from the reply.
 */
package com.valberex.api;

import io.reactivex.Observable;
import io.swagger.client.model.EmailValidationRequest;

import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EmailValidationApi {
  
  @POST("emailvalidation")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<EmailValidationRequest> post(@retrofit2.http.Body EmailValidationRequest emailValidationRequest, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
