/*
 * Completes DfuActivity through the AndroidAnnotations API: it injects the parent's models and
 * wrapper, binds its views and click handlers, and offers intent builders for launching it. In
 * onCreate, this class's notifier is made the current one while init_ registers this activity and
 * fills the injected fields, and the previous notifier is restored afterwards. Setting the content
 * view then fires that notifier, so onViewChanged looks up every view, attaches the button
 * handlers and finally calls afterViews. The static intent methods return an IntentBuilder_ that
 * starts this activity from a Context, a platform Fragment or a support Fragment.
 */
package com.valberex.architecture.activity.dfu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;
import com.valberex.architecture.standinModels.ModuleTypeNumberModel_;
import com.valberex.architecture.standinModels.NRFBlFirmwareVersionNumberModel_;
import com.valberex.architecture.standinModels.NRFFirmwareVersionNumberModel_;
import com.valberex.architecture.standinModels.STMFirmwareVersionNumberModel_;
import com.valberex.architecture.standinModels.UpdateInProgressModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DfuActivity_
    extends DfuActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * init_ registers this activity on this notifier, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class. A putBean with the same class replaces the earlier bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be restored after
        // super.onCreate. Swapping in this one first makes the registration in init_ attach to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injection runs before super.onCreate, so the injected fields are already set when the
        // parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and then afterViews, which needs cmbtWrapper
        // and the progress views, all set by this point.
        setContentView(R.layout.activity_dfu);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a caller expecting the wrong view type gets a ClassCastException
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Order matters here: the listener is registered first, then the inherited binder, the models
     * and cmbtWrapper are obtained through getInstance_, and only then do the extras and
     * afterInject hooks run, once every field they might read is set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(this);
        updateInProgressModel = UpdateInProgressModel_.getInstance_(this);
        stmFirmwareVersionNumberModel = STMFirmwareVersionNumberModel_.getInstance_(this);
        nrfblFirmwareVersionNumberModel = NRFBlFirmwareVersionNumberModel_.getInstance_(this);
        nrfFirmwareVersionNumberModel = NRFFirmwareVersionNumberModel_.getInstance_(this);
        moduleTypeNumberModel = ModuleTypeNumberModel_.getInstance_(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so views are looked up again and
        // afterViews runs again after any content change.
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

    public static DfuActivity_.IntentBuilder_ intent(Context context) {
        return new DfuActivity_.IntentBuilder_(context);
    }

    public static DfuActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DfuActivity_.IntentBuilder_(fragment);
    }

    public static DfuActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DfuActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A missing id leaves that field null. Only the two buttons are null-checked before use.
        tvUpdateState = ((TextView) hasViews.internalFindViewById(R.id.tvUpdateState));
        tvProgress = ((TextView) hasViews.internalFindViewById(R.id.tvProgress));
        pbProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pbProgress));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvFirmware = ((TextView) hasViews.internalFindViewById(R.id.tvFirmware));
        vProgress = hasViews.internalFindViewById(R.id.vProgress);
        bUpdate = ((Button) hasViews.internalFindViewById(R.id.bUpdate));
        tvSize = ((TextView) hasViews.internalFindViewById(R.id.tvSize));
        waiting_progress = ((ProgressBar) hasViews.internalFindViewById(R.id.waiting_progress));
        email_log = ((Button) hasViews.internalFindViewById(R.id.email_log));
        if (bUpdate != null) {
            bUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DfuActivity_.this.bUpdateClicked();
                }
            });
        }
        if (email_log != null) {
            email_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DfuActivity_.this.email_logClicked();
                }
            });
        }
        // afterViews is called last, so every view field and click handler is already in place
        // when it runs.
        afterViews();
    }

    /**
     * Runs once from init_ and again each time setIntent replaces the intent, so the afterExtras
     * hook sees each new intent.
     */
    private void injectExtras_() {
        getIntent().getExtras();
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The super call comes first so that getIntent inside injectExtras_ returns newIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DfuActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DfuActivity_.class);
        }

        /**
         * The launching context is taken from fragment.getActivity(), so the fragment must be
         * attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DfuActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DfuActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is support fragment, then platform fragment, then an Activity
            // context through ActivityCompat. A context that is not an Activity cannot receive
            // results, so it falls back to a plain startActivity and requestCode is ignored.
            if (fragmentSupport_!= null) {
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
            // The returned starter wraps the builder's context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

    }

}
