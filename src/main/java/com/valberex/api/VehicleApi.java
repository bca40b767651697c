/*
 * Declares Retrofit endpoints for a user's vehicles under user/{userId}/vehicle, with each vehicle
 * addressed by a Long vehicleId: listing, creating, reading, replacing and deleting a vehicle,
 * reading its data, location and summary, setting or clearing its image, and pairing or unpairing
 * it. Calls with a response body return an Observable that emits that one decoded value.
 * deleteVehicle and postVehicleUnpaired return Completable and report only success or failure.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.CursorQueryResultVehicle;
import io.swagger.client.model.ModuleData;
import io.swagger.client.model.Vehicle;
import io.swagger.client.model.VehicleLocation;
import io.swagger.client.model.VehicleSummary;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface VehicleApi {
  
  @DELETE("user/{userId}/vehicle/{vehicleId}")
  Completable deleteVehicle(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("user/{userId}/vehicle/{vehicleId}")
  Observable<Vehicle> getVehicle(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("user/{userId}/vehicle/{vehicleId}/data")
  Observable<ModuleData> getVehicleData(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("user/{userId}/vehicle/{vehicleId}/location")
  Observable<VehicleLocation> getVehicleLocation(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @GET("user/{userId}/vehicle/{vehicleId}/summary")
  Observable<VehicleSummary> getVehicleSummary(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * The list comes back as a CursorQueryResultVehicle; no cursor or paging argument is sent, and
   * there is no Accept-Language header.
   */
  @GET("user/{userId}/vehicle")
  Observable<CursorQueryResultVehicle> getVehicles(@retrofit2.http.Path("userId") Long userId
  );

  @POST("user/{userId}/vehicle")
  @Headers({
    "Content-Type:application/json"
  })
  Observable<Vehicle> postVehicle(@retrofit2.http.Path("userId") Long userId, @retrofit2.http.Body Vehicle vehicle
  );

  /**
   * The Content-Type is fixed to image/jpeg whatever the bytes contain, and the List<byte[]> body
   * is serialized by the configured converter.
   */
  @POST("user/{userId}/vehicle/{vehicleId}/image")
  @Headers({
    "Content-Type:image/jpeg"
  })
  Observable<Vehicle> postVehicleImage(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Body List<byte[]> bytes, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * Pairing is a POST with no body, and the emitted value is the Vehicle from the reply.
   */
  @POST("user/{userId}/vehicle/{vehicleId}/pair")
  Observable<Vehicle> postVehiclePaired(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @POST("user/{userId}/vehicle/{vehicleId}/unpair")
  Completable postVehicleUnpaired(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  @PUT("user/{userId}/vehicle/{vehicleId}")
  Observable<Vehicle> putVehicle(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Body Vehicle vehicle, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

  /**
   * Clearing the image is a DELETE that still emits the Vehicle from the reply.
   */
  @DELETE("user/{userId}/vehicle/{vehicleId}/image")
  Observable<Vehicle> resetVehicleImage(@retrofit2.http.Path("userId") Long userId,  @retrofit2.http.Path("vehicleId") Long vehicleId, @retrofit2.http.Header("Accept-Language") String xCMAcceptLanguage
  );

}
