package com.valberex.architecture.component.events.domain;

import java.io.Serializable;

/**
 * The button of a message: its text and the address it opens.
 */
public class MessageHyperlink implements Serializable {

    private String label;

    private String url;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
