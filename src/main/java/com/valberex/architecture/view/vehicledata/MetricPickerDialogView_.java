/*
 * Builds the metric picker dialog view. build constructs it; the constructor's init_ registers it
 * for view-change notification and calls afterInject. build then calls onFinishInflate, which
 * inflates dialog_metric_picker once and triggers onViewChanged. onViewChanged binds the list
 * field, gives Done and Cancel their click handlers, sends list item clicks to listViewItemClicked
 * and calls afterViews last, so the adapter that afterViews creates is attached to a list that is
 * already bound.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valberex.architecture.R;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetricPickerDialogView_ extends MetricPickerDialogView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MetricPickerDialogView_(Context context,
      MetricPickerDialogViewListener listener) {
    super(context, listener);
    init_();
  }

  /**
   * The returned view is inflated and already has its adapter, so setData can be called on it,
   * which is not true of an instance made with the constructor alone.
   */
  public static MetricPickerDialogView build(Context context,
      MetricPickerDialogViewListener listener) {
    MetricPickerDialogView_ instance = new MetricPickerDialogView_(context, listener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.dialog_metric_picker, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier so the registration below targets it, then restores the
    // previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    listView = (ListView) hasViews.internalFindViewById(R.id.listView);
    // Both buttons are looked up before any listener is set; if an id is missing, that button gets
    // no handler.
    View view = hasViews.internalFindViewById(R.id.bDone);
    View view_ = hasViews.internalFindViewById(R.id.bCancel);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MetricPickerDialogView_.this.bDoneClicked();
        }
      });
    }
    if (view_ != null) {
      view_.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MetricPickerDialogView_.this.bCancelClicked();
        }
      });
    }
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
          // Passes the adapter's element at the clicked position, which is
          // availableTags.get(position); the cast relies on the adapter holding
          // MetricViewDescription items.
          MetricPickerDialogView_.this.listViewItemClicked(((MetricViewDescription) parent.getAdapter().getItem(position)));
        }
      });
    }
    // Must run after listView is assigned, because afterViews sets the adapter on it.
    afterViews();
  }
}
