/*
 * Creates the main settings view, inflates view_settings_main and connects seven layout buttons to
 * the click methods of MainSettingsView. The constructor registers the instance with its own
 * notifier. build then calls onFinishInflate, which inflates the layout once and fires the
 * notifier. onViewChanged then binds the text views and toolbar, attaches click listeners and runs
 * afterViews last. Because afterViews reads tvVersion and toolbar, it depends on that binding
 * happening first.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.settings.fragment.SettingsViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSettingsView_ extends MainSettingsView implements HasViews, OnViewChangedListener {
  /**
   * Set on the first inflation, so a later onFinishInflate call from the framework does not add
   * the layout a second time.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MainSettingsView_(Context context, SettingsViewListener listener) {
    super(context, listener);
    init_();
  }

  /**
   * Use this instead of the constructor: it forces inflation and binding, so the returned view is
   * fully wired.
   */
  public static MainSettingsView build(Context context, SettingsViewListener listener) {
    MainSettingsView_ instance = new MainSettingsView_(context, listener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_settings_main, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This instance's notifier is active only while afterInject runs, then the previous one is
    // restored, keeping registration scoped to this view.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; a type mismatch surfaces at the caller's cast, not here.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are assigned before any listener or afterViews, because showPreferredLanguage,
    // showPreferredUnits and afterViews dereference them.
    tvLanguage = (TextView) hasViews.internalFindViewById(R.id.tvLanguage);
    tvTempUnits = (TextView) hasViews.internalFindViewById(R.id.tvTempUnits);
    tvSpeedUnits = (TextView) hasViews.internalFindViewById(R.id.tvSpeedUnits);
    tvVersion = (TextView) hasViews.internalFindViewById(R.id.tvVersion);
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    // The buttons are kept only as local views; only their click listeners are needed, not
    // references on the class.
    View view_bNavigationSettings = hasViews.internalFindViewById(R.id.bNavigationSettings);
    View view_bProfile = hasViews.internalFindViewById(R.id.bProfile);
    View view_bTermsAndConditions = hasViews.internalFindViewById(R.id.bTermsAndConditions);
    View view_bSignOut = hasViews.internalFindViewById(R.id.bSignOut);
    View view_bLanguage = hasViews.internalFindViewById(R.id.bLanguage);
    View view_bTempUnits = hasViews.internalFindViewById(R.id.bTempUnits);
    View view_bSpeedUnits = hasViews.internalFindViewById(R.id.bSpeedUnits);

    // Each button is optional: if the layout lacks its id, that button simply gets no listener.
    if (view_bNavigationSettings != null) {
      view_bNavigationSettings.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bNavigationSettingsClicked();
        }
      });
    }

    if (view_bProfile != null) {
      view_bProfile.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bProfileClicked();
        }
      });
    }

    if (view_bTermsAndConditions != null) {
      view_bTermsAndConditions.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bTermsAndConditionsClicked();
        }
      });
    }

    if (view_bSignOut != null) {
      view_bSignOut.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Goes through bSignOutClicked so the sign-out event is logged before the listener is
          // told.
          MainSettingsView_.this.bSignOutClicked();
        }
      });
    }

    if (view_bLanguage != null) {
      view_bLanguage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bLanguageClicked();
        }
      });
    }

    if (view_bTempUnits != null) {
      view_bTempUnits.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bTempUnitsClicked();
        }
      });
    }

    if (view_bSpeedUnits != null) {
      view_bSpeedUnits.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          MainSettingsView_.this.bSpeedUnitsClicked();
        }
      });
    }

    // Must stay last, since MainSettingsView.afterViews sets tvVersion text and the toolbar and
    // would fail on unbound fields.
    afterViews();
  }
}
