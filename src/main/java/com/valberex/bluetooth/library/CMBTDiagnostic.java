package com.valberex.bluetooth.library;

/**
 * A diagnostic value of the module; its name is the diagnostic's title.
 */
public interface CMBTDiagnostic extends CMBTProperty {
}
