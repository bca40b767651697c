/*
 * Subclass that builds the registration view. build constructs it, and the constructor runs init_;
 * build then calls onFinishInflate, which inflates the layout into this view. Inflation fires the
 * notifier registered in init_, which calls onViewChanged to bind each annotated field by id,
 * attach the click, focus and editor-action listeners, and finally run afterViews. So the parent's
 * handlers and afterViews run only once the views exist. Create instances through build; otherwise
 * onFinishInflate must run before the view is used.
 */
package com.valberex.architecture.view.registering;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.UserRegisteringViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRegisteringView_ extends UserRegisteringView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view with it, so inflation can call back into
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserRegisteringView_(Context context, final UserRegisteringViewListener listener) {
        super(context, listener);
        init_();
    }

    public static UserRegisteringView build(Context context, final UserRegisteringViewListener listener) {
        UserRegisteringView_ instance = new UserRegisteringView_(context, listener);
        // Called here because a view created in code, not inflated from XML, never gets
        // onFinishInflate from the framework.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_registering, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier globally and returns the previous one,
        // so the registration below attaches to this instance. Restoring the previous notifier at
        // the end leaves other views' setup unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the parent's injected inflater before afterInject runs.
        layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.<T>findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields receive whatever findViewById returns, which is null for an id absent from the
        // layout.
        ivBirthdayDownCaret = hasViews.internalFindViewById(R.id.ivBirthdayDownCaret);
        ivGenderDownCaret = hasViews.internalFindViewById(R.id.ivGenderDownCaret);
        progressViewFlipper = hasViews.internalFindViewById(R.id.progressViewFlipper);
        registrationForm = hasViews.internalFindViewById(R.id.registrationForm);
        etPassword = hasViews.internalFindViewById(R.id.etPassword);
        tvBirthday = hasViews.internalFindViewById(R.id.tvBirthday);
        tvGender = hasViews.internalFindViewById(R.id.tvGender);
        etEmail = hasViews.internalFindViewById(R.id.etEmail);
        etName = hasViews.internalFindViewById(R.id.etName);
        bFacebook = hasViews.internalFindViewById(R.id.bFacebook);
        bStrava = hasViews.internalFindViewById(R.id.bStrava);
        // The birthday, gender and register buttons are not kept as fields; they are looked up
        // only to attach their click handlers.
        View view_bbirthday = hasViews.internalFindViewById(R.id.bBirthday);
        View view_bgender = hasViews.internalFindViewById(R.id.bGender);
        View view_bregister = hasViews.internalFindViewById(R.id.bRegister);

        if (view_bbirthday != null) {
            view_bbirthday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegisteringView_.this.bBirthdayClicked();
                }
            });
        }
        if (view_bgender != null) {
            view_bgender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegisteringView_.this.bGenderClicked();
                }
            });
        }
        if (view_bregister != null) {
            view_bregister.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegisteringView_.this.bRegisterClicked();
                }
            });
        }
        if (bFacebook != null) {
            bFacebook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegisteringView_.this.bFacebookClicked();
                }
            });
        }
        if (bStrava != null) {
            bStrava.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserRegisteringView_.this.bStravaClicked();
                }
            });
        }
        if (etPassword != null) {
            etPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The parent handler reads focus from the view itself, so the hasFocus
                    // argument goes unused.
                    UserRegisteringView_.this.etPasswordFocusChanged(view);
                }
            });
            // Each editor-action listener returns true for every action id, marking it consumed
            // even when the parent handler ignores it, so the keyboard's default action does not
            // run.
            etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    UserRegisteringView_.this.etPassword(actionId);
                    return true;
                }
            });
        }
        if (etEmail != null) {
            etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    UserRegisteringView_.this.etEmail(actionId);
                    return true;
                }
            });
        }
        if (etName != null) {
            etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    UserRegisteringView_.this.etName(actionId);
                    return true;
                }
            });
        }

        // Runs last, once every field is bound, so the parent's afterViews can use bStrava and
        // bFacebook.
        afterViews();
    }

}
