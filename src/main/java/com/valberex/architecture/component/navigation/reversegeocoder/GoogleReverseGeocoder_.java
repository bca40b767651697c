/*
 * Creates GoogleReverseGeocoder instances only through the static getInstance_ factories, because
 * both constructors are private. Each constructor stores the given Context and calls init_, which
 * copies it into the inherited context field. rebind runs the same two steps, so an existing
 * instance can switch to a new Context without being rebuilt.
 */
package com.valberex.architecture.component.navigation.reversegeocoder;

import android.content.Context;

public final class GoogleReverseGeocoder_
    extends GoogleReverseGeocoder
{

    private Context injectedContext;
    private Object rootFragment;

    private GoogleReverseGeocoder_(Context context) {
        injectedContext = context;
        init_();
    }

    private GoogleReverseGeocoder_(Context context, Object rootFragment) {
        injectedContext = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static GoogleReverseGeocoder_ getInstance_(Context context) {
        return new GoogleReverseGeocoder_(context);
    }

    public static GoogleReverseGeocoder_ getInstance_(Context context, Object rootFragment) {
        return new GoogleReverseGeocoder_(context, rootFragment);
    }

    private void init_() {
        context = injectedContext;
    }

    public void rebind(Context context) {
        injectedContext = context;
        init_();
    }

}
