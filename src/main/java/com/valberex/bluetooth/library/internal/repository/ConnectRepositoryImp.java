/*
 * Connects to a module and runs a chain of reactive steps: connect, check services and
 * characteristics, refresh the Bluetooth service cache when that check reports false, wait for
 * services to be set, authenticate, then read version data and build a DeviceInfo. Each step is a
 * flatMap over the previous emission, so it runs once for each value the step before emits, and an
 * error at any step ends the chain. The built DeviceInfo is also stored in a BehaviorSubject that
 * callers can read, next to a connection flag that starts at false. All Bluetooth work goes
 * through the injected access object, so inject must run before any other call.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.util.Pair;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.CMInternalConstants;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;
import com.valberex.bluetooth.library.internal.types.RegistryEntry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ConnectRepositoryImp implements Injectable<AppComponent>, ConnectRepository {

  @Inject CMBTAccess cmbtAccess;
  @Inject CMBTLogger logger;
  /**
   * Created with a default of false, so a new subscriber gets a value at once.
   */
  private final BehaviorSubject<Boolean> connected = BehaviorSubject.createDefault(false);
  /**
   * Has no default, so subscribers receive nothing until a connect chain reaches its DeviceInfo
   * step.
   */
  private BehaviorSubject<DeviceInfo> deviceInfo = BehaviorSubject.create();
  private final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public void inject(AppComponent component) {
    component.inject(this);
  }

  @Override
  public BehaviorSubject<DeviceInfo> getDeviceInfo() {
    return deviceInfo;
  }

  @Override
  public BehaviorSubject<Boolean> connected() {
    return connected;
  }

  @Override
  public Observable<DeviceInfo> connectAndAuthenticate(final CMBTModule cmbtModule) {

    logger.debugExternal("ConnectHelper connectAndAuthenticate");
    // The DeviceInfo is pushed into the subject and then read back with getValue, so the caller
    // gets the value just stored.
    return cmbtAccess.connect(cmbtModule)
        .doOnNext(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean connected) throws Exception {
            logger.infoInternal("Called Connect");
          }
        }).doOnComplete(new Action() {
          @Override
          public void run() throws Exception {
            logger.infoInternal("Completed Connect");
          }
        })
        .doOnNext(logStep("CHECK_SERVICES_EXIST"))
        .flatMap(stepCheckServices())
        .doOnNext(logStep("REFRESH SERVICES IF REQ"))
        .flatMap(refreshServicesIfRequired())
        .doOnNext(logStep("BEFORE SERVICES SET"))
        .flatMap(checkServicesSet())
        .doOnNext(logStep("AFTER SERVICES SET"))
        .flatMap(stepAuthenticate())
        .doOnNext(logStep("AUTHENTICATED"))
        .doOnNext(aBoolean -> logger.debugInternal("KLTest 0900"))
        .compose(Util.timeoutOnce())
        .flatMap(stepGetVersionInfo(cmbtModule.getSerial()))
        .doOnNext(deviceInfo -> logger.debugInternal("KLTest 1000"))
        .doOnNext(deviceInfo -> logger.debugInternal("KLTest 2000"))
        .doOnNext(deviceInfo -> this.deviceInfo.onNext(deviceInfo))
        .doOnNext(logStep("GET_VERSION_INFO"))
        .map(deviceInfo ->this.deviceInfo.getValue());
  }

  private Function<Boolean, ObservableSource<Boolean>> checkServicesSet() {
    return new Function<Boolean, ObservableSource<Boolean>>() {
      @Override
      public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
        return cmbtAccess.servicesSet();
      }
    };
  }

  /**
   * Generic so one helper fits both the Boolean and DeviceInfo stages; the item itself is ignored
   * and only the step name is logged.
   */
  private <T> Consumer<T> logStep(final String step) {
    return (t) -> logger.infoExternal(step);
  }

  private Function<Boolean, ObservableSource<Boolean>> refreshServicesIfRequired() {
    return allExpectedServicesExist -> {
      // True passes straight on with no Bluetooth work; false refreshes the cache and then repeats
      // the services check.
      if (allExpectedServicesExist) {
        return Observable.just(allExpectedServicesExist);
      } else {
        logger.debugExternal("ANDROID BT CACHE INVALID, REFRESHING");
        // Any error from the refresh or the repeated check is logged and replaced by
        // CMBTReadingFirmwareError, so the caller never sees the original error.
        return cmbtAccess.refreshServices()
            .doOnNext(aBoolean -> logger.debugInternal("ANDROID BT CACHE INVALID, REFRESHING 100"))
            .doOnNext(aBoolean -> logger.debugInternal("ANDROID BT CACHE INVALID, REFRESHING 200"))
            .flatMap(aBoolean -> checkServicesAndCharacteristics())
            .doOnNext(aBoolean -> logger.debugInternal("ANDROID BT CACHE INVALID, REFRESHING 300"))
            .doOnNext(aBoolean -> logger.errorExternal("Error refreshing Android BT cache : " + String.valueOf(aBoolean)))
            .onErrorResumeNext(new Observable<Boolean>() {
              @Override
              protected void subscribeActual(Observer<? super Boolean> observer) {
                logger.errorExternal("Error refreshing Android BT cache");
                observer.onError(new CMBTService.CMBTReadingFirmwareError());
              }
            });
      }
    };
  }

  /**
   * Takes Object so it accepts the connect result whatever its value, which it ignores.
   */
  private Function<Object, ObservableSource<Boolean>> stepCheckServices() {
    return aVoid -> checkServicesAndCharacteristics();
  }

  /**
   * The input flag is ignored; both reads are built here and only run when the returned source is
   * subscribed.
   */
  private Function<Boolean, ObservableSource<DeviceInfo>> stepGetVersionInfo(final String serialNumber) {
    return aBoolean -> {
      Observable<byte[]> nrfObservable = getNrfVersion()
          .doOnNext(bytes -> {
            logger.infoInternal("KLTest getSTMVersion " + Util.bytesToHex(bytes));
          });

      // The register read starts only after the FCFC write emits, because it is chained with
      // flatMap.
      Observable<byte[]> regObservable = queryRegVersionInfo()
          .flatMap(aVoid -> getResponseRegVersionInfo())
          .doOnNext(bytes -> {
            logger.infoInternal("KLTest queryRegVersionInfo " + Util.bytesToHex(bytes));
          });

      // combineLatest emits only after both sources have emitted, and again on any later value
      // from either; the pair is ordered register first, nRF second.
      return Observable.combineLatest(
          nrfObservable,
          regObservable,
         (nrf, reg) -> new Pair<>(reg, nrf))
          .map(pair -> {
            // The register response is wrapped as a RegistryEntry, and its value bytes feed every
            // Util decoder below.
            byte[] extraBytes = new RegistryEntry(pair.first).getValue();
            int nrfVersion;
            // Decoded with the platform default charset: bytes for "12" give 12, empty gives 0,
            // and text such as "1.2" throws, is logged and gives 0.
            String nrfVersionString = new String(pair.second);
            try {
              nrfVersion = !nrfVersionString.isEmpty() ? Integer.parseInt(nrfVersionString) : 0;
            } catch (Exception e) {
              logger.errorExternal("NRF could not be parsed : "+e);
              nrfVersion = 0;
            }
            return new DeviceInfo(
                serialNumber,
                Util.FMType(extraBytes),
                Util.STMVersion(extraBytes),
                nrfVersion,
                Util.NrfBlVersion(extraBytes),
                Util.isBleModule(extraBytes));
          });
    };
  }

  /**
   * Ignores the incoming flag; authentication always runs once the services are set.
   */
  private Function<Boolean, ObservableSource<Boolean>> stepAuthenticate() {
    return aBoolean -> authenticate();
  }

  /**
   * Closes the connection before disposing; once disposed, RxJava disposes at once anything added
   * to the composite later.
   */
  @Override
  public void disconnect() {
    cmbtAccess.disconnect();
    if (!disposables.isDisposed()) {
      disposables.dispose();
    }
  }



  @Override
  public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
    return cmbtAccess.subscriberDisconnect();
  }

  @Override
  public int getBluetoothState() {
    return cmbtAccess.getBluetoothState();
  }

  private ObservableSource<Boolean> checkServicesAndCharacteristics() {
    return cmbtAccess.checkServicesAndCharacteristics();
  }

  /**
   * First reads the auth characteristic; only when that read says not authorised does it fetch the
   * public key, write the hash and read the auth characteristic again.
   */
  private Observable<Boolean> authenticate() {

    logger.infoInternal("Calling Authenticate");
    return checkAuthorised()
        .flatMap(authorisedBytes -> {

          // A first byte of 1 emits true with no key exchange; an empty array throws here and
          // fails the stream.
          if (authorised(authorisedBytes)) {
            return Observable.just(authorised(authorisedBytes));
          }
          logger.infoExternal("GETTING_KEY");
          // After take(1), only the first recheck response counts; if none arrives within one
          // minute, timeout fails the stream with a TimeoutException.
          return getPublicKey()
              .doOnNext(keyBytes -> logger.infoExternal("SENDING_HASH"))
              .flatMap(this::sendHash)
              .doOnNext(bytes -> logger.infoExternal("CONFIRM_AUTHORISED"))
              .flatMap(aVoid -> checkAuthorised())
              .take(1) // only the first auth check response is used
              .timeout(1, TimeUnit.MINUTES)
              .flatMap(authHashBytes -> {
                logger.infoExternal("authenticate: " + authHashBytes[0]);
                // 0 fails the stream with the library's CMBTAuthError. Any value other than 0 or 1
                // passes on as false.
                if (authHashBytes[0] == 0) {
                  return Observable.error(new CMBTService.CMBTAuthError());
                }
                return Observable.just(authorised(authHashBytes));
              });
        });
  }

  /**
   * Only a first byte of exactly 1 counts as authorised; 0, 2 or any other value gives false.
   */
  private boolean authorised(byte[] authorisedBytes) {
    return authorisedBytes[0] == 1;
  }

  /**
   * Reads pass a null payload; the writes below pass the bytes to send.
   */
  private PublishSubject<byte[]> checkAuthorised() {
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.SECURITY, CMInternalConstants.UUID_AUTH, null, CMBTAccess.OperationType.READ);
  }

  private PublishSubject<byte[]> getNrfVersion() {
    logger.debugExternal("getSTMVersion()");
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.INFO, CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID, null, CMBTAccess.OperationType.READ);
  }

  private PublishSubject<byte[]> getPublicKey() {
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.SECURITY, CMInternalConstants.UUID_PUBLIC_KEY, null, CMBTAccess.OperationType.READ);
  }

  /**
   * Writes the fixed two bytes of hex FCFC to the register-id characteristic, ahead of the
   * register read in getResponseRegVersionInfo.
   */
  private PublishSubject<byte[]> queryRegVersionInfo() {
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID, Util.hexStringToByteArray("FCFC"), CMBTAccess.OperationType.WRITE);
  }


  private PublishSubject<byte[]> getResponseRegVersionInfo() {
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, null, CMBTAccess.OperationType.READ);
  }

  private PublishSubject<byte[]> sendHash(byte[] publicKey) {
    // The hash is derived from the public key read from the module and written back on the
    // security hash characteristic.
    byte[] hash = Util.calculateSecurityHash(publicKey);
    return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.SECURITY, CMInternalConstants.UUID_SECURITY_HASH, hash, CMBTAccess.OperationType.WRITE);
  }


}
