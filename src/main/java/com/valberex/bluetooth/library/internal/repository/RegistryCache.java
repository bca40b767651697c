/*
 * Holds the latest known frame for each register id and publishes every frame it is offered. put
 * and getById are plain map access. updateIfRequired stores a frame only when the config marks its
 * register writable and its bytes changed, then always emits the frame on registryUpdated, which
 * PropertyRepositoryImp passes on to listeners. The map is a plain HashMap with no locking of its
 * own.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.RegistryEntry;

import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class RegistryCache {

    // ensure that whenever the cache is updated it will send out an event
    private final PublishSubject<RegistryEntry> registryUpdated = PublishSubject.create();

    // keep track of the registries in cache
    private final HashMap<String, RegistryEntry> cachedRegistryByReadId = new HashMap<>();

    PublishSubject<RegistryEntry> getRegistryUpdated() {
        return registryUpdated;
    }

    RegistryEntry getById(String id) {
        return cachedRegistryByReadId.get(id);
    }

    void put(String id, RegistryEntry entry) {
        cachedRegistryByReadId.put(id, entry);
    }

    /**
     * A frame for a register backed by a writable setting, with the same bytes as the cached one,
     * is not stored but is still emitted. Only characteristics and settings are checked, so a
     * register used only by metadata or diagnostics is never stored here.
     */
    void updateIfRequired(RegistryEntry registry, CMBTConfigImp config) {
        if(hasWriteInfo(registry.getRegId(), config)) {
            if(differentToExisting(registry)) {
                put(registry.getRegId(), registry);
            }
        }
        registryUpdated.onNext(registry);
    }

    /**
     * True when the id is not cached yet or its byte contents differ. Arrays.equals compares
     * contents, not array identity.
     */
    private boolean differentToExisting(RegistryEntry newRegistryEntry) {
        // store the new version only if it isn't the same as the old one
        return !cachedRegistryByReadId.containsKey(newRegistryEntry.getRegId()) ||
                !Arrays.equals(Objects.requireNonNull(cachedRegistryByReadId.get(newRegistryEntry.getRegId())).getValue(), newRegistryEntry.getValue());
    }

    private boolean hasWriteInfo(String registryId, CMBTConfigImp config) {
        for(CMBTCharacteristicImp characteristic : config.getCharacteristics()) {
            if(characteristic.getByteId().equals(registryId) && characteristic.getWriteInfo() != null)
                return true;
        }
        if (config.getSettings() != null) {
            for(CMBTSettingImp setting : config.getSettings()) {
                if(setting.getByteId().equals(registryId) && setting.getWriteInfo() != null)
                return true;
            }
        }
        return false;
    }
}
