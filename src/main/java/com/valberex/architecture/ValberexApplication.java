package com.valberex.architecture;

import android.app.Application;

import androidx.fragment.app.FragmentManager;

import com.mapbox.mapboxsdk.Mapbox;
import com.valberex.architecture.view.BaseView;

/**
 * The app's Application. ValberexApplication_ is the class named in the manifest and keeps the
 * running instance for getInstance().
 */
public class ValberexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Mapbox needs its token before any map view is inflated or route requested.
        Mapbox.getInstance(this, getString(R.string.mapboxToken));
        // The views take their typefaces from assets/fonts/<family>-Regular/Bold/Italic.ttf.
        BaseView.setFontFamily(getString(R.string.font_family));
        // BaseViewFragment.getView() answers the inner view, not the fragment's container; the
        // new state manager of fragment 1.3 would leave that container hidden after its enter
        // transition.
        FragmentManager.enableNewStateManager(false);
    }
}
