/*
 * A ViewFlipper with a single full-size ManeuverView that draws the next turn. setAngle passes
 * maneuver data to it and then redraws. The two colours are chosen once, in the constructor, from
 * the configuration's night-mode bits, so a later mode change is not picked up by an existing
 * view.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.mapbox.services.android.navigation.ui.v5.instruction.maneuver.ManeuverView;

public class NaviArrowView extends ViewFlipper {
    private final ManeuverView upcomingManeuverView;

    public NaviArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upcomingManeuverView = createManeuverView(context);

        upcomingManeuverView.setPrimaryColor(getPrimaryColor());
        upcomingManeuverView.setSecondaryColor(getSecondaryColor());

        setInAnimation(context, R.anim.slide_in_right);
        setOutAnimation(context, R.anim.slide_out_left);

        addView(upcomingManeuverView);
    }

    private int getPrimaryColor() {
        return getNightMode() ? getColor(R.color.nav_arrow_primary_night) : getColor(R.color.nav_arrow_primary_day);
    }

    private int getColor(int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    /**
     * Masks uiMode down to its night bits. Only UI_MODE_NIGHT_YES counts as night, while undefined
     * and any other value fall back to day. It runs once for each colour lookup.
     */
    private boolean getNightMode() {
        int nightMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean night;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                Utils.logd("Night mode");
                night = true;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                Utils.logd("Day mode mode");
                night = false;
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                Utils.logd("Undefined");
                night = false;
                break;
            default:
                night= false;
        }

        return night;
    }

    private int getSecondaryColor() {
        return getNightMode() ? getColor(R.color.nav_arrow_secondary_night) : getColor(R.color.nav_arrow_secondary_day);
    }

    /**
     * The roundabout angle is passed only when it is non-null. invalidate makes the view redraw
     * with the new maneuver.
     */
    public void setAngle(
            int turnAngle,
            String maneuver,
            String maneuverModifier,
            Double roundaboutAngle,
            String drivingSide
    ) {
        upcomingManeuverView.setManeuverTypeAndModifier(maneuver, maneuverModifier);
        if (roundaboutAngle != null) {
            upcomingManeuverView.setRoundaboutAngle(roundaboutAngle.floatValue());
        }
        upcomingManeuverView.setDrivingSide(drivingSide);
        upcomingManeuverView.invalidate();
    }

    /**
     * MATCH_PARENT in both dimensions makes the arrow fill the flipper.
     */
    @NonNull
    private ManeuverView createManeuverView(Context context) {
        ManeuverView maneuverView = new ManeuverView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maneuverView.setLayoutParams(layoutParams);
        return maneuverView;
    }
}
