/*
 * Wires WelcomeActivityView in the AndroidAnnotations style. build constructs the view, inflates
 * activity_welcome into it once, then assigns the view fields, attaches the button clicks and
 * calls afterViews. During construction this view registers on its own notifier, which is swapped
 * in only for that moment.
 */
package com.valberex.architecture.activity.welcome;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivityView_
        extends WelcomeActivityView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public WelcomeActivityView_(Context context, WelcomeActivityViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * The view is made in code rather than inflated from XML, so build calls onFinishInflate
     * itself to trigger inflation.
     */
    public static WelcomeActivityView build(Context context, WelcomeActivityViewListener listener) {
        WelcomeActivityView_ instance = new WelcomeActivityView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated and wired a second time if onFinishInflate
        // is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_welcome, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is swapped in so the registration targets it, and the previous
        // notifier is restored afterwards so other builders are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        buttonsHolder = hasViews.internalFindViewById(R.id.buttonsHolder);
        bRegister = (Button) hasViews.internalFindViewById(R.id.bRegister);
        bLogin = (Button) hasViews.internalFindViewById(R.id.bLogin);
        ivLogo = hasViews.internalFindViewById(R.id.ivLogo);
        // Clicks are only attached to buttons the layout actually contains.
        if (bLogin != null) {
            bLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeActivityView_.this.bLoginClicked();
                }
            });
        }
        if (bRegister != null) {
            bRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeActivityView_.this.bRegisterClicked();
                }
            });
        }
        // afterViews runs last because WelcomeActivityView.afterViews reads ivLogo.
        afterViews();
    }
}
