/*
 * The user profile settings screen: name, avatar, birthday, gender, Strava linking and account
 * deletion. User actions go to a UserProfileViewListener set through setListener, which must
 * happen before any click or text change. As a UserProfileViewPresenter it is also called back to
 * update fields, open pickers and show progress or errors. The avatar area is a ViewFlipper whose
 * child shows the stored image (0), an add-image button (1) or a freshly picked bitmap (2). The
 * Strava switch stays disabled while a link or unlink is pending, until setStravaLinked runs.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.fragment.UserProfileViewListener;
import com.valberex.architecture.component.user.fragment.UserProfileViewPresenter;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.view.BaseView;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UserProfileSettingsView extends BaseView implements UserProfileViewPresenter {

  private static final String PROGRESS_DIALOG_TAG_DELETING_ACCOUNT =
      "com.valberex.architecture.view.settings.PROGRESS_DIALOG_TAG_DELETING_ACCOUNT";

  /**
   * 36500 days is 100 × 365, so leap days are not counted and the limit falls a few weeks short of
   * a full century.
   */
  private static final int DAYS_IN_HUNDRED_YEARS = 36500;

  NetworkImageView civAvatar;
  ImageView ivPickedImage;

  EditText etUserName;

  TextView tvBirthday;

  TextView tvGender;

  View link_account_panel;

  SwitchCompat strava_link_switch;

  LayoutInflater layoutInflater;

  NetworkStateModel networkStateModel;

  ViewFlipper vfUserImage;
  /**
   * Kept as a field so the picker's button callbacks can dismiss the dialog that contains them.
   */
  private AlertDialog imagePickerDialog;
  private UserProfileViewListener listener;
  /**
   * Holds the redirect listener for the Strava authorization flow started in linkStrava.
   */
  private StravaHelper stravaHelper = new StravaHelper();

  public UserProfileSettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void afterViews() {
    super.afterViews();
    civAvatar.setDefaultImageResId(R.drawable.user_placeholder);
    // The Strava link panel appears only when the strava_enabled resource is true.
    link_account_panel.setVisibility(getResources().getBoolean(R.bool.strava_enabled) ? View.VISIBLE : View.GONE);
    // Below Lollipop the flipper gets a custom circular background drawable from Utils.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      vfUserImage.setBackground(Utils.getCustomCircleButtonBackground(getContext()));
    }
    // Hides the keyboard whenever the name field loses focus.
    etUserName.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        Utils.hideKeyboard(getContext(), etUserName);
      }
    });
  }

  /**
   * Called on each text change, so the listener sees every intermediate name, not only the final
   * one.
   */
  void etUserNameTextChanged(TextView tv) {
    listener.onNameChanged(tv.getText()
                               .toString());
  }

  void vfUserImageClicked() {
    listener.onChangeImageClicked();
  }

  void bBirthdayClicked() {
    listener.onDateOfBirthClicked();
  }

  void bGenderClicked() {
    listener.onGenderClicked();
  }

  void bDelete() {
    listener.onDeleteClicked();
  }

  void bUserNameClicked() {
    etUserName.requestFocus();
    // Moves the cursor to the end of the current name before opening the keyboard.
    etUserName.setSelection(etUserName.getText()
                                .length());
    Utils.openSoftKeyboard(getContext(), etUserName);
  }

  void strava_link_switch(SwitchCompat switchCompat) {
    // Logs the switch's new state, which is already toggled when this runs.
    Utils.logEvent("strava_parameter_clicked", switchCompat.isChecked() ? "on" : "off");
    // When offline, the toggle is undone and the switch stays enabled, so the user can try again.
    if (!networkStateModel.getData()) {
      notifyNetworkNotAvailable();
      switchCompat.setChecked(!switchCompat.isChecked());
      return;
    }
    if (switchCompat.isChecked()) {
      linkStrava();
    }
    else {
      unlinkStrava();
    }
    // Disabled until setStravaLinked reports the outcome; a switch left disabled means that call
    // never arrived.
    switchCompat.setEnabled(false);
  }

  /**
   * The host activity must be a MainActivity, otherwise the cast throws. The redirect listener is
   * stored there so the OAuth redirect can reach stravaHelper, and the callback clears it before
   * passing the code on.
   */
  private void linkStrava() {
    ((MainActivity) getActivity()).stravaLinkListener = stravaHelper.getRedirectListener();
    stravaHelper.stravaAuth(getContext(), getContext().getString(R.string.strava_link_redirect_url),
                            getContext().getString(R.string.strava_client_id),
                            (code) -> {
                              ((MainActivity) getActivity()).stravaLinkListener = null;
                              linkStrava(code);
                            }
    );
  }

  private void linkStrava(String authCode) {
    listener.onLinkStrava(authCode);
  }

  private void unlinkStrava() {
    listener.onUnlinkStrava();
  }

  /**
   * The error appears only while the field has focus and the name is under two characters: "A"
   * (length 1) sets err_name_too_short, "Al" clears it.
   */
  void etUserName() {
    if (etUserName.hasFocus() && (etUserName.getText() == null || etUserName.getText().length() < 2)) {
      etUserName.setError(getResources().getString(R.string.err_name_too_short));
    }
    else {
      etUserName.setError(null);
    }
  }

  @Override
  public void showDeleteConfirmation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
        .setPositiveButton(R.string.btn_delete, (di, i) -> {
          listener.onDeleteConfirmed();
        })
        .setNegativeButton(R.string.btn_cancel, (di, i) -> {})
        .setMessage(R.string.text_delete_account_disclaimer);
    styleAndShowDialog(getContext(), builder, getResources().getString(R.string.btn_delete_account));
  }

  @Override
  public void showDeletingUserProgress() {
    showProgressDialog(R.string.text_deleting_account, PROGRESS_DIALOG_TAG_DELETING_ACCOUNT);
  }

  @Override
  public void hideDeletingUserProgress() {
    hideProgressDialog(PROGRESS_DIALOG_TAG_DELETING_ACCOUNT);
  }

  @Override
  public void notifyDeletingAccountFailed() {
    notifyLong(R.string.err_request_failed);
  }

  @Override
  public void setUserName(String userName) {
    etUserName.setText(userName);
  }

  @Override
  public void setUserImage(final String url) {
    // The flipper switches to the avatar child before loading, so a previously picked bitmap or
    // add button is replaced.
    vfUserImage.setDisplayedChild(0);
    civAvatar.setImageUrl(url, getImageLoader(getContext()));
  }

  @Override
  public void showAddImageButton() {
    vfUserImage.setDisplayedChild(1);
  }

  @Override
  public void notifyRequestFailed(RequestError requestError) {
    showRequestErrorToast(requestError, "User profile settings");
  }

  @Override
  public void showImageChooserDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    // The default option does nothing here; only camera and gallery are handled, and each closes
    // the dialog after notifying the listener.
    builder.setView(ImagePickerDialogView_.build(getContext(), new ImagePickerDialogView.ImagePickerDialogListener() {
      @Override
      public void onOpenCameraClicked() {
        listener.onOpenCameraClicked();
        imagePickerDialog.dismiss();
      }

      @Override
      public void onOpenGalleryClicked() {
        listener.onOpenGalleryClicked();
        imagePickerDialog.dismiss();
      }

      @Override
      public void onDefaultClicked() {
      }
    }));

    // The dialog is assigned before show, so imagePickerDialog is set before any picker button can
    // be tapped.
    imagePickerDialog = builder.create();
    imagePickerDialog.show();
  }

  @Override
  public void showDateOfBirth(long date) {
    // 0 means no birthday is stored, so the label stays.
    if (date == 0) {
      tvBirthday.setText(R.string.label_birthday);
    }
    else {
      tvBirthday.setText(Utils.BIRTHDAY_DATE_FORMAT.format(new Date(date)));
    }
  }

  @Override
  public void showGender(User.Gender gender) {
    // A gender that is neither male nor female, including null, shows the generic gender label.
    tvGender.setText(gender == User.Gender.male ? R.string.text_male :
                         gender == User.Gender.female ? R.string.text_female : R.string.label_gender);
  }

  @Override
  public void showPickedImage(Bitmap bitmap) {
    vfUserImage.setDisplayedChild(2);
    ivPickedImage.setImageBitmap(bitmap);
  }

  @Override
  public void showDateOfBirthDialog(long birthday) {
    // Inflated with no parent because the dialog becomes its container through setView.
    final DatePicker datePicker = (DatePicker) layoutInflater.inflate(R.layout.widget_spinner_date_picker, null);
    datePicker.setMaxDate(new Date().getTime());
    //earliest selectable date is 100 years ago
    datePicker.setMinDate(new Date().getTime() - TimeUnit.DAYS.toMillis(DAYS_IN_HUNDRED_YEARS));
    if (birthday == 0) {
      // Months are zero-based, so 6 means July: with no stored birthday the picker opens on 15
      // July, 25 years before the current year.
      datePicker.init(Calendar.getInstance().get(Calendar.YEAR) - 25, 6, 15, null);
    }
    else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(birthday);
      datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                      calendar.get(Calendar.DAY_OF_MONTH), null);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(datePicker);
    builder.setPositiveButton(R.string.btn_set, (dialog, which) -> {
      Calendar calendar = Calendar.getInstance();
      // Only the date is set; the hour, minute and second stay at the current time, so the chosen
      // value is not midnight.
      calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
      listener.onDateOfBirthChosen(calendar.getTime().getTime());
    });
    styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_set_birthday));
  }

  @Override
  public void showGenderDialog(User.Gender selectedGender) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setSingleChoiceItems(
        new String[]{getResources().getString(R.string.text_male),
                     getResources().getString(R.string.text_female)},
        selectedGender == User.Gender.male ? 0 :
            selectedGender == User.Gender.female ? 1 : -1,
        (dialog, which) -> {
          // Only indices 0 and 1 exist, and the dialog is dismissed after either choice.
          switch (which) {
            case 0:
              listener.onGenderChosen(User.Gender.male);
              break;

            case 1:
              listener.onGenderChosen(User.Gender.female);
              break;
          }
          dialog.dismiss();
        });
    styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_select_gender));
  }

  @Override
  public void notifyNetworkNotAvailable() {
    notifyShort(R.string.err_no_internet_connection);
  }

  @Override
  public void setStravaLinked(User.ThirdPartyAccountLinkStatus linked) {
    // UNLINK_DISABLED shows the account as linked but locks the switch; every other status
    // re-enables it, checked only for CAN_UNLINK.
    if (linked == User.ThirdPartyAccountLinkStatus.UNLINK_DISABLED) {
      strava_link_switch.setChecked(true);
      strava_link_switch.setEnabled(false);
    }
    else {
      strava_link_switch.setChecked(linked == User.ThirdPartyAccountLinkStatus.CAN_UNLINK);
      strava_link_switch.setEnabled(true);
    }
  }

  public void setListener(UserProfileViewListener listener) {
    this.listener = listener;
  }
}
