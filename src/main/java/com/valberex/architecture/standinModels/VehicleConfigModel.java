/*
 * Forwards each vehicle configuration query to the CMBTWrapper held in cmbtWrapper: metadata,
 * settings, characteristics, metric states, diagnostics and the next value for a characteristic.
 * Most methods hand back the wrapper's Observable unchanged. This class never assigns the wrapper,
 * so an instance must have the field filled first, as VehicleConfigModel_ does.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;

import io.reactivex.Observable;

import java.util.List;

public class VehicleConfigModel {

    private static final String STORAGE_KEY = "com.valberex.architecture.component.bluetooth.dataparser.model.VehicleConfigModel.STORAGE_KEY_";

    /**
     * Package-visible so a subclass can inject it; every method dereferences it, so calls made
     * before it is set throw NullPointerException.
     */
    CMBTWrapper cmbtWrapper;

    public Observable<Boolean> hasMetadata() { return cmbtWrapper.hasMetadata(); }

    public Observable<VehicleSettingsGroup[]> getSettings() {
        return cmbtWrapper.getSettings();
    }

    public Observable<Boolean> hasSettings() { return cmbtWrapper.hasSettings(); }

    public Observable<Characteristic> getCharacteristicByMetric(Metric metric) { return cmbtWrapper.getCharacteristicByMetric(metric); }

    public Observable<Boolean> hasCharacteristicWithMetric(Metric metric) { return cmbtWrapper.hasMetric(metric); }

    public Observable<State> getMetricStateForValue(Metric metric, Double value) {
        return cmbtWrapper.getMetricStateForValue(metric, value);
    }

    /**
     * This is the only method that answers synchronously, returning the wrapper's long result
     * directly.
     */
    public long getNextValueForCharacteristic(Characteristic characteristic, long lastValue) {
        return cmbtWrapper.getNextValueForCharacteristic(characteristic, lastValue);
    }

    public Observable<Boolean> hasDiagnostics(){ return cmbtWrapper.hasDiagnostics(); }

    public Observable<Boolean> getVehicleSettings(){ return cmbtWrapper.hasSettings(); }

    public Observable<Metadata[]> getMetadata(){ return cmbtWrapper.getAllMetadata(); }

    public Observable<List<Characteristic>> getCharacteristics(){ return cmbtWrapper.getAllCharacteristics(); }
}
