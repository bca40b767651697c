/*
 * Wraps whatever createView returns in a RelativeLayout, so the content can later be swapped in
 * place while the container stays the fragment's root. recreateView pauses the child fragments,
 * replaces the container's content with a fresh createView result, and resumes the child fragments
 * again. onBackPressed lets child controller fragments handle the back press first and otherwise
 * falls back to the child back stack.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.component.shared.BaseControllerFragment;

import java.util.List;

/**
 * Base class for view fragments.
 * Subclasses provide their view through {@link BaseViewFragment#createView(Context)};
 * the view is wrapped in a container so that it can be rebuilt with {@link BaseViewFragment#recreateView()}.
 */
public abstract class BaseViewFragment extends Fragment {
    /**
     * Null until onCreateView gets a non-null view; it holds the current content as its first
     * child.
     */
    RelativeLayout viewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(getContext());

        if (view == null) {
            return null;
        }

        viewContainer = new RelativeLayout(getContext());
        viewContainer.addView(view);

        return viewContainer;
    }

    public void recreateView() {
        if (viewContainer == null)
            return;

        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onPause();
            }
        }

        viewContainer.removeAllViews();

        viewContainer.addView(
                createView(getContext())
        );

        // Fetched again so that any child fragments added while building the new view are resumed
        // as well.
        fragments = getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }

    protected abstract View createView(Context context);

    @Override
    public View getView() {
        // Returns the content rather than the wrapper, so callers see the view that createView
        // produced.
        return viewContainer.getChildAt(0);
    }

    public boolean onBackPressed() {
        FragmentManager childFragmentManager = getChildFragmentManager();

        List<Fragment> childFragments = childFragmentManager.getFragments();

        for (Fragment fragment : childFragments) {
            // The first child that reports handling the press ends the search, and the remaining
            // children are not asked.
            if (fragment instanceof BaseControllerFragment && ((BaseControllerFragment) fragment).onBackPressed()) {
                return true;
            }
        }

        int count = childFragmentManager.getBackStackEntryCount();

        // With an empty back stack the press is left to the caller; otherwise a pop is requested
        // and the press counts as handled.
        if (count == 0) {
            return false;
        } else {
            getChildFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        return true;
    }
}
