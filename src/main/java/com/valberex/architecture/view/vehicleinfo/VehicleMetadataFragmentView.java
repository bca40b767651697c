/*
 * Shows a list of metadata entries. afterViews attaches the injected adapter to lvVersions.
 * showMetadata passes the metadata list and its value map to whatever adapter the list currently
 * holds, and hideMetadata does nothing.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.valberex.architecture.component.vehicle.fragment.metadata.VehicleMetadataFeatureFragmentPresenter;
import com.valberex.architecture.standinModels.Metadata;
import com.valberex.architecture.view.BaseView;

import java.util.HashMap;
import java.util.List;

public class VehicleMetadataFragmentView extends BaseView implements VehicleMetadataFeatureFragmentPresenter {

    /**
     * Injected by the subclass's init_ before afterViews binds it to the list.
     */
    MetadataListAdapter metadataListAdapter;
    ListView lvVersions;

    public VehicleMetadataFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        lvVersions.setAdapter(metadataListAdapter);
    }

    @Override
    public void showMetadata(List<Metadata> metadatas, HashMap<String, Long> metadataValues) {
        // The adapter is read back from the list rather than from the field, so afterViews must
        // already have run. Without it the adapter is null, and a different adapter type fails the
        // cast.
        MetadataListAdapter metadataListAdapter = (MetadataListAdapter) lvVersions.getAdapter();
        metadataListAdapter.setData(metadatas, metadataValues);
    }

    @Override
    public void hideMetadata() {}
}
