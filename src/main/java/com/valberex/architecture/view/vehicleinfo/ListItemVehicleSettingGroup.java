/*
 * Shows a setting group as a title and a value text; it can be created from XML through the
 * AttributeSet constructor or directly from code.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class ListItemVehicleSettingGroup extends BaseView {
    TextView tvTitle;
    TextView tvValue;

    public ListItemVehicleSettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemVehicleSettingGroup(Context context) {
        super(context);
    }

    /**
     * Both setters write straight to their views, so those views must be bound before either is
     * called.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }
}
