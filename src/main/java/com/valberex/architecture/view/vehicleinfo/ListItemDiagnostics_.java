/*
 * Creates a diagnostics list row in code and binds its title and subtitle. Construction registers
 * the row on its own notifier through init_. build then calls onFinishInflate, whose first run
 * inflates view_diagnostics_list_item as the row's children and fires the notifier, which reaches
 * onViewChanged and afterViews.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemDiagnostics_
    extends ListItemDiagnostics
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ListItemDiagnostics_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static ListItemDiagnostics build(Context context) {
        ListItemDiagnostics_ instance = new ListItemDiagnostics_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_diagnostics_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this row's own, so the registration lands
        // here; the old one is put back afterwards.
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
        // A missing id leaves the field null rather than failing, since findViewById returns null
        // and a null cast succeeds.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvSubtitle = ((TextView) hasViews.internalFindViewById(R.id.tvSubtitle));
        afterViews();
    }

}
