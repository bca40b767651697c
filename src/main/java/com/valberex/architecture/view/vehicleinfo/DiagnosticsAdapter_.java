/*
 * Creates DiagnosticsAdapter instances only through the getInstance_ factories, then fills the
 * inherited context and layoutInflater fields from the given Context. rebind repeats that setup
 * with a new Context.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.LayoutInflater;

public final class DiagnosticsAdapter_
    extends DiagnosticsAdapter
{

    private Context appContext;
    private Object rootFragment;

    /**
     * Both constructors are private, so getInstance_ is the only way to create an instance.
     */
    private DiagnosticsAdapter_(Context context) {
        appContext = context;
        init_();
    }

    private DiagnosticsAdapter_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static DiagnosticsAdapter_ getInstance_(Context context) {
        return new DiagnosticsAdapter_(context);
    }

    public static DiagnosticsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DiagnosticsAdapter_(context, rootFragment);
    }

    private void init_() {
        // Looks up the inflater from whatever Context was given and sets both inherited fields
        // together, so they always come from the same Context.
        layoutInflater = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = appContext;
    }

    /**
     * Replaces the Context and reruns init_, so both context and layoutInflater follow the new
     * Context.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
