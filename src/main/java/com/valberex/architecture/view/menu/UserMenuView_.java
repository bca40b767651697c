/*
 * Binds UserMenuView to its child views through the AndroidAnnotations view-notification machinery
 * and moves the vehicle-alert calls onto the main thread. Construction registers this object with
 * a private OnViewChangedNotifier. The first onFinishInflate fires that notifier, which calls
 * onViewChanged to look up each child by id, store the ones the parent class uses, attach click
 * listeners and then run afterViews. No layout is inflated here, so the children must already
 * exist, as when this class is named in an XML layout that contains them. Only the two alert
 * methods are overridden; all other presenter calls reach the parent unchanged.
 */
package com.valberex.architecture.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserMenuView_
    extends UserMenuView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the binding so that repeated onFinishInflate calls notify listeners only once, while
     * the parent's onFinishInflate still runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when the view is created in code: the framework calls onFinishInflate only for views
     * inflated from XML, so it is called here by hand to bind views. With no children added, each
     * lookup returns null and no click listener is set.
     */
    public static UserMenuView build(Context context, AttributeSet attrs) {
        UserMenuView_ instance = new UserMenuView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this view's notifier as the static current one and returns the
        // previous one, so the registration below attaches to this view's notifier. Restoring the
        // previous one afterwards leaves whatever notifier was current before this constructor as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the actual view type is checked only where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivFacebook = hasViews.internalFindViewById(R.id.ivFacebook);
        ivTwitter = hasViews.internalFindViewById(R.id.ivTwitter);
        ivInstagram = hasViews.internalFindViewById(R.id.ivInstagram);
        ivWeb = hasViews.internalFindViewById(R.id.ivWeb);
        bLocateVehicle = hasViews.internalFindViewById(R.id.bLocateVehicle);
        ivDiagnosticsWarningIcon = hasViews.internalFindViewById(R.id.ivDiagnosticsWarningIcon);
        // These buttons are kept only as locals for attaching listeners; the parent class never
        // touches them directly.
        View view_bEvents = hasViews.internalFindViewById(R.id.bEvents);
        View view_bInsurance = hasViews.internalFindViewById(R.id.bInsurance);
        View view_bMap = hasViews.internalFindViewById(R.id.bMap);
        View view_bDashboard = hasViews.internalFindViewById(R.id.bDashboard);
        View view_bVehicle = hasViews.internalFindViewById(R.id.bVehicle);
        View view_bSupport = hasViews.internalFindViewById(R.id.bSupport);
        View view_bSettings = hasViews.internalFindViewById(R.id.bSettings);
        // Each id missing from the layout leaves its field null and simply gets no click listener;
        // the show and hide methods in the parent do not check for null.
        if (ivFacebook!= null) {
            ivFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.ivFacebookClicked();
                }
            });
        }
        if (ivWeb!= null) {
            ivWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.ivWebClicked();
                }
            });
        }
        if (view_bEvents!= null) {
            view_bEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bEventsClicked();
                }
            });
        }
        if (bLocateVehicle!= null) {
            bLocateVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bLocateVehicleClicked();
                }
            });
        }
        if (ivTwitter!= null) {
            ivTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.ivTwitterClicked();
                }
            });
        }
        if (ivInstagram!= null) {
            ivInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.ivInstagramClicked();
                }
            });
        }
        if (view_bInsurance!= null) {
            view_bInsurance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bInsuranceClicked();
                }
            });
        }
        if (view_bMap!= null) {
            view_bMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bMapClicked();
                }
            });
        }
        if (view_bDashboard!= null) {
            view_bDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bDashboardClicked();
                }
            });
        }
        if (view_bVehicle!= null) {
            view_bVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bVehicleClicked();
                }
            });
        }
        if (view_bSupport!= null) {
            view_bSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bSupportClicked();
                }
            });
        }
        if (view_bSettings!= null) {
            view_bSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserMenuView_.this.bSettingsClicked();
                }
            });
        }
        // Runs after every field and listener is set, so this hook can use the bound views.
        afterViews();
    }

    @Override
    public void hideVehicleAlert() {
        // Hands the parent's call to UiThreadExecutor to run on the main thread with zero delay,
        // so callers on background threads can toggle the icon; the icon may change only after
        // this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserMenuView_.super.hideVehicleAlert();
            }
        }
        , 0L);
    }

    @Override
    public void showVehicleAlert() {
        // Uses the same main-thread hand-off as hideVehicleAlert.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserMenuView_.super.showVehicleAlert();
            }
        }
        , 0L);
    }

}
