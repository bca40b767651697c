/*
 * Declares one Retrofit GET for a trip's shareable image, whose result is wrapped in a
 * ValueWrapperString.
 */
package com.valberex.api;

import io.reactivex.Observable;
import io.swagger.client.model.ValueWrapperString;

import java.util.List;

import retrofit2.http.GET;

public interface UserTripApi {
  
  /**
   * Each entry of key becomes a repeated key= query parameter, and X-Timezone-Offset is sent as
   * the given string.
   */
  @GET("user/{userId}/trip/{tripId}/shareableimage")
  Observable<ValueWrapperString> getTripShareableImage(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("tripId") Long tripId, @retrofit2.http.Query("key") List<String> key, @retrofit2.http.Query("dataUnitSystem") String dataunitsystem, @retrofit2.http.Header("X-Timezone-Offset") String xTimezoneOffset
  );

}
