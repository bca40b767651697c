/*
 * Turns one server config characteristic into a stored property of a given module, keeping its
 * states as ValbeRexStateImp objects. The no-argument constructors and setters let Room and Gson
 * fill these objects. getAvailableStates hands out copies of the state list, while the Imp getter
 * and setter expose the stored list itself.
 */
package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTPropertyState;

import io.swagger.client.model.Characteristic;
import io.swagger.client.model.State;

import java.util.ArrayList;
import java.util.List;

/**
 * A characteristic of the module config, with the named states it can take.
 */
public class CMBTCharacteristicImp extends PropertyImp implements CMBTCharacteristic {

    private List<ValbeRexStateImp> availableStateImps = new ArrayList<>();

    public CMBTCharacteristicImp() {
    }

    public CMBTCharacteristicImp(Characteristic characteristic, String moduleSerial) {
        this.moduleSerial = moduleSerial;
        this.name = characteristic.getName();
        setUnit(characteristic.getUnit());
        // A missing multiplier keeps the PropertyImp default of 1.0, so raw values pass through
        // unscaled.
        if (characteristic.getMultiplier() != null) {
            setMultiplier(characteristic.getMultiplier());
        }
        setReadInfo(characteristic.getReadInfo());
        setWriteInfo(characteristic.getWriteInfo());
        if (characteristic.getStates() != null) {
            for (State state : characteristic.getStates()) {
                availableStateImps.add(new ValbeRexStateImp(state));
            }
        }
    }

    @Override
    public List<CMBTPropertyState> getAvailableStates() {
        // A null list, which setAvailableStateImps allows, gives an empty list. Otherwise callers
        // get a fresh copy, and adding to it leaves the stored states unchanged.
        return availableStateImps == null ? new ArrayList<>() : new ArrayList<>(availableStateImps);
    }

    public List<ValbeRexStateImp> getAvailableStateImps() {
        return availableStateImps;
    }

    public void setAvailableStateImps(List<ValbeRexStateImp> availableStateImps) {
        this.availableStateImps = availableStateImps;
    }

    /**
     * One state of a characteristic; stored in Room and in the cached config as JSON.
     */
    public static class ValbeRexStateImp implements CMBTPropertyState {
        private long value;
        private String name;
        private String image;

        public ValbeRexStateImp() {
        }

        public ValbeRexStateImp(State state) {
            // A state without a value reads as 0.
            this.value = state.getValue() == null ? 0 : state.getValue();
            this.name = state.getName();
            this.image = state.getImage();
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getImage() {
            return image;
        }

        @Override
        public String toString() {
            // Value 2, name "low" and image "ic_low" print as State{2 low ic_low}.
            return "State{" + value + " " + name + " " + image + "}";
        }
    }
}
