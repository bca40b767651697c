/*
 * Controls the top menu bar: it inflates the bar with a light or dark theme, passes its button
 * clicks to the fragment listener, and hides the drawer toggle and navigation search buttons while
 * trip recording is on. Both binders watch tripRecordingStateModel and drive the presenter in the
 * same way. The night theme is read once when the view is created. afterViews must run once the
 * view exists, since it routes the view's clicks back into this fragment.
 */
package com.valberex.architecture.component.menu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.view.topmenu.TopMenuView;

import java.util.Objects;

public class TopMenuFragment
    extends BaseControllerFragment<TopMenuFragmentListener, TopMenuViewPresenter>
    implements TopMenuViewListener {

    NightStateModel nightStateModel;
    TripRecordingStateModel tripRecordingStateModel;

    /**
     * A true recording state hides the search button and false shows it, so the button reappears
     * as soon as the model turns false.
     */
    private final ObservableListener navigationSearchButtonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if(tripRecordingStateModel.getData()) {
                getPresenter().hideNavigationSearchButton();
            } else {
                getPresenter().showNavigationSearchButton();
            }
        }
    };

    /**
     * Follows the same rule as the search binder, for the drawer toggle, so both buttons always
     * share one visibility.
     */
    private final ObservableListener drawerToggleStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if(tripRecordingStateModel.getData()) {
                getPresenter().hideDrawerToggleButton();
            } else {
                getPresenter().showDrawerToggleButton();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context wrapper;
        // The theme is chosen once here; this class does not watch nightStateModel afterwards, so
        // an existing view keeps the theme it was inflated with.
        if(nightStateModel.getData()){
            wrapper = new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark);
        } else {
            wrapper = new ContextThemeWrapper(getContext(), R.style.Theme_Valberex);
        }

        // The layout is inflated through the themed wrapper, so its views take the chosen dark or
        // light style instead of the fragment's default.
        return LayoutInflater.from(wrapper).inflate(R.layout.view_top_menu, null);
    }

    /**
     * Throws if called before the view exists or if the layout's root is not a TopMenuView.
     */
    public void afterViews() {
        ((TopMenuView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        // A single bind call attaches both binders to the same model, so one recording change
        // updates both buttons.
        bind(tripRecordingStateModel, drawerToggleStateBinder, navigationSearchButtonStateBinder);
    }

    @Override public void onDrawerToggleClicked() {
        getListener().onDrawerViewRequested();
    }

    @Override public void onNavigationSearchClicked() {
        getListener().onNavigationViewRequested();
    }

    /**
     * The fragment does not start or stop recording itself; it only forwards the request to its
     * listener.
     */
    @Override
    public void startTripRecordingService() {
        getListener().onStartTripRecordingRequested();
    }

    @Override
    public void stopTripRecordingService() {
        getListener().onStopTripRecordingRequested();
    }

}
