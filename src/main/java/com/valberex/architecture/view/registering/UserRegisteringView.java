/*
 * Registration form view: the user types name, email and password, picks a birthday and a gender
 * in dialogs, and taps register. Register validates every input and then hands the values to the
 * listener given at construction. Birthday and gender live in two fields, where -1 and null mean
 * not yet chosen. The keyboard actions, both dialogs and validation all read these fields, and the
 * two dialogs open each other until both are set. The presenter methods swap the form for a
 * progress flipper, showing child 0 while loading and child 1 on completion, and report errors as
 * toasts or as a consent dialog for minors.
 */
package com.valberex.architecture.view.registering;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.fragment.UserRegisteringViewListener;
import com.valberex.architecture.component.user.fragment.UserRegisteringViewPresenter;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.view.BaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@EViewGroup(R.layout.view_user_registering)
public class UserRegisteringView extends BaseView implements UserRegisteringViewPresenter {

    @ViewById
    ImageView ivBirthdayDownCaret;

    @ViewById
    ImageView ivGenderDownCaret;

    @ViewById
    ViewFlipper progressViewFlipper;

    @ViewById
    View registrationForm;

    @ViewById
    EditText etPassword;

    @ViewById
    TextView tvBirthday;

    @ViewById
    TextView tvGender;

    @ViewById
    EditText etEmail;

    @ViewById
    EditText etName;

    @ViewById
    Button bFacebook;

    @ViewById
    Button bStrava;

    @SystemService
    LayoutInflater layoutInflater;

    /**
     * Receives the register, Facebook and Strava requests; set once in the constructor.
     */
    private final UserRegisteringViewListener listener;
    /**
     * Chosen gender, null until picked in the gender dialog; validation fails while it is null.
     */
    private User.Gender gender = null;
    /**
     * Chosen birthday in epoch milliseconds, or -1 while unset; -1 is what opens the birthday
     * dialog from the chains and what fails validation.
     */
    private long birthday = -1;

