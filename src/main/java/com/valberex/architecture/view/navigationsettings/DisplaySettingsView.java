/*
 * Renders the display settings screen. It shows the current night-mode and screen-timeout choices
 * as text and, on request, opens single-choice dialogs that list the states passed in. A tap on a
 * setting row goes to the listener through bNightModeClicked or bScreenTimeoutClicked, and the
 * presenter answers with showNightModeDialog or showKeepScreenOnDialog. A new pick in a dialog is
 * sent back through the listener, and the presenter updates the labels through the two set
 * methods. setListener must be called before any click or dialog choice, because every callback
 * dereferences the listener.
 */
package com.valberex.architecture.view.navigationsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsViewListener;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsViewPresenter;
import com.valberex.architecture.component.displaysettings.model.NightModeSettingStateModel;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisplaySettingsView extends BaseView implements DisplaySettingsViewPresenter {

	TextView tvNightMode;
	TextView tvKeepScreenOn;

	/**
	 * Receives every user action; it stays null until setListener runs.
	 */
	private DisplaySettingsViewListener listener;

	public DisplaySettingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public void showNightModeDialog(final NightModeSettingStateModel.State currentState, final NightModeSettingStateModel.State[] availableStates) {
		List<String> statesDescriptions = new ArrayList<>();
		for (NightModeSettingStateModel.State possibleState : availableStates) {
			statesDescriptions.add(getStringForNightModeState(possibleState));
		}
		// Labels are built in the same order as availableStates, so a dialog index maps straight
		// back to a state. indexOf gives -1 when currentState is absent, which leaves no item
		// checked. Example: states DARK, BRIGHT, AUTOMATIC with BRIGHT current gives index 1.
		int currentStateIndex = Arrays.asList(availableStates).indexOf(currentState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(statesDescriptions.toArray(new String[statesDescriptions.size()]), currentStateIndex, (dialog, i) -> {
			dialog.dismiss();
			// Choosing the item that is already checked only closes the dialog. In the example
			// above, tapping index 1 sends nothing, while tapping index 2 reports AUTOMATIC.
			if (currentStateIndex == i) {
				return;
			}
			listener.onNightModeSettingSelected(availableStates[i]);
		});
		// Cancel needs no work of its own, because the dialog closes when one of its buttons is
		// pressed.
		builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialog, id) -> {
			// Do nothing
		});
		styleAndShowDialog(getContext(), builder, getContext().getString(R.string.label_color_scheme));
	}

	@Override public void setNightModeSettingState(NightModeSettingStateModel.State state) {
		tvNightMode.setText(getStringForNightModeState(state));
	}

	@Override public void showKeepScreenOnDialog(final ScreenTimeoutSettingStateModel.State currentState, final ScreenTimeoutSettingStateModel.State[] availableStates) {
		List<String> statesDescriptions = new ArrayList<>();
		for (ScreenTimeoutSettingStateModel.State possibleState : availableStates) {
			statesDescriptions.add(getStringForScreenTimeoutSettingState(possibleState));
		}
		// Uses the same index mapping as the night-mode dialog: the index is -1 when currentState
		// is not among availableStates, so nothing is preselected.
		int currentStateIndex = Arrays.asList(availableStates).indexOf(currentState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setSingleChoiceItems(statesDescriptions.toArray(new String[statesDescriptions.size()]), currentStateIndex, (dialog, i) -> {
					dialog.dismiss();
					// Picking the current timeout state again sends nothing to the listener.
					if (currentStateIndex == i)
						return;
					listener.onScreenTimeoutSettingSelected(availableStates[i]);
		});

		builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialog, id) -> {
		});

		styleAndShowDialog(getContext(), builder, getContext().getString(R.string.label_keep_screen_on));
	}

	@Override public void setScreenTimeoutSettingState(ScreenTimeoutSettingStateModel.State state) {
		tvKeepScreenOn.setText(getStringForScreenTimeoutSettingState(state));
	}

	/**
	 * Maps each of the three timeout states to its display string; any other state falls through
	 * to null.
	 */
	private String getStringForScreenTimeoutSettingState(final ScreenTimeoutSettingStateModel.State state) {
		switch (state) {
		case NEVER:
			return getResources().getString(R.string.text_never);
		case WHEN_NAVIGATING:
			return getResources().getString(R.string.text_while_navigating);
		case ALWAYS:
			return getResources().getString(R.string.text_always);
		default:
			// should never happen
			return null;
		}
	}

	/**
	 * Maps each of the three night-mode states to its display string; any other state falls
	 * through to null.
	 */
	private String getStringForNightModeState(final NightModeSettingStateModel.State state) {
		switch (state) {
		case DARK:
			return getResources().getString(R.string.text_dark);
		case BRIGHT:
			return getResources().getString(R.string.text_bright);
		case AUTOMATIC:
			return getResources().getString(R.string.text_automatic);
		default:
			// should never happen
			return null;
		}
	}

	/**
	 * Row tap handlers only notify the listener, which decides whether to open a dialog.
	 */
	void bNightModeClicked() {
		listener.onNightModeClicked();
	}

	void bScreenTimeoutClicked() {
		listener.onScreenTimeoutClicked();
	}

	public void setListener(DisplaySettingsViewListener listener) {
		this.listener = listener;
	}
}
