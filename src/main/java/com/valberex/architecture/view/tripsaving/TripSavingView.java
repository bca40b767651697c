/*
 * Shows the summary of a just-recorded trip and relays the user's choice to save or discard it. A
 * presenter drives the view through the TripSavingViewPresenter methods, which fill four data rows
 * and show or hide a saving progress dialog. The two button handlers forward to the listener given
 * to setListener and then log an analytics event. afterViews links each page indicator to its
 * pager, so the pagers and indicators must already be bound when it runs.
 */
package com.valberex.architecture.view.tripsaving;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.component.triprecording.fragment.TripSavingViewListener;
import com.valberex.architecture.component.triprecording.fragment.TripSavingViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.DataRowItem;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TripSavingView extends BaseView implements TripSavingViewPresenter {

  private final FirebaseAnalytics firebase;

  DataRowItem dataRowItemAvgSpeed, dataRowItemMaxSpeed, dataRowItemDistance, dataRowItemDuration;
  NestedViewPager row1ViewPager;
  ViewPagerIndicator row1ViewPagerIndicator;
  NestedViewPager row2ViewPager;
  ViewPagerIndicator row2ViewPagerIndicator;

  private TripSavingViewListener listener;

  @Override
  protected void afterViews() {
    super.afterViews();
    row1ViewPagerIndicator.setViewPager(row1ViewPager);
    row2ViewPagerIndicator.setViewPager(row2ViewPager);
  }

  /**
   * The same tag is used to show and to hide, so hideSavingTripProgress dismisses exactly the
   * dialog that showSavingTripProgress opened.
   */
  private static final String PROGRESS_DIALOG_TAG_SAVING_TRIP = "com.valberex.architecture.view.tripsaving.PROGRESS_DIALOG_TAG_SAVING_TRIP";

  public TripSavingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    firebase = FirebaseAnalytics.getInstance(context);
  }

  void bCancelTripSavingClicked() {
    // listener starts as null, so setListener must be called before either button can be clicked.
    listener.onCancelTripSavingClicked();
    Utils.logEvent("Did_not_save_trip", null);
  }

  void bSaveTripClicked() {
    listener.onSaveTripClicked();
    Utils.logEvent("save_trip", null);
  }

  @Override
  public void showAverageSpeed(String speed, String units) {
    dataRowItemAvgSpeed.setValue(speed);
    // Only the average row prefixes its units; for example "km/h" is shown as "AVG km/h".
    dataRowItemAvgSpeed.setUnits(String.format("AVG %s", units));
  }

  @Override
  public void showMaxSpeed(String speed, String units) {
    dataRowItemMaxSpeed.setValue(speed);
    dataRowItemMaxSpeed.setUnits(units);
  }

  @Override
  public void showDistance(String distance, String units) {
    dataRowItemDistance.setValue(distance);
    dataRowItemDistance.setUnits(units);
  }

  @Override
  public void showDuration(String duration) {
    dataRowItemDuration.setValue(duration);
    // Duration has no unit text, so the row uses the ic_time icon as its unit.
    dataRowItemDuration.setUnitIcon(R.drawable.ic_time);
  }

  @Override
  public void showSavingTripProgress() {
    showProgressDialog(R.string.text_saving_trip, PROGRESS_DIALOG_TAG_SAVING_TRIP);
  }

  @Override
  public void hideSavingTripProgress() {
    hideProgressDialog(PROGRESS_DIALOG_TAG_SAVING_TRIP);
  }

  @Override
  public void notifyTripUploadFailedSavedLocally(RequestError requestError) {
    showToast(R.string.text_info_tripsave);
  }

  /**
   * This replaces any earlier listener; only the latest one receives button clicks.
   */
  public void setListener(TripSavingViewListener listener) {
    this.listener = listener;
  }
}
