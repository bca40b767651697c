/*
 * Shows the navigation panel: address search with debounced autocomplete, a swipeable pager of
 * alternative routes over an elevation graph, and the live turn arrow, street name and progress
 * line while navigating. Each user action is forwarded to the NavigationInfoViewListener, and the
 * presenter interface it implements is how the rest of the app drives what is shown. The view
 * fields stay null until the layout is bound, and afterViews must run after that binding because
 * it wires listeners on them. Two ViewFlippers switch the toolbar between route calculation and
 * navigation, and between the search field and the chosen address.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewListener;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewPresenter;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.NaviArrowView;
import com.valberex.architecture.widget.NavigationProgressLine;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavigationInfoView extends BaseView implements
        NavigationInfoViewPresenter, RouteDetailPagerAdapter.RouteDetailPagerAdapterListener,
        MapLocationButton.MapLocationButtonListener {

    /**
     * Tag that lets hideCalculatingRouteProgress close the same progress dialog that
     * showCalculatingRouteProgress opened.
     */
    private static final String PROGRESS_DIALOG_TAG_CALCULATING_ROUTE = "com.valberex.architecture.view.navigationinfo.PROGRESS_DIALOG_TAG_CALCULATING_ROUTE";
    private final NavigationInfoViewListener listener;

    /**
     * These view fields are assigned by the subclass when the layout is bound, so they are null
     * until then.
     */
    ProgressBar addressAutocompleteProgress;
    AutoCompleteTextView etAddress;
    ViewFlipper vfToolbar;
    ViewFlipper vfRouteCalculationInfo;
    TextView tvAddress;
    ViewPagerIndicator pagerIndicator;
    ViewPager pager;
    NaviArrowView naviArrow;
    View routeGraphViewHolder;
    TextView tvNavigationInfo;
    NavigationProgressLine navigationProgressLine;
    MapLocationButton mapLocationButton;
    private final FirebaseAnalytics firebase;

    @Override
    protected void afterViews() {
        // Listeners are attached here and not in the constructor because the views only exist once
        // the layout is inflated and bound.
        super.afterViews();

        mapLocationButton.init(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A swipe to another route page reports that route, so the listener can highlight
                // it.
                listener.onRouteHighlighted(getRouteDetailsByPosition(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //make suggestions to appear once user clicks on AutocompleteTextView
        etAddress.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                etAddress.showDropDown();
            }
        });
        // Returning false leaves the touch unconsumed, so the field still gets normal focus and
        // cursor handling.
        etAddress.setOnTouchListener((view, event) -> {
            etAddress.showDropDown();
            return false;
        });

        //when user clicks on any of suggestions
        etAddress.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter item is always a MyAddress, because displayAddressSuggestions is the
            // only place that sets this adapter.
            listener.onAddressSelectedBySearch((MyAddress) etAddress.getAdapter().getItem(position));
            firebase.logEvent("set_destination_by_address", null);
        });
    }

    public NavigationInfoView(Context context, NavigationInfoViewListener listener) {
        super(context);
        this.listener = listener;
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Hides the graph once the slide-down has finished; a view animation does not change
     * visibility on its own.
     */
    private final Runnable hideRouteGraphRunnable = () -> routeGraphViewHolder.setVisibility(INVISIBLE);

    private void animateRouteGraphViewVisible() {
        // Drops any hide still pending from a recent animateRouteGraphViewGone, so the graph is
        // not hidden right after it reappears.
        removeCallbacks(hideRouteGraphRunnable);
        routeGraphViewHolder.setVisibility(VISIBLE);

        // Slides the graph up from one full height below its place to its resting position.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                routeGraphViewHolder.getHeight(),
                0);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.setDuration(500);
        routeGraphViewHolder.startAnimation(animate);
    }

    private void animateRouteGraphViewGone() {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                routeGraphViewHolder.getHeight());
        animate.setInterpolator(new DecelerateInterpolator());
        animate.setDuration(500);

        // The hide is posted after 500 ms to match the animation length, so the view disappears
        // just as it leaves the screen; an earlier pending hide is removed first so only one stays
        // queued.
        removeCallbacks(hideRouteGraphRunnable);
        postDelayed(hideRouteGraphRunnable, 500);

        routeGraphViewHolder.startAnimation(animate);
    }

    /**
     * Throws if no adapter is set yet. The cast holds because showRouteDetails fills the pager
     * only with RouteInfoViewPagerItem pages.
     */
    private RouteDetails getRouteDetailsByPosition(int position) {
        RouteDetailPagerAdapter adapter = (RouteDetailPagerAdapter) Objects.requireNonNull(pager.getAdapter());
        RouteInfoViewPagerItem item = (RouteInfoViewPagerItem) adapter.getItem(position);
        return item.getRouteDetails();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Utils.hideKeyboard(getContext(), etAddress);
    }

    void bCancelSearchClicked() {
        listener.onCancelSearchClicked();
    }

    void bExitNavigationClicked() {
        listener.onExitNavigationClicked();
    }

    void bCancelRouteCalculationClicked() {
        listener.onCancelRouteCalculationClicked();
    }

    @Override
    public void showAddressSearch() {
        // Child 0 of this flipper is the address search and child 1 is the chosen destination
        // address.
        vfRouteCalculationInfo.setDisplayedChild(0);
    }

    @Override
    public void openKeyboard() {
        Utils.openSoftKeyboard(getContext(), etAddress);
    }

    @Override
    public void showCalculatingRouteProgress() {
        showProgressDialog(R.string.text_calculating_route, PROGRESS_DIALOG_TAG_CALCULATING_ROUTE);
    }

    @Override
    public void hideCalculatingRouteProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_CALCULATING_ROUTE);
    }

    @Override
    public void showDestinationAddress(String destinationAddress) {
        vfRouteCalculationInfo.setDisplayedChild(1);
        tvAddress.setText(destinationAddress);
    }

    @Override
    public void showRouteDetails(List<RouteDetails> routeDetails) {
        Utils.hideKeyboard(getContext(), etAddress);
        animateRouteGraphViewVisible();

        List<BaseView> views = new ArrayList<>();
        for (RouteDetails routeDetail : routeDetails) {
            views.add(inflateNewRouteInfoViewPagerItem(routeDetail));
        }
        // Keeps every page alive off screen; for 3 routes the limit is 2, so no route page is
        // destroyed while swiping.
        pager.setOffscreenPageLimit(routeDetails.size() - 1);
        pager.setAdapter(new RouteDetailPagerAdapter(views, this));
        pagerIndicator.setViewPager(pager);

        // The first route is reported here directly, while the page-change listener covers later
        // swipes.
        listener.onRouteHighlighted(routeDetails.get(0));
    }

    @Override
    public void displayAddressSuggestions(ArrayList<MyAddress> suggestions) {
        // The spinner shown by initiateNewAddressSearch is hidden on each result, but an empty or
        // null list keeps the previous suggestions in the field.
        addressAutocompleteProgress.setVisibility(GONE);

        if (suggestions != null && !suggestions.isEmpty()) {
            ArrayAdapter<MyAddress> adapter = new ArrayAdapter<>(this.getContext(),
                    android.R.layout.simple_list_item_1, suggestions == null ? new ArrayList<>() : suggestions);
            etAddress.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideRouteDetails() {
        animateRouteGraphViewGone();
    }

    @Override
    public void showNavigationInfo() {
        // Child 1 of the toolbar flipper holds the navigation display and child 0 holds route
        // calculation.
        vfToolbar.setDisplayedChild(1);
    }

    @Override
    public void showRouteCalculationInfo() {
        vfToolbar.setDisplayedChild(0);
    }

    @Override
    public void setRouteAngle(Double angle, String maneuverViewType, String maneuverViewModifier, Double roundaboutAngle, String drivingSide) {
        // The angle is truncated to whole degrees, so 45.9 becomes 45; a null angle throws.
        naviArrow.setAngle(angle.intValue(), maneuverViewType, maneuverViewModifier, roundaboutAngle, drivingSide);
    }

    @Override
    public void setNextStreetName(String nextStreetName) {
        tvNavigationInfo.setText(nextStreetName);
    }

    @Override
    public void setPercentageToNextAdvice(float percentage) {
        navigationProgressLine.setPercentage(percentage);
    }

    @Override
    public void showExitNavigationConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_exit, (dialog, which) -> listener.onExitNavigationConfirmed())
                .setNegativeButton(R.string.btn_resume, (dialog, which) -> {
                });

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_exit_navigation));
    }

    @Override
    public void notifyLocationNotAvailable() {
        notifyLong(R.string.err_location_not_available);
    }

    @Override
    public void notifyNoRoutesFound() {
        notifyShort(R.string.text_no_routes_found);
    }

    @Override
    public void notifyRouteCalculationFailed() {
        notifyShort(R.string.err_route_calculation_failed);
    }

    @Override
    public void notifyDestinationTooFar() {
        notifyShort(R.string.text_destination_too_far);
    }

    private RouteInfoViewPagerItem inflateNewRouteInfoViewPagerItem(RouteDetails routeDetails) {
        RouteInfoViewPagerItem routeInfoViewPagerItem = RouteInfoViewPagerItem_.build(getContext());
        routeInfoViewPagerItem.setData(routeDetails);
        return routeInfoViewPagerItem;
    }

    /**
     * Only the search key of the soft keyboard starts a search; other editor actions are ignored.
     */
    void etAddress(TextView textView, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            initiateNewAddressSearch(textView.getText());
        }
    }

    void etAddressTextChanged(CharSequence text) {
        initiateNewAddressSearch(text);
    }

    /**
     * Debounces autocomplete: each keystroke cancels the pending request and reposts it 1000 ms
     * later, so only a pause in typing reaches the listener. Empty text hides the spinner and
     * posts nothing.
     */
    private void initiateNewAddressSearch(CharSequence text) {
        removeCallbacks(autocompleteRunnable);
        addressAutocompleteProgress.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            postDelayed(autocompleteRunnable, 1000);
        }
    }

    private final Runnable autocompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field's current text at run time rather than the text that scheduled it,
            // so the latest input is searched.
            listener.onAddressSearchTextChanged(etAddress.getText().toString());
        }
    };

    @Override
    public void onStartClicked() {
        Utils.logEvent("start_navigation_button", null);
        listener.onStartClicked();
    }

    @Override
    public void showFollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_selected);
    }

    @Override
    public void showUnfollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_normal);
    }

    @Override
    public void notifyWaitingForLocation() {
        notifyShort(R.string.text_waiting_for_location);
    }
}
