/*
 * Runs GATT reads, writes, write-then-read pairs and notification setup against one connected
 * device, with queued requests running one at a time. Each request gets its own PublishSubject.
 * addToReadQueue appends the item to waitingItems and starts it only when the waiting flag is
 * clear, and performOperationNow issues it through the nested BleManager subclass. Each completion
 * or failure path calls operationDone, which clears the flag and starts the next queued item.
 * Disconnection events arrive through the manager's disconnection subject and empty the queue, as
 * does a successful connect.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.CLIENT_CHARACTERISTIC_CONFIG;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_AUTH;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_DEVICE_INFORMATION_SERVICE;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_METRICS_SERVICE;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_PRIVATE_KEY;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_PUBLIC_KEY;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_SECURITY_HASH;
import static com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_SECURITY_SERVICE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.Request;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;

/**
 * Class to communicate to CM any where on CM
 */
public class CMBTAccessImp implements CMBTAccess, Injectable<AppComponent> {

  /**
   * Receives every notification value whose hex text starts with F0CD, F0DC or F000, while all
   * other values go to characteristicUpdated. It is shared by all characteristics, so a subscriber
   * cannot tell which characteristic sent a value.
   */
  public final PublishSubject<byte[]> dataCharacteristicUpdated = PublishSubject.create();

  @Inject CMBTLogger logger;

  @Inject Context context;

  /**
   * FIFO of requests waiting for the in-flight one to finish. It is touched only inside
   * synchronized methods, and it is emptied on a successful connect and on each disconnection
   * event.
   */
  private final LinkedList<CMQueueItem> waitingItems = new LinkedList<>();

  private CMBleManager cmBleManager;

  /**
   * Keyed by characteristic UUID. A key being present means notifications were already enabled for
   * that characteristic, so later NOTIFY requests only append their subject to the list.
   */
  private final HashMap<UUID, List<PublishSubject<byte[]>>> subscribers = new HashMap<>();
  private BluetoothAdapter adapter;

  private final PublishSubject<byte[]> characteristicUpdated = PublishSubject.create();

  private final Disposable timerDisposable = Disposables.disposed();

  /**
   * True from operationStart until operationDone. While it is true, addToReadQueue only appends
   * new items instead of starting them.
   */
  private boolean waiting = false;

  /**
   * Must run before any other method. component.inject fills context and logger, which the manager
   * constructor needs, and adapter and cmBleManager stay null until this runs.
   */
  @Override public void inject(AppComponent component) {
    component.inject(this);

    adapter = BluetoothAdapter.getDefaultAdapter();

    cmBleManager = new CMBleManager(context, logger);

    // Any disconnection, link loss or manager error event drops pending requests without
    // signalling their subjects, and clears waiting so the first request after reconnecting starts
    // at once. If the subject errors, the error is only logged and this subscription ends.
    cmBleManager.getDisconnectionSubject().doOnNext(device -> {
      clearWaitingItems();
      waiting = false;
    }).subscribe(status -> { }, error -> logger.errorInternal("disconnection error " + error));
  }

  private synchronized void clearWaitingItems() {
    waitingItems.clear();
  }

  /**
   * With immediately true the item skips the queue and starts even while another request is in
   * flight or the device is not connected. Otherwise it behaves like the four-argument overload.
   */
  @Override
  public PublishSubject<byte[]> enqueueSingleOperation(ServiceType serviceType, UUID uuid,
      byte[] data, OperationType type, boolean immediately) {
    PublishSubject<byte[]> observable = PublishSubject.create();
    sendCharacteristicValue(
        new CMQueueItem(serviceType, uuid, data, observable, type), immediately);
    return observable;
  }

  /**
   * A BehaviorSubject, so a late subscriber gets the latest value. It only ever carries true,
   * emitted when discovery found all three services.
   */
  @Override public ObservableSource<Boolean> servicesSet() {
    return cmBleManager.getServicesSetSubject();
  }

