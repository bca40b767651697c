/*
 * Creates EventsAdapter instances through static factories and fills in the inherited context and
 * layoutInflater before use. Both constructors and rebind store the context and then run init_, so
 * those two fields always follow viewContext.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.LayoutInflater;

public final class EventsAdapter_ extends EventsAdapter {

    private Context viewContext;
    private Object rootFragment;

    private EventsAdapter_(Context context) {
        viewContext = context;
        init_();
    }

    private EventsAdapter_(Context context, Object rootFragment) {
        viewContext = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static EventsAdapter_ getInstance_(Context context) {
        return new EventsAdapter_(context);
    }
    public static EventsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EventsAdapter_(context, rootFragment);
    }

    private void init_() {
        // The inflater comes from the current context and is what getView uses for loading rows.
        layoutInflater = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = viewContext;
    }

    /**
     * Switching context here also refreshes the inflater, so later loading rows use the new
     * context.
     */
    public void rebind(Context context) {
        viewContext = context;
        init_();
    }

}
