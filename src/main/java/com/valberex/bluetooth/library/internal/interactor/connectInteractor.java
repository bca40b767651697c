/*
 * Connects to a module, loads its configuration, and primes the property cache before marking the
 * connection live. connectAndAuthenticate chains the connection, config and property repositories.
 * Each distinct config sets up subscriptions, then every readable characteristic with write info
 * is read once. Only after all of those reads finish is true pushed into
 * connectRepository.connected(). The remaining public methods forward directly to the
 * repositories.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTListenerWithError;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import javax.inject.Inject;

public class connectInteractor implements Injectable<AppComponent> {


    @Inject
    ConfigRepository configRepository;
    @Inject
    ConnectRepository connectRepository;
    @Inject
    PropertyRepository propertyRepository;
    @Inject
    CMBTLogger logger;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    /**
     * Work from the connection onward is subscribed on the io scheduler, and results are delivered
     * on the Android main thread. A config parsing error goes to the listener, and the stream then
     * emits true and completes. Any other error is passed on, and if it is a CompositeException
     * each inner exception is logged.
     */
    public Observable<Boolean> connectAndAuthenticate(CMBTModule module, final CMBTListenerWithError<CMBTService.CMBTServiceStatus> listener) {
        logger.infoInternal("connectAndAuthenticate");
        return connectRepository.connectAndAuthenticate(module)
                .doOnNext(device -> logger.debugExternal("After connectAndAuth device = " + device))
                .flatMap(info -> configRepository.observeConfig(info, module.getSerial()))
                .distinct()
                .doOnNext(config -> logger.debugExternal("CONFIG : " + config))
                .doOnNext(config -> propertyRepository.setupSubscriptions(config))
                .subscribeOn(Schedulers.io())
                .flatMap(config ->
                        readAllCharacteristicWithWriteInfoToPopulateCache(config)
                                .doOnNext(next -> connectRepository.connected().onNext(true)))
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> {
                    logger.debugExternal("CMBT calling troubleshoot connect : " + e);

                    if (e instanceof CMBTService.CMBTParsingConfigError) {
                        // The cast needs the parsing error to be a CMBTError. The listener
                        // receives it on the main thread because observeOn sits earlier in the
                        // chain.
                        listener.onError((CMBTError) e);
                        // Replacing the error with true lets the caller treat the connection as
                        // finished even though the config could not be parsed.
                        return Observable.just(true);
                    }
                    return Observable.error(e);
                })
                .doOnError(throwable -> {
                    // Only composite errors are logged here; a single error reaches the subscriber
                    // without being logged by this step.
                    if (throwable instanceof CompositeException) {
                        CompositeException compositeE = (CompositeException) throwable;
                        for (Throwable single :
                                compositeE.getExceptions()) {
                            logger.errorInternal("CMBT connectAndAuthenticate : " + single, single);
                        }
                    }
                });
    }

    public void disconnect() {
        connectRepository.disconnect();
    }

    public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
        return connectRepository.subscriberDisconnect();
    }

    public int getBluetoothState() {
        return connectRepository.getBluetoothState();
    }

    public void setApiKey(String apiKey) {
        configRepository.setApiKey(apiKey);
    }


    /**
     * Emits a single true once every request finishes. With no qualifying characteristics the list
     * is empty, toList emits an empty list at once, and true follows immediately. flatMap
     * subscribes to all requests together, so an error from any of them fails the whole result.
     * Each characteristic must be a CMBTCharacteristicImp for the cast.
     */
    private Observable<Boolean> readAllCharacteristicWithWriteInfoToPopulateCache(CMBTConfigImp config) {
        ArrayList<Observable<?>> updateAll = new ArrayList<>();

        if (config.getCharacteristics() != null &&
                !config.getCharacteristics().isEmpty()) {
            for (CMBTCharacteristic cmbtCharacteristic : config.getCharacteristics()) {
                CMBTCharacteristicImp writeCharacteristic = (CMBTCharacteristicImp) cmbtCharacteristic;
                if (writeCharacteristic.getWriteInfo() != null &&
                        writeCharacteristic.readable()) {
                    updateAll.add(propertyRepository.requestPropertyFromDevice(writeCharacteristic));
                }
            }
        }

        return Observable.fromIterable(updateAll)
                .flatMap(cmbtCharacteristicImpObservable -> cmbtCharacteristicImpObservable
                        .observeOn(Schedulers.computation()))
                .toList()
                .map(ignore -> true)
                .toObservable();
    }

}
