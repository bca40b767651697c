/*
 * Builds LoginView from the view_login layout and wires its widgets to the parent's handler
 * methods. Construction runs init_, which registers this view on its own OnViewChangedNotifier and
 * calls afterInject before any layout exists. The first onFinishInflate, from build or the
 * framework, inflates the layout and fires the notifier, which calls onViewChanged to look up each
 * widget by id, attach click and editor listeners, and call afterViews. Code that creates the view
 * should use build, since the plain constructor leaves every widget field null.
 */
package com.valberex.architecture.view.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.login.fragment.LoginViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginView_ extends LoginView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflate-and-notify so a second onFinishInflate, such as the framework's after build
     * already ran it, neither inflates view_login again nor rebinds the widgets.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginView_(Context context, LoginViewListener listener)
    {
        super(context, listener);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view made in code is not inflated from XML, so the
     * layout and widget fields would otherwise stay unset.
     */
    public static LoginView build(Context context, LoginViewListener listener)
    {
        LoginView_ instance_ = new LoginView_(context, listener);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // inflate adds the layout's views as children of this view, which is where the
            // findViewById lookups in onViewChanged search.
            inflate(getContext(), R.layout.view_login, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // replaceNotifier swaps the static current notifier and returns the old one; registering
        // in between ties this listener to the instance's own notifier, and restoring it leaves
        // the earlier notifier current for code that runs afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Unchecked cast: a T that does not match the found view fails with ClassCastException at
        // the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A missing id leaves the field null, and the null checks below then skip attaching its
        // listener.
        etPassword = (EditText) hasViews.internalFindViewById(R.id.etPassword);
        etEmail = (EditText) hasViews.internalFindViewById(R.id.etEmail);
        progressViewFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.progressViewFlipper);
        loginForm = (View) hasViews.internalFindViewById(R.id.loginForm);
        bFacebookSignIn = (Button) hasViews.internalFindViewById(R.id.bFacebookSignIn);
        bStravaSignIn = (Button) hasViews.internalFindViewById(R.id.bStravaSignIn);
        // These three buttons are only needed to attach click listeners, so they stay local.
        View view_bCreateAccount = hasViews.internalFindViewById(R.id.bCreateAccount);
        View view_bForgotPassword = hasViews.internalFindViewById(R.id.bForgotPassword);
        View view_bLogin = hasViews.internalFindViewById(R.id.bLogin);
        if (view_bCreateAccount != null)
        {
            view_bCreateAccount.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    LoginView_.this.bCreateAccountClicked();
                }
            });
        }
        if (view_bForgotPassword != null)
        {
            view_bForgotPassword.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    LoginView_.this.bForgotPasswordClicked();
                }
            });
        }
        if (bFacebookSignIn != null)
        {
            bFacebookSignIn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    LoginView_.this.bFacebookSignInClicked();
                }
            });
        }
        if (bStravaSignIn != null)
        {
            bStravaSignIn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    LoginView_.this.bStravaSignInClicked();
                }
            });
        }
        if (view_bLogin != null)
        {
            view_bLogin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    LoginView_.this.bLoginClicked();
                }
            });
        }
        if (etEmail != null)
        {
            // Returns true for every action id, so the keyboard's default handling never runs,
            // even for actions the parent method ignores.
            etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
                {
                    LoginView_.this.etEmail(actionId);
                    return true;
                }
            });
        }
        if (etPassword != null)
        {
            etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
                {
                    LoginView_.this.etPassword(actionId);
                    return true;
                }
            });
        }
        afterViews();
        afterViews();
    }

}
