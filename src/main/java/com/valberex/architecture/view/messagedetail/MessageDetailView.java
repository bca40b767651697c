/*
 * Shows one message in detail, switching a ViewFlipper between the message content and a progress
 * state, and reports reads and hyperlink taps to the listener given at construction.
 * showMessageDetails fills in the title, date and body, plus an optional image loaded by Picasso
 * and an optional link button. MessageDetailView_ fills in the child fields, so every method here
 * needs that binding to have run first.
 */
package com.valberex.architecture.view.messagedetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.events.domain.MessageHyperlink;
import com.valberex.architecture.component.events.fragment.MessageDetailViewListener;
import com.valberex.architecture.component.events.fragment.MessageDetailViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Only a (Context, listener) constructor exists, so this view can't be inflated from XML; the lint
 * check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MessageDetailView extends BaseView implements MessageDetailViewPresenter {

    ViewFlipper vfContent;
    ImageView ivMessageImage;
    View rlImageHolder;
    TextView tvMessage, tvTitle, tvDate;
    ImageView placeholder;
    Button link_button;
    private final MessageDetailViewListener listener;

    public MessageDetailView(Context context, MessageDetailViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void showProgress() {
        // Index 1 holds the progress state; showMessageDetails switches back to index 0.
        vfContent.setDisplayedChild(1);
    }

    public void link_buttonClicked() {
        listener.onHyperlinkClicked();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Set height based on 16:9 aspect ratio
        ViewGroup.LayoutParams layoutParams = ivMessageImage.getLayoutParams();
        // 0.5625 is 9/16, so a width of 1080 px gives 607.5, which the cast truncates to 607 px.
        layoutParams.height = (int) (w * 0.5625);
        ivMessageImage.setLayoutParams(layoutParams);
        ivMessageImage.invalidate();
    }

    @Override
    public void showMessageDetails(Message message) {
        vfContent.setDisplayedChild(0);

        rlImageHolder.setVisibility(TextUtils.isEmpty(message.getLink("image")) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(message.getLink("image"))) {
            Picasso.get().load(message.getLink("image")).into(ivMessageImage);
        }

        tvTitle.setText(message.getTitle());
        // new Date(long) reads the timestamp as milliseconds since the epoch.
        tvDate.setText(Utils.getOurCoolTimeString(getContext(), new Date(message.getTimestamp())));
        tvMessage.setText(message.getMessage());
        // Only unread messages trigger the callback, so showing an already read message again
        // sends no notification.
        if (!message.isRead()) {
            listener.onMessageDisplayed();
        }

        // The link button is only made visible here; nothing in this class hides it for a message
        // without a hyperlink.
        if (message.getHyperlink() != null) {
            populateHyperlink(message.getHyperlink());
        }

    }

    @Override
    public void notifyRequestFailed() {
        notifyLong(R.string.err_request_failed);
    }

    private void populateHyperlink(MessageHyperlink hyperlink) {
        link_button.setVisibility(VISIBLE);
        link_button.setText(hyperlink.getLabel());
    }
}
