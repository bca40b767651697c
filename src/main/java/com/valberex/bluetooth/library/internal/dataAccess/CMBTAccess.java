package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

public interface CMBTAccess {
    PublishSubject<byte[]> enqueueRawOperation(String uuid, byte[] data);

	/**
	 * Kind of access requested for one queued operation.
	 */
	enum OperationType {READ, WRITE, NOTIFY, WRITE_READ}

	/**
	 * Service group that an operation targets.
	 */
	enum ServiceType {SECURITY, INFO, METRICS}

	/**
	 * Return with a flag representing the status of the bluetooth radio
	 */
	int getBluetoothState();

	/**
	 * Connect to a bluetooth device. Return with success or error.
	 */
	Observable<Boolean> connect(CMBTModule module);

	/**
	 * Subscribe for disconnect events
	 */
	PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect();

	/**
	 * Refresh the services if needed
	 */
	Observable<Boolean> refreshServices();

	/**
	 * Check if all endpoints are available
	 */
	ObservableSource<Boolean> servicesSet();

	ObservableSource<Boolean> checkServicesAndCharacteristics();

	/**
	 * Takes a priority flag and returns an ObservableSource instead of a PublishSubject.
	 */
	ObservableSource<byte[]> enqueueSingleOperation(ServiceType serviceType, UUID uuid, byte[] data, OperationType operationType, boolean immediately);

	/**
	 * Same operation without the priority flag. The result comes back on a subject the caller
	 * subscribes to.
	 */
	PublishSubject<byte[]> enqueueSingleOperation(ServiceType serviceType, UUID uuid, byte[] data, OperationType operationType);

	/**
	 * Try to write the byte array to a charRef and then try to read it out
	 */
	PublishSubject<byte[]> enqueueWriteRead(ServiceType serviceTypeWrite, UUID uuidWrite, byte[] dataWrite, ServiceType serviceTypeRead, UUID uuidRead, byte[] dataRead);

	void disconnect();

	Observable<byte[]> subscribeCharacteristicChanged();

}
