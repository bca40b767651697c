/*
 * Drives the vehicle settings list and the per-group dialog from vehicleConfigModel. bindModels
 * starts two subscriptions on hasSettings. One rebuilds the row list from the settings stream and
 * hands it to the presenter. The other enables, disables or hides the section depending on the
 * Bluetooth authentication flag. A group click opens a dialog built from one snapshot of the
 * settings, a slider change is forwarded to cmbtWrapper, and helper methods convert between raw
 * values and 0 to 100 slider progress.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.standinModels.VehicleSetting;
import com.valberex.architecture.standinModels.VehicleSettingsGroup;
import com.valberex.architecture.view.vehicleinfo.VehicleSettingsFragmentView;
import com.valberex.architecture.view.vehicleinfo.VehicleSettingsFragmentViewListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.NotImplementedError;

public class VehicleSettingsFeatureFragment
	extends BaseControllerFragment<VehicleSettingsFeatureFragmentListener, VehicleSettingsFeatureFragmentPresenter>
	implements VehicleSettingsFragmentViewListener {

	@Override
	protected void bindModels() {
		setupVehicleSettingBinder();
		setupVehicleSettingStateBinder();
	}

	private void setupVehicleSettingStateBinder() {
		// Moves to the main thread before the presenter is touched. The authentication flag is
		// read only when hasSettings emits, so a change to the flag alone does not re-run this.
		addDisposable(vehicleConfigModel.hasSettings()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(hasSettings -> {
				Utils.logd("hasSettings " + hasSettings + " authModel : " + bluetoothAuthenticationStateModel.getData());
				if (getPresenter() == null) {
					return;
				}
				// Settings present and authenticated enables the section, and settings present but
				// unauthenticated disables it. No settings hides it whatever the flag says.
				if (hasSettings && bluetoothAuthenticationStateModel.getData()) {
					getPresenter().setVehicleSettingsEnabled();
				} else if (hasSettings && !bluetoothAuthenticationStateModel.getData()) {
					getPresenter().setVehicleSettingsDisabled();
				} else {
					getPresenter().hideVehicleSettings();
				}
			}));
	}

	private void setupVehicleSettingBinder() {
		addDisposable(vehicleConfigModel.hasSettings()
			.subscribe(hasSettings -> {
				// Each true emission subscribes to the row stream again. A false emission makes no
				// presenter call, so the rows already shown stay as they are.
				if (hasSettings) {
					addDisposable(getVehicleSettingRowDataHolders(unitPrinter)
						.subscribe(dataHolders -> getPresenter().setVehicleSettings(dataHolders)));
				}
			}));
	}

	/**
	 * requireNonNull throws if this runs before the view exists, and the cast requires the root
	 * view to be a VehicleSettingsFragmentView. Registering this fragment as its listener routes
	 * group clicks, restore clicks and slider changes back here.
	 */
	void afterViews() {
		((VehicleSettingsFragmentView) Objects.requireNonNull(getView())).setListener(this);
	}

	@Override
	public void onVehicleSettingGroupClicked(int groupPosition) {
		showVehicleSettingsGroup(groupPosition);
	}

	@Override
	public void onRestoreDefaultVehicleSettingsClicked() {
		restoreDefaults();
	}

	/**
	 * The slider value arrives as value and is passed unchanged to cmbtWrapper as the position for
	 * that group.
	 */
	@Override
	public void onSettingChanged(String group, int value) {
		changeSetting(group, value);
	}

	private void restoreDefaults() {
		Utils.loge("restoreDefaults not implmented");
	    new NotImplementedError().printStackTrace();
	}

	private void showVehicleSettingsGroup(final int groupPosition) {
		// Without authentication the click is ignored, which matches the disabled state set by the
		// state binder.
		if (!bluetoothAuthenticationStateModel.getData()) {
			return;
		}
		// take(1) builds the dialog from the settings current at click time and then ends the
		// subscription, so later settings updates do not reopen the dialog.
		addDisposable(vehicleConfigModel.getSettings()
		.take(1)
		.subscribe(new Consumer<VehicleSettingsGroup[]>() {
			@Override
			public void accept(VehicleSettingsGroup[] vehicleSettingsGroups) throws Exception {
				// groupPosition is the group's index in the settings array, the same value given to the row
				// id.
				VehicleSettingsGroup vehicleSettingsGroup = vehicleSettingsGroups[groupPosition];
				getPresenter().showVehicleSettingGroup(
					groupPosition,
					vehicleSettingsGroup.getNameRes(),
					createVehicleSettingsGroupDialogDataHolder(vehicleSettingsGroups[groupPosition],
						unitPrinter));
			}
		}));
	}

	private void changeSetting(final String group, final int position) {
		cmbtWrapper.changeSetting(group, position);
	}

	/**
	 * Inverse of calculateProgressForVehicleSetting: maps a 0 to 100 position onto min to max,
	 * rounding half up. Example: min 10, max 50 and position 25 give 40 * 25 / 100.0 = 10.0, so
	 * the result is 10 + 10 = 20.
	 */
	public static long calculateRealValueFromProgress(long min, long max, int position) {
		return min + (int) Math.round((max - min) * position / 100.0);
	}


	private Observable<List<VehicleSettingRowDataHolder>> getVehicleSettingRowDataHolders(final UnitPrinterBuilder.UnitPrinter unitPrinter) {
		Utils.logd("getVehicleSettingRowDataHolders 100");
		// Each settings emission produces a fresh list with one row per group, in array order.
		return vehicleConfigModel.getSettings().map(new Function<VehicleSettingsGroup[], List<VehicleSettingRowDataHolder>>() {
			@Override
			public List<VehicleSettingRowDataHolder> apply(VehicleSettingsGroup[] vehicleSettingsGroups) throws Exception {
				List<VehicleSettingRowDataHolder> dataList = new ArrayList<VehicleSettingRowDataHolder>();
				int id = 0;
				for (VehicleSettingsGroup vehicleSettingsGroup : vehicleSettingsGroups) {
					VehicleSettingRowDataHolder dataHolder = new VehicleSettingRowDataHolder();
					dataHolder.titleResId = vehicleSettingsGroup.getNameRes();
					dataHolder.id = id++;
					dataHolder.value = "";
					// The row text joins every setting in the group. An available value is printed
					// as the localized number, a space and the localized unit; an unavailable one
					// is printed as "--". Example: a value of 20 whose unit prints as km/h,
					// followed by a setting without data, gives "20 km/h, --".
					for (VehicleSetting vehicleSetting : vehicleSettingsGroup.getVehicleSettings()) {
						if (vehicleSettingsValueModel.isDataForVehicleSettingAvailable(vehicleSetting.getUniqueIdentifier())) {
							// The value is cast to long before localization, so any fraction is
							// dropped.
							dataHolder.value = String.format(Locale.getDefault(), "%s%d", dataHolder.value,unitPrinter.convertToLocalizedValue((long) getNormalizedValueForVehicleSetting(vehicleSetting), vehicleSetting.getUnit()));
							dataHolder.value = String.format(Locale.getDefault(), "%s %s", dataHolder.value, unitPrinter.printLocalizedUnit(vehicleSetting.getUnit()));
						} else {
							dataHolder.value = String.format(Locale.getDefault(), "%s--", dataHolder.value);
						}
						// Compares the setting's index with the last index so that no separator
						// trails the final setting.
						if (Arrays.asList(vehicleSettingsGroup.getVehicleSettings()).indexOf(vehicleSetting) != vehicleSettingsGroup.getVehicleSettings().length - 1) {
							dataHolder.value = String.format(Locale.getDefault(), "%s, ", dataHolder.value);
						}
					}
					dataList.add(dataHolder);
				}
				return dataList;
			}
		});
	}

	/**
	 * Returns the raw setting value. The row text and the dialog progress both go through this one
	 * method.
	 */
	private double getNormalizedValueForVehicleSetting(VehicleSetting vehicleSetting) {
		return vehicleSetting.getValue();
	}

	private VehicleSettingGroupDialogDataHolder[] createVehicleSettingsGroupDialogDataHolder(final VehicleSettingsGroup vehicleSettingsGroup, final UnitPrinterBuilder.UnitPrinter unitPrinter) {
		// The dialog array has one entry per setting, in the group's order.
		final VehicleSettingGroupDialogDataHolder[] dialogDataHolders = new VehicleSettingGroupDialogDataHolder[vehicleSettingsGroup.getVehicleSettings().length];
		int i = 0;
		for (VehicleSetting vehicleSetting : vehicleSettingsGroup.getVehicleSettings()) {
			dialogDataHolders[i++] = vehicleSettingGroupDialogDataHolderFromVehicleSetting(vehicleSetting, unitPrinter);
		}
		return dialogDataHolders;
	}

	private VehicleSettingGroupDialogDataHolder vehicleSettingGroupDialogDataHolderFromVehicleSetting(final VehicleSetting vehicleSetting, final UnitPrinterBuilder.UnitPrinter unitPrinter) {
		final VehicleSettingGroupDialogDataHolder dialogDataHolder = new VehicleSettingGroupDialogDataHolder();
		Utils.logd("Setting nameRes = " + vehicleSetting.getNameRes());
		dialogDataHolder.nameRes = vehicleSetting.getNameRes();
		dialogDataHolder.unit = unitPrinter.printLocalizedUnit(vehicleSetting.getUnit());
		dialogDataHolder.settingId = vehicleSetting.getUniqueIdentifier();
		// Only settings with data get a progress value and localized min and max. The others are
		// marked disabled, and those fields are left unset here.
		if (vehicleSettingsValueModel.isDataForVehicleSettingAvailable(vehicleSetting.getUniqueIdentifier())) {
			dialogDataHolder.enabled = true;
			dialogDataHolder.currentProgress = getCurrentProgressForVehicleSetting(vehicleSetting);
			Utils.logd("Current progress set to " + dialogDataHolder.currentProgress);
			dialogDataHolder.minValue = unitPrinter.convertToLocalizedValue(vehicleSetting.getMinValue(), vehicleSetting.getUnit());
			dialogDataHolder.maxValue = unitPrinter.convertToLocalizedValue(vehicleSetting.getMaxValue(), vehicleSetting.getUnit());
		} else {
			dialogDataHolder.enabled = false;
		}
		return dialogDataHolder;
	}

	private int getCurrentProgressForVehicleSetting(VehicleSetting vehicleSetting) {
		double normalizedValue = getNormalizedValueForVehicleSetting(vehicleSetting);
		return calculateProgressForVehicleSetting(vehicleSetting, normalizedValue);
	}


	// Position of the value between the setting's min and max, as a percentage.
	private int calculateProgressForVehicleSetting(final VehicleSetting vehicleSetting, final double vehicleSettingCurrent) {
		Utils.logd("calculateProgressForVehicleSetting input : " + vehicleSettingCurrent);
		// Example: min 10, max 50 and value 30.7 give a total of 40. The offset is 20, because the
		// long cast drops the fraction, and 20 * 100.0 / 40 = 50.
		long total = vehicleSetting.getMaxValue() - vehicleSetting.getMinValue();
		Utils.logd("calculateProgressForVehicleSetting total: " + total);
		long offset = (long) (vehicleSettingCurrent - vehicleSetting.getMinValue());
		Utils.logd("calculateProgressForVehicleSetting absCurrent: " + offset);
		// Multiplying by 100.0 makes the division floating point, so nothing is truncated before
		// rounding.
		Integer result = (int) Math.round(offset * 100.0 / total);
		Utils.logd("calculateProgressForVehicleSetting result: " + result);
		return result;
	}
	/**
	 * Authentication flag, read on each state decision and before a group dialog is opened.
	 */
	BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;
	/**
	 * Gates, per setting identifier, whether a value is shown. Without data the row prints "--"
	 * and the dialog entry is disabled.
	 */
	VehicleSettingsValueModel vehicleSettingsValueModel;
	CMBTWrapper cmbtWrapper;
	ValberexUserVehicleDataParserComponent valberexUserVehicleDataParserComponent;
	/**
	 * Listener form of setupVehicleSettingBinder. Each data-change callback subscribes to
	 * hasSettings again and rebuilds the rows when it emits true.
	 */
	private final ObservableListener vehicleSettingsBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			addDisposable(vehicleConfigModel.hasSettings()
			.subscribe(hasSettings -> {
				if (hasSettings) {
					addDisposable(getVehicleSettingRowDataHolders(unitPrinter)
							.subscribe(dataHolders -> getPresenter().setVehicleSettings(dataHolders)));
				}
			}));
		}
	};

	VehicleConfigModel vehicleConfigModel;
	/**
	 * Listener form of the state binder, without the main-thread switch. Each callback re-reads
	 * hasSettings and the authentication flag.
	 */
	private final ObservableListener vehicleSettingsStateBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			addDisposable(vehicleConfigModel.hasSettings()
			.subscribe(hasSettings -> {
				if (getPresenter() == null) {
					return;
				}
				if (hasSettings && bluetoothAuthenticationStateModel.getData()) {
					getPresenter().setVehicleSettingsEnabled();
				} else if (hasSettings && !bluetoothAuthenticationStateModel.getData()) {
					getPresenter().setVehicleSettingsDisabled();
				} else {
					getPresenter().hideVehicleSettings();
				}
			}));
		}
	};

}
