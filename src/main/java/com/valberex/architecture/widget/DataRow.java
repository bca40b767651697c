/*
 * Shows a row of metric items in a swipeable pager and chooses which metrics each row gets from
 * the row's view id. getDefaultMetricViews splits the general metrics between two rows and gives a
 * third row the navigation and trip metrics. showViewsWithTags then inflates one DataRowItem per
 * metric, registers it with the parent holder and attaches a page listener. While the user drags,
 * every item shows its description. The page where scrolling stops is saved to shared preferences
 * per row id and restored on the next rebuild.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.view.vehicledata.MetricViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DataRow extends MetricViewHolder {
    /**
     * Its %s is filled with getUniqueIdentifier, giving one saved page per row id.
     */
    private static final String PREF_LAST_SELECTED_PAGE = "PREF_LAST_SELECTED_PAGE_%s";
    ViewPagerIndicator pagerIndicator;
    NestedViewPager viewPager;
    /**
     * Kept so that a rebuild can detach the previous listener; otherwise each call to
     * showViewsWithTags would stack another one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public DataRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTouchTapListener(View.OnTouchListener listener) {
        viewPager.setOnTouchListener(listener);
    }

    @Override
    public ArrayList<MetricViewDescription> getDefaultMetricViews(ArrayList<MetricViewDescription> metricViewDescriptions) {
        if (metricViewDescriptions == null) {
            return new ArrayList<>();
        }
        // Works on a copy so the caller's list is unchanged; remove(Object) drops only the first
        // occurrence of each metric.
        List<MetricViewDescription> metrics = new ArrayList<>(metricViewDescriptions);
        metrics.remove(MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL);
        metrics.remove(MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION);
        metrics.remove(MetricViewDescription.METRIC_TRIP_DISTANCE);
        metrics.remove(MetricViewDescription.METRIC_TRIP_DURATION);
        switch (this.getId()) {
            case R.id.dataRow1:
                // When only navigation and trip metrics were given, rows 1 and 2 fall back to the
                // same fixed four metrics as row 3.
                if (metrics.size() == 0) {
                    return getListWithNaviAndTripMetrics();
                }
                // Row 1 takes the first ceil(n/2) metrics and row 2 starts at floor(n/2). For n =
                // 5, row 1 gets indices 0–2 and row 2 gets 2–4, so the middle metric appears in
                // both. For n = 4 they get 0–1 and 2–3.
                return new ArrayList<>(metrics.subList(0, (int) Math.ceil(metrics.size() / 2.)));
            case R.id.dataRow2:
                if (metrics.size() == 0) {
                    return getListWithNaviAndTripMetrics();
                }
                return new ArrayList<>(metrics.subList((int) Math.floor(metrics.size() / 2.), metrics.size()));
            case R.id.dataRow3:
                return getListWithNaviAndTripMetrics();
            default:
                return new ArrayList<>();
        }
    }

    private ArrayList<MetricViewDescription> getListWithNaviAndTripMetrics() {
        return getListWithNavigationAndTripMetrics(Arrays.asList(MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL, MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION, MetricViewDescription.METRIC_TRIP_DISTANCE, MetricViewDescription.METRIC_TRIP_DURATION));
    }

    private ArrayList<MetricViewDescription> getListWithNavigationAndTripMetrics(List<MetricViewDescription> description) {
        return new ArrayList<>(description);
    }

    @Override
    public void showViewsWithTags(List<MetricViewDescription> metricViewDescriptions) {
        // A null or empty list leaves the current pages untouched.
        if (metricViewDescriptions == null || metricViewDescriptions.size() == 0) {
            return;
        }

        final Runnable hideDescriptionRunnable = () -> {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                ((DataRowItem) viewPager.getChildAt(i)).hideDescription();
            }
        };
        viewPager.removeAllViews();
        for (MetricViewDescription metricViewDescription : metricViewDescriptions) {
            DataRowItem metricView = inflateNewDashItem(metricViewDescription);
            viewPager.addView(metricView);
            addViewToViewMap(metricViewDescription, metricView);
        }
        // Throws NullPointerException if the pager has no adapter; otherwise the adapter is
        // notified so the pager picks up the new children.
        Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();

        pagerIndicator.setViewPager(viewPager);
        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one, and the delayed hide runs there.
        final Handler handler = new Handler();
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Cancels any pending hide so the descriptions stay visible during the drag.
                    handler.removeCallbacks(hideDescriptionRunnable);
                    // show description
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        ((DataRowItem) viewPager.getChildAt(i)).showDescription();
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The saved page comes from getCurrentItem once scrolling has settled.
                    saveLocation();
                }
                // This runs for every state change, dragging included, so descriptions hide 1.5
                // seconds after the latest change unless a new drag cancels the hide first.
                handler.postDelayed(hideDescriptionRunnable, 1500);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Restores the saved page only after the new children exist. A stored -1 means nothing was
        // saved, while edit mode always yields page 0.
        setViewToPosition();
    }

    private void saveLocation() {
        final String prefKey = String.format(PREF_LAST_SELECTED_PAGE, getUniqueIdentifier());
        final int currentItemPosition = viewPager.getCurrentItem();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(prefKey, currentItemPosition).apply();
    }

    private void setViewToPosition() {
        final int lastItemPosition = getLastItemPosition();
        if (lastItemPosition != -1) {
            viewPager.setCurrentItem(lastItemPosition);
        }
    }

    private int getLastItemPosition() {
        final String prefKey = String.format(PREF_LAST_SELECTED_PAGE, getUniqueIdentifier());
        return !isInEditMode() ? PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(prefKey, -1) : 0;
    }

    private DataRowItem inflateNewDashItem(MetricViewDescription metricViewDescription) {
        DataRowItem dataRowItem = DataRowItem_.build(getContext());
        dataRowItem.setUnitIcon(metricViewDescription.iconResID);
        dataRowItem.setDescription(metricViewDescription.descriptionResID);
        return dataRowItem;
    }

    @Override
    protected String getUniqueIdentifier() {
        return String.valueOf(getId());
    }

    @Override
    public boolean canOnlyShowSingleItem() {
        return false;
    }
}
