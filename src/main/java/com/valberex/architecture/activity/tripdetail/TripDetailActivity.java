package com.valberex.architecture.activity.tripdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.trip.fragment.TripDetailFragment;
import com.valberex.architecture.component.events.trip.fragment.TripDetailFragment_;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.fragment.SimpleViewFragment;
import com.valberex.architecture.view.tripdetail.TripDetailView_;

/**
 * Shows one trip. The layout holds the trip detail view and the progress overlay that
 * TripDetailFragment shows while a share image is fetched.
 */
public class TripDetailActivity extends BaseActivity {

    private static final String TRIP_DETAIL_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.tripdetail.TripDetailActivity.TRIP_DETAIL_VIEW_FRAGMENT_TAG";

    /**
     * Set from the intent extra by TripDetailActivity_.
     */
    String tripDetailUrl;

    @Override
    protected void bindModels() {
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // After recreation the fragment manager has already restored the view fragment by its tag.
        if (getSupportFragmentManager().findFragmentByTag(TRIP_DETAIL_VIEW_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tripDetailFragmentContainer, TripDetailViewFragment.newInstance(tripDetailUrl), TRIP_DETAIL_VIEW_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hosts TripDetailFragment as its main fragment and builds its TripDetailView; the controller
     * has no view of its own and reaches the view as its parent's view.
     */
    public static class TripDetailViewFragment extends SimpleViewFragment<TripDetailFragment> {

        private static final String TRIP_DETAIL_URL_ARG = "tripDetailUrl";

        private static final String TRIP_DETAIL_FRAGMENT_TAG = "com.valberex.architecture.activity.tripdetail.TripDetailActivity.TRIP_DETAIL_FRAGMENT_TAG";

        static TripDetailViewFragment newInstance(String tripDetailUrl) {
            Bundle args = new Bundle();
            args.putString(TRIP_DETAIL_URL_ARG, tripDetailUrl);
            TripDetailViewFragment fragment = new TripDetailViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected String getMainFragmentTag() {
            return TRIP_DETAIL_FRAGMENT_TAG;
        }

        @Override
        protected TripDetailFragment createMainFragment() {
            return TripDetailFragment_.builder().tripDetailUrl(requireArguments().getString(TRIP_DETAIL_URL_ARG)).build();
        }

        @Override
        protected View createView(Context context) {
            return TripDetailView_.build(getContext(), fragment);
        }
    }
}
