package com.valberex.architecture.component.events.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * A message from the manufacturer; links may hold image and read.
 */
public class Message extends BaseDomain {

    private String title;

    /**
     * Epoch milliseconds.
     */
    private long timestamp;

    private String message;

    private boolean read;

    private MessageHyperlink hyperlink;

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Null when the message carries no link.
     */
    public MessageHyperlink getHyperlink() {
        return hyperlink;
    }
}
