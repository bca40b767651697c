/*
 * A header for the device list whose flipper switches between the no-vehicles message (child 0)
 * and child 1.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.view.BaseView;

public class ListHeaderView extends BaseView {

    TextView tvSelectVehicle;

    ViewFlipper vfListViewHeader;

    public ListHeaderView(Context context) {
        super(context);
    }
}
