/*
 * Declares Retrofit endpoints keyed by a String moduleId: two POSTs that send data, one as
 * octet-stream and one as plain text, a GET that returns a BluetoothConfig, and a POST that sends
 * and receives a VehicleUpdateRequest.
 */
package com.valberex.api;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.swagger.client.model.BluetoothConfig;
import io.swagger.client.model.VehicleUpdateRequest;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DefaultApi {
  
  @POST("module/{moduleId}/data")
  @Headers({
    "Content-Type:application/octet-stream"
  })
  Completable postData(@retrofit2.http.Path("moduleId") String moduleId, @retrofit2.http.Body String data
  );

  @POST("module/{moduleId}/dataBase64")
  @Headers({
    "Content-Type:text/plain"
  })
  Completable postDataBase64(@retrofit2.http.Path("moduleId") String moduleId, @retrofit2.http.Body String bytesBase64
  );

  /**
   * Retrofit leaves any null query argument out of the URL, so only the non-null values among
   * type, stmVersion and bleVersion are sent.
   */
  @GET("module/{moduleId}/config")
  Observable<BluetoothConfig> query(@retrofit2.http.Path("moduleId") String moduleId, @retrofit2.http.Query("type") String type, @retrofit2.http.Query("stmVersion") String stmVersion, @retrofit2.http.Query("bleVersion") String bleVersion
  );

  @POST("module/{moduleId}/update")
  Observable<VehicleUpdateRequest> update(@retrofit2.http.Path("moduleId") String moduleId, @retrofit2.http.Body VehicleUpdateRequest vehicleUpdateRequest
  );

}
