/*
 * Declares two tag-keyed operations: start data collection with a delay in seconds, and a
 * Completable upload.
 */
package com.valberex.bluetooth.library.internal.repository;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface DataToCloudRepository {
  Observable<List<Boolean>> startCollectingData(String tag, int delayInSeconds);

  Completable upload(String tag);
}
