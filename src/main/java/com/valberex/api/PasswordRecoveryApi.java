/*
 * Declares Retrofit endpoints under passwordrecovery: a POST that sends a PasswordRecovery body, a
 * GET that reads one by String id, and POSTs that submit a pin and a password for that id.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.PasswordRecovery;
import io.swagger.client.model.StringValue;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PasswordRecoveryApi {
  
  @GET("passwordrecovery/{id}")
  Observable<PasswordRecovery> get(@retrofit2.http.Path("id") String id
  );

  @POST("passwordrecovery")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<PasswordRecovery> post1(@retrofit2.http.Body PasswordRecovery passwordRecovery, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * The password is sent wrapped in a StringValue JSON body, and the Completable yields no
   * response data.
   */
  @POST("passwordrecovery/{id}/password")
  @Headers({
    "Content-Type:application/json"
  })
  Completable postPassword(@retrofit2.http.Path("id") String id, @retrofit2.http.Body StringValue password, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @POST("passwordrecovery/{id}/pin")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<PasswordRecovery> postPin(@retrofit2.http.Path("id") String id, @retrofit2.http.Body StringValue pin
  );

}
