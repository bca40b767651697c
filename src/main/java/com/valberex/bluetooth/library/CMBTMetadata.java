package com.valberex.bluetooth.library;

/**
 * A fixed value stored on the module, for example a firmware version part.
 */
public interface CMBTMetadata extends CMBTProperty {
}
