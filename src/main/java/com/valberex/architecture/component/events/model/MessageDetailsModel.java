package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.shared.model.Model;
import com.google.gson.Gson;

/**
 * This model stores the message that user watches at the moment.
 */
public class MessageDetailsModel extends Model<Message> {

    @Override
    protected Message getInitialData() {
        return null;
    }

    /**
     * Deep copy via a JSON round trip, so holders cannot change the stored message; transient
     * fields are not carried over.
     */
    @Override
    protected Message clone(Message data) {
        Gson gson = Model.GSON;
        return gson.fromJson(gson.toJson(data), Message.class);
    }
}