  /**
   * Queued request. If the manager is not connected the item is logged and dropped, and the
   * returned subject never emits. Example: three calls while connected and idle start the first at
   * once, and the other two wait and start in order as each predecessor calls operationDone.
   */
  @Override
  public PublishSubject<byte[]> enqueueSingleOperation(ServiceType serviceType, UUID uuid,
      byte[] data, OperationType type) {
    PublishSubject<byte[]> observable = PublishSubject.create();
    sendCharacteristicValue(new CMQueueItem(serviceType, uuid, data, observable, type));
    return observable;
  }

  /**
   * Both halves share one subject, so the caller sees only the value read after the write. The
   * pair is queued as one item, so no other queued request runs between the write and the read.
   */
  @Override
  public PublishSubject<byte[]> enqueueWriteRead(ServiceType serviceTypeWrite, UUID uuidWrite, byte[] dataWrite,
      ServiceType serviceTypeRead, UUID uuidRead, byte[] dataRead) {
    PublishSubject<byte[]> observable = PublishSubject.create();

    sendCharacteristicValue(
        new CMWriteReadQueueItem(serviceTypeWrite, uuidWrite, dataWrite, observable,
            new CMQueueItem(serviceTypeRead, uuidRead, dataRead, observable, OperationType.READ)));

    return observable;
  }

  /**
   * The work runs once per subscription. On success it emits true, completes, then empties the
   * queue and clears waiting; a failure surfaces as an error carrying the status. Auto-connect is
   * disabled, so this is a direct connection attempt.
   */
  @Override public Observable<Boolean> connect(CMBTModule module) {
    return Flowable.<Boolean>create(emitter -> {
      BluetoothDevice btDevice = adapter.getRemoteDevice(module.getAddress());
      cmBleManager.connect(btDevice).useAutoConnect(false).done(device -> {
            emitter.onNext(true);
            emitter.onComplete();
            clearWaitingItems();
            waiting = false;
          }

      ).fail((device, status) -> emitter.onError(new Throwable("connect failed status: " + status))).enqueue();
    }, BackpressureStrategy.LATEST).toObservable();
  }

  /**
   * DISCONNECTED is pushed here on success in addition to the ones the manager callbacks push, so
   * subscribers may see it more than once per disconnect.
   */
  @Override public void disconnect() {
    cmBleManager.disconnect().done(device -> {
      logger.debugExternal("DISCONNECTED");
      cmBleManager.getDisconnectionSubject().onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
    }).fail((device, status) -> logger.errorInternal("DISCONNECT FAILED")).enqueue();

    if (!timerDisposable.isDisposed()) {
      timerDisposable.dispose();
    }
  }

  /**
   * Emits exactly one value and completes. It gives false when any of the three services was not
   * found, and true when all eight expected characteristics exist; otherwise it gives false after
   * logging each characteristic check.
   */
  @Override public ObservableSource<Boolean> checkServicesAndCharacteristics() {
    return Observable.create(observer -> {
      if (cmBleManager.securityService == null || cmBleManager.infoService == null
          || cmBleManager.metricsService == null) {
        logger.errorExternal(
            "checkServicesAndCharacteristics service null securityService : " + "cmBleManager.securityService : "
                + cmBleManager.securityService + "cmBleManager.infoService : "
                + cmBleManager.infoService + "cmBleManager.metricsService : "
                + cmBleManager.metricsService);
        observer.onNext(false);
        observer.onComplete();
      } else if (exists(cmBleManager.securityService, UUID_SECURITY_HASH)
          && exists(cmBleManager.securityService, UUID_PRIVATE_KEY) && exists(
          cmBleManager.securityService, UUID_PUBLIC_KEY) && exists(cmBleManager.securityService,
          UUID_AUTH) && exists(cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER)
          && exists(cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER) && exists(
          cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_ID) && exists(
          cmBleManager.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID)) {
        logger.debugInternal("checkServicesAndCharacteristics ok");
        observer.onNext(true);
        observer.onComplete();
      } else {
        logger.errorExternal("checkServicesAndCharacteristics service null securityService : "
            + "cmBleManager.securityService, UUID_SECURITY_HASH : " + exists(cmBleManager.securityService,
            UUID_SECURITY_HASH) + "cmBleManager.securityService, UUID_PRIVATE_KEY : " + exists(
            cmBleManager.securityService, UUID_PRIVATE_KEY)
            + "cmBleManager.securityService, UUID_PUBLIC_KEY : " + exists(
            cmBleManager.securityService, UUID_PUBLIC_KEY)
            + "cmBleManager.securityService, UUID_AUTH : " + exists(cmBleManager.securityService,
            UUID_AUTH) + "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER : " + exists(
            cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER)
            + "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER : " + exists(
            cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER)
            + "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_ID : " + exists(
            cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_ID)
            + "cmBleManager.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID : " + exists(
            cmBleManager.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID));
        observer.onNext(false);
        observer.onComplete();
      }
    });
  }

