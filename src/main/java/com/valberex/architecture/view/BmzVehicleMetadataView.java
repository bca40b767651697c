/*
 * Shows the motor firmware version taken from metadata entries. showMetadata picks out the main,
 * sub and hotfix version entries by name resource and looks up each one's value in the map by its
 * unique identifier; a missing key counts as 0. The three values are joined with dots. A null map
 * shows a placeholder instead. The two text views are bound by the generated subclass and must be
 * bound before showMetadata runs.
 */
package com.valberex.architecture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.vehicle.fragment.metadata.VehicleMetadataFeatureFragmentPresenter;
import com.valberex.architecture.standinModels.Metadata;

import java.util.HashMap;
import java.util.List;

public class BmzVehicleMetadataView extends BaseView implements VehicleMetadataFeatureFragmentPresenter {

    TextView tvVersionName;
    TextView tvVersion;
    public BmzVehicleMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showMetadata(List<Metadata> metadatas, HashMap<String, Long> additionalInfoValuesByName )
    {

        // When the map is non-null, metadatas must also be non-null. For example, the map
        // {mainId:2, subId:5} with no hotfix key gives "Motor firmware: 2.5.0", and no matching
        // entries at all gives "0.0.0".
        if(null != additionalInfoValuesByName) {

            long mainVersionValue = 0, subVersionValue = 0, hotfixVersionValue = 0;
            for (Metadata metadata :
                    metadatas) {
                // Switching on a null name resource throws NullPointerException. When a name
                // repeats, the later entry wins.
                switch (metadata.getNameRes()) {
                    case "text_firmware_main_version":
                        mainVersionValue = additionalInfoValuesByName.containsKey(metadata.getUniqueIdentifier()) ?
                                additionalInfoValuesByName.get(metadata.getUniqueIdentifier()) : 0;
                        break;
                    case "text_firmware_sub_version":
                        subVersionValue = additionalInfoValuesByName.containsKey(metadata.getUniqueIdentifier()) ?
                                additionalInfoValuesByName.get(metadata.getUniqueIdentifier()) : 0;
                        break;
                    case "text_firmware_hotfix_version":
                        hotfixVersionValue = additionalInfoValuesByName.containsKey(metadata.getUniqueIdentifier())?
                                additionalInfoValuesByName.get(metadata.getUniqueIdentifier()) : 0 ;
                        break;
                    default:
                        break;
                }
            }

            // Update views with data
            tvVersion.setText(String.format("Motor firmware: %s.%s.%s", mainVersionValue, subVersionValue, hotfixVersionValue));
        }
        else{
            // Only this branch sets the label text; the other branch leaves it as it is.
            tvVersionName.setText(R.string.label_version);
            tvVersion.setText("Motor firmware: --");
        }
    }

    /**
     * Does nothing; the views keep whatever they last showed.
     */
    @Override
    public void hideMetadata() {

    }


}
