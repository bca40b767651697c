/*
 * Builds MessageDetailView by inflating its layout into itself and binding the child fields and
 * the link-button click listener through AndroidAnnotations. The constructor registers this view
 * with its own OnViewChangedNotifier. The first onFinishInflate inflates view_message_details,
 * fires that notifier and so runs onViewChanged. Instances should come from build, since the
 * parent cannot be inflated from XML and the framework would otherwise never call onFinishInflate.
 */
package com.valberex.architecture.view.messagedetail;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.fragment.MessageDetailViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailView_
    extends MessageDetailView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageDetailView_(Context context, MessageDetailViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calls onFinishInflate itself so the view is fully inflated and bound when it is returned.
     */
    public static MessageDetailView build(Context context, MessageDetailViewListener listener) {
        MessageDetailView_ instance = new MessageDetailView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate from inflating the layout again and adding
        // duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_message_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier lets the static registration attach to it; the previous
        // notifier is put back afterwards.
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
        // These casts throw ClassCastException if a layout id refers to a view of another type.
        vfContent = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfContent));
        ivMessageImage = ((ImageView) hasViews.internalFindViewById(R.id.ivMessageImage));
        rlImageHolder = hasViews.internalFindViewById(R.id.rlImageHolder);
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tvMessage));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        placeholder = ((ImageView) hasViews.internalFindViewById(R.id.placeholder));
        link_button = ((Button) hasViews.internalFindViewById(R.id.link_button));
        // A missing link_button gets no click listener.
        if (link_button!= null) {
            link_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDetailView_.this.link_buttonClicked();
                }
            });
        }
        afterViews();
    }

}
