/*
 * Lets a ViewPager's XML children serve as its pages. After inflation, an inner adapter reports
 * the number of VISIBLE children as the page count and returns the matching child for each
 * position, so no page views are created or destroyed and hiding a child removes its page. The
 * swipe flag starts true; when it is false, both touch handling and interception are turned off.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

/**
 * ViewPager whose pages are its own visible child views.
 */
public class NestedViewPager extends ViewPager {

    private boolean swipe = true;

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setAdapter(new NestedPagerAdapter());
        // An unbounded offscreen limit keeps every page attached, which matches destroyItem doing
        // nothing to children owned by the layout.
        setOffscreenPageLimit(Integer.MAX_VALUE);
    }

    private int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    private View getVisibleChildAt(int index) {
        int visibleIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Maps a visible index to a child by skipping hidden ones: with children VISIBLE,
            // GONE, VISIBLE, index 1 returns the third child. An index at or past the visible
            // count returns null.
            if (visibleIndex == index && getChildAt(i).getVisibility() == View.VISIBLE) {
                return getChildAt(i);
            }
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleIndex++;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swipe is false, the short circuit returns false without passing the event to
        // ViewPager, so touch paging stops.
        return swipe && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe && super.onInterceptTouchEvent(event);
    }

    private class NestedPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getVisibleChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Returns the child that already exists instead of adding it to container, because the
            // children are already inside the pager.
            return Objects.requireNonNull(getVisibleChildAt(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged re-query every page, so visibility changes
            // are picked up.
            return POSITION_NONE;
        }
    }
}
