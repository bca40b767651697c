package com.mapbox.services.android.navigation.ui.v5.instruction.maneuver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the Mapbox Navigation UI's ManeuverView (its served build needs old support
 * libraries): a plain View keeping the maneuver type and modifier, the roundabout angle, the
 * driving side and the two colours, and drawing a simple arrow: straight up, bent by the modifier
 * (slight 45, plain 90, sharp 135 degrees, a U-turn 180), round a circle for roundabouts and
 * rotaries (turned by the roundabout angle), a dot for arrival. The primary colour draws the arrow,
 * the secondary one the roundabout circle.
 */
public class ManeuverView extends View {
    private String maneuverType;
    private String maneuverModifier;
    private float roundaboutAngle;
    private String drivingSide;
    private int primaryColor = Color.BLACK;
    private int secondaryColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ManeuverView(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setManeuverTypeAndModifier(@Nullable String maneuverType, @Nullable String maneuverModifier) {
        this.maneuverType = maneuverType;
        this.maneuverModifier = maneuverModifier;
    }

    public void setRoundaboutAngle(float roundaboutAngle) {
        this.roundaboutAngle = roundaboutAngle;
    }

    public void setDrivingSide(@Nullable String drivingSide) {
        this.drivingSide = drivingSide;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float unit = size / 8f;
        paint.setStrokeWidth(unit);
        paint.setStyle(Paint.Style.STROKE);
        String type = maneuverType != null ? maneuverType : "";

        if (type.equals("arrive")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(primaryColor);
            canvas.drawCircle(cx, cy, unit * 1.5f, paint);
            return;
        }

        float turn;
        if (type.contains("roundabout") || type.contains("rotary")) {
            paint.setColor(secondaryColor);
            canvas.drawCircle(cx, cy, unit * 1.5f, paint);
            // Traffic goes anticlockwise when driving on the right, clockwise on the left
            turn = "left".equals(drivingSide) ? -roundaboutAngle : roundaboutAngle;
            turn = 180 - turn;
        } else {
            turn = modifierAngle(maneuverModifier);
        }

        paint.setColor(primaryColor);
        Path path = new Path();
        float startY = cy + size * 0.4f;
        float joinY = cy;
        path.moveTo(cx, startY);
        path.lineTo(cx, joinY);
        double rad = Math.toRadians(turn);
        float length = size * 0.35f;
        float endX = (float) (cx + Math.sin(rad) * length);
        float endY = (float) (joinY - Math.cos(rad) * length);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);

        // Arrow head along the last segment
        double back1 = rad + Math.toRadians(150);
        double back2 = rad - Math.toRadians(150);
        float head = unit * 2;
        Path arrowHead = new Path();
        arrowHead.moveTo(endX, endY);
        arrowHead.lineTo((float) (endX + Math.sin(back1) * head), (float) (endY - Math.cos(back1) * head));
        arrowHead.moveTo(endX, endY);
        arrowHead.lineTo((float) (endX + Math.sin(back2) * head), (float) (endY - Math.cos(back2) * head));
        canvas.drawPath(arrowHead, paint);
    }

    private static float modifierAngle(@Nullable String modifier) {
        if (modifier == null) {
            return 0;
        }
        switch (modifier) {
            case "slight right":
                return 45;
            case "right":
                return 90;
            case "sharp right":
                return 135;
            case "slight left":
                return -45;
            case "left":
                return -90;
            case "sharp left":
                return -135;
            case "uturn":
                return 180;
            default:
                return 0;
        }
    }
}
