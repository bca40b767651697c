/*
 * Exposes cloud data collection and upload for a device by handing each call to the injected
 * repository. The repository field is filled by inject, so inject must run before any other call.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class DataToCloudInteractor implements Injectable<AppComponent> {

    @Inject
    DataToCloudRepository dataToCloudRepository;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Each list of flags from the repository becomes one Boolean, which is true only when every
     * flag in that list is true.
     */
    public Observable<Boolean> startCollectingData(String deviceSerial, int dataType) {
        return dataToCloudRepository.startCollectingData(deviceSerial, dataType).map(flags -> allTrue(flags));
    }

    public Completable upload(String deviceSerial) {
        return dataToCloudRepository.upload(deviceSerial);
    }

    /**
     * Stops at the first false and returns false; an empty list gives true.
     */
    private boolean allTrue(List<Boolean> flags) {
        for (Boolean b : flags) {
            if (b.equals(false)) {
                return false;
            }
        }
        return true;
    }
}
