/*
 * Binds the navigation panel's layout to NavigationInfoView's view fields, wires its click, editor
 * and text listeners, and forces selected presenter calls onto the main thread. The build method
 * creates the instance and calls onFinishInflate, which inflates the layout and, through the
 * view-changed notifier, triggers onViewChanged; that method assigns every field and finally calls
 * afterViews. The constructor's init_ registers this object with the notifier so that the binding
 * reaches it.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewListener;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.widget.NaviArrowView;
import com.valberex.architecture.widget.NavigationProgressLine;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoView_ extends NavigationInfoView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is also called by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationInfoView_(Context context, NavigationInfoViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calling onFinishInflate here is needed because a view built in code does not have it called
     * for it, and without it no view would be bound.
     */
    public static NavigationInfoView build(Context context, NavigationInfoViewListener listener) {
        NavigationInfoView_ instance = new NavigationInfoView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_navigation_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in so the listener registration and afterInject apply to
        // it, then restores the one that was there before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Resolves each view by id and attaches listeners, each guarded by a null check for a view
     * missing from the layout, then runs afterViews once all fields are set.
     */
    public void onViewChanged(HasViews hasViews) {
        this.addressAutocompleteProgress = (ProgressBar) hasViews.internalFindViewById(R.id.addressAutocompleteProgress);
        this.etAddress = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.etAddress);
        this.vfToolbar = (ViewFlipper) hasViews.internalFindViewById(R.id.vfToolbar);
        this.vfRouteCalculationInfo = (ViewFlipper) hasViews.internalFindViewById(R.id.vfRouteCalculationInfo);
        this.tvAddress = (TextView) hasViews.internalFindViewById(R.id.tvAddress);
        this.pagerIndicator = (ViewPagerIndicator) hasViews.internalFindViewById(R.id.pagerIndicator);
        this.pager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        this.naviArrow = (NaviArrowView) hasViews.internalFindViewById(R.id.naviArrow);
        this.routeGraphViewHolder = hasViews.internalFindViewById(R.id.routeGraphViewHolder);
        this.tvNavigationInfo = (TextView) hasViews.internalFindViewById(R.id.tvNavigationInfo);
        this.navigationProgressLine = (NavigationProgressLine) hasViews.internalFindViewById(R.id.navigationProgressLine);
        this.mapLocationButton = (MapLocationButton) hasViews.internalFindViewById(R.id.mapLocationButton);
        View view_cancelSearch = hasViews.internalFindViewById(R.id.bCancelSearch);
        View view_exitNavigation = hasViews.internalFindViewById(R.id.bExitNavigation);
        View view_cancelRouteCalculation = hasViews.internalFindViewById(R.id.bCancelRouteCalculation);
        if (view_cancelSearch != null) {
            view_cancelSearch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NavigationInfoView_.this.bCancelSearchClicked();
                }
            });
        }
        if (view_exitNavigation != null) {
            view_exitNavigation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NavigationInfoView_.this.bExitNavigationClicked();
                }
            });
        }
        if (view_cancelRouteCalculation != null) {
            view_cancelRouteCalculation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NavigationInfoView_.this.bCancelRouteCalculationClicked();
                }
            });
        }
        if (this.etAddress != null) {
            this.etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    NavigationInfoView_.this.etAddress(textView, id);
                    // Returning true consumes every editor action, including those that etAddress
                    // ignores.
                    return true;
                }
            });
        }
        TextView view_etAddress = (TextView) hasViews.internalFindViewById(R.id.etAddress);
        if (view_etAddress != null) {
            view_etAddress.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                // Fires on every edit, so each typed character restarts the debounce in
                // etAddressTextChanged.
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    NavigationInfoView_.this.etAddressTextChanged(charSequence);
                }
            });
        }
        afterViews();
    }

    /**
     * This and the overrides below hand the call to the main thread through UiThreadExecutor, so
     * the presenter may call them from a background thread.
     */
    public void hideCalculatingRouteProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NavigationInfoView_.super.hideCalculatingRouteProgress();
            }
        }, 0);
    }

    public void showDestinationAddress(final String destinationAddress) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NavigationInfoView_.super.showDestinationAddress(destinationAddress);
            }
        }, 0);
    }

    public void showRouteDetails(final List<RouteDetails> routeDetails) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NavigationInfoView_.super.showRouteDetails(routeDetails);
            }
        }, 0);
    }

    public void setNextStreetName(final String nextStreetName) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NavigationInfoView_.super.setNextStreetName(nextStreetName);
            }
        }, 0);
    }

    public void setPercentageToNextAdvice(final float percentageToNextAdvice) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                NavigationInfoView_.super.setPercentageToNextAdvice(percentageToNextAdvice);
            }
        }, 0);
    }
}
