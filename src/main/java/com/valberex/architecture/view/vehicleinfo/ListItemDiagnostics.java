/*
 * Shows one diagnostics warning as a title line, plus an optional instruction line that is hidden
 * when the warning has none.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.standinModels.Diagnostics;
import com.valberex.architecture.view.BaseView;

public class ListItemDiagnostics extends BaseView {
    TextView tvTitle;
    TextView tvSubtitle;

    public ListItemDiagnostics(Context context) {
        super(context);
    }

    public void setData(Diagnostics data) {
        tvTitle.setText(getStringByResId(data.getTitle()));
        // Visibility is set on both branches because rows are recycled; a row that showed an
        // instruction before must hide it again here.
        if (data.getInstruction() != null) {
            tvSubtitle.setVisibility(VISIBLE);
            tvSubtitle.setText(getStringByResId(data.getInstruction()));
        } else {
            tvSubtitle.setVisibility(GONE);
        }
    }
}