  /**
   * Carries the notification values not routed to dataCharacteristicUpdated.
   */
  @Override public Observable<byte[]> subscribeCharacteristicChanged() {
    return characteristicUpdated;
  }

  @Override public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
    return cmBleManager.getDisconnectionSubject();
  }

  @Override public int getBluetoothState() {
    return adapter.getState();
  }

  /**
   * Always a queued WRITE on the metrics service. The string must be valid UUID text, or
   * UUID.fromString throws before anything is queued.
   */
  @Override public PublishSubject<byte[]> enqueueRawOperation(String uuid, byte[] data) {
    PublishSubject<byte[]> observable = PublishSubject.create();
    sendCharacteristicValue(
        new CMQueueItem(ServiceType.METRICS, UUID.fromString(uuid), data, observable,
            OperationType.WRITE));
    return observable;
  }

  /**
   * Any service type other than INFO or SECURITY maps to the metrics service. The result is null
   * before discovery has run or when the device lacks that service.
   */
  private BluetoothGattService getService(ServiceType serviceType) {
    return (serviceType == ServiceType.INFO) ? cmBleManager.infoService
        : ((serviceType == ServiceType.SECURITY) ? cmBleManager.securityService
            : cmBleManager.metricsService);
  }

  /**
   * Runs as a queued NOTIFY item, so it must end in operationDone to release the queue. Only the
   * first request for a UUID enables notifications; later ones just register their subject.
   * operationDone runs right after the requests are enqueued, not when the device confirms them. A
   * missing characteristic frees the slot and then throws to whoever called performOperationNow.
   */
  public void enableNotification(UUID uuid, ServiceType serviceType,
      PublishSubject<byte[]> observable) {
    BluetoothGattService service = getService(serviceType);

    if (!subscribers.containsKey(uuid)) {
      BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);

      if (characteristic == null) {
        operationDone();
        throw new RuntimeException("Could not get characteristic for notification" + uuid);
      }
      subscribers.put(uuid, new ArrayList<>());

      cmBleManager.enableNotifications1(characteristic, (device, data) -> {
        if (data.getValue() != null) {
          logger.debugInternal("_NOTIFICATION: " + characteristic.getUuid() + " >> "
              + Util.bytesToHex(data.getValue()));
          // Routes a value by its hex prefix: one starting F0CD, F0DC or F000 goes to
          // dataCharacteristicUpdated, and anything else, for example one starting 0A, goes to
          // characteristicUpdated. Null values are dropped.
          if (Util.bytesToHex(data.getValue()).startsWith("F0CD")
              || Util.bytesToHex(data.getValue()).startsWith("F0DC")
              || Util.bytesToHex(data.getValue()).startsWith("F000")
          ) {
            dataCharacteristicUpdated.onNext(data.getValue());
          } else {
            characteristicUpdated.onNext(data.getValue());
          }
        }
      });
    }
    subscribers.get(uuid).add(observable);
    operationDone();
  }

  private boolean exists(BluetoothGattService service, UUID uuid) {
    if (service == null) {
      return false;
    }
    return service.getCharacteristic(uuid) != null;
  }

  private void sendCharacteristicValue(CMQueueItem queueItem, boolean immediately) {
    addToReadQueue(queueItem, immediately);
  }

  private void sendCharacteristicValue(CMQueueItem queueItem) {
    addToReadQueue(queueItem, false);
  }

  /**
   * Holds the same instance lock as operationDone and clearWaitingItems, so checking waiting and
   * popping the next item cannot interleave with them.
   */
  private synchronized void addToReadQueue(CMQueueItem queueItem, boolean immediately) {
    if (immediately) {
      performOperationNow(queueItem);
    } else if (cmBleManager.isConnected()) {
      waitingItems.add(queueItem);
      if (!waiting) {
        performOperationNow(waitingItems.pop());
      }
    } else {
      logger.infoExternal("NOT CONNECTED dropped item : " + queueItem);
    }
  }

  /**
   * Sets waiting first so that requests enqueued meanwhile wait. Each branch ends in
   * operationDone, either directly on failure or from the request's success or fail callback. On
   * success, the WRITE_READ path instead passes its read item back into this method, which keeps
   * the slot busy.
   */
  private void performOperationNow(CMQueueItem cmQueueItem) {
    operationStart();
    if (cmQueueItem == null) {
      logger.errorInternal("performOperationNow item is null");
      new IllegalArgumentException().printStackTrace();
    }

    final BluetoothGattService service = getService(cmQueueItem.serviceType);
    // Services stay null until discovery finds them, so the request fails its subject rather than
    // throwing.
    if (service == null) {
      logger.errorExternal("service is null " + cmQueueItem.serviceType + " manager " + cmBleManager);
      cmQueueItem.observable.onError(new Throwable("Service not connected"));
      operationDone();
    } else {
      switch (cmQueueItem.type) {
        case NOTIFY:
          enableNotification(cmQueueItem.uuid, cmQueueItem.serviceType, cmQueueItem.observable);
          break;
        case WRITE:
          // A characteristic missing from the service frees the slot and fails the subject instead
          // of reaching the manager.
          BluetoothGattCharacteristic bluetoothGattCharacteristic = service.getCharacteristic(cmQueueItem.uuid);
          if(bluetoothGattCharacteristic == null) {
            operationDone();
            cmQueueItem.observable.onError(new RuntimeException("Characteristic = " + cmQueueItem.uuid.toString() + " not in service " + service.getUuid().toString()));
            break;
          }
          try {
            // The subject receives the bytes the library reports as sent, then completes.
            cmBleManager.writeCharacteristic1(bluetoothGattCharacteristic,
                cmQueueItem.value, (device, data) -> {
                  logger.debugInternal("CMBTTest: WRITE: " + cmQueueItem);
                  cmQueueItem.observable.onNext(Objects.requireNonNull(data.getValue()));
                  cmQueueItem.observable.onComplete();
                  operationDone();
                }, requestFailed(cmQueueItem));
          } catch (Exception ex) {
            logger.errorExternal("Could not read " + cmQueueItem + " >>> " + ex);
            cmQueueItem.observable.onError(ex);
            operationDone();
          }
          break;
        case WRITE_READ:
          BluetoothGattCharacteristic bluetoothGattCharacteristicWriteRead = service.getCharacteristic(cmQueueItem.uuid);
          if(bluetoothGattCharacteristicWriteRead == null) {
            operationDone();
            cmQueueItem.observable.onError(new RuntimeException("Characteristic = " + cmQueueItem.uuid.toString() + " not in service " + service.getUuid().toString()));
            break;
          }
          try {
            cmBleManager.writeCharacteristic1(bluetoothGattCharacteristicWriteRead,
                cmQueueItem.value, (device, data) -> {
                  // The chained read item reuses the same subject, so the caller sees the read
                  // value, and operationDone runs only after that read finishes.
                  performOperationNow(((CMWriteReadQueueItem)cmQueueItem).next);
                }, requestFailed(cmQueueItem));
          } catch (Exception ex) {
            logger.errorExternal("Could not read " + cmQueueItem + " >>> " + ex);
            cmQueueItem.observable.onError(ex);
            operationDone();
          }
          break;
        default:
          // READ and any other type end up here. A missing characteristic makes
          // readCharacteristic1 throw, and the catch turns that into an error on the subject.
          try {
            cmBleManager.readCharacteristic1(service.getCharacteristic(cmQueueItem.uuid),
                (device, data) -> {
                  cmQueueItem.observable.onNext(Objects.requireNonNull(data.getValue()));
                  cmQueueItem.observable.onComplete();
                  operationDone();
                }, requestFailed(cmQueueItem));
          } catch (Exception ex) {
            cmQueueItem.observable.onError(ex);
            operationDone();
          }
      }
    }
  }

  /**
   * For a request the device refused or that never went out: fails the item and frees the slot,
   * as the catch blocks above do.
   */
  private FailCallback requestFailed(CMQueueItem cmQueueItem) {
    return (device, status) -> {
      cmQueueItem.observable.onError(new Throwable("GATT request failed, status: " + status));
      operationDone();
    };
  }

  private void operationStart() {
    waiting = true;
  }

  /**
   * Clears the flag and starts the next queued item on the calling thread. An exception from that
   * item is logged here rather than rethrown to the callback that called this method.
   */
  private synchronized void operationDone() {
    waiting = false;
    if (!waitingItems.isEmpty()) {
      try {
        performOperationNow(waitingItems.pop());
      } catch (Exception e) {
        logger.errorExternal(
            "operationDone() pop waitingItems.isEmpty() = " + waitingItems.isEmpty()
                + " waitingItems = "+
                waitingItems, e);
        e.printStackTrace();
      }
    }
  }

  /**
   * Only ever emits true or false, and never completes or errors. It emits false when not
   * connected, when the library call throws, or when the refresh request fails.
   */
  @Override
  public Observable<Boolean> refreshServices() {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        if (cmBleManager.isConnected()) {
          logger.debugInternal("Calling refresh services");
          try {
            cmBleManager.refreshDeviceCache1().done(new SuccessCallback() {
              @Override
              public void onRequestCompleted(BluetoothDevice device) {
                logger.debugInternal("Calling refresh services complete");
                emitter.onNext(true);
              }
            }).fail(new FailCallback() {
              @Override
              public void onRequestFailed(BluetoothDevice device, int status) {
                logger.debugInternal("Calling refresh services failed "+status);
                emitter.onNext(false);
              }
            }).enqueue();
          } catch (Exception e) {
            logger.errorInternal("refresh failed "+e);
            emitter.onNext(false);
          }
        } else {
          emitter.onNext(false);
        }
      }
    });
  }

  /**
   * BLE manager that caches the three services on discovery and turns connection callbacks into
   * DISCONNECTED events on one subject.
   */
  private static class CMBleManager extends BleManager<BleManagerCallbacks> {
    private final PublishSubject<CMBTService.CMBTServiceStatus> disconnectSubject =
        PublishSubject.create();
    private final BehaviorSubject<Boolean> serviceSet = BehaviorSubject.create();

    /**
     * Set on each discovery and read directly by the outer class. Any of them may be null if the
     * device lacks that service.
     */
    BluetoothGattService securityService, infoService, metricsService;

    private final BleManagerGattCallback gattCallback = new BleManagerGattCallback() {
      @Override protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        logger.debugExternal("isRequiredServiceSupported");
        securityService = gatt.getService(UUID_SECURITY_SERVICE);
        logger.debugExternal(
            "isRequiredServiceSupported UUID_SECURITY_SERVICE set " + securityService);

        infoService = gatt.getService(UUID_DEVICE_INFORMATION_SERVICE);
        logger.debugExternal("isRequiredServiceSupported UUID_DEVICE_INFORMATION_SERVICE set "
            + infoService);

        metricsService = gatt.getService(UUID_METRICS_SERVICE);
        logger.debugExternal(
            "isRequiredServiceSupported UUID_METRICS_SERVICE set " + metricsService);

        // True is emitted only when all three services exist, yet the method returns true
        // regardless. The library therefore goes on with the connection, and missing services show
        // up later through checkServicesAndCharacteristics or a service-null error.
        if (securityService != null && infoService != null && metricsService != null) {
          serviceSet.onNext(true);
        }
        return true;
      }

      @Override protected void onDeviceDisconnected() {
        logger.debugExternal("onDeviceDisconnected: ");
      }
    };

    PublishSubject<CMBTService.CMBTServiceStatus> getDisconnectionSubject() {
      return disconnectSubject;
    }

    Observable<Boolean> getServicesSetSubject() {
      return serviceSet;
    }

    CMBTLogger logger;

    CMBleManager(Context context, CMBTLogger logger) {
      super(context);

      this.logger = logger;

      setGattCallbacks(new BleManagerCallbacks() {
        @Override public void onDeviceConnecting(BluetoothDevice device) {
          logger.infoExternal("onDeviceConnecting");
        }

        @Override public void onDeviceConnected(BluetoothDevice device) {
          logger.infoExternal("onDeviceConnected");
        }

        @Override public void onDeviceDisconnecting(BluetoothDevice device) {
          logger.infoExternal("onDeviceDisconnecting");
          disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
        }

        @Override public void onDeviceDisconnected(BluetoothDevice device) {
          logger.infoExternal("onDeviceDisconnected");
          disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
        }

        @Override public void onLinkLossOccurred(BluetoothDevice device) {
          logger.infoExternal("onLinkLossOccur");
          disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
          logger.infoExternal("onServicesDiscovered");
        }

        @Override public void onDeviceReady(BluetoothDevice device) {
          logger.infoExternal("onDeviceReady");
        }

        @Override public void onBondingRequired(BluetoothDevice device) {
          logger.infoExternal("onBondingRequired");
        }

        @Override public void onBonded(BluetoothDevice device) {
          logger.infoExternal("onBonded");
        }

        @Override public void onBondingFailed(BluetoothDevice device) {
          logger.infoExternal("Device bonding failed");
        }

        @Override public void onError(BluetoothDevice device, String message, int errorCode) {
          logger.errorInternal("CMBleManager onError: " + message + " CODE : " + errorCode);

          // DISCONNECTED is emitted first because onError terminates the subject, and after that
          // no further events reach any subscriber. Error code 133 gets the dedicated CMBTGatt133
          // error.
          disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
          if (errorCode == 133) {
            disconnectSubject.onError(new CMBTService.CMBTGatt133());
          } else {
            disconnectSubject.onError(new Throwable(message+" code: "+errorCode));
          }
        }

        @Override public void onDeviceNotSupported(BluetoothDevice device) {
          logger.debugExternal("onDeviceNotSupported: ");
        }
      });
    }

    @Override protected BleManagerGattCallback getGattCallback() {
      return gattCallback;
    }

    /**
     * Throws on a null characteristic before anything is enqueued, and the caller's catch turns
     * that into an error on the subject.
     */
    void readCharacteristic1(BluetoothGattCharacteristic characteristic, DataReceivedCallback callback, FailCallback failCallback) {
      if(characteristic == null) {
        throw new RuntimeException("characteristic null");
      }
      readCharacteristic(characteristic).with(callback).fail(failCallback).enqueue();
    }

    void writeCharacteristic1(BluetoothGattCharacteristic characteristic, byte[] value, DataSentCallback callback, FailCallback failCallback) {
      writeCharacteristic(characteristic, value).with(callback).fail(failCallback).enqueue();
    }

    /**
     * The enable request is enqueued before the descriptor check, so a missing configuration
     * descriptor throws after that request is already queued.
     */
    void enableNotifications1(BluetoothGattCharacteristic characteristic, DataReceivedCallback callback) {
      enableNotifications(characteristic).enqueue();
      setNotificationCallback(characteristic).with(callback);
      BluetoothGattDescriptor cccd = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
      if(cccd == null) {
        throw new RuntimeException("descriptor null"+ characteristic);
      }
      writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Exposes the protected refreshDeviceCache to the outer class.
     */
    public Request refreshDeviceCache1() {
      return refreshDeviceCache();
    }
  }
}
