package com.valberex.architecture.component.shared;

import android.content.Context;

/**
 * Application-wide bean holding the application context, set by RequestQueueHandler_. Nothing in
 * the app asks for it.
 */
public class RequestQueueHandler {

    Context context;
}
