/*
 * A top-bar view that shows the map-follow, trip-recording, navigation-search, drawer-toggle and
 * update-progress controls, and forwards taps to a TopMenuViewListener. As a TopMenuViewPresenter,
 * it receives show and hide calls that swap button icons or change visibility. As listener for the
 * two custom buttons, it receives their click callbacks. The widget fields are assigned from the
 * layout by a subclass before afterViews runs. setListener must be called before any tap, because
 * every click handler calls the listener without a null check.
 */
package com.valberex.architecture.view.topmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.menu.fragment.TopMenuViewListener;
import com.valberex.architecture.component.menu.fragment.TopMenuViewPresenter;
import com.valberex.architecture.component.triprecording.widget.TripRecordingButton;
import com.valberex.architecture.view.BaseView;

public class TopMenuView extends BaseView implements TopMenuViewPresenter, TripRecordingButton.TripRecordingButtonListener, MapLocationButton.MapLocationButtonListener {
	
	/**
	 * Package-private so the subclass can assign it from the inflated layout.
	 */
	TripRecordingButton tripRecordingButton;
	
	MapLocationButton mapLocationButton;
	
	View bNavigationSearch;
	
	View bDrawerToggle;

	View updateInProgressView;

	/**
	 * Null until setListener is called, yet dereferenced by every click path.
	 */
	private TopMenuViewListener listener;

	public TopMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void afterViews() {
		super.afterViews();
		// Registers this view as the button's callback target, so button clicks reach the onStart
		// and onStop methods here; the fields must already be bound.
		tripRecordingButton.init(this);
		mapLocationButton.init(this);
	}

	void bDrawerToggleClicked() {
		listener.onDrawerToggleClicked();
	}

	void bNavigationSearchClicked() {
		listener.onNavigationSearchClicked();
	}

	@Override
	public void showFollowButton() {
		mapLocationButton.setImageResource(R.drawable.ic_gps_selected);
	}

	@Override
	public void showUnfollowButton() {
		mapLocationButton.setImageResource(R.drawable.ic_gps_normal);
	}

	@Override
	public void notifyWaitingForLocation() {
		notifyShort(R.string.text_waiting_for_location);
	}
	
	@Override
	public void showStartTripRecordingButton() {
		tripRecordingButton.setImageResource(R.drawable.ic_start_trip);
	}
	
	@Override
	public void showStopTripRecordingButton() {
		tripRecordingButton.setImageResource(R.drawable.ic_exit);
	}
	
	@Override
	public void onStartTripRecordingButtonClicked() {
		// Logs the start event with no extra parameters before handing off to the listener.
		Utils.logEvent("start_tracking", null);
		listener.startTripRecordingService();
	}

	@Override
	public void onStopTripRecordingButtonClicked() {
		listener.stopTripRecordingService();
	}

	@Override
	public void showNavigationSearchButton() {
		bNavigationSearch.setVisibility(VISIBLE);
	}

	@Override
	public void hideNavigationSearchButton() {
		// INVISIBLE keeps the button's layout space, so neighbouring controls do not shift.
		bNavigationSearch.setVisibility(INVISIBLE);
	}
	
	@Override
	public void showDrawerToggleButton() {
		bDrawerToggle.setVisibility(VISIBLE);
	}

	@Override
	public void hideDrawerToggleButton() {
		bDrawerToggle.setVisibility(INVISIBLE);
	}

	@Override
	public void showUpdateInProgress() {
		updateInProgressView.setVisibility(VISIBLE);
	}

	@Override
	public void hideUpdateInProgress() {
		// GONE, unlike the buttons, also frees the indicator's layout space.
		updateInProgressView.setVisibility(GONE);
	}

	public void setListener(TopMenuViewListener listener) {
		this.listener = listener;
	}
}
