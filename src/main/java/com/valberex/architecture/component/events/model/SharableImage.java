package com.valberex.architecture.component.events.model;

/**
 * Answer of a trip's shareable_image link; value is the text that is shared.
 */
public class SharableImage {

    public String value;
}
