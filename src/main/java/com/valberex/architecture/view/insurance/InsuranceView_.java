/*
 * Binds the insurance screen's views and click handlers onto InsuranceView once its XML children
 * exist. The constructor runs init_, which registers this object on a notifier owned by this
 * instance. The first onFinishInflate fires that notifier, and onViewChanged then looks up the two
 * flippers, three texts and toolbar, wires the five buttons to the superclass handlers and calls
 * afterViews. Every lookup goes through internalFindViewById, so it searches only this view's own
 * subtree.
 */
package com.valberex.architecture.view.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Root of view_insurance. The layout inflates the children, so onFinishInflate only binds the
 * fields and wires the buttons before afterViews.
 */
public final class InsuranceView_ extends InsuranceView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  /**
   * Holds the listeners registered while init_ had it installed as the current notifier. It is
   * fired at most once, from onFinishInflate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public InsuranceView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    // init_ runs only after super(context, attrs) returns, so the superclass constructor has
    // finished before afterInject is called.
    init_();
  }

  /**
   * A view made in code is never inflated, so build calls onFinishInflate itself so that fields
   * get bound.
   */
  public static InsuranceView build(Context context, AttributeSet attrs) {
    InsuranceView_ instance = new InsuranceView_(context, attrs);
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
    // super.onFinishInflate runs after binding and afterViews. It also runs on repeat calls that
    // skip binding.
    super.onFinishInflate();
  }

  private void init_() {
    // replaceNotifier installs this instance's notifier as the static current one and returns the
    // one it replaced. The registration below, and anything afterInject registers, therefore land
    // on this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
    // Putting the previous notifier back means code running after this constructor registers on
    // whatever notifier was current before, not on this view.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked because T is erased. A view of the wrong class fails with
    // ClassCastException at the caller's cast or assignment, not here.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves the field null, since findViewById returns null and a cast of null
    // succeeds. A view of another class throws ClassCastException here.
    vfVehiclePaired = (ViewFlipper) hasViews.internalFindViewById(R.id.vfVehiclePaired);
    vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
    tvInsuredDays = (TextView) hasViews.internalFindViewById(R.id.tvInsuredDays);
    tvInsurancePeriod = (TextView) hasViews.internalFindViewById(R.id.tvInsurancePeriod);
    tvInsuranceValidity = (TextView) hasViews.internalFindViewById(R.id.tvInsuranceValidity);
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    View view_bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
    View view_bCheckItOut = hasViews.internalFindViewById(R.id.bCheckItOut);
    View view_bMakeClaim = hasViews.internalFindViewById(R.id.bMakeClaim);
    View view_bContactSupport = hasViews.internalFindViewById(R.id.bContactSupport);
    View view_bProlongInsurance = hasViews.internalFindViewById(R.id.bProlongInsurance);
    // A button missing from the layout is left without a listener instead of failing.
    if (view_bPairVehicle != null) {
      view_bPairVehicle.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsuranceView_.this.bPairVehicleClicked();
        }
      });
    }
    if (view_bCheckItOut != null) {
      view_bCheckItOut.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsuranceView_.this.bCheckItOutClicked();
        }
      });
    }
    if (view_bMakeClaim != null) {
      view_bMakeClaim.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsuranceView_.this.bMakeClaimClicked();
        }
      });
    }
    if (view_bContactSupport != null) {
      view_bContactSupport.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsuranceView_.this.bContactSupportClicked();
        }
      });
    }
    if (view_bProlongInsurance != null) {
      view_bProlongInsurance.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          InsuranceView_.this.bProlongInsuranceClicked();
        }
      });
    }
    // afterViews runs last, so by then every field above is assigned and every button that was
    // found has its listener.
    afterViews();
  }
}
