/*
 * Wires TripDetailActivity for launch. onCreate injects the model binder and the tripDetailUrl
 * extra before the base onCreate runs, then sets the layout. Each setContentView overload fires
 * this instance's notifier, so onViewChanged calls afterViews once the views exist. setIntent
 * reads the extra again, so a new intent updates tripDetailUrl. The nested IntentBuilder_ stores
 * the URL under the same key that injectExtras_ reads, and it starts the activity from a support
 * fragment, a platform fragment or a context.
 */
package com.valberex.architecture.activity.tripdetail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Builds on TripDetailActivity: it injects the binder and the tripDetailUrl extra, then sets
 * activity_trip_detail, whose binding runs afterViews.
 */
public final class TripDetailActivity_
    extends TripDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.tripDetailUrl and injectExtras_; changing it on only one side
     * leaves tripDetailUrl unset in the launched activity.
     */
    public static final String TRIP_DETAIL_URL_EXTRA = "tripDetailUrl";
    /**
     * Per-instance notifier: only listeners registered while it is swapped in during onCreate
     * receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs BeanHolder with one bean per class key; a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so that the listener registered in init_ is
        // attached to it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the binder and tripDetailUrl are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. Its notifyViewChanged call triggers onViewChanged,
        // which calls afterViews.
        setContentView(R.layout.activity_trip_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller uses the result, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        // Extras are injected before afterInject, so afterInject already sees tripDetailUrl.
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated, so afterViews can find
        // R.id.tripDetailFragmentContainer.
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

    /**
     * The three entry points differ in who starts the activity; a fragment-based builder sends
     * startForResult through that fragment.
     */
    public static TripDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TripDetailActivity_.IntentBuilder_(context);
    }

    public static TripDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TripDetailActivity_.IntentBuilder_(fragment);
    }

    public static TripDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TripDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView call, so afterViews can run more than once;
        // TripDetailActivity guards its fragment add with the tag lookup.
        afterViews();
    }

    /**
     * The field is overwritten only when the key is present.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, tripDetailUrl keeps its earlier value, which is null on first
        // create.
        if (extras_ != null) {
            if (extras_.containsKey(TRIP_DETAIL_URL_EXTRA)) {
                tripDetailUrl = extras_.getString(TRIP_DETAIL_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A later setIntent changes tripDetailUrl, but the view fragment already added keeps the
        // URL it was built with in its arguments.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TripDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TripDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), TripDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TripDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: support fragment, then platform fragment, then
            // Activity context. A non-Activity context falls through to a plain start.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public TripDetailActivity_.IntentBuilder_ tripDetailUrl(String tripDetailUrl) {
            // extra returns this builder, so calls chain. A null URL is still stored under the
            // key, and injectExtras_ then copies that null in because the key is present.
            return super.extra(TRIP_DETAIL_URL_EXTRA, tripDetailUrl);
        }

    }

}
