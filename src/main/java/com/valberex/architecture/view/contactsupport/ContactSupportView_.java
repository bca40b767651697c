/*
 * Builds and wires ContactSupportView through the AndroidAnnotations view API. The constructor
 * registers this view with its own notifier, and build then inflates view_support_message into it.
 * Inflation fires onViewChanged, which finds the three text fields and attaches click handlers to
 * the four buttons. It also attaches editor-action handlers to the fields and calls afterViews
 * last. The fields must be found before any presenter call such as setUserName or setUserEmail,
 * because those methods use the fields directly.
 */
package com.valberex.architecture.view.contactsupport;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.ContactSupportViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactSupportView_ extends ContactSupportView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactSupportView_(Context context, ContactSupportViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code never gets that call from the
     * framework.
     */
    public static ContactSupportView build(Context context, final ContactSupportViewListener listener) {
        ContactSupportView_ instance = new ContactSupportView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second onFinishInflate call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_support_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier while registering, so the registration goes to
        // onViewChangedNotifier_, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, and a wrong type fails only
        // where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etMessage = (EditText) hasViews.internalFindViewById(R.id.etMessage);
        etEmail = (EditText) hasViews.internalFindViewById(R.id.etEmail);
        etName = (EditText) hasViews.internalFindViewById(R.id.etName);
        View view_bMessage = hasViews.internalFindViewById(R.id.bMessage);
        View view_bName = hasViews.internalFindViewById(R.id.bName);
        View view_bEmail = hasViews.internalFindViewById(R.id.bEmail);
        View view_bSendMessage = hasViews.internalFindViewById(R.id.bSendMessage);
        // A missing id yields null, so each handler is attached only when its view exists.
        if (view_bMessage != null) {
            view_bMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bMessageClicked();
                }
            });
        }
        if (view_bName != null) {
            view_bName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bNameClicked();
                }
            });
        }
        if (view_bEmail != null) {
            view_bEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bEmailClicked();
                }
            });
        }
        if (view_bSendMessage != null) {
            view_bSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bSendMessageClicked();
                }
            });
        }
        if (etName != null) {
            etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Returning true consumes every action, so TextView's own handling never runs,
                    // such as a focus search on Next or closing the keyboard on Done. Focus
                    // therefore moves only through onEditorAction.
                    ContactSupportView_.this.onEditorAction(textView, actionId);
                    return true;
                }
            });
        }
        if (etEmail != null) {
            etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    ContactSupportView_.this.onEditorAction(textView, actionId);
                    return true;
                }
            });
        }
        if (etMessage != null) {
            // The message field is hooked too, but onEditorAction ignores it, so its actions are
            // consumed without any effect.
            etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    ContactSupportView_.this.onEditorAction(textView, actionId);
                    return true;
                }
            });
        }
        // Called last, once all fields and handlers are in place.
        afterViews();
    }
}
