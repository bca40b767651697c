/*
 * Shows a message's details by creating a MessageDetailFragment for SimpleViewFragment and
 * wrapping it in a MessageDetailView. The URL received as a fragment argument is passed on to that
 * fragment when it is built.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.events.fragment.MessageDetailFragment;
import com.valberex.architecture.component.events.fragment.MessageDetailFragment_;
import com.valberex.architecture.view.messagedetail.MessageDetailView_;

public class MessageDetailsViewFragment extends SimpleViewFragment<MessageDetailFragment> {

    private static final String MESSAGE_DETAILS_FRAGMENT_TAG = "com.valberex.architecture.fragment.MessageDetailsViewFragment.MESSAGE_DETAILS_FRAGMENT_TAG";

    /**
     * Set from fragment arguments during onCreate; null if no URL was passed, and that null is
     * then passed on as well.
     */
    String messageDetailUrl;

    @Override
    protected String getMainFragmentTag() {
        return MESSAGE_DETAILS_FRAGMENT_TAG;
    }

    @Override
    protected MessageDetailFragment createMainFragment() {
        // The field is read when this runs, so the fragment gets the URL only if it was injected
        // before this call.
        return MessageDetailFragment_.builder().messageDetailUrl(messageDetailUrl).build();
    }

    @Override
    protected View createView(Context context) {
        return MessageDetailView_.build(getContext(), fragment);
    }
}
