/*
 * Binds the display settings view after the layout inflater has added its XML children. init_
 * registers the view on its own notifier during construction, and the first onFinishInflate fires
 * it. onViewChanged assigns the night-mode and keep-screen-on texts, sends clicks on the
 * night-mode and screen-timeout buttons to the matching superclass handlers, and ends with
 * afterViews.
 */
package com.valberex.architecture.view.navigationsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Root of view_display_settings. Its children come from the XML, so onFinishInflate only binds the
 * fields and the two click handlers.
 */
public final class DisplaySettingsView_
    extends DisplaySettingsView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisplaySettingsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs the same binding on a new instance. The lookups find only views already added to it,
     * and any id not found leaves its field null and its button without a listener.
     */
    public static DisplaySettingsView build(Context context, AttributeSet attrs) {
        DisplaySettingsView_ instance = new DisplaySettingsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvNightMode = ((TextView) hasViews.internalFindViewById(R.id.tvNightMode));
        tvKeepScreenOn = ((TextView) hasViews.internalFindViewById(R.id.tvKeepScreenOn));
        View view_bNightMode = hasViews.internalFindViewById(R.id.bNightMode);
        View view_bScreenTimeout = hasViews.internalFindViewById(R.id.bScreenTimeout);
        // Each listener calls back through DisplaySettingsView_.this, because inside the anonymous
        // class a plain this is the listener itself.
        if (view_bNightMode != null) {
            view_bNightMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplaySettingsView_.this.bNightModeClicked();
                }
            });
        }
        if (view_bScreenTimeout != null) {
            view_bScreenTimeout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplaySettingsView_.this.bScreenTimeoutClicked();
                }
            });
        }
        // Called after both listeners are attached, so afterViews may rely on the buttons being
        // wired.
        afterViews();
    }
}
