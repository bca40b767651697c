/*
 * Creates an FAQ list row in code and binds its question text and two icons. Construction
 * registers the row on its private notifier through init_. build then calls onFinishInflate, whose
 * first run inflates the row layout and fires that notifier, leading to onViewChanged and
 * afterViews.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates list_item_faq into itself and binds the text and both icons before afterViews runs.
 */
public final class ListItemFaq_
    extends ListItemFaq
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ListItemFaq_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static ListItemFaq build(Context context) {
        ListItemFaq_ instance = new ListItemFaq_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_faq, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this row's notifier in so the registration and afterInject attach to it; the
        // previous notifier is restored right after.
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
        tvQuestion = ((TextView) hasViews.internalFindViewById(R.id.tvQuestion));
        // There is no explicit cast here: the compiler infers T from the field's declared type and
        // checks it on assignment. A view of another class therefore throws ClassCastException.
        ivFaqGroupItem = hasViews.internalFindViewById(R.id.ivFaqGroupItem);
        ivFaqItem = hasViews.internalFindViewById(R.id.ivFaqItem);
        afterViews();
    }

}
