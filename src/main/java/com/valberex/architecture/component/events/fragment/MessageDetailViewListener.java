package com.valberex.architecture.component.events.fragment;

/**
 * Callbacks from the message detail view to its controller.
 */
public interface MessageDetailViewListener {
    void onHyperlinkClicked();

    /**
     * Called when an unread message has been shown.
     */
    void onMessageDisplayed();
}
