/*
 * Shows one metadata row: a value text plus a label resolved through a string resource name. The
 * text views must already be bound to the layout before setData is called.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class ListItemVehicleMetadata extends BaseView {

    TextView tvVersion;
    TextView tvVersionName;
    ImageView metadata_info_icon;

    public ListItemVehicleMetadata(Context context) {
        super(context);
    }

    /**
     * stringRes is a resource name resolved through getStringByResId; value is shown as given,
     * "--" included.
     */
    public void setData(String value, String stringRes) {
        tvVersion.setText(value);
        tvVersionName.setText(getStringByResId(stringRes));
    }
}
