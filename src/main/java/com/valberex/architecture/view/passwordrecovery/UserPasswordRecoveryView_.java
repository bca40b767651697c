/*
 * Concrete subclass of UserPasswordRecoveryView. It inflates the layout, looks up the widgets into
 * the parent's fields, wires buttons and keyboard actions to the parent's handlers, and routes
 * every presenter call through UiThreadExecutor. Callers create it with build, which constructs
 * the view and calls onFinishInflate. That call inflates view_user_password_recovery, after which
 * the notifier calls onViewChanged to bind the views and run afterViews. The constructor's init_
 * registers this view with its own notifier beforehand, so binding happens as soon as the layout
 * exists. Because of the executor, the view changes run on the UI thread whichever thread calls
 * the presenter methods.
 */
package com.valberex.architecture.view.passwordrecovery;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryViewListener;
import com.valberex.architecture.widget.FlowIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPasswordRecoveryView_
    extends UserPasswordRecoveryView
    implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; calling notifyViewChanged on it delivers onViewChanged to the
     * listeners registered on it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserPasswordRecoveryView_(Context context, UserPasswordRecoveryViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Creates the view in code. The framework calls onFinishInflate only for views inflated from
     * XML, so build calls it here to inflate the layout and bind the widgets before returning the
     * instance.
     */
    public static UserPasswordRecoveryView build(Context context, UserPasswordRecoveryViewListener listener) {
        UserPasswordRecoveryView_ instance = new UserPasswordRecoveryView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view, then notifies so the fields below are
            // filled.
            inflate(getContext(), R.layout.view_user_password_recovery, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is global state. The previous one is swapped out so that
        // registerOnViewChangedListener attaches this view to its own notifier. It is restored
        // afterwards so whatever was current before is left unchanged. afterInject runs while this
        // view's notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
         "unchecked",  "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here; the explicit casts in onViewChanged throw ClassCastException
        // if a layout id belongs to a different widget type.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id. The field then stays null, and the
        // listener wiring for it below is skipped.
        vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
        vfProgress = (ViewFlipper) hasViews.internalFindViewById(R.id.vfProgress);
        etEmail = (EditText) hasViews.internalFindViewById(R.id.etEmail);
        flowIndicator = (FlowIndicator) hasViews.internalFindViewById(R.id.flowIndicator);
        etPassword = (EditText) hasViews.internalFindViewById(R.id.etPassword);
        etPasswordConfirmation = (EditText) hasViews.internalFindViewById(R.id.etPasswordConfirmation);
        tvEnterPinDescription = (TextView) hasViews.internalFindViewById(R.id.tvEnterPinDescription);
        etPin = (EditText) hasViews.internalFindViewById(R.id.etPin);
        // Buttons are needed only to attach click listeners, so they are not kept in fields.
        View view_bSubmitPin = hasViews.internalFindViewById(R.id.bSubmitPin);
        View view_bContinue = hasViews.internalFindViewById(R.id.bContinue);
        View view_bCancel = hasViews.internalFindViewById(R.id.bCancel);
        View view_bSendPin = hasViews.internalFindViewById(R.id.bSendPin);
        View view_bResetPassword = hasViews.internalFindViewById(R.id.bResetPassword);
        if (view_bSubmitPin!= null) {
            view_bSubmitPin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bSubmitPinClicked();
                }
            });
        }
        if (view_bContinue!= null) {
            view_bContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bContinueClicked();
                }
            });
        }
        if (view_bCancel!= null) {
            view_bCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bCancelClicked();
                }
            });
        }
        if (view_bSendPin!= null) {
            view_bSendPin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bSendPinClicked();
                }
            });
        }
        if (view_bResetPassword!= null) {
            view_bResetPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    bResetPasswordClicked();
                }
            });
        }
        // Each editor listener returns true, so every IME action on these fields is consumed. That
        // includes actions the parent handler ignores, such as Next on the email field.
        if (etPasswordConfirmation!= null) {
            etPasswordConfirmation.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    etPasswordConfirmation(i);
                    return true;
                }
            });
        }
        if (etPin!= null) {
            etPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    etPin(i);
                    return true;
                }
            });
        }
        if (etPassword!= null) {
            etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    etPassword(i);
                    return true;
                }
            });
        }
        if (etEmail!= null) {
            etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    etEmail(i);
                    return true;
                }
            });
        }
        // afterViews runs only after every field is bound and every listener is attached.
        afterViews();
    }

    @Override
    public void showNewPasswordForm() {
        // Hands the call to UiThreadExecutor with no delay, so the flipper and indicator changes
        // run on the UI thread. The same wrapping is used for each presenter method below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.showNewPasswordForm();
            }
        }, 0L);
    }

    @Override
    public void showLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.showLoading();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    public void showSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.showSuccess();
            }
        }, 0L);
    }

    @Override
    public void showPinEntryForm(final String email) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.showPinEntryForm(email);
            }
        }, 0L);
    }

    @Override
    public void showEmailEntry() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.showEmailEntry();
            }
        }, 0L);
    }

    @Override
    public void notifyRequestFailed(final RequestError error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserPasswordRecoveryView_.super.notifyRequestFailed(error);
            }
        }, 0L);
    }

}
