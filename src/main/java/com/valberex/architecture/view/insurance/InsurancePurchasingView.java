/*
 * Drives a three-step insurance purchase screen: choosing a package, filling in owner details and
 * entering card data, switched by page index on one ViewFlipper. A presenter-side listener
 * receives each user action and calls the show methods back to move between pages. Card fields
 * write into one shared partial Card through EverYPay text watchers and reflective setters. Paying
 * first validates that card, then starts device-info collection, and the asynchronous callback
 * hands both card and device info to the listener. Package slots carry their package id as a view
 * tag, which is how the selected package is found again for highlighting.
 */
package com.valberex.architecture.view.insurance;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.insurance.domain.VehicleInsurancePackage;
import com.valberex.architecture.component.insurance.fragment.purchasing.InsurancePurchasingFragmentPresenter;
import com.valberex.architecture.component.insurance.fragment.purchasing.InsurancePurchasingViewListener;
import com.valberex.architecture.view.BaseView;
import com.everypay.sdk.deviceinfo.DeviceCollector;
import com.everypay.sdk.model.Card;
import com.everypay.sdk.model.CardError;
import com.everypay.sdk.util.CardFormTextWatcher;
import com.everypay.sdk.util.Reflect;

import java.util.List;
import java.util.Locale;

public class InsurancePurchasingView extends BaseView implements InsurancePurchasingFragmentPresenter, DeviceCollector.DeviceInfoListener {
    private static final String INSURANCE_BUYING_PROGRESS_TAG = "INSURANCE_BUYING_PROGRESS_TAG";
    ViewFlipper vfContent;
    SeekBar packageSeekbar;
    TextView tvPricePerMonth;
    Button bPayNow;
    View bPackage1;
    View bPackage2;
    View bPackage3;
    CheckBox cbTermsAndConditions;
    TextView etName;
    TextView etAddress;
    TextView etEmail;
    TextView tvVehicleName;
    TextView tvBluetoothId;
    Button bContinueFromDetailsForm;
    EditText cc_holder_name;
    EditText cc_number;
    EditText cc_cvc;
    EditText cc_month;
    EditText cc_year;

    ImageView cc_type_icon;
    LayoutInflater layoutInflater;
    private InsurancePurchasingViewListener listener;
    private DeviceCollector collector;

    public InsurancePurchasingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Filled in field by field by the watchers and expiry dialogs; created in afterViews before
     * attachUiEvents, because the watchers capture this instance when they are built.
     */
    private Card partialCard;

    public void setListener(InsurancePurchasingViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Layout previews have no activity or listener, so the setup below is skipped there.
        if (isInEditMode()) {
            return;
        }
        int normal = ContextCompat.getColor(getActivity(), R.color.ep_card_field_normal);
        int error = ContextCompat.getColor(getActivity(), R.color.ep_card_field_invalid);
        partialCard = new Card();

        attachUiEvents();

        // The collector reports back through deviceInfoCollected; collection itself starts only
        // from bPayNowClicked.
        collector = new DeviceCollector(getActivity());
        collector.setListener(this);
        collector.start();

        // This runs after attachUiEvents, so the cleared text also passes through the watchers
        // attached there.
        cc_holder_name.setText("");
        cc_number.setText("");
        cc_cvc.setText("");

        packageSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes too (fromUser is ignored), so the setProgress in
                // updateSelectedPackage also reaches the listener.
                handlePaymentPackageSelected(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cbTermsAndConditions.setText(Html.fromHtml("I accept general <a href='https://terms.example/conditions-of-use.html'> terms & conditions</a>"));
        cbTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handlePaymentPackageSelected(int progress) {
        // The progress value is used as an index into the package list given to showPackages; the
        // listener must be set before any seek or slot click.
        listener.onPaymentPackageSelected(progress);
    }

    private void attachUiEvents() {
        cc_holder_name.addTextChangedListener(new CardFormTextWatcher(cc_holder_name, partialCard,
            getActivity().getResources().getString(R.string.ep_field_name)));
        cc_number.addTextChangedListener(new CardFormTextWatcher(cc_number, partialCard,
            getActivity().getResources().getString(R.string.ep_field_number)));
        cc_cvc.addTextChangedListener(new CardFormTextWatcher(cc_cvc, partialCard,
            getActivity().getResources().getString(R.string.ep_field_cvc)));

        // Registered after cc_number's CardFormTextWatcher, so on each edit it runs after that
        // watcher and reads the card type from the shared card.
        cc_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int iconId = partialCard.getType().getIconId();
                // An icon id of -1 hides the icon; otherwise the image is cleared to 0 first and
                // then set to the type's icon.
                if (iconId == -1) {
                    cc_type_icon.setVisibility(GONE);
                } else {
                    cc_type_icon.setImageResource(0);
                    cc_type_icon.setImageResource(iconId);
                    cc_type_icon.setVisibility(VISIBLE);
                }
            }
        });

