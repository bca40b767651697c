/*
 * Subclass of UserProfileSettingsView that fills its injected fields and wires its click and text
 * handlers. The constructor runs init_, which briefly installs this view's own
 * OnViewChangedNotifier, registers the view as a listener, injects the layout inflater and the
 * NetworkStateModel_ instance, calls afterInject, then restores the earlier notifier. On the first
 * onFinishInflate the notifier calls onViewChanged. That method looks up the child views by id,
 * attaches listeners only to the views that exist, and ends with afterViews. showPickedImage is
 * rerouted so the parent's version runs through UiThreadExecutor.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;
import com.valberex.architecture.component.network.model.NetworkStateModel_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileSettingsView_ extends UserProfileSettingsView
    implements HasViews, OnViewChangedListener {

  /**
   * Set on the first onFinishInflate so lookup and wiring happen once; a second call, such as
   * build's explicit one followed by another, only reaches the parent's onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public UserProfileSettingsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Creates the view in code; a view built this way gets no inflation callback on its own, so
   * calling onFinishInflate here is what triggers onViewChanged.
   */
  public static UserProfileSettingsView build(Context context, AttributeSet attrs) {
    UserProfileSettingsView_ instance = new UserProfileSettingsView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent runs after onViewChanged, so by then every view field is set and afterViews has
    // already run.
    super.onFinishInflate();
  }

  private void init_() {
    // replaceNotifier returns the notifier that was current before; it is put back at the end so
    // this view's registration does not leak into other views being built.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Must follow the swap, because registration attaches to whichever notifier is current at that
    // moment.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    networkStateModel = NetworkStateModel_.getInstance_(getContext());
    // afterInject sees the injected inflater and model, but the view fields are still null until
    // onViewChanged runs.
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a mismatched expected type fails with ClassCastException at the caller's
    // assignment, not here.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    etUserName = (EditText) hasViews.internalFindViewById(R.id.etUserName);
    tvBirthday = (TextView) hasViews.internalFindViewById(R.id.tvBirthday);
    tvGender = (TextView) hasViews.internalFindViewById(R.id.tvGender);
    civAvatar = (NetworkImageView) hasViews.internalFindViewById(R.id.civAvatar);
    vfUserImage = (ViewFlipper) hasViews.internalFindViewById(R.id.vfUserImage);
    ivPickedImage = (ImageView) hasViews.internalFindViewById(R.id.ivPickedImage);
    link_account_panel = hasViews.internalFindViewById(R.id.link_account_panel);
    strava_link_switch = (SwitchCompat) hasViews.internalFindViewById(R.id.strava_link_switch);
    View view_bDelete = hasViews.internalFindViewById(R.id.bDelete);
    View view_bUserName = hasViews.internalFindViewById(R.id.bUserName);
    View view_bBirthday = hasViews.internalFindViewById(R.id.bBirthday);
    View view_bGender = hasViews.internalFindViewById(R.id.bGender);
    // Each listener is attached only when its id exists in the inflated layout, so a layout that
    // lacks one of these views leaves that handler unwired instead of throwing.
    if (vfUserImage != null) {
      vfUserImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          UserProfileSettingsView_.this.vfUserImageClicked();
        }
      });
    }
    if (view_bDelete != null) {
      view_bDelete.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          UserProfileSettingsView_.this.bDelete();
        }
      });
    }
    if (view_bUserName != null) {
      view_bUserName.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          UserProfileSettingsView_.this.bUserNameClicked();
        }
      });
    }
    if (view_bBirthday != null) {
      view_bBirthday.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          UserProfileSettingsView_.this.bBirthdayClicked();
        }
      });
    }
    if (view_bGender != null) {
      view_bGender.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          UserProfileSettingsView_.this.bGenderClicked();
        }
      });
    }
    if (strava_link_switch != null) {
      strava_link_switch.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The clicked view is handed over cast to SwitchCompat; it is the same view stored in
          // strava_link_switch.
          UserProfileSettingsView_.this.strava_link_switch((SwitchCompat) view);
        }
      });
    }
    // The same EditText is fetched again as a TextView for the watcher. On each edit,
    // onTextChanged calls etUserNameTextChanged with the view, then afterTextChanged calls
    // etUserName(), in that order.
    final TextView etUserNameView = (TextView) hasViews.internalFindViewById(R.id.etUserName);
    if (etUserNameView != null) {
      etUserNameView.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
          UserProfileSettingsView_.this.etUserName();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
          UserProfileSettingsView_.this.etUserNameTextChanged(etUserNameView);
        }
      });
    }
    // Runs last, after every field is assigned and every listener attached.
    afterViews();
  }

  @Override
  public void showPickedImage(final Bitmap pickedImage) {
    // Hands the parent's showPickedImage to UiThreadExecutor with an empty id and zero delay, so a
    // bitmap passed from any thread is shown on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        UserProfileSettingsView_.super.showPickedImage(pickedImage);
      }
    }, 0);
  }
}
