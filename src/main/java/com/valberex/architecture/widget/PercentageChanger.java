/*
 * A labelled SeekBar that maps slider positions onto a value between minValue and maxValue, shown
 * with a unit. The constructor picks a step size from the range and sizes the bar to match.
 * afterViews, which the subclass calls after binding views, sets the starting position from a
 * percentage, or shows "--" and disables the bar. seekBar() refreshes the text on every change,
 * converting progress to a percent and then to a value.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valberex.architecture.Utils;
import com.valberex.architecture.view.BaseView;

import java.util.Locale;

public class PercentageChanger extends BaseView {

    public TextView tvName;

    TextView tvValue;

    SeekBar seekBar;

    public String name;
    private final boolean enabled;
    private int step = 1;
    private final String unit;
    private final long minValue;
    private final long maxValue;
    private final int span;
    private final int currentProgress;
    private final int maxProgress;

    public PercentageChanger(
            Context context,
            String name,
            long minValue,
            long maxValue,
            int currentProgress,
            String unit,
            boolean enabled
    ) {
        super(context);
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        Utils.logd("Current Progress in constructor : " + currentProgress);
        this.currentProgress = currentProgress;
        this.unit = unit;
        this.enabled = enabled;

        // The step widens with the range: a span of 40 gives step 1 and 40 positions, 100 gives
        // step 5 and 20, and 300 gives step 10 and 30.
        span = (int) (maxValue - minValue);
        if (span > 50) {
            step = 5;
        }
        if (span > 200) {
            step = 10;
        }
        maxProgress = span / step;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvName.setText(name);
        seekBar.setMax(maxProgress);
        if (enabled) {
            // currentProgress is a percent. With span 300, step 10 and 50 %, 50 × 300 / 100 / 10 =
            // 15, and adding 0.1 before truncation keeps values just below a whole number, like
            // 14.9999, from dropping a position.
            int progress = (int)((currentProgress * span / 100.0 / step) + 0.1);
            seekBar.setProgress(progress);
            setCurrentValueText(getCurrentProgress());
        } else {
            tvValue.setText("--");
            seekBar.setEnabled(false);
        }
    }

    void seekBar() {
        setCurrentValueText(getCurrentProgress());
    }

    /**
     * Continuing the example, 50 % of a range of 300 is 150, so the text shows minValue + 150 and
     * the unit.
     */
    private void setCurrentValueText(int currentProgress) {
        double barLength = (maxValue - minValue);
        double percentageChanged = (barLength / 100.0) * currentProgress;
        long value = minValue + Math.round(percentageChanged);
        Utils.logd(" setCurrentValueText: " + value);
        tvValue.setText(String.format(Locale.getDefault(), "%d %s", value, unit));
    }

    /**
     * Converts the bar position to a percent and truncates it, so position 1 of 3 reads as 33.
     * With a span of 0, maxProgress is 0, the division gives NaN, and the cast returns 0.
     */
    public int getCurrentProgress() {
        double currentProgressPercentage = 1.0 * seekBar.getProgress() / maxProgress * 100;
        return (int)currentProgressPercentage;
    }
}
