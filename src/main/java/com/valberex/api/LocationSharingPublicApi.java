/*
 * Declares Retrofit GETs under public/locationsharing that take a String sharedLocationId and no
 * userId: one for the shared location itself, one for its route and one for its latest data.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.DataMetric;
import io.swagger.client.model.SharedLocation;

import java.util.Map;

import retrofit2.http.GET;

public interface LocationSharingPublicApi {
  
  /**
   * start, end, resolution and cleanGps go into the query string, and any that is null is omitted;
   * the Completable only reports completion, so no response body reaches the caller.
   */
  @GET("public/locationsharing/route/{sharedLocationId}")
  Completable getModuleData(@retrofit2.http.Path("sharedLocationId") String sharedLocationId, @retrofit2.http.Query("start") Long start, @retrofit2.http.Query("end") Long end, @retrofit2.http.Query("resolution") String resolution, @retrofit2.http.Query("cleanGps") Boolean cleanGps, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * Emits one map from string keys to DataMetric, decoded by the configured converter.
   */
  @GET("public/locationsharing/route/{sharedLocationId}/latest")
  Observable<Map<String, DataMetric>> getModuleLatestData(@retrofit2.http.Path("sharedLocationId") String sharedLocationId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("public/locationsharing/{sharedLocationId}")
  Observable<SharedLocation> getSharedLocation1(@retrofit2.http.Path("sharedLocationId") String sharedLocationId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
