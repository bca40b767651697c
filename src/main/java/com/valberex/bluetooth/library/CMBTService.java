package com.valberex.bluetooth.library;

import java.util.List;

public interface CMBTService {
    /**
     * Its MODULE_FIRMWARE_UPDATE_INFO_REQUESTED constant is a different type from the same-named
     * constant in CMBTFirmwareAvailableStatus.
     */
    enum CMBTServiceStatus {
        CONNECTING,
        MODULE_FIRMWARE_UPDATE_INFO_REQUESTED,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * Returned by getDtcStatus and pushed to listeners added with addDtcListener.
     */
    enum CMBTDtcStatus {
        IDLE,
        IN_PROGRESS,
        COMPLETE
    }

    /**
     * Connection status changes arrive through statusListener; a failed connect arrives through
     * onError with a CMBTError.
     */
    void connect(CMBTListenerWithError<CMBTServiceStatus> statusListener);

    int getBluetoothState();

    void disconnect();

    boolean getLoggingEnabled();

    void setLoggingEnabled(boolean loggingEnabled);

    /**
     * Retrieve the framework version
     *
     * @return version
     */
    String getFrameworkVersion();

    /**
     * Gets the type of firmware currently on the module
     *
     * @param listener receives the name of the firmware type
     */
    void getFirmwareType(CMBTListener<String> listener);

    /**
     * Gets firmware version currently on module
     *
     * @param listener receives the firmware version string
     */
    void getStmVersion(CMBTListener<String> listener);

    /**
     * Gets BLE version currently on module
     *
     * @param listener receives the BLE version string
     */
    void getBleVersion(CMBTListener<String> listener);

    /**
     * Checks to see if there is a new update for the module
     *
     * @param listener receives whether an update is available or not
     */
    void getFirmwareUpdateAvailable(CMBTListenerWithError<CMBTFirmwareAvailableStatus> listener);

    /**
     * Gets information about the next update available
     */
    void getNextUpdateDetails(CMBTListener<String[]> listener);

    /**
     * Sets the module to update its firmware.
     *
     * @param listener the callback listener
     */
    void updateFirmware(CMBTListenerWithError<Integer> listener);

    /**
     * Requests user settings from module
     *
     * @param listener receives the list of user settings
     */
    void getSettings(CMBTListenerWithError<List<CMBTSetting>> listener);

    /**
     * Updates a setting on the module
     *
     * @param setting the setting being changed to value
     * @param value the new value
     * @param listener the callback listener
     */
    void updateSetting(CMBTSetting setting, long value, CMBTListenerWithError<Boolean> listener);

    /**
     * Removes any listeners for a setting
     *
     * @param settingListener setting listener callback
     */
    void removeSettingListener(CMBTListenerWithError<CMBTSetting> settingListener);

    /**
     * Gets metadata stored on module
     *
     * @param listener receives the metadata values currently stored on module
     */
    void getMetaData(CMBTListenerWithError<List<CMBTMetadata>> listener);

    /**
     * Listeners are removed by passing the same instance to removeDtcListener.
     */
    void addDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener);

