package com.valberex.architecture.component.events.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * One entry of the events feed. The title is the name of a string resource plus its format
 * arguments; links may hold details, avatar and image.
 */
public class Event extends BaseDomain {

    /**
     * Constant names are the values the server sends, so they stay lowercase.
     */
    public enum Kind {
        trip, oem_message
    }

    private Kind kind;

    /**
     * Epoch milliseconds.
     */
    private long timestamp;

    private String titleResId;

    private String[] titleArgs;

    public Kind getKind() {
        return kind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitleResId() {
        return titleResId;
    }

    public String[] getTitleArgs() {
        return titleArgs;
    }
}
