/*
 * Display contract for the metadata screen: show a list of metadata along with a value map keyed
 * by string, or hide the section.
 */
package com.valberex.architecture.component.vehicle.fragment.metadata;

import com.valberex.architecture.standinModels.Metadata;

import java.util.HashMap;
import java.util.List;

public interface VehicleMetadataFeatureFragmentPresenter
{
	void showMetadata(final List<Metadata> metadataList, final HashMap<String, Long> data);
	void hideMetadata();
}