    void removeDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener);

    CMBTDtcStatus getDtcStatus();

    void startManualDtc();

    /**
     * Nested classes in an interface are implicitly public and static, so callers can use
     * instanceof checks on these error types. Each one pairs a fixed description with a fixed
     * code. Callers can compare the codes, so renumbering changes what they receive.
     */
    class CMBTNoInternetError extends CMBTError{

        public String description() {
            return "No Internet Connection";
        }

        public int getErrorCode() {
            return 8004;
        }
    }

    class CMBTAuthError extends CMBTError{

        public String description() {
            return "Connection fail. Authentication error";
        }

        public int getErrorCode() {
            return 8003;
        }
    }

    /**
     * This is the only error here that carries a detail message, passed to the Throwable
     * constructor.
     */
    class CMBTParsingConfigError extends CMBTError{
        public CMBTParsingConfigError(String detailMessage) {
            super(detailMessage);
        }

        public String description() {
            return "Connection fail. Error parsing configuration";
        }

        public int getErrorCode() {
            return 8001;
        }
    }

    class CMBTReadingFirmwareError extends CMBTError{
        public String description() {
            return "Connection fail. Error reading firmware info";
        }

        public int getErrorCode() {
            return 8002;
        }
    }

    class CMBTNoUpdateAvailableError extends CMBTError{

        public String description() {
            return "Error: No Update Available";
        }
        @Override
        public int getErrorCode() {
            return 8008;
        }
    }

    /**
     * Code 8012: reported when an upload to the cloud is started while another one is still in
     * progress.
     */
    class CMErrorDataReadingCantActivated extends CMBTError{

        public String description() {
            return "Error starting data to cloud upload, upload already in progress";
        }
        @Override
        public int getErrorCode() {
            return 8012;
        }
    }

    class CMBTNoValidApiKeyError extends CMBTError{
        @Override
        public String description() {
            return "Error: No valid Api Key in Application manifest";
        }

        @Override
        public int getErrorCode() {
            return 8011;
        }
    }

    /**
     * Code 8009 covers missing location permission; code 8006 below covers Bluetooth being
     * switched off.
     */
    class CMBTNoLocationPermissionError extends CMBTError{

        @Override
        public String description() {
            return "Error: No Location permission";
        }
        @Override
        public int getErrorCode() {
            return 8009;
        }
    }

    class CMBTModuleNotConnectedError extends CMBTError {
        public String description() {
            return "Error. Module not connected.";
        }

        public int getErrorCode() {
            return 8005;
        }
    }

    class CMBTNotWritableError extends CMBTError{
        public String description() {
            return "Error: No Write Info Available";
        }

        public int getErrorCode() {
            return 8010;
        }
    }

    class CMBTBluetoothOffError extends CMBTError{
        public String description() {
            return "Error: Bluetooth off.";
        }

        public int getErrorCode() {
            return 8006;
        }
    }

    /**
     * Its code, 8113, falls outside the 8001 to 8012 range used by the other errors.
     */
    class CMBTGatt133 extends CMBTError{
        public String description() {
            return "Gatt 133 error";
        }

        public int getErrorCode() {
            return 8113;
        }
    }
    /**
     * Code 8114: reported when connect is called while a connection already exists or is being
     * made.
     */
    class CMBTAlreadyConnectingOrConnected extends CMBTError{
        public String description() {
            return "Can not connect because already connected";
        }

        public int getErrorCode() {
            return 8114;
        }
    }

    /**
     * Gets characteristic properties from module
     *
     * @param listener receives the characteristics currently stored on module
     */
    void getCharacteristics(CMBTListenerWithError<List<CMBTCharacteristic>> listener);

    /**
     * Update Characteristic value on module
     *
     * @param characteristic characteristic
     * @param listener listener
     */
    void updateCharacteristic(CMBTCharacteristic characteristic, CMBTListenerWithError<Boolean> listener);

    /**
     * Overload that writes an explicit value instead of using the value carried by the
     * characteristic.
     */
    void updateCharacteristic(CMBTCharacteristic characteristic, long value, CMBTListenerWithError<Boolean> listener);

    /**
     * The remove methods each take the listener instance that was registered, so keep a reference
     * to it.
     */
    void removeCharacteristicListener(CMBTListenerWithError<CMBTCharacteristic> listener);

    /**
     * Gets diagnostic properties from module
     *
     * @param listener receives the diagnostics currently stored on module
     */

    void getDiagnostics(CMBTListenerWithError<List<CMBTDiagnostic>> listener);

    /**
     * Gets updated diagnostic value from module
     *
     * @param diagnostic the diagnostic reference object to be updated
     * @param listener the callback listener
     */
    void requestValueForDiagnostic(CMBTDiagnostic diagnostic, CMBTListenerWithError<CMBTDiagnostic> listener);

    void removeDiagnosticListener(CMBTListenerWithError<CMBTDiagnostic> listener);

    /**
     * Gets updated setting value from module
     *
     * @param setting  the setting reference object to be updated
     * @param listener the callback listener
     */
    void requestValueForSetting(CMBTSetting setting, CMBTListenerWithError<CMBTSetting> listener);

    /**
     * Gets updated characteristic value from module
     *
     * @param characteristic  the characteristic reference object to be updated
     * @param listener the callback listener
     */
    void requestValueForCharacteristic(CMBTCharacteristic characteristic, CMBTListenerWithError<CMBTCharacteristic> listener);

    /**
     * Gets updated metadata value from module
     *
     * @param metaData  the metadata reference object to be updated
     * @param listener the callback listener
     */
    void requestValueForMetadata(CMBTMetadata metaData, CMBTListenerWithError<CMBTMetadata> listener);

    void removeMetadataListener(CMBTListenerWithError<CMBTMetadata> listener);

    /**
     * Writes raw bytes to the service given by its UUID string; the listener receives whether the
     * write succeeded.
     */
    void writeData(String serviceUUID, byte[] data, CMBTListenerWithError<Boolean> listener);
}
