/*
 * Displays one metric as a value, unit text and icon, with a description flipper. hideDescription
 * shows child 0 and showDescription shows child 1. DataRow sets the icon and description once per
 * item and toggles the description across all its items while the pager is dragged.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.ColoredImageView;
import com.valberex.architecture.view.BaseView;

public class DataRowItem extends BaseView implements DataView {

    TextView tvValue;
    TextView tvUnit;
    ColoredImageView civIcon;
    TextView tvDescription;
    ViewFlipper vfDescription;

    public DataRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataRowItem(Context context) {
        super(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Fade animations are set after binding so that every later toggle of the description
        // flipper cross-fades.
        vfDescription.setInAnimation(getContext(), R.anim.vf_fade_in);
        vfDescription.setOutAnimation(getContext(), R.anim.vf_fade_out);
    }

    @Override
    public void setData(String value, String units, int icon) {
        // Only forwards to the three setters; their order does not matter, since each touches a
        // different view.
        setValue(value);
        setUnitIcon(icon);
        setUnits(units);
    }

    @Override
    public void setValue(String value) {
        tvValue.setText(value);
    }

    @Override
    public void setUnits(String units) {
        tvUnit.setText(units);
    }

    @Override
    public void setUnitIcon(int icon) {
        // Visibility is forced on each call, so an icon hidden earlier reappears when a new one is
        // set.
        civIcon.setVisibility(View.VISIBLE);
        civIcon.setImageResource(icon);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setDescription(int description) {
        tvDescription.setText(description);
    }

    public void showDescription() {
        vfDescription.setDisplayedChild(1);
    }

    public void hideDescription() {
        vfDescription.setDisplayedChild(0);
    }
}
