package com.valberex.architecture;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.valberex.architecture.view.BaseView;

import java.util.List;

/**
 * Pager adapter over views built beforehand. Each page is one of the given views, added to the
 * pager when instantiated and removed when destroyed.
 */
public class BaseViewViewPagerAdapter extends PagerAdapter {

    private final List<BaseView> views;

    public BaseViewViewPagerAdapter(List<BaseView> views) {
        this.views = views;
    }

    public BaseView getItem(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
