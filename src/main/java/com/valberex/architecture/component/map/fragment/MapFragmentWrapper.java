/*
 * Hosts the map fragment as a child inside R.id.frameLayout, adding one only when no child with
 * MAP_VIEW_FRAGMENT_TAG exists, so a fragment restored after recreation is reused rather than
 * duplicated. commitAllowingStateLoss lets the add go through even after state has been saved.
 */
package com.valberex.architecture.component.map.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;

public class MapFragmentWrapper extends Fragment {

    NightStateModel nightStateModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getChildFragmentManager().findFragmentByTag(MapFragment.MAP_VIEW_FRAGMENT_TAG) == null) {
            addMapFragment();
        }
    }

    private void addMapFragment() {
        getChildFragmentManager().beginTransaction()
                .add(R.id.frameLayout, MapFragment_.builder().build(), MapFragment.MAP_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
}
