/*
 * Contract for connecting to a module and authenticating it, and for exposing device info,
 * connection state and disconnect status as Rx subjects.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public interface ConnectRepository {

    /**
     * A BehaviorSubject, so a new subscriber gets the latest DeviceInfo at once.
     */
    BehaviorSubject<DeviceInfo> getDeviceInfo();

    Observable<DeviceInfo> connectAndAuthenticate(CMBTModule module);

    BehaviorSubject<Boolean> connected();

    PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect();

    void disconnect();

    int getBluetoothState();
}