        // Month labels and stored values come from two arrays; the year dialog passes the same
        // array for both, so the shown text and the stored value match.
        cc_month.setOnClickListener(view -> showSelectDialog(cc_month, getActivity().getResources().getString(R.string.ep_field_exp_month),
            R.string.ep_cc_month, R.array.ep_cc_month_values,
            R.array.ep_cc_month_names));

        cc_year.setOnClickListener(view -> showSelectDialog(cc_year, getActivity().getResources().getString(R.string.ep_field_exp_year),
            R.string.ep_cc_year, R.array.ep_cc_year_values,
            R.array.ep_cc_year_values));
    }

    /**
     * A CardError's message is shown as a long toast, and false keeps payment from starting.
     */
    private boolean validateWithToast() {
        try {
            partialCard.validateCard(getActivity());
            return true;
        } catch (CardError e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }


    private void showSelectDialog(final EditText v, final String name, int dialogTitle,
                                  int valuesList, int keysList) {
        new AlertDialog.Builder(getActivity())
            .setItems(keysList, (dialog, which) -> {
                String[] keys = getResources().getStringArray(keysList);
                String[] values = getResources().getStringArray(valuesList);
                if (which < values.length && which < keys.length) {
                    v.setText(keys[which]);
                    // Calls the card's setter named "set" plus the given field name, passing the
                    // value rather than the displayed label.
                    Reflect.setString(partialCard, "set" + name, values[which]);
                }
            })
            .show();
    }

    /**
     * Reverse of the dialog: finds the first value equal to key, shows its label and stores key on
     * the card; with no match nothing changes.
     */
    private void setValueFromArray(final EditText v, final String name, int valuesList, int keysList, String key) {
        String[] keys = getResources().getStringArray(keysList);
        String[] values = getResources().getStringArray(valuesList);
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (values[i].equals(key)) {
                v.setText(keys[i]);
                Reflect.setString(partialCard, "set" + name, key);
                return;
            }
        }
    }


    void bPayNowClicked() {
        if (this.validateWithToast()) {
            // The result arrives later in deviceInfoCollected, which is what hands the card
            // onward.
            collector.collectWithDefaultTimeout();
        }
    }

    void bProceedFromPackagesClicked() {
        if (cbTermsAndConditions.isChecked()) {
            listener.onPackageChosen();
        } else {
            Toast.makeText(getContext(), "Please accept the terms and conditions", Toast.LENGTH_SHORT).show();
        }
    }

    void bContinueFromDetailsFormClicked() {
        // Only exact empty strings are rejected, so text of only spaces counts as filled.
        if (etName.getText().toString().equals("") || etAddress.getText().toString().equals("") || etEmail.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
        } else {
            listener.onDetailsFilled();
        }
    }

    @Override
    public void deviceInfoCollected(String s) {
        Log.i("HelloWorld", "PaymentFormView.deviceInfoCollected() called with: deviceInfo = [" + s + "]");
        // Passes the shared card instance itself, as filled in by the form.
        listener.onInfoCompleted(partialCard, s);
    }

    @Override
    public void showCardDetailsForm() {
        // Flipper pages: 0 is the package chooser, 1 the details form, 2 the card form.
        vfContent.setDisplayedChild(2);
    }

    @Override
    public void showDetailsForm() {
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void showPackageView() {
        vfContent.setDisplayedChild(0);
    }

    @Override
    public void showPackages(List<VehicleInsurancePackage> vehicleInsurancePackageList, VehicleInsurancePackage selectedPackage) {
        // The seek bar range is 0 to size-1, so seek positions line up with list indexes and with
        // the slot click indexes below.
        packageSeekbar.setMax(vehicleInsurancePackageList.size() - 1);
        // One package uses only the middle slot and two use the outer slots. Three or more fill
        // all three slots from the first three entries, while the seek bar can still reach later
        // indexes. The list must hold at least one entry, since get(0) throws on an empty list.
        if (vehicleInsurancePackageList.size() <= 1) {
            bPackage1.setVisibility(GONE);
            bPackage2.setVisibility(VISIBLE);
            bPackage3.setVisibility(GONE);
            // The id tag is what updateSelectedPackage searches for to highlight the slot.
            bPackage2.setTag(vehicleInsurancePackageList.get(0).getId());
            ((TextView) bPackage2.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(0)));
            ((TextView) bPackage2.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(0).getCostInEuroCents() / 100) + "€"));
            bPackage2.setOnClickListener((view) -> handlePaymentPackageSelected(0));
        } else if (vehicleInsurancePackageList.size() == 2) {
            bPackage1.setVisibility(VISIBLE);
            bPackage2.setVisibility(GONE);
            bPackage3.setVisibility(VISIBLE);

            bPackage1.setTag(vehicleInsurancePackageList.get(0).getId());
            ((TextView) bPackage1.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(0)));
            ((TextView) bPackage1.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(0).getCostInEuroCents() / 100) + "€"));

            bPackage3.setTag(vehicleInsurancePackageList.get(1).getId());
            ((TextView) bPackage3.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(1)));
            ((TextView) bPackage3.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(1).getCostInEuroCents() / 100) + "€"));
            bPackage1.setOnClickListener((view) -> handlePaymentPackageSelected(0));
            bPackage3.setOnClickListener((view) -> handlePaymentPackageSelected(1));
        } else {
            bPackage1.setVisibility(VISIBLE);
            bPackage2.setVisibility(VISIBLE);
            bPackage3.setVisibility(VISIBLE);

            bPackage1.setTag(vehicleInsurancePackageList.get(0).getId());
            ((TextView) bPackage1.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(0)));
            ((TextView) bPackage1.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(0).getCostInEuroCents() / 100) + "€"));

            bPackage2.setTag(vehicleInsurancePackageList.get(1).getId());
            ((TextView) bPackage2.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(1)));
            ((TextView) bPackage2.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(1).getCostInEuroCents() / 100) + "€"));

            bPackage3.setTag(vehicleInsurancePackageList.get(2).getId());
            ((TextView) bPackage3.findViewById(R.id.tvPackageDuration)).setText(this.getPackageDurationString(vehicleInsurancePackageList.get(2)));
            ((TextView) bPackage3.findViewById(R.id.tvPackagePrice)).setText(((vehicleInsurancePackageList.get(2).getCostInEuroCents() / 100) + "€"));
            bPackage1.setOnClickListener((view) -> handlePaymentPackageSelected(0));
            bPackage2.setOnClickListener((view) -> handlePaymentPackageSelected(1));
            bPackage3.setOnClickListener((view) -> handlePaymentPackageSelected(2));
        }
        // Stays 0 when the selected package's id is not in the list.
        int selectedPosition = 0;
        for (int i = 0; i < vehicleInsurancePackageList.size(); i++) {
            if (selectedPackage.getId() == vehicleInsurancePackageList.get(i).getId()) {
                selectedPosition = i;
                break;
            }
        }
        this.updateSelectedPackage(selectedPackage, selectedPosition);
    }

    /**
     * Picks the singular only for exactly one month; 6 gives "6 months".
     */
    private String getPackageDurationString(VehicleInsurancePackage vehicleInsurancePackage) {
        return vehicleInsurancePackage.getDurationInMonths() == 1 ? "1 month" : vehicleInsurancePackage.getDurationInMonths() + " months";
    }

    @Override
    public void showVehicleInfo(String vehicleName, String bluetoothId) {
        tvVehicleName.setText(vehicleName);
        tvBluetoothId.setText(bluetoothId);
    }

    @Override
    public void showUserInfo(String name, String email) {
        etName.setText(name);
        etEmail.setText(email);
    }

    public void updateSelectedPackage(VehicleInsurancePackage selectedPackage, int position) {
        // Whole euros are taken first and then divided by months. For 1999 cents over 6 months
        // that is 19 / 6, about 3.17, shown as "3.2", with the decimal mark set by the default
        // locale.
        tvPricePerMonth.setText(String.format(Locale.getDefault(), "%.1f", ((double) (selectedPackage.getCostInEuroCents() / 100) / selectedPackage.getDurationInMonths())));
        bPayNow.setText("Pay now (" + (selectedPackage.getCostInEuroCents() / 100) + "€" + ")");

        // The seek bar is only moved when it differs; moving it fires onProgressChanged, which
        // reports the position to the listener again.
        if (packageSeekbar.getProgress() != position) {
            packageSeekbar.setProgress(position);
        }

        // All three slots are reset first, so at most one stays highlighted after the tag lookup
        // below.
        setViewTextColorsToDefault(bPackage1);
        setViewTextColorsToDefault(bPackage2);
        setViewTextColorsToDefault(bPackage3);

        // package views are tagged with their package id
        View selectedPackageView = this.findViewWithTag(selectedPackage.getId());
        // If no slot carries this id, for example a package past the third, no slot is
        // highlighted.
        if (selectedPackageView != null) {
            this.setViewTextColorsHighlighted(selectedPackageView);
        }

    }

    private void setViewTextColorsHighlighted(View view) {
        ((TextView) view.findViewById(R.id.tvPackagePrice)).setTextColor(getResources().getColor(R.color.secondary_theme_color));
        ((TextView) view.findViewById(R.id.tvPackageDuration)).setTextColor(getResources().getColor(R.color.secondary_theme_color));
    }

    private void setViewTextColorsToDefault(View view) {
        ((TextView) view.findViewById(R.id.tvPackagePrice)).setTextColor(Utils.getPrimaryTextColor(getContext()));
        ((TextView) view.findViewById(R.id.tvPackageDuration)).setTextColor(Utils.getPrimaryTextColor(getContext()));
    }

    @Override
    public void showPayNowButtonAfterDetailsForm(VehicleInsurancePackage selectedPackage) {
        bContinueFromDetailsForm.setText("Pay now (" + (selectedPackage.getCostInEuroCents() / 100) + "€" + ")");
    }

    @Override
    public void showPaymentDetailsButtonAfterDetailsForm() {
        bContinueFromDetailsForm.setText("Confirm");
    }

    @Override
    public void notifyPaymentError(String errorMessage) {
        this.notifyShort(errorMessage);
    }

    @Override
    public void showBuyingProgress() {
        // The same tag is used in hideBuyingProgress to close this dialog.
        this.showProgressDialog(R.string.text_processing_payment, INSURANCE_BUYING_PROGRESS_TAG);
    }

    @Override
    public void hideBuyingProgress() {
        this.hideProgressDialog(INSURANCE_BUYING_PROGRESS_TAG);
    }

    @Override
    public void showBuyingSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View successDialogView = layoutInflater.inflate(R.layout.dialog_insurance_buying_success, null);

        // Neither back nor an outside touch closes the dialog, so the button is the only way out
        // and the listener is always told before dismissal.
        builder.setCancelable(false);
        builder.setView(successDialogView);
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        successDialogView.findViewById(R.id.bGreatThanks).setOnClickListener((view) -> {
            listener.onPurchaseConfirmationClicked();
            dialog.dismiss();
        });
    }
}
