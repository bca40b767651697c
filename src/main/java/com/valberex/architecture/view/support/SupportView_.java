/*
 * Subclass of SupportView that supplies its adapter, view fields and click handlers. The
 * constructor swaps in this view's notifier, registers the view, creates a new FaqAdapter_ with
 * the view's context and no root fragment, calls afterInject and restores the earlier notifier.
 * The first onFinishInflate triggers onViewChanged, which finds the toolbar, flippers, list and
 * fragment holder by id. It then wires the two buttons and list taps where those views exist, and
 * ends with afterViews, which sets the list's adapter.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.support.domain.Faq;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupportView_ extends SupportView
    implements HasViews, OnViewChangedListener {

  /**
   * Limits lookup and wiring to the first onFinishInflate.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public SupportView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Builds the view in code; the explicit onFinishInflate call is what triggers the view lookup
   * and afterViews.
   */
  public static SupportView build(Context context, AttributeSet attrs) {
    SupportView_ instance = new SupportView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The earlier notifier is restored at the end, so registrations from other views are not
    // collected by this one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Created during construction, well before afterViews hands it to the ListView.
    faqAdapter = FaqAdapter_.getInstance_(getContext(), null);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
    listView = (ListView) hasViews.internalFindViewById(R.id.listView);
    vfVehiclePaired = (ViewFlipper) hasViews.internalFindViewById(R.id.vfVehiclePaired);
    supportViewSecondaryFragmentHolder = (FrameLayout) hasViews.internalFindViewById(R.id.supportViewSecondaryFragmentHolder);
    View view_bContactSupportDirect = hasViews.internalFindViewById(R.id.bContactSupportDirect);
    View view_bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
    if (view_bContactSupportDirect != null) {
      view_bContactSupportDirect.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SupportView_.this.bContactSupportDirectClicked();
        }
      });
    }
    if (view_bPairVehicle != null) {
      view_bPairVehicle.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SupportView_.this.bPairVehicleClicked();
        }
      });
    }
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
          // The position maps to the adapter's filtered list, so the handler receives the same Faq
          // the row displayed; the cast holds because FaqAdapter.getItem returns a Faq.
          SupportView_.this.listViewItemClicked((Faq) parent.getAdapter().getItem(position));
        }
      });
    }
    // Called last, so afterViews sees every field and listener in place.
    afterViews();
  }
}
