/*
 * Queue item whose operation type is always WRITE_READ and which carries a further item in next,
 * linking two operations together.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

public class CMWriteReadQueueItem extends CMQueueItem {

    public final CMQueueItem next;

    public CMWriteReadQueueItem(CMBTAccess.ServiceType serviceType, UUID uuid, byte[] value, PublishSubject<byte[]> observable, CMQueueItem next) {
        super(serviceType, uuid, value, observable, CMBTAccess.OperationType.WRITE_READ);
        this.next = next;
    }
}
