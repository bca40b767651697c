/*
 * Extends InsurancePurchasingView for a view whose children come from its own XML layout. The
 * constructor runs init_, which registers the view on its own notifier, sets layoutInflater and
 * calls afterInject. The first onFinishInflate fires the notifier. onViewChanged then looks up the
 * flipper, the package controls, the form fields and the card inputs, attaches click handlers to
 * three buttons, and ends with afterViews.
 */
package com.valberex.architecture.view.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Root of view_insurance_purchasing. The layout inflates the children, so onFinishInflate only
 * binds the fields and wires the buttons before afterViews.
 */
public final class InsurancePurchasingView_ extends InsurancePurchasingView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  /**
   * Holds the listeners registered during init_, this view included, and fires them once
   * onFinishInflate runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public InsurancePurchasingView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * A view made in code is never inflated, so build calls onFinishInflate itself so that fields
   * get bound.
   */
  public static InsurancePurchasingView build(Context context, AttributeSet attrs) {
    InsurancePurchasingView_ instance = new InsurancePurchasingView_(context, attrs);
    // onFinishInflate inflates nothing here, so a view made this way has only the children the
    // base gives it, and lookups for any others return null.
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag makes binding run once, even if onFinishInflate is called again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // registerOnViewChangedListener adds to the notifier that is current at that moment, so this
    // view's notifier is installed first and the previous one is restored after afterInject.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set before afterViews, which the success dialog relies on.
    layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches only this view and its descendants.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
    packageSeekbar = (SeekBar) hasViews.internalFindViewById(R.id.packageSeekbar);
    tvPricePerMonth = (TextView) hasViews.internalFindViewById(R.id.tvPricePerMonth);
    bPayNow = (Button) hasViews.internalFindViewById(R.id.bPayNow);
    // No cast here: the package buttons take the type of their fields through the generic return.
    bPackage1 = hasViews.internalFindViewById(R.id.bPackage1);
    bPackage2 = hasViews.internalFindViewById(R.id.bPackage2);
    bPackage3 = hasViews.internalFindViewById(R.id.bPackage3);
    cbTermsAndConditions = (CheckBox) hasViews.internalFindViewById(R.id.cbTermsAndConditions);
    // Cast to TextView, so any TextView subclass in the layout, EditText included, binds here; a
    // view of another type would throw ClassCastException.
    etName = (TextView) hasViews.internalFindViewById(R.id.etName);
    etAddress = (TextView) hasViews.internalFindViewById(R.id.etAddress);
    etEmail = (TextView) hasViews.internalFindViewById(R.id.etEmail);
    tvVehicleName = (TextView) hasViews.internalFindViewById(R.id.tvVehicleName);
    tvBluetoothId = (TextView) hasViews.internalFindViewById(R.id.tvBluetoothId);
    bContinueFromDetailsForm = (Button) hasViews.internalFindViewById(R.id.bContinueFromDetailsForm);
    cc_holder_name = (EditText) hasViews.internalFindViewById(R.id.cc_holder_name);
    cc_number = (EditText) hasViews.internalFindViewById(R.id.cc_number);
    cc_cvc = (EditText) hasViews.internalFindViewById(R.id.cc_cvc);
    cc_month = (EditText) hasViews.internalFindViewById(R.id.cc_month);
    cc_year = (EditText) hasViews.internalFindViewById(R.id.cc_year);
    cc_type_icon = (ImageView) hasViews.internalFindViewById(R.id.cc_type_icon);
    // Only the click handler needs this button, so it is kept in a local instead of a field.
    View view_bProceedFromPackages = hasViews.internalFindViewById(R.id.bProceedFromPackages);
    // A button missing from the layout is left without a listener instead of failing.
    if (bPayNow != null) {
      // Each handler calls back into the base class method, so the click logic lives there.
      bPayNow.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsurancePurchasingView_.this.bPayNowClicked();
        }
      });
    }
    if (view_bProceedFromPackages != null) {
      view_bProceedFromPackages.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsurancePurchasingView_.this.bProceedFromPackagesClicked();
        }
      });
    }
    if (bContinueFromDetailsForm != null) {
      bContinueFromDetailsForm.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsurancePurchasingView_.this.bContinueFromDetailsFormClicked();
        }
      });
    }
    // Runs after all lookups and listeners, so afterViews sees every field either set or null.
    afterViews();
  }
}
