package com.valberex.bluetooth.library;

import java.util.List;

/**
 * A live value of the vehicle (speed, lights, assist level...). Its states name the values it can
 * take, for example the light settings.
 */
public interface CMBTCharacteristic extends CMBTProperty {
    List<CMBTPropertyState> getAvailableStates();
}
