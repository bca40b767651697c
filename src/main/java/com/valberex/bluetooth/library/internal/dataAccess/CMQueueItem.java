/*
 * Immutable record of one queued Bluetooth operation: the service and characteristic UUID it
 * targets, the bytes to send, the operation type, and the subject that carries its byte results to
 * whoever queued it.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.internal.system.Util;

import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

class CMQueueItem {

    public final CMBTAccess.ServiceType serviceType;
    public final UUID uuid;
    public final byte[] value;
    public final PublishSubject<byte[]> observable;
    public final CMBTAccess.OperationType type;

    CMQueueItem(CMBTAccess.ServiceType serviceType, UUID uuid, byte[] value, PublishSubject<byte[]> observable, CMBTAccess.OperationType type) {
        this.serviceType = serviceType;
        this.uuid = uuid;
        this.value = value;
        this.observable = observable;
        this.type = type;
    }

    @Override
    public String toString() {
        // The class name runs straight into the service type with no separator.
        return getClass().getSimpleName() + serviceType + " UUID:" + uuid +" value:" + Util.bytesToHex(value) + " type:" + type ;
    }
}
