/*
 * Makes the fragment's view follow a night-state model: it is built under the light theme normally
 * and under the dark theme while night mode is on. onCreateView subscribes to the model, records
 * its current value in nightModeActive, and builds the view in a themed context. Each change
 * notification compares the model with nightModeActive and rebuilds the view only when they
 * differ. The subscription lasts from onCreateView to onDestroyView, and nightStateModel must be
 * set before onCreateView.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;

public abstract class BaseDynamicThemeViewFragment  extends BaseViewFragment {
    NightStateModel nightStateModel;

    /**
     * The theme the current view was built with. It is kept apart from the model so that repeated
     * notifications carrying the same value cause no rebuild.
     */
    boolean nightModeActive;

    private final ObservableListener nightModeBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Example: a model value of true with the flag false enters night mode, while true
            // with true does nothing, so each switch rebuilds the view at most once.
            if (nightStateModel.getData() && !nightModeActive)
                enterNightMode();
            else if (!nightStateModel.getData() && nightModeActive)
                exitNightMode();

        }
    };

    @Override
    protected View createView(Context context) {
        // Ignores its context argument and uses a wrapper themed from nightModeActive.
        return createView(!nightModeActive ?
                new ContextThemeWrapper(getContext(), R.style.Theme_Valberex) :
                new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes here rather than in onCreate, so that the listener's lifetime matches the
        // removal in onDestroyView.
        nightStateModel.addListener(nightModeBinder);
        // Read before the view is built, so the first view already uses the right theme.
        nightModeActive = nightStateModel.getData();

        View view = createView(!nightModeActive ?
                new ContextThemeWrapper(getContext(), R.style.Theme_Valberex) :
                new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark)
        );

        if (view == null) {
            return null;
        }

        viewContainer = new RelativeLayout(getContext());
        viewContainer.addView(view);

        return viewContainer;
    }

    private void exitNightMode() {
        nightModeActive = false;
        recreateView();
    }

    private void enterNightMode() {
        nightModeActive = true;
        recreateView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nightStateModel.removeListener(nightModeBinder);

    }

    @Override
    public void recreateView() {
        // There is nothing to rebuild while no container exists, as when createView returned null.
        if (viewContainer == null)
            return;

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onPause();
            }
        }
        viewContainer.removeAllViews();

        viewContainer.addView(
                createView(!nightModeActive ?
                        new ContextThemeWrapper(getContext(), R.style.Theme_Valberex) :
                        new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark)
                )
        );

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }
}
