/*
 * Pager adapter for route pages that adds a start-navigation click handler to each page as it is
 * created and sends that click to a single listener.
 */
package com.valberex.architecture.view.navigationinfo;

import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.BaseViewViewPagerAdapter;
import com.valberex.architecture.R;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class RouteDetailPagerAdapter extends BaseViewViewPagerAdapter {

    private final RouteDetailPagerAdapterListener routeDetailPagerAdapterListener;

    public RouteDetailPagerAdapter(List<BaseView> routeDetailViews, RouteDetailPagerAdapterListener routeDetailPagerAdapterListener) {
        super(routeDetailViews);
        this.routeDetailPagerAdapterListener = routeDetailPagerAdapterListener;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final View result = super.instantiateItem(container, position);

        // Every page layout must contain a bStart view, or setting the listener throws.
        final View bStart = result.findViewById(R.id.bStart);
        bStart.setOnClickListener(v -> routeDetailPagerAdapterListener.onStartClicked());

        return result;
    }

    public interface RouteDetailPagerAdapterListener {
        void onStartClicked();
    }
}