    public UserRegisteringView(final Context context, final UserRegisteringViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @EditorAction
    void etEmail(int actionId) {
        // Only the Next action is handled; an invalid email gets its error mark, but focus still
        // moves on to the password.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!Utils.isEmailValid(etEmail.getText().toString())) {
                setEmailError();
            }
            etPassword.requestFocus();
        }
    }

    @EditorAction
    void etName(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // From the name field, Next skips straight to the password when an email is already
            // typed, and goes to the email only while it is empty.
            if (etEmail.getText().toString().length() == 0) {
                etEmail.requestFocus();
            } else {
                etPassword.requestFocus();
            }
        }
    }

    @EditorAction
    void etPassword(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Next on the password closes the keyboard. If the password passes, it opens the
            // birthday dialog if that is unset, otherwise the gender dialog if that is unset.
            Utils.hideKeyboard(getContext(), etPassword);

            if (!Utils.isPasswordValid(etPassword.getText().toString())) {
                setPasswordError();
            } else if (this.birthday == -1) {
                openBirthdayDialog();
            } else if (this.gender == null) {
                openGenderDialog();
            }
        }
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();

        // Social sign-in buttons are shown or taken out of the layout (GONE) according to boolean
        // resources.
        bStrava.setVisibility(getResources().getBoolean(R.bool.strava_enabled) ? View.VISIBLE : View.GONE);
        bFacebook.setVisibility(getResources().getBoolean(R.bool.facebook_enabled) ? View.VISIBLE : View.GONE);
    }

    @Click
    void bBirthdayClicked() {
        openBirthdayDialog();
    }

    private void openBirthdayDialog() {
        final DatePicker datePicker = (DatePicker) this.layoutInflater.inflate(R.layout.widget_spinner_date_picker, null);

        // The range ends now and starts 100 * 365 = 36,500 days earlier; that count ignores leap
        // days, so it is slightly under a hundred calendar years.
        datePicker.setMaxDate(new Date().getTime());
        datePicker.setMinDate(new Date().getTime() - TimeUnit.DAYS.toMillis(100 * 365));

        // With no birthday yet, the picker opens on day 15 of month index 6 (zero-based, so July)
        // of the year 25 years back; otherwise it opens on the stored date.
        if (this.birthday == -1) {
            datePicker.init(Calendar.getInstance().get(Calendar.YEAR) - 25, 6, 15, null);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(this.birthday);
            datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(datePicker);
        builder.setPositiveButton(R.string.btn_set, (dialog, which) -> {
            // Resets the label from the error color that validateInputs may have applied.
            tvBirthday.setTextColor(Utils.getPrimaryTextColor(getContext()));

            Calendar c = Calendar.getInstance();
            // set changes only year, month and day, so the stored milliseconds keep the current
            // time of day from getInstance.
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            UserRegisteringView.this.birthday = c.getTimeInMillis();
            tvBirthday.setText(Utils.BIRTHDAY_DATE_FORMAT.format(c.getTime()));

            // Chains to the gender dialog while gender is missing, just as the gender dialog
            // chains back here while the birthday is missing.
            if (UserRegisteringView.this.gender == null) {
                openGenderDialog();
            }
        });

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_set_birthday));
    }

    @Click
    void bGenderClicked() {
        openGenderDialog();
    }

    private void openGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // -1 leaves no item checked at first; which is 0 for male and 1 for female, matching the
        // array order.
        builder.setSingleChoiceItems(new String[]{
                getResources().getString(R.string.text_male),
                getResources().getString(R.string.text_female)
        }, -1, (dialog, which) -> {
            UserRegisteringView.this.tvGender.setTextColor(Utils.getPrimaryTextColor(getContext()));

            switch (which) {
                case 0:
                    gender = User.Gender.male;
                    tvGender.setText(R.string.text_male);
                    break;

                case 1:
                    gender = User.Gender.female;
                    tvGender.setText(R.string.text_female);
                    break;
            }

            // A Handler on the calling thread's looper keeps the dialog up for 250 ms after the
            // tap. Then it dismisses the dialog and opens the birthday dialog if the birthday is
            // still unset.
            new Handler().postDelayed(() -> {
                dialog.dismiss();
                if (UserRegisteringView.this.birthday == -1) {
                    openBirthdayDialog();
                }
            }, 250);
        });

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_select_gender));
    }

    @Click
    void bRegisterClicked() {
        if (!validateInputs()) {
            return;
        }

        // The last argument is false here; showMinorDialog resends the same values with true.
        this.listener.onRegisterClicked(etName.getText().toString(), etEmail.getText().toString(), etPassword.getText().toString(), this.birthday, this.gender, false);
    }

    @FocusChange
    void etPasswordFocusChanged(View v) {
        // Called on both gaining and losing focus; hasFocus restricts the check to the moment the
        // field is left.
        if (!v.hasFocus() && !Utils.isPasswordValid(etPassword.getText().toString())) {
            setPasswordError();
        }
    }

    private void setPasswordError() {
        etPassword.setError(getResources().getString(R.string.err_password_incorrect));
    }

    @Click
    void bFacebookClicked() {
        this.listener.onFacebookClicked();
    }

    @Click
    void bStravaClicked() {
        // Strava enters the loading state before the listener is told, whereas the Facebook click
        // does not call showLoading.
        showLoading();
        this.listener.onStravaClicked();
    }

    private boolean validateInputs() {
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // Every check runs even after a failure, so all errors show at once; testing valid before
        // requestFocus limits focus to the first bad text field. Example: a one-letter name and a
        // bad email both get error marks, but focus stays on the name.
        boolean valid = true;

        if (name.length() < 2) {
            etName.setError(getResources().getString(R.string.err_name_too_short));
            etName.requestFocus();
            valid = false;
        }

        if (!Utils.isEmailValid(email)) {
            setEmailError();
            if (valid) {
                etEmail.requestFocus();
            }
            valid = false;
        }

        if (!Utils.isPasswordValid(password)) {
            setPasswordError();
            if (valid) {
                etPassword.requestFocus();
            }
            valid = false;
        }

        // Birthday and gender have no text input, so their failure shows only as a recolored
        // label, without moving focus.
        if (this.birthday == -1) {
            tvBirthday.setTextColor(getResources().getColor(R.color.error_text_color));
            valid = false;
        }

        if (this.gender == null) {
            tvGender.setTextColor(getResources().getColor(R.color.error_text_color));
            valid = false;
        }

        return valid;
    }

    private void setEmailError() {
        etEmail.setError(getResources().getString(R.string.err_enter_valid_email));
    }

    @Override
    public void showLoading() {
        this.bFacebook.setEnabled(false);
        this.bStrava.setEnabled(false);
        // INVISIBLE rather than GONE, so the form keeps its layout space while hidden.
        this.registrationForm.setVisibility(View.INVISIBLE);
        this.progressViewFlipper.setVisibility(View.VISIBLE);

        // Child 0 is the one shown while loading; showRegistrationComplete switches to child 1.
        if (this.progressViewFlipper.getDisplayedChild() != 0) {
            this.progressViewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public void hideLoading() {
        // Re-enables both social buttons but leaves the flipper's displayed child as it was.
        this.registrationForm.setVisibility(View.VISIBLE);
        this.progressViewFlipper.setVisibility(View.INVISIBLE);
        this.bFacebook.setEnabled(true);
        this.bStrava.setEnabled(true);
    }

    @Override
    public void notifyRegisteringFailed(final RequestError error, final String errorMessage) {
        this.showRequestErrorToast(error, errorMessage);
    }

    @Override
    public void notifyRegisteringCanceled() {
        notifyLong(R.string.err_registering_canceled);
    }

    @Override
    public void showRegistrationComplete() {
        // Unlike showLoading, this leaves the social buttons enabled.
        this.registrationForm.setVisibility(View.INVISIBLE);
        this.progressViewFlipper.setVisibility(View.VISIBLE);

        if (this.progressViewFlipper.getDisplayedChild() != 1) {
            this.progressViewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void showMinorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.text_minor_consent);
        // No only closes the dialog.
        builder.setNegativeButton(R.string.btn_no, (dialogInterface, i) -> {
        });
        // Yes re-reads the fields at tap time and resends registration with the final argument
        // true.
        builder.setPositiveButton(R.string.btn_yes, (dialogInterface, i) ->
                UserRegisteringView.this.listener.onRegisterClicked(etName.getText().toString(), etEmail.getText().toString(), etPassword.getText().toString(), UserRegisteringView.this.birthday, UserRegisteringView.this.gender, true));

        styleAndShowDialog(getContext(), builder, null);
    }

    @Override
    public void notifyRequestError(RequestError error, String errorMessage) {
        showRequestErrorToast(error, errorMessage);
    }
}
