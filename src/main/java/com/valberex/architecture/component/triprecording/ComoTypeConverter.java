package com.valberex.architecture.component.triprecording;

import com.google.gson.Gson;

/**
 * Base of the Room type converters of RecordedTrip. They store lists and maps as JSON text
 * through one shared Gson.
 */
public class ComoTypeConverter {

    private static final Gson GSON = new Gson();

    protected static Gson gson() {
        return GSON;
    }
}
