/*
 * Holds the contents of a settings group dialog. The constructor stores a title string, which
 * afterViews writes into tvTitle. Callers append rows to contentHolder through addSettingView, and
 * a save click is forwarded to the registered listener.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class VehicleSettingGroupDialog extends BaseView{

    private final String title;
    private VehicleSettingGroupDialogListener listener;

    public LinearLayout contentHolder;
    public TextView tvTitle;

    public VehicleSettingGroupDialog(Context context, String title) {
        super(context);
        // Stored rather than applied because tvTitle does not exist yet during construction;
        // afterViews sets it once the layout is bound.
        this.title = title;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        tvTitle.setText(title);
    }

    public void addSettingView(View view){
        // contentHolder is bound only after onFinishInflate, so rows can be added only to a view
        // that has been through build.
        contentHolder.addView(view);
    }

    public void setListener(VehicleSettingGroupDialogListener listener) {
        this.listener = listener;
    }

    protected void bSaveClicked(){
        // There is no null check, so setListener must be called before the save button can be
        // pressed.
        listener.onSaveClicked();
    }

    public interface VehicleSettingGroupDialogListener{
        void onSaveClicked();
    }
}
