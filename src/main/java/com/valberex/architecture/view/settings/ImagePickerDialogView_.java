/*
 * Builds the image picker view, inflates its layout and wires its buttons to the click methods of
 * ImagePickerDialogView. The constructor registers this instance with its own notifier. build then
 * calls onFinishInflate, which inflates dialog_image_picker and fires the notifier. That reaches
 * onViewChanged, which binds bDefault, attaches click listeners and finally runs afterViews.
 * Creating the view through build, not the bare constructor, is what makes the buttons exist and
 * respond.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePickerDialogView_ extends ImagePickerDialogView
    implements HasViews, OnViewChangedListener {
  /**
   * Guards against inflating twice, because build calls onFinishInflate directly and the framework
   * may call it again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ImagePickerDialogView_(Context context, ImagePickerDialogListener listener) {
    super(context, listener);
    init_();
  }

  /**
   * Calling onFinishInflate here inflates and binds the views at once, since nothing else triggers
   * it for a view created in code.
   */
  public static ImagePickerDialogView build(Context context, ImagePickerDialogListener listener) {
    ImagePickerDialogView_ instance = new ImagePickerDialogView_(context, listener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.dialog_image_picker, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Puts this instance's notifier in place so the registration below and anything done in
    // afterInject attach to it; the previous notifier is restored afterwards so other views
    // building at the same time are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
        onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a wrong id or view type only fails later, at the caller's cast.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    bDefault = (Button) hasViews.internalFindViewById(R.id.bDefault);
    View view_bOpenCamera = hasViews.internalFindViewById(R.id.bOpenCamera);
    View view_bOpenGallery = hasViews.internalFindViewById(R.id.bOpenGallery);

    // A layout without one of these ids leaves that button without a listener instead of throwing.
    if (view_bOpenCamera != null) {
      view_bOpenCamera.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          ImagePickerDialogView_.this.bOpenCameraClicked();
        }
      });
    }

    if (view_bOpenGallery != null) {
      view_bOpenGallery.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          ImagePickerDialogView_.this.bOpenGalleryClicked();
        }
      });
    }

    if (bDefault != null) {
      bDefault.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          ImagePickerDialogView_.this.bDefaultClicked();
        }
      });
    }

    // Runs last, so afterViews sees bDefault already bound.
    afterViews();
  }
}
