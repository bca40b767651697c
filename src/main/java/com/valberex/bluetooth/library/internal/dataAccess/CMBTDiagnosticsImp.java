/*
 * Wraps one downloaded diagnostics entry as a property, taking its title as the name, its read and
 * write parse info, and the module serial.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.internal.types.PropertyImp;

import io.swagger.client.model.Diagnostics;

public class CMBTDiagnosticsImp extends PropertyImp implements CMBTDiagnostic {

    public CMBTDiagnosticsImp() {}

    public CMBTDiagnosticsImp(Diagnostics diagnostics, String moduleSerial) {
        this.name = diagnostics.getTitle();
        this.setReadInfo(diagnostics.getReadInfo());
        this.setWriteInfo(diagnostics.getWriteInfo());
        this.moduleSerial = moduleSerial;
    }

    /**
     * Two entries with the same title therefore share an id.
     */
    @Override
    protected String getUniqueId() {
        return this.name;
    }
}
