/*
 * A dialog body offering camera, gallery and default choices, each click forwarding to one method
 * of the listener given at construction. The bDefault field is filled in by ImagePickerDialogView_
 * when it binds views, so showDefaultOption works only after that binding.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.widget.Button;

import com.valberex.architecture.view.BaseView;

public class ImagePickerDialogView extends BaseView {

  private final ImagePickerDialogListener listener;

  Button bDefault;

  public ImagePickerDialogView(Context context, ImagePickerDialogListener listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * GONE removes the button from the layout rather than leaving an empty gap, as INVISIBLE would.
   */
  public void showDefaultOption(boolean shouldShow) {
    bDefault.setVisibility(shouldShow ? VISIBLE : GONE);
  }

  void bOpenCameraClicked() {
    listener.onOpenCameraClicked();
  }

  void bOpenGalleryClicked() {
    listener.onOpenGalleryClicked();
  }

  void bDefaultClicked() {
    listener.onDefaultClicked();
  }

  public interface ImagePickerDialogListener {
    void onOpenCameraClicked();

    void onOpenGalleryClicked();

    void onDefaultClicked();
  }
}
