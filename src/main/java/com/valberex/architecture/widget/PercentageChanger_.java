/*
 * Inflates widget_percentage_changer into a PercentageChanger, binds its name, value and SeekBar
 * views, and attaches a change listener before calling afterViews. Because the listener is
 * attached first, the setProgress call in afterViews already passes through seekBar(). There is no
 * AttributeSet constructor, so instances are created in code through build. build calls
 * onFinishInflate directly, which inflates once, notifies, and so reaches onViewChanged.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PercentageChanger_
    extends PercentageChanger
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PercentageChanger_(
            Context context,
            String name,
            long minValue,
            long maxValue,
            int currentProgress,
            String unit,
            boolean enabled) {
        super(context, name, minValue, maxValue, currentProgress, unit, enabled);
        init_();
    }

    public static PercentageChanger build(
            Context context,
            String name,
            long minValue,
            long maxValue,
            int currentValue,
            String unit,
            boolean enabled
    ) {
        PercentageChanger_ instance = new PercentageChanger_(context,name,minValue,maxValue,currentValue,unit, enabled);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_percentage_changer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * afterInject runs while this instance's notifier is current, and the previous notifier is
     * restored afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        seekBar = ((SeekBar) hasViews.internalFindViewById(R.id.seekBar));
        // The listener is attached only if the layout provides the SeekBar.
        if (seekBar!= null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(
                        SeekBar seekBar,
                        int progress,
                        boolean fromUser
                ) {
                    // Every progress change, from the user or from code, refreshes the value text.
                    PercentageChanger_.this.seekBar();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        afterViews();
    }

}
