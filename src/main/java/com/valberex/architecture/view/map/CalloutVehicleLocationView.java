/*
 * Map callout showing a vehicle image and a last-moved text that forwards taps to a
 * VehicleLocationCalloutViewListener: the refresh button goes to onRefreshClicked, while the text
 * holder and the map pin both go to onCalloutClicked. Its widget fields are bound by
 * CalloutVehicleLocationView_ and stay null until that subclass inflates its layout.
 */
package com.valberex.architecture.view.map;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;
import com.valberex.architecture.view.BaseView;

public class CalloutVehicleLocationView extends BaseView
{

    private final VehicleLocationCalloutViewListener listener;

    public interface VehicleLocationCalloutViewListener
    {
        void onRefreshClicked();

        void onCalloutClicked();
    }

    CircleNetworkImageView ivVehicleImage;
    TextView tvLastMoved;

    public CalloutVehicleLocationView(Context context, VehicleLocationCalloutViewListener listener)
    {
        super(context);
        this.listener = listener;
    }

    public void setLastSeenText(String text)
    {
        tvLastMoved.setText(text);
    }

    public void setImageUrl(String url)
    {
        ivVehicleImage.setImageUrl(url, getImageLoader(getContext()));
    }

    void bRefreshClicked()
    {
        listener.onRefreshClicked();
    }

    void llLastMovedHolderClicked()
    {
        listener.onCalloutClicked();
    }

    void mapPinClicked()
    {
        listener.onCalloutClicked();
    }
}
