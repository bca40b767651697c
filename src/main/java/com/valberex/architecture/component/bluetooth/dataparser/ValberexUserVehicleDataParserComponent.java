package com.valberex.architecture.component.bluetooth.dataparser;

import com.valberex.architecture.component.shared.component.BaseComponent;

/**
 * Shared component that the dashboard and the settings screen inject. The vehicle values
 * themselves are parsed by the Bluetooth library and reach the screens through CMBTWrapper, so it
 * binds no models of its own.
 */
public class ValberexUserVehicleDataParserComponent extends BaseComponent {

    @Override
    protected void bindModels() {
    }
}
