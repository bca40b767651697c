/*
 * Creates MetadataListAdapter instances only through the getInstance_ factories and copies the
 * given Context into the inherited context field. getView needs that field to build rows, and
 * rebind can replace it later.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;

public final class MetadataListAdapter_
    extends MetadataListAdapter
{

    private Context appContext;
    private Object rootFragment;

    private MetadataListAdapter_(Context context) {
        appContext = context;
        init_();
    }

    private MetadataListAdapter_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static MetadataListAdapter_ getInstance_(Context context) {
        return new MetadataListAdapter_(context);
    }

    public static MetadataListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MetadataListAdapter_(context, rootFragment);
    }

    private void init_() {
        // Sets the inherited context that BaseMetadataListAdapter.getView passes to
        // ListItemVehicleMetadata_.build.
        context = appContext;
    }

    /**
     * Rows built after this call use the new Context, while rows already built keep the old one.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
