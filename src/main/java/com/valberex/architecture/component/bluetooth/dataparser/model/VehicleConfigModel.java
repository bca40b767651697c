/*
 * Singleton model that holds the current vehicle configuration and indexes its Bluetooth entries
 * for fast lookup. onDataChanged rebuilds the config. If a user vehicle exists, it first looks for
 * a cached JSON copy in SharedPreferences, keyed by module type and STM firmware version. On a
 * miss it fetches the config over the network with Volley and caches the response. setData
 * rebuilds four lookup maps from characteristics, metadata and vehicle settings before publishing,
 * and clear drops them. The public getters either read those maps or scan the config's
 * characteristics array.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.valberex.architecture.DefaultConfigProvider;
import com.valberex.architecture.component.bluetooth.characteristics.domain.BluetoothCharacteristicInfo;
import com.valberex.architecture.component.bluetooth.dataparser.domain.BluetoothCharacteristic;
import com.valberex.architecture.component.bluetooth.dataparser.domain.Characteristic;
import com.valberex.architecture.component.bluetooth.dataparser.domain.Metadata;
import com.valberex.architecture.component.bluetooth.dataparser.domain.State;
import com.valberex.architecture.component.bluetooth.dataparser.domain.VehicleConfig;
import com.valberex.architecture.component.bluetooth.dataparser.domain.VehicleSetting;
import com.valberex.architecture.component.bluetooth.dataparser.domain.VehicleSettingsGroup;
import com.valberex.architecture.component.bluetooth.registry.domain.BluetoothRegistryCharacteristic;
import com.valberex.architecture.component.bluetooth.security.model.ModuleTypeNumberModel;
import com.valberex.architecture.component.bluetooth.security.model.NRFFirmwareVersionNumberModel;
import com.valberex.architecture.component.bluetooth.security.model.STMFirmwareVersionNumberModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.premium.model.PurchaseModel;
import com.valberex.architecture.component.shared.Metric;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope means every injection site shares the same cached config and lookup maps.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VehicleConfigModel extends SmartModel<VehicleConfig> {


	@RootContext
	Context context;



	/**
	 * Prefix for SharedPreferences keys; the suffix is "<moduleType>-<stmVersion>" or the default
	 * key, so type 3 with STM version 12 is stored under the prefix plus "3-12".
	 */
	private static final String STORAGE_KEY = "com.valberex.architecture.component.bluetooth.dataparser.model.VehicleConfigModel.STORAGE_KEY_";
	@Bean
	UserVehicleModel userVehicleModel;

	@Bean
	HeaderHelper headerHelper;




	@Bean
	UserApiContextModel userApiContextModel;

	@Bean
	NetworkStateModel networkStateModel;
	@Bean
	STMFirmwareVersionNumberModel stmFirmwareVersionNumberModel;

	@Bean
	ModuleTypeNumberModel moduleTypeNumberModel;

	@Bean
	NRFFirmwareVersionNumberModel nrfFirmwareVersionNumberModel;

	/**
	 * Only its availability is checked in getVehicleConfig; its value is used neither in the cache
	 * key nor in the request.
	 */
	@Bean
	NRFBlFirmwareVersionNumberModel nrfBlFirmwareVersionNumberModel;

	@Bean
	PurchaseModel purchaseModel;


	@Bean
	VolleyHandler volleyHandler;


	/**
	 * Default preferences of the root context, assigned in afterInject; configs are stored here as
	 * JSON strings.
	 */
	private SharedPreferences sharedPreferences;


	/**
	 * Unique identifier to entry, filled from characteristics, metadata and settings; null before
	 * the first setData and after clear.
	 */
	private Map<String, BluetoothCharacteristic> bluetoothCharacteristicUniqueIdentifierMap;
	/**
	 * Read registry id to every entry that reads it; each list keeps insertion order, and one id
	 * can collect several entries.
	 */
	private Map<String, List<BluetoothCharacteristic>> bluetoothCharacteristicsForReadRegistryId;
	/**
	 * Write registry id to every entry that writes it, built the same way as the read map.
	 */
	private Map<String, List<BluetoothCharacteristic>> bluetoothCharacteristicsForWriteRegistryId;
	/**
	 * Bluetooth UUID to every entry carrying that UUID in its UUID info.
	 */
	private Map<String, List<BluetoothCharacteristic>> bluetoothCharacteristicUUIDMap;

	@Override
	protected VehicleConfig clone(final VehicleConfig data) {
		// Deep copy by a JSON round trip, so the copy shares no mutable objects with the input.
		return GSON.fromJson(GSON.toJson(data), VehicleConfig.class);
	}


	@Override
	protected void afterInject() {
		super.afterInject();

		// context is injected rather than passed in, so the preferences can only be fetched once
		// injection has run.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}


	@Override
	public void onDataChanged() {
		// With a user vehicle, the result of getVehicleConfig is published even when it is null,
		// which leaves empty maps while a fetch is pending.
		if (userVehicleModel.isDataAvailable()) {
			setData(getVehicleConfig());
		} else {
			clear();
		}
	}


	private VehicleConfig getVehicleConfig() {
		// A provided default skips all firmware lookups; a stored copy under the default key takes
		// precedence over the default itself.
		if (DefaultConfigProvider.provide() != null){
			VehicleConfig fromStorage = getVehicleConfigFromStorage("asd");
			if (fromStorage != null) {
				return fromStorage;
			}
			return DefaultConfigProvider.provide();
		}
		// All four firmware and type models must be ready before the cache or the network is
		// consulted.
		if (stmFirmwareVersionNumberModel.isDataAvailable() && moduleTypeNumberModel.isDataAvailable() && nrfFirmwareVersionNumberModel.isDataAvailable() && nrfBlFirmwareVersionNumberModel.isDataAvailable()) {
			// The key puts module type before STM version, matching the order used when saving in
			// requestConfig.
			VehicleConfig vehicleConfigFromStorage = getVehicleConfigFromStorage(String.format("%s-%s", moduleTypeNumberModel.getData(), stmFirmwareVersionNumberModel.getData()));
			if (vehicleConfigFromStorage != null) {
				return vehicleConfigFromStorage;
			}
			// A cache miss starts an asynchronous fetch; this method still returns null, and the
			// response later calls setData itself.
			if (userApiContextModel.isDataAvailable()) {
				requestConfig(stmFirmwareVersionNumberModel.getData(), moduleTypeNumberModel.getData(), nrfFirmwareVersionNumberModel.getData());
			}
		}
		return null;
	}

	private void requestConfig(final Integer stmVersion, final Integer type, final Integer bleVersion) {


		// When offline it only shows a toast; nothing is retried here, so a later getVehicleConfig
		// call must request again.
		if (!networkStateModel.getData()) {
			Toast.makeText(context, "Please connect to internet", Toast.LENGTH_SHORT).show();
			return;
		}
		// With stmVersion 12, type 3 and bleVersion 5, the query is
		// "?stmVersion=12&type=3&bleVersion=5" appended to the API's vehicleconfig link.
		String link = userApiContextModel.getData().getLink("vehicleconfig") + "?stmVersion=" + stmVersion + "&type=" + type
				+ "&bleVersion=" + bleVersion;
		// The callbacks reach the context through this captured reference.
		final VehicleConfigModel viewmodel = this;
		GetRequest<VehicleConfig> VehicleConfigRequest = new GetRequest<>(link, VehicleConfig.class, headerHelper.getHeaders(),  (data) -> {
			if (data == null) {
				Toast.makeText(viewmodel.context, "Failed to fetch bluetooth config", Toast.LENGTH_SHORT).show();
			} else {
				if ("bmz".equals("fazua") && !contains(data.getCharacteristics(), Metric.cadence, Metric.rider_torque)) {
					VehicleConfig backupConfig = getBackupConfig();
					Objects.requireNonNull(backupConfig).setId(data.getId());
					backupConfig.setRange(data.getRange());
					data = backupConfig;
				}
				// Saved under the same type-stmVersion key that getVehicleConfig reads, so the
				// next rebuild finds it without a request.
				saveVehicleConfigToStorage(String.format("%s-%s", type, stmVersion), data);
				// Publishing from the callback rebuilds the lookup maps with the fetched config.
				setData(data);
			}
		}, (error, networkResponse) -> {
			// Failures only show a toast and cache nothing, so the next rebuild with a cache miss
			// requests again.
			Toast.makeText(viewmodel.context, "Failed to fetch bluetooth config", Toast.LENGTH_SHORT).show();
		});
		volleyHandler.getRequestQueue().add(VehicleConfigRequest);

	}

	/**
	 * Reads the bundled backup_config.json asset into a string and parses it into a VehicleConfig;
	 * an IOException yields null.
	 */
	private VehicleConfig getBackupConfig() {
		String json;
		try {
			InputStream is = context.getAssets().open("backup_config.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, StandardCharsets.UTF_8);

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return new GsonBuilder().create().fromJson(json, VehicleConfig.class);
	}

	/**
	 * True only when each of the two metrics appears on at least one characteristic; an empty
	 * array gives false.
	 */
	private boolean contains(final Characteristic[] characteristics, final Metric cadence, final Metric rider_torque) {
		boolean one = false;
		boolean two = false;
		for (final Characteristic characteristic : characteristics) {
			if (characteristic.getMetric().equals(cadence)) {
				one = true;
			} else if (characteristic.getMetric().equals(rider_torque)) {
				two = true;
			}
		}
		return one && two;
	}


	private void saveVehicleConfigToStorage(String key, VehicleConfig vehicleConfig) {
		// apply() writes asynchronously. A null config is stored as the JSON text null, which
		// getVehicleConfigFromStorage parses back to null.
		sharedPreferences.edit().putString(STORAGE_KEY + key, new Gson().toJson(vehicleConfig)).apply();
	}

	@Nullable
	private VehicleConfig getVehicleConfigFromStorage(String key) {
		// A missing key yields null, so callers fall through to the next source of the config.
		String json = sharedPreferences.getString(STORAGE_KEY + key, null);

		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, VehicleConfig.class);
	}


	@Override
	protected void createBindings() {
		// Lists every model whose data getVehicleConfig or requestConfig reads.
		bind(this, userVehicleModel, stmFirmwareVersionNumberModel, nrfFirmwareVersionNumberModel, nrfBlFirmwareVersionNumberModel, moduleTypeNumberModel, userApiContextModel, networkStateModel);
	}

	@Override
	public void setData(VehicleConfig data) {
		// With a provided default, each published config is also saved under the default key, so
		// getVehicleConfig restores it later.
		if (DefaultConfigProvider.provide() != null) {
				saveVehicleConfigToStorage("asd", data);
		}
		// The maps are replaced rather than cleared, so lists handed out earlier keep their old
		// contents.
		bluetoothCharacteristicsForReadRegistryId = new HashMap<>();
		bluetoothCharacteristicsForWriteRegistryId = new HashMap<>();
		bluetoothCharacteristicUniqueIdentifierMap = new HashMap<>();
		bluetoothCharacteristicUUIDMap = new HashMap<>();
		// Characteristics are indexed first, then metadata, then settings. A later entry with the
		// same unique identifier replaces an earlier one in the identifier map.
		if (data != null && data.getCharacteristics() != null) {
			addCharacteristicsToMap(data.getCharacteristics());
		}
		if (data != null && data.getMetadata() != null) {
			addMetadatasToMaps(data.getMetadata());
		}
		if (data != null && data.getVehicleSettings() != null) {
			addVehicleSettingsToMap(data.getVehicleSettings());
		}

		// The maps are complete before super.setData publishes the data.
		super.setData(data);
	}

	/**
	 * Flattens every group so that each setting is indexed exactly like a characteristic.
	 */
	private void addVehicleSettingsToMap(final VehicleSettingsGroup[] vehicleSettings) {
		for (final VehicleSettingsGroup vehicleSettingsGroup : vehicleSettings) {
			for (final VehicleSetting vehicleSetting : vehicleSettingsGroup.getVehicleSettings()) {
				bluetoothCharacteristicUniqueIdentifierMap.put(vehicleSetting.getUniqueIdentifier(), vehicleSetting);
				if (vehicleSetting.getUuidInfo() != null) {
					addBluetoothCharacteristicToUUIDMap(vehicleSetting.getUuidInfo().getUuid(), vehicleSetting);
				}
				if (vehicleSetting.getReadInfo() != null) {
					addBluetoothRegistryDataToReadMap(vehicleSetting.getReadInfo().getRegistryId(), vehicleSetting);
				}
				if (vehicleSetting.getWriteInfo() != null) {
					addBluetoothRegistryDataToWriteMap(vehicleSetting.getWriteInfo().getRegistryId(), vehicleSetting);
				}
			}
		}
	}

	/**
	 * Same indexing as addCharacteristicsToMap, applied to metadata items.
	 */
	private void addMetadatasToMaps(final Metadata[] metadata) {
		for (final Metadata metadatum : metadata) {
			bluetoothCharacteristicUniqueIdentifierMap.put(metadatum.getUniqueIdentifier(), metadatum);
			if (metadatum.getUuidInfo() != null) {
				addBluetoothCharacteristicToUUIDMap(metadatum.getUuidInfo().getUuid(), metadatum);
			}
			if (metadatum.getReadInfo() != null) {
				addBluetoothRegistryDataToReadMap(metadatum.getReadInfo().getRegistryId(), metadatum);
			}
			if (metadatum.getWriteInfo() != null) {
				addBluetoothRegistryDataToWriteMap(metadatum.getWriteInfo().getRegistryId(), metadatum);
			}
		}

	}

	/**
	 * Every characteristic enters the identifier map; the UUID, read and write maps receive it
	 * only when the matching info is present.
	 */
	private void addCharacteristicsToMap(final Characteristic[] characteristics) {
		for (final Characteristic characteristic : characteristics) {
			bluetoothCharacteristicUniqueIdentifierMap.put(characteristic.getUniqueIdentifier(), characteristic);
			if (characteristic.getUuidInfo() != null) {
				addBluetoothCharacteristicToUUIDMap(characteristic.getUuidInfo().getUuid(), characteristic);
			}
			if (characteristic.getReadInfo() != null) {
				addBluetoothRegistryDataToReadMap(characteristic.getReadInfo().getRegistryId(), characteristic);
			}
			if (characteristic.getWriteInfo() != null) {
				addBluetoothRegistryDataToWriteMap(characteristic.getWriteInfo().getRegistryId(), characteristic);
			}
		}
	}

	/**
	 * Creates the list the first time a UUID is seen, then appends, so a characteristic and a
	 * setting sharing one UUID end up in the same list.
	 */
	private void addBluetoothCharacteristicToUUIDMap(final String uuid, final BluetoothCharacteristic bluetoothCharacteristic) {
		if (bluetoothCharacteristicUUIDMap.get(uuid) == null) {
			bluetoothCharacteristicUUIDMap.put(uuid, new ArrayList<BluetoothCharacteristic>());
		}
		Objects.requireNonNull(bluetoothCharacteristicUUIDMap.get(uuid)).add(bluetoothCharacteristic);
	}

	private void addBluetoothRegistryDataToWriteMap(String registryId, BluetoothCharacteristic bluetoothCharacteristic) {
		if (bluetoothCharacteristicsForWriteRegistryId.get(registryId) == null) {
			bluetoothCharacteristicsForWriteRegistryId.put(registryId, new ArrayList<BluetoothCharacteristic>());
		}
		Objects.requireNonNull(bluetoothCharacteristicsForWriteRegistryId.get(registryId)).add(bluetoothCharacteristic);
	}

	/**
	 * Returns the live indexed list, so modifying it alters the index until the next setData. An
	 * unknown id or a cleared model gives a fresh empty list.
	 */
	public List<BluetoothCharacteristic> getBluetoothCharacteristicsForWriteRegistryId(String registryId) {
		if (bluetoothCharacteristicsForWriteRegistryId == null || bluetoothCharacteristicsForWriteRegistryId.get(registryId) == null) {
			return new ArrayList<>();
		}
		return bluetoothCharacteristicsForWriteRegistryId.get(registryId);
	}

	/**
	 * Same contract as the write lookup, keyed by UUID.
	 */
	public List<BluetoothCharacteristic> getBluetoothCharacteristicsForUUID(String uuid) {
		if (bluetoothCharacteristicUUIDMap == null || bluetoothCharacteristicUUIDMap.get(uuid) == null) {
			return new ArrayList<>();
		}
		return bluetoothCharacteristicUUIDMap.get(uuid);
	}

	/**
	 * Same contract as the write lookup, keyed by read registry id.
	 */
	public List<BluetoothCharacteristic> getBluetoothCharacteristicsForReadRegistryId(String registryId) {
		if (bluetoothCharacteristicsForReadRegistryId == null || bluetoothCharacteristicsForReadRegistryId.get(registryId) == null) {
			return new ArrayList<>();
		}
		return bluetoothCharacteristicsForReadRegistryId.get(registryId);
	}


	private void addBluetoothRegistryDataToReadMap(String registryId, BluetoothCharacteristic bluetoothCharacteristic) {
		if (bluetoothCharacteristicsForReadRegistryId.get(registryId) == null) {
			bluetoothCharacteristicsForReadRegistryId.put(registryId, new ArrayList<BluetoothCharacteristic>());
		}
		Objects.requireNonNull(bluetoothCharacteristicsForReadRegistryId.get(registryId)).add(bluetoothCharacteristic);
	}

	@Override
	public void clear() {
		// After this, the map-based getters return empty lists or null until setData runs again.
		super.clear();
		if (DefaultConfigProvider.provide() != null) {
			saveVehicleConfigToStorage("asd", null);
		}
		bluetoothCharacteristicUniqueIdentifierMap = null;
		bluetoothCharacteristicsForReadRegistryId = null;
		bluetoothCharacteristicsForWriteRegistryId = null;
		bluetoothCharacteristicUUIDMap = null;
	}

	@Nullable
	public List<BluetoothCharacteristicInfo> getBluetoothCharacteristicsInfo() {
		// Collects UUID infos in the order characteristics, metadata, settings, skipping entries
		// without one; null means no config.
		if (getData() == null) {
			return null;
		}

		List<BluetoothCharacteristicInfo> bluetoothCharacteristicInfos = new ArrayList<>();
		for (final Characteristic characteristic : getData().getCharacteristics()) {
			if (characteristic.getUuidInfo() != null) {
				bluetoothCharacteristicInfos.add(characteristic.getUuidInfo());
			}
		}
		if (hasMetadata()) {
			for (final Metadata metadatum : getData().getMetadata()) {
				if (metadatum.getUuidInfo() != null) {
					bluetoothCharacteristicInfos.add(metadatum.getUuidInfo());
				}
			}
		}

		if (hasSettings()) {
			for (final VehicleSettingsGroup vehicleSettingsGroup : getData().getVehicleSettings()) {
				for (final VehicleSetting vehicleSetting : vehicleSettingsGroup.getVehicleSettings()) {
					if (vehicleSetting.getUuidInfo() != null) {
						bluetoothCharacteristicInfos.add(vehicleSetting.getUuidInfo());
					}
				}
			}
		}


		return bluetoothCharacteristicInfos;
	}

	@Nullable
	public List<BluetoothRegistryCharacteristic> getBluetoothRegistryData() {
		// Each entry with read or write info becomes one BluetoothRegistryCharacteristic pairing
		// both, and either side may be null.
		if (getData() == null) {
			return null;
		}
		ArrayList<BluetoothRegistryCharacteristic> bluetoothRegistryCharacteristics = new ArrayList<>();
		for (final Characteristic characteristic : getData().getCharacteristics()) {
			if (characteristic.getReadInfo() != null || characteristic.getWriteInfo() != null) {
				bluetoothRegistryCharacteristics.add(new BluetoothRegistryCharacteristic(characteristic.getReadInfo(), characteristic.getWriteInfo()));
			}
		}
		if (hasMetadata()) {
			for (final Metadata metadatum : getData().getMetadata()) {
				if (metadatum.getReadInfo() != null || metadatum.getWriteInfo() != null) {
					bluetoothRegistryCharacteristics.add(new BluetoothRegistryCharacteristic(metadatum.getReadInfo(), metadatum.getWriteInfo()));
				}
			}
		}

		if (hasSettings()) {
			for (final VehicleSettingsGroup vehicleSettingsGroup : getData().getVehicleSettings()) {
				for (final VehicleSetting vehicleSetting : vehicleSettingsGroup.getVehicleSettings()) {
					if (vehicleSetting.getReadInfo() != null || vehicleSetting.getWriteInfo() != null) {
						bluetoothRegistryCharacteristics.add(new BluetoothRegistryCharacteristic(vehicleSetting.getReadInfo(), vehicleSetting.getWriteInfo()));
					}
				}
			}
		}

		return bluetoothRegistryCharacteristics;

	}

	/**
	 * Cycles through the characteristic's states. The last state whose value matches sets the
	 * position, and with no match the position stays 0. Example: with states 0, 1, 2 and value 2,
	 * the position is 2, the next position 3 equals the length and wraps to 0, so 0 is returned.
	 */
	public long getNextValueForCharacteristic(final Characteristic characteristic, long value) {
		if (getData() == null) {
			return 0;
		}
		int currentPosition = 0;
		for (int i = 0; i < characteristic.getStates().length; i++) {
			if (characteristic.getStates()[i].getValue() == value) {
				currentPosition = i;
			}
		}
		int nextPosition = currentPosition + 1;
		if (nextPosition == characteristic.getStates().length) {
			nextPosition = 0;
		}

		return characteristic.getStates()[nextPosition].getValue();
	}

	@Nullable
	public State getMetricStateForValue(Metric metric, Double value) {
		if (!isDataAvailable()) {
			return null;
		}

		for (Characteristic characteristic : getData().getCharacteristics()) {
			if (characteristic.getMetric() == metric) {
				for (State state : characteristic.getStates()) {
					if (state.getValue() == value.intValue()) {
						return state;
					}
				}
			}
		}
		// No exact match: fall back to the first state of the metric's characteristic
		for (Characteristic characteristic : getData().getCharacteristics()) {
			if (characteristic.getMetric() == metric) {
				return characteristic.getStates()[0];
			}
		}
		return null;

	}


	/**
	 * Requires available data, not just non-null data, before reading the metadata array.
	 */
	public boolean hasMetadata() {
		return isDataAvailable() && getData().getMetadata() != null;
	}

	public boolean hasSettings() {
		return isDataAvailable() && getData().getVehicleSettings() != null;
	}

	/**
	 * Checks only for non-null data, unlike hasSettings, and may return null.
	 */
	public VehicleSettingsGroup[] getSettings() {
		return getData() != null ? getData().getVehicleSettings() : null;
	}

	/**
	 * Returns one entry per characteristic in config order, keeping duplicates when two
	 * characteristics share a metric.
	 */
	public List<Metric> getMetrics() {
		if (!isDataAvailable()) {
			return new ArrayList<>();
		}

		List<Metric> metrics = new ArrayList<>();
		Characteristic[] characteristics = getData().getCharacteristics();
		for (final Characteristic characteristic : characteristics) {
			metrics.add(characteristic.getMetric());
		}

		return metrics;
	}

	@Nullable
	public VehicleSetting getVehicleSettingByUniqueIdentifier(final String uniqueIdentifier) {
		if (bluetoothCharacteristicUniqueIdentifierMap == null) {
			return null;
		}
		if (bluetoothCharacteristicUniqueIdentifierMap.get(uniqueIdentifier) instanceof VehicleSetting) {
			return (VehicleSetting) bluetoothCharacteristicUniqueIdentifierMap.get(uniqueIdentifier);
		}
		return null;
	}

	@Nullable
	public Characteristic getCharacteristicByMetric(Metric metric) {
		if (!isDataAvailable()) {
			return null;
		}

		for (final Characteristic characteristic : getData().getCharacteristics()) {
			if (characteristic.getMetric() == metric) {
				return characteristic;
			}
		}

		return null;
	}

	/**
	 * Same identity comparison as getCharacteristicByMetric, returning only whether a match
	 * exists.
	 */
	public boolean hasCharacteristicWithMetric(Metric metric) {
		if (!isDataAvailable()) {
			return false;
		}

		final Characteristic[] characteristics = getData().getCharacteristics();
		for (final Characteristic characteristic : characteristics) {
			if (characteristic.getMetric() == metric) {
				return true;
			}
		}

		return false;
	}

	@Nullable
	public BluetoothCharacteristic getBluetoothCharacteristicForUniqueIdentifier(String uniqueIdentifier) {
		if (bluetoothCharacteristicUniqueIdentifierMap == null) {
			return null;
		}
		return bluetoothCharacteristicUniqueIdentifierMap.get(uniqueIdentifier);
	}



	@Override
	protected VehicleConfig getInitialData() {
		return null;
	}
}
