/*
 * Supplies an optional built-in vehicle configuration; provide() returns null here.
 */
package com.valberex.architecture;

import com.valberex.architecture.component.bluetooth.dataparser.domain.VehicleConfig;

public class DefaultConfigProvider {

	public static VehicleConfig provide() {
		return null;
	}
}
