/*
 * Shows a FacebookConnectView bound to a FacebookConnectFragment by filling in
 * SimpleViewFragment's hooks. createMainFragment makes the fragment through its builder, and
 * getMainFragmentTag returns the constant tag. createView passes the localized
 * text_connect_facebook_to_see_friends string and the inherited fragment field to the view's build
 * method.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectFragment;
import com.valberex.architecture.component.user.fragment.FacebookConnectFragment_;
import com.valberex.architecture.view.fbconnect.FacebookConnectView_;

public class ConnectFacebookViewFragment extends SimpleViewFragment<FacebookConnectFragment> {
    @Override
    protected View createView(Context context) {
        return FacebookConnectView_.build(getContext(), getString(R.string.text_connect_facebook_to_see_friends), fragment);
    }

    @Override
    protected FacebookConnectFragment createMainFragment() {
        return FacebookConnectFragment_.builder().build();
    }

    @Override
    protected String getMainFragmentTag() {
        return CONNECT_FACEBOOK_FRAGMENT_TAG;
    }

    private final static String CONNECT_FACEBOOK_FRAGMENT_TAG = "com.valberex.architecture.fragment.ConnectFacebookViewFragment.FRIENDS_FRAGMENT_TAG";

}
