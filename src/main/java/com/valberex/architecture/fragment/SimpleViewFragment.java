package com.valberex.architecture.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A view fragment driven by one headless controller fragment (the main fragment), which is added
 * as a child under getMainFragmentTag. Subclasses build their view in createView and hand it
 * fragment as its listener.
 */
public abstract class SimpleViewFragment<F extends Fragment> extends BaseViewFragment {

    protected F fragment;

    protected abstract String getMainFragmentTag();

    /**
     * Runs in onCreate, after the generated subclass has injected the arguments.
     */
    protected abstract F createMainFragment();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child manager has already restored the main fragment by its tag.
        fragment = (F) getChildFragmentManager().findFragmentByTag(getMainFragmentTag());
        if (fragment == null) {
            fragment = createMainFragment();
            // Added without a container, so it has no view of its own.
            getChildFragmentManager().beginTransaction()
                    .add(fragment, getMainFragmentTag())
                    .commitAllowingStateLoss();
        }
    }

    protected boolean isFragmentWithTagAdded(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }
}
