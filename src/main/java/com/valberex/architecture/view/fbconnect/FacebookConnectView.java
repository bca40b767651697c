package com.valberex.architecture.view.fbconnect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectViewListener;
import com.valberex.architecture.view.BaseView;

/**
 * Prompt to connect Facebook, with the given text above the sign-in button. The constructor takes
 * the text and a listener, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class FacebookConnectView extends BaseView {

    TextView tvDescription;

    ViewFlipper vfContent;

    private final String viewTitle;

    private final FacebookConnectViewListener listener;

    public FacebookConnectView(Context context, String viewTitle, FacebookConnectViewListener listener) {
        super(context);
        this.viewTitle = viewTitle;
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvDescription.setText(viewTitle);
    }

    void bFacebookSignInClicked() {
        listener.onFacebookSignInClicked();
    }

    public void showLoading() {
        // Child 1 of the flipper is the progress state and child 0 the prompt.
        vfContent.setDisplayedChild(1);
    }

    public void hideLoading() {
        vfContent.setDisplayedChild(0);
    }

    public void notifyConnectFailed() {
        notifyLong(R.string.err_facebook_connect_failed);
    }
}
