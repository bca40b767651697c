/*
 * Binds this view's fields and its contact button once its content exists, then runs the
 * afterViews hook. The constructor registers the view as a listener on its own notifier and runs
 * afterInject. The first onFinishInflate fires that notifier, and onViewChanged then looks up the
 * two text views, routes button clicks to bContactSupportClicked and calls afterViews. build
 * creates an instance and calls onFinishInflate itself.
 */
package com.valberex.architecture.view.faqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Root of view_support_faq_detail. The layout inflates the children, so onFinishInflate only binds
 * the fields and the contact button.
 */
public final class FaqDetailView_ extends FaqDetailView
    implements HasViews, OnViewChangedListener {

  /**
   * Makes a repeated onFinishInflate skip the notify, so lookups, the listener and afterViews run
   * only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public FaqDetailView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static FaqDetailView build(Context context, AttributeSet attrs) {
    FaqDetailView_ instance = new FaqDetailView_(context, attrs);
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
    // Swapping in this view's notifier makes the registration below land on it; restoring the
    // previous one afterwards leaves any enclosing notifier as it was.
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
    tvDetailQuestion = (TextView) hasViews.internalFindViewById(R.id.tvDetailQuestion);
    tvAnswer = (TextView) hasViews.internalFindViewById(R.id.tvAnswer);
    View view_bContactSupport = hasViews.internalFindViewById(R.id.bContactSupport);
    // If the button is missing, the click is simply left unbound.
    if (view_bContactSupport != null) {
      view_bContactSupport.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          FaqDetailView_.this.bContactSupportClicked();
        }
      });
    }
    // Runs last so the fields set above are ready.
    afterViews();
  }
}
