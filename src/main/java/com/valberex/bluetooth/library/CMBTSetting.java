/*
 * Adjustable property that adds a default value, minimum and maximum limits, and a group id.
 */
package com.valberex.bluetooth.library;

public interface CMBTSetting extends CMBTProperty {
    long getDefaultValue();
    long getMaxValue();
    long getMinValue();
    String getGroupId();
}
