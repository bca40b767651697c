/*
 * Pushes vehicle metadata from the wrapper's stream to the presenter. bindModels subscribes once;
 * a null or empty array hides the metadata, and any other array is shown together with the current
 * value map from vehicleMetadataValueModel.
 */
package com.valberex.architecture.component.vehicle.fragment.metadata;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleMetadataValueModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.view.vehicleinfo.VehicleMetadataFragmentViewListener;

import java.util.Arrays;
import java.util.HashMap;

public class VehicleMetadataFeatureFragment
		extends BaseControllerFragment<VehicleMetadataFeatureFragmentListener, VehicleMetadataFeatureFragmentPresenter>
		implements VehicleMetadataFragmentViewListener {

	VehicleMetadataValueModel vehicleMetadataValueModel;

	CMBTWrapper cmbtWrapper;


	VehicleConfigModel vehicleConfigModel;

	@Override
	protected void bindModels() {
		setUpMetadataObs();
	}

	private void setUpMetadataObs()
	{
		// distinct() lets an array through only if that same instance has not been emitted before.
		// Arrays compare by reference, so a new array with equal contents still passes.
		addDisposable(cmbtWrapper.getAllMetadata()
				.distinct()
				.subscribe(metadatas -> {
					Utils.logd("getAllMetadata updated "+metadatas.length);
			// A null or empty array hides the section instead of showing an empty list.
			if (metadatas == null || metadatas.length == 0) {
				getPresenter().hideMetadata();
				return;
			}

			// The cast requires vehicleMetadataValueModel.getData() to hold a HashMap at runtime.
			// The map is read at each emission and is not observed itself.
			getPresenter().showMetadata(Arrays.asList(metadatas), (HashMap<String, Long>) vehicleMetadataValueModel.getData());
		}));
	}
}
