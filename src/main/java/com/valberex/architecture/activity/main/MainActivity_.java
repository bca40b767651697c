/*
 * Extends MainActivity by injecting its dependencies, view references and intent extras. onCreate
 * builds the beans in init_ under this activity's own OnViewChangedNotifier and then calls the
 * superclass onCreate. Each setContentView makes the notifier call onViewChanged on its registered
 * listeners. Here that looks up views and the top menu fragment and then calls afterViews. The
 * nested IntentBuilder_ builds the intent that starts this activity and can carry a message detail
 * URL.
 */
package com.valberex.architecture.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel_;
import com.valberex.architecture.component.menu.fragment.TopMenuFragment;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;
import com.valberex.architecture.component.user.ValberexUserComponent_;
import com.valberex.architecture.component.user.repository.ValberexUserRepositoryComponent_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.ValberexUserVehicleComponent_;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
        extends MainActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same key is written by IntentBuilder_.messageDetailUrl and read by injectExtras_.
     */
    public final static String MESSAGE_DETAIL_URL_EXTRA = "messageDetailUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store behind getBean and putBean, keyed by class; a second putBean for the same class
     * replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so beans built in init_ register with it
        // and not with another screen's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields and the URL extra are already set
        // when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type raises ClassCastException where the result is
        // assigned, and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers the activity itself, so onViewChanged runs after each setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        userModel = UserModel_.getInstance_(this);
        navigationStateModel = NavigationStateModel_.getInstance_(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(this);
        userLanguageModel = UserLanguageModel_.getInstance_(this);
        // DashFragmentAnimator_ and OverlayFragmentManager_ build a new object on each
        // getInstance_ call. Passing this gives them a Context that is both an AppCompatActivity
        // and a MainActivity, so all their activity fields are filled.
        dashFragmentAnimator = DashFragmentAnimator_.getInstance_(this, null);
        overlayFragmentManager = OverlayFragmentManager_.getInstance_(this, null);
        valberexUserComponent = ValberexUserComponent_.getInstance_(this);
        // Stores the user that the silent re-login brings with its session.
        ValberexUserRepositoryComponent_.getInstance_(this);
        // Connects the user's vehicle by itself once vehicle data is observed.
        ValberexUserVehicleComponent_.getInstance_(this);
        screenTimeoutSettingStateModel = ScreenTimeoutSettingStateModel_.getInstance_(this);
        userVehicleModel = UserVehicleModel_.getInstance_(this);
        volleyHandler = VolleyHandler_.getInstance_(this);
        headerHelper = HeaderHelper_.getInstance_(this);
        apiKeyModel = ApiKeyModel_.getInstance_(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        injectExtras_();
        // afterInject runs once beans and extras are set, but before super.onCreate and before any
        // view exists.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Telling the notifier after the layout is in place is what fills the view fields of this
        // activity and of registered beans such as the dash animator.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment overloads let startForResult deliver the result to that fragment instead of the
     * activity.
     */
    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanclass) {
        // Unchecked lookup that returns null for a class never put.
        return (T) beans_.get(beanclass);
    }

    @Override
    public<T> void putBean(Class<T> beanclass, T bean) {
        beans_.put(beanclass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again on each setContentView, and afterViews runs last so it sees
        // these fields set; topMenuViewFragment is null if the support FragmentManager holds no
        // fragment with that id.
        slidingUpPanelLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.slidingUpPanelLayout));
        drawerLayout = ((MainActivityDrawer) hasViews.internalFindViewById(R.id.drawerLayout));
        topMenuViewFragment = (TopMenuFragment) findSupportFragmentById(R.id.topMenuViewFragment);
        this.afterViews();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only a present key overwrites messageDetailUrl; an intent without it keeps the value
            // from an earlier intent.
            if (extras_.containsKey(MESSAGE_DETAIL_URL_EXTRA)) {
                messageDetailUrl = extras_.getString(MESSAGE_DETAIL_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The superclass call comes first because injectExtras_ reads getIntent(); a new intent's
        // URL then replaces the stored one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an Activity context;
            // a plain Context cannot receive results, so it starts the activity without the
            // request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MainActivity_.IntentBuilder_ messageDetailUrl(String messageDetailUrl) {
            // Stores the URL under the key injectExtras_ reads, so it ends up in messageDetailUrl.
            return super.extra(MESSAGE_DETAIL_URL_EXTRA, messageDetailUrl);
        }
    }
}
