/*
 * A DrawerLayout for the start-side drawer that can be locked closed and that offers a toggle and
 * a close with a callback. disableDrawer and enableDrawer set both the lock mode and a flag that
 * toggleDrawerState reads before it opens the drawer.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class MainActivityDrawer extends DrawerLayout {
    /**
     * Blocks opening only through toggleDrawerState; closing still works while it is set.
     */
    private boolean drawerDisabled;

    public MainActivityDrawer(Context context) {
        super(context);
    }

    public MainActivityDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainActivityDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void disableDrawer() {
        drawerDisabled = true;
        // LOCK_MODE_LOCKED_CLOSED also stops the user from swiping the drawer open.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableDrawer() {
        drawerDisabled = false;
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
    }

    public void toggleDrawerState() {
        // An open drawer is closed even while disabled, so a drawer left open at disabling can
        // still be shut.
        if (isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START);
        } else if (!drawerDisabled) {
            openDrawer(Gravity.START);
        }
    }

    /**
     * The listener is one-shot: it removes itself after the first close event. A null listener
     * just closes every drawer. With the drawer already closed no close event comes, so the
     * listener runs at once.
     */
    public void closeDrawerWithListener(@Nullable DrawerCloseListener drawerCloseListener) {
        // isDrawerVisible is true for a drawer partly on screen, so a drawer in mid-slide waits
        // for a real close event instead of calling back at once.
        if (drawerCloseListener != null && !isDrawerVisible(Gravity.START)) {
            drawerCloseListener.onDrawerClosed();
        } else if (drawerCloseListener != null) {
            addDrawerListener(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    drawerCloseListener.onDrawerClosed();
                    removeDrawerListener(this);
                }
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {}
                @Override
                public void onDrawerOpened(View drawerView) {}
                @Override
                public void onDrawerStateChanged(int newState) {}
            });
        }

        // Runs in every case, after the listener is added, so the close event it causes reaches
        // that listener.
        closeDrawers();
    }

    public interface DrawerCloseListener {
        void onDrawerClosed();
    }
}
