/*
 * Links property objects to the device's register characteristics and to a shared RegistryCache.
 * Reads go out through bTAccess, are stored in the cache and refresh the PropertyImp. Writes map a
 * new value onto the cached read frame, update the cache, then translate the frame to the write
 * layout and send it. Notification listeners are kept in propertyNotifications, and each
 * registryUpdated event from the cache is passed to the subjects whose register id matches. inject
 * must run before any other method, since it fills the fields and starts the cache subscription.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.CMInternalConstants;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.NotificationEntry;
import com.valberex.bluetooth.library.internal.types.PropertyImp;
import com.valberex.bluetooth.library.internal.types.RegistryEntry;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PropertyRepositoryImp implements Injectable<AppComponent>, PropertyRepository {

    @Inject
    public CMBTAccess bTAccess;

    @Inject
    CMBTLogger logger;

    @Inject
    RegistryCache registryCache;

    @Inject
    ConfigRepository configRepository;

    @Inject
    DataStoreAccess dataStoreAccess;

    /**
     * Holds the long-lived subscriptions opened by inject, by notification requests and by
     * setupSubscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Gets one entry per call to requestPropertyNotificationFromDevicesAndObserve, holding the
     * register id, the property name and the subject that caller observes. Access goes through
     * this instance's monitor, and a property observed twice has two entries.
     */
    private final ArrayList<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> propertyNotifications = new ArrayList<>();

    public PropertyRepositoryImp() {
    }

    @Override
    public void inject(AppComponent component) {
        // Injection must come first, because registryCache is null until this call fills it and
        // the subscription below dereferences it.
        component.inject(this);
        disposables.add(registryCache.getRegistryUpdated().subscribe(registryEntry -> {
            // Iterate all of the Notification Requests
            List<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> snapshot;
            // The list is copied under the same lock that guards add and remove, so onNext runs on
            // the copy. A subscriber that calls stopListening from inside onNext then cannot cause
            // a ConcurrentModificationException here.
            synchronized (PropertyRepositoryImp.this) {
                snapshot = new ArrayList<>(propertyNotifications);
            }
            // An update reaches every entry whose register id matches, so two properties that
            // share one register both receive it.
            for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> propertyNotification : snapshot) {
                // If the request is for the updated entry
                if (propertyNotification.registryId.equals(registryEntry.getRegId())) {
                    // Alert the requester that a new value has come in.
                    propertyNotification.observable.onNext(registryEntry);
                }
            }
        }, getDefaultErrorHandler("registryCache.getRegistryUpdated")));
    }

    /**
     * Logs under the given label. An Rx error ends its stream, so a subscription using this
     * handler receives nothing after its first error.
     */
    public Consumer<Throwable> getDefaultErrorHandler(String forText) {
        return throwable -> logger.errorInternal("Error " + forText + " : ", throwable);
    }

    /**
     * Completes and removes all notification subscriptions for the given property.
     */
    @Override
    public synchronized void stopListening(final CMBTProperty property) {
        // Matches are gathered first and removed after the loop, because removing from
        // propertyNotifications while iterating it would throw. Entries are matched by property
        // name, so every entry with that name is completed, whatever its register id.
        List<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> removeNotifications = new ArrayList<>();
        // Iterate all of the Notification Requests
        for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> propertyNotification : propertyNotifications) {
            // if the notification in question matches the supplied property
            if (propertyNotification.uniquePropertyId.equals(property.getName())) {
                logger.debugInternal("stopListening: " + propertyNotification.registryId);
                // complete the notification so subscribers are informed
                propertyNotification.observable.onComplete();
                // Mark notification
                removeNotifications.add(propertyNotification);
            }
        }
        // Remove the notifications
        propertyNotifications.removeAll(removeNotifications);
    }

    /**
     * Requests a fresh version of the provided property from the device and caches it.
     * Throws if the property has no read registry id.
     */
    @Override
    public Observable<CMBTProperty> requestPropertyFromDevice(CMBTProperty property) {
        // The register id is checked before anything is enqueued, so a missing id throws straight
        // to the caller instead of arriving as an Observable error.
        String readRegId = ((PropertyImp) property).getReadInfo().getRegistryId();
        if (readRegId == null)
            throw new RuntimeException("No Read info for " + property);
        // The same register id bytes are passed to both halves of the write-then-read operation,
        // and each response frame goes through the two steps below.
        return bTAccess.enqueueWriteRead(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
                Util.hexStringToByteArray(readRegId),
                CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                Util.hexStringToByteArray(readRegId)).doOnNext(x -> {
            // Stored with put, which emits no registryUpdated event, so notification listeners are
            // not told about values fetched this way.
            RegistryEntry registryEntry = new RegistryEntry(x);
            registryCache.put(registryEntry.getRegId(), registryEntry);
        }).map(bytes -> {
            // The frame is parsed a second time to refresh the passed property, and that same
            // property object is what gets emitted.
            RegistryEntry registryEntry = new RegistryEntry(bytes);
            ((PropertyImp) property).update(registryEntry);
            return property;
        });
    }

    @Override
    public Observable<byte[]> updateProperty(final CMBTProperty property, long newValue) {
        PropertyImp propertyImp = (PropertyImp) property;
        // A property with no write info yields an error Observable, so the caller sees
        // CMBTNotWritableError on subscribe.
        if (propertyImp.getWriteInfo() == null)
            return Observable.error(new CMBTService.CMBTNotWritableError());
        // get the cached version of the registry
        RegistryEntry existingRegistry = registryCache.getById(propertyImp.getByteId());
        // if there isn't one in the cache, use an empty one
        if (existingRegistry == null) {
            // With nothing cached, the value is mapped onto a frame of FRAME_LENGTH zero bytes
            // instead of the device's current contents.
            existingRegistry = new RegistryEntry(new byte[RegistryEntry.FRAME_LENGTH]);
        }
        logger.debugInternal("Cached Reg : " + existingRegistry.getRegId() + "|" + Util.bytesToHex(existingRegistry.getValue()));
        final RegistryEntry registry = existingRegistry;
        // modify the relevant bytes with the new value
        final byte[] newRegistryValue = Util.mapNewValueOntoRegistry(newValue,
                registry.getValue(),
                propertyImp.getReadInfo().getCalculation()
        );
        // compile into an updated version of the cached registry
        final RegistryEntry newRegistryEntry = new RegistryEntry(registry.getRegId(), newRegistryValue);


        // This subscription is separate from the write below. It starts at call time, so the cache
        // update and the registryUpdated event it emits do not wait for the device write, and they
        // happen whether or not the returned Observable is subscribed.
        configRepository.observeConfig(null, propertyImp.getModuleSerial())
                .subscribe(config -> registryCache.updateIfRequired(newRegistryEntry, config), getDefaultErrorHandler("((PropertyImp) property).getModuleSerial()"));

        // The write layout is built by ReadWriteTranslator from registry, the cached frame before
        // newValue was applied. Each config emission produces its own translated frame and its own
        // device write.
        return configRepository.observeConfig(null, propertyImp.getModuleSerial()).map(config ->
                ReadWriteTranslator.translate(registry, config, logger))
                .flatMap(input -> {

                    // modify the relevant bytes with the new value
                    // newValue is mapped twice: onto the read layout for the cache above, and here
                    // onto the write layout for the device.
                    final byte[] newInputValue = Util.mapNewValueOntoRegistry(newValue,
                            input,
                            propertyImp.getWriteInfo().getCalculation()
                    );
                    // compile into a registry entry for the write registry
                    final RegistryEntry newInputRegistryEntry;


                    // The frame is addressed to the write register id, which is stored separately
                    // from the read id that the cache is keyed by.
                    newInputRegistryEntry = new RegistryEntry(propertyImp.getWriteInfo().getRegistryId(), newInputValue);

                    // send off to be written to the device
                    return bTAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                            newInputRegistryEntry.generateRegistry(), CMBTAccess.OperationType.WRITE);
                });
    }

    @Override
    public void storeCharacteristic(CMBTCharacteristicImp characteristic) {
        dataStoreAccess.storeCharacteristic(characteristic);
    }

    @Override
    public void storeMetadata(CMBTMetadataImp metadata) {
        dataStoreAccess.storeMetadata(metadata);
    }

    @Override
    public void storeSetting(CMBTSettingImp setting) {
        dataStoreAccess.storeSetting(setting);
    }

    @Override
    public void storeDiagnostic(CMBTDiagnosticsImp diagnostic) {
        dataStoreAccess.storeDiagnostic(diagnostic);
    }

    @Override
    public synchronized Observable<PropertyImp> requestPropertyNotificationFromDevicesAndObserve(final CMBTProperty property) {
        // Listeners are grouped by register id for device notifications and by property name for
        // stopListening.
        String regId = ((PropertyImp) property).getByteId();
        String uniquePropertyId = ((PropertyImp) property).getName();

        // The device NOTIFY request is sent only when no entry has this register id yet. The check
        // and the add below share one lock, so two concurrent callers cannot both send it. Once
        // stopListening has removed every entry for the id, the next call sends it again.
        if(!observingRegId(regId)) {
            disposables.add(requestPropertyNotificationsFromDevice(regId)
                   .subscribe(x -> {}, getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve")));
        }
        PublishSubject<RegistryEntry> subject = PublishSubject.create();
        // Mark notification
        propertyNotifications.add(new NotificationEntry<>(regId, uniquePropertyId, subject));
        // Each frame the cache emits refreshes this property through update, and the mapped result
        // is what the caller receives.
        return subject.map(((PropertyImp) property)::update);
    }

    @Override
    public void setCachingEnabled(boolean enabled) {
        dataStoreAccess.setCachingEnabled(enabled);
    }

    @Override
    public void setupSubscriptions(CMBTConfigImp config) {
        // The passed config is captured for the life of this subscription. Each call adds another
        // subscription, so a changed characteristic is handled once for every call made.
        // updateIfRequired emits each frame to listeners even when it does not store it.
        disposables.add(bTAccess.subscribeCharacteristicChanged().subscribe(x -> {
            // update if changed & in config.
            registryCache.updateIfRequired(new RegistryEntry(x), config);
        }, getDefaultErrorHandler("setupSubscriptions")));
    }

    private PublishSubject<byte[]> requestPropertyNotificationsFromDevice(String registryId) {
        return bTAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER,
                Util.hexStringToByteArray(registryId),
                CMBTAccess.OperationType.NOTIFY);
    }


    /**
     * Also runs while its synchronized caller holds the lock, which works because Java monitors
     * are reentrant.
     */
    private synchronized boolean observingRegId(String registryId) {
        for (NotificationEntry<String, String, PublishSubject<RegistryEntry>> propertyNotification : propertyNotifications) {
            if (propertyNotification.registryId.equals(registryId))
                return true;
        }
        return false;
    }

    @Override
    public PublishSubject<byte[]> writeRaw(String characteristicId, byte[] data) {
        return bTAccess.enqueueRawOperation(characteristicId, data);
    }

}
