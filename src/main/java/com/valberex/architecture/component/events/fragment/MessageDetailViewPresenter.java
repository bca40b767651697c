package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Message;

/**
 * View side of the message detail screen, driven by MessageDetailFragment.
 */
public interface MessageDetailViewPresenter {
    void notifyRequestFailed();

    void showMessageDetails(Message message);

    void showProgress();
}
