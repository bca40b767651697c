package com.valberex.bluetooth.library.internal.types;

/**
 * A request to be told about one register: the register id, the property that asked, and where to
 * send the register's updates.
 */
public class NotificationEntry<R, U, O> {

    public final R registryId;
    public final U uniquePropertyId;
    public final O observable;

    public NotificationEntry(R registryId, U uniquePropertyId, O observable) {
        this.registryId = registryId;
        this.uniquePropertyId = uniquePropertyId;
        this.observable = observable;
    }
}
