package com.valberex.architecture.widget;

/**
 * A view that shows one metric: a value, its unit and an icon.
 */
public interface DataView {

    void setData(String value, String units, int icon);

    void setValue(String value);

    void setUnits(String units);

    /**
     * icon is a drawable resource id.
     */
    void setUnitIcon(int icon);
}
