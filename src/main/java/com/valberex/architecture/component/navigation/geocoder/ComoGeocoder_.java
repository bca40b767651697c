/*
 * Creates a ComoGeocoder with its @RootContext context filled in. Unlike the singletons, each
 * getInstance_ call returns a new instance that keeps the exact context passed to it.
 */
package com.valberex.architecture.component.navigation.geocoder;

import android.content.Context;

public final class ComoGeocoder_
    extends ComoGeocoder
{

    private Context context_;
    private Object rootFragment_;

    private ComoGeocoder_(Context context) {
        super();
        context_ = context;
        // Runs after super(), so context is set before any geocode call.
        init_();
    }

    private ComoGeocoder_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ComoGeocoder_ getInstance_(Context context) {
        return new ComoGeocoder_(context);
    }

    public static ComoGeocoder_ getInstance_(Context context, Object rootFragment) {
        return new ComoGeocoder_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Points an existing instance at another context, such as a new activity, by re-running init_,
     * which overwrites the context field the geocoder reads.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
