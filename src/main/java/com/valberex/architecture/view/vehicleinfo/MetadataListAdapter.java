/*
 * Concrete metadata adapter; all list behaviour comes from BaseMetadataListAdapter.
 */
package com.valberex.architecture.view.vehicleinfo;

public class MetadataListAdapter extends BaseMetadataListAdapter {
}
