package com.valberex.bluetooth.library;

/**
 * One named value a characteristic can take. Name and image are resource names chosen by the
 * server config.
 */
public interface CMBTPropertyState {
    long getValue();

    String getName();

    String getImage();
}
