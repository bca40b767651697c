/*
 * One row of the metric picker list, showing a metric's icon, its description text and a switch
 * that shows whether the metric is selected.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;

public class ListItemMetricPicker extends BaseView {

    ImageView ivIcon;
    TextView tvTitle;
    SwitchCompat swChosen;

    public ListItemMetricPicker(Context context) {
        super(context);
    }

    /**
     * The child views must already be bound, and descriptionResID must be a string resource id,
     * otherwise getString throws.
     */
    public void setData(MetricViewDescription metricViewDescription, boolean isChosen) {
        tvTitle.setText(getResources().getString(metricViewDescription.descriptionResID));
        ivIcon.setImageResource(metricViewDescription.iconResID);
        swChosen.setChecked(isChosen);
    }

}
