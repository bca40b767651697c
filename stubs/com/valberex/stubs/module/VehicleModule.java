package com.valberex.stubs.module;

// Stand-in for the vehicle's Bluetooth LE module, on Robolectric's Bluetooth shadows. It advertises
// its serial (manufacturer data, company id 0x020F) to the LE scans the app starts, and answers the
// GATT exchange of the app's library: the security handshake,
// the device information, the metrics registers with their notifications, the data-to-cloud frames,
// the STM checksum, and the Nordic Secure DFU (experimental buttonless jump, then the bootloader).
// It runs only under Robolectric, in tests and in the app's start.

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * One module, reachable at a Bluetooth address. {@link #install} creates it on the shadow adapter
 * (and switches Bluetooth on); from then on it advertises while no central has authenticated, and
 * every {@code connectGatt} to its address is answered by it.
 *
 * <p>Answers arrive the way Android delivers them: later, on another thread (the module's "air"
 * thread), never inside the call that caused them. The Nordic libraries post their own callbacks
 * to the main looper, and BleManager waits there before discovering services, so whoever drives
 * the app must idle the main looper with the clock moving (e.g. {@code ShadowLooper.idleMainLooper(
 * 100, MILLISECONDS)} in a loop).
 */
public final class VehicleModule {

    // Services and characteristics (CMInternalConstants of the app's library)
    static final UUID SECURITY_SERVICE = UUID.fromString("00002554-1212-efde-1523-785feabcd123");
    static final UUID PRIVATE_KEY = UUID.fromString("00002555-1212-efde-1523-785feabcd123");
    static final UUID PUBLIC_KEY = UUID.fromString("00002556-1212-efde-1523-785feabcd123");
    static final UUID SECURITY_HASH = UUID.fromString("00002557-1212-efde-1523-785feabcd123");
    static final UUID AUTH = UUID.fromString("00002558-1212-efde-1523-785feabcd123");
    static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    static final UUID METRICS_SERVICE = UUID.fromString("00001554-1212-efde-1523-785feabcd123");
    static final UUID REGISTER_ID = UUID.fromString("00001564-1212-efde-1523-785feabcd123");
    static final UUID REGISTER = UUID.fromString("0000155f-1212-efde-1523-785feabcd123");
    static final UUID REGISTER_NOTIFIER = UUID.fromString("0000155e-1212-efde-1523-785feabcd123");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Nordic's experimental buttonless DFU (SDK 12): service and characteristic share the UUID
    static final UUID BUTTONLESS_DFU = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");
    // Nordic Secure DFU bootloader
    static final UUID SECURE_DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");

    /** Company id the app looks for first (CMInternalConstants.VALBEREX_MANUFACTURER_ID). */
    static final int MANUFACTURER_ID = 0x020F;

    // Register ids with a meaning of their own (2 bytes, big-endian on the air)
    private static final int VERSION_REGISTER = 0xFCFC;
    private static final int TIME_REGISTER = 0xF000;
    private static final int DATA_REGISTER = 0xF0DC;
    private static final int DATA_FRAME = 0xF0CD;
    private static final int CHECKSUM_REGISTER = 0xF0CC;

    private static final long ADVERTISING_INTERVAL_MS = 250;
    private static final int GATT_CONN_TERMINATE_PEER_USER = 19;
    /** Time from a request to its answer, about one connection event. */
    private static final long AIR_LATENCY_MS = 20;

    private final String serial;
    private final String address;
    private final BluetoothDevice device;
    private final Object installedIn;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService air;
    private final List<ModuleConnection> connections = new CopyOnWriteArrayList<>();

    // Module state; guarded by this
    private final byte[] publicKey;
    private final byte[] privateKey;
    private boolean answerAuthenticationWrongly;
    private int stmVersion = 0x010203;
    private int firmwareType = 1;
    private int nrfBootloaderVersion = 2;
    private boolean bleModule = true;
    private int nrfVersion = 42;
    private int selectedRegister = -1;
    private final Map<Integer, byte[]> registers = new HashMap<>();
    private final LinkedList<byte[]> rideData = new LinkedList<>();
    private int rideDataCursor = -1;
    private final List<String> writeLog = new ArrayList<>();
    private SecureDfuTarget bootloader;
    private int completedUpdates;

    private volatile boolean running = true;
    private volatile boolean tickPending;

    private VehicleModule(String serial, String address) {
        this.serial = serial.toLowerCase(Locale.ROOT);
        this.address = address.toUpperCase(Locale.ROOT);
        this.installedIn = RuntimeEnvironment.getApplication();
        this.publicKey = digest("public key " + this.serial, 16);
        this.privateKey = digest("private key " + this.serial, 16);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(this.address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName("Vehicle module");
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);
        this.air = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "vehicle-module-air-" + this.serial);
            thread.setDaemon(true);
            return thread;
        });
        Thread radio = new Thread(this::radioLoop, "vehicle-module-radio-" + this.serial);
        radio.setDaemon(true);
        radio.start();
    }

    /**
     * Puts a module with this serial (lower-case hex, e.g. "a1b2c3d4e5f6") at this Bluetooth
     * address (e.g. "00:11:22:33:44:55"), and switches the shadow adapter on. Call on the main
     * thread, after Robolectric has made the application.
     */
    public static VehicleModule install(String serial, String bluetoothAddress) {
        return new VehicleModule(serial, bluetoothAddress);
    }

    // region state for tests and the start

    /** When true, 2558 keeps reading 0 even after the right hash (the app's "Auth failed" path). */
    public synchronized void setAnswerAuthenticationWrongly(boolean wrongly) {
        answerAuthenticationWrongly = wrongly;
    }

    /** What the version register (FCFC) reports: STM version, firmware type, NRF bootloader, BLE. */
    public synchronized void setVersion(int stmVersion, int firmwareType, int nrfBootloaderVersion, boolean bleModule) {
        this.stmVersion = stmVersion;
        this.firmwareType = firmwareType;
        this.nrfBootloaderVersion = nrfBootloaderVersion;
        this.bleModule = bleModule;
    }

    /** What 2a26 reads, as ASCII decimal. */
    public synchronized void setNrfVersion(int nrfVersion) {
        this.nrfVersion = nrfVersion;
    }

    /** The 8 value bytes of a register (zeros if never set). */
    public synchronized byte[] register(int regId) {
        byte[] value = registers.get(regId & 0xFFFF);
        return value == null ? new byte[8] : value.clone();
    }

    /** Sets the 8 value bytes a read of this register returns (shorter input is padded with 0). */
    public synchronized void setRegister(int regId, byte... value) {
        registers.put(regId & 0xFFFF, Arrays.copyOf(value, 8));
    }

    /**
     * Sets the register and sends its frame (id + 8 bytes) as a 155e notification to every
     * connection that enabled them. Returns how many connections it went to.
     */
    public int notifyRegister(int regId, byte... value) {
        setRegister(regId, value);
        return notifyAll(REGISTER_NOTIFIER, frame(regId, register(regId)));
    }

    /**
     * Queues ride data for the data-to-cloud download: each argument is one frame of data, sent in
     * F0CD notifications of 8 bytes and closed by an F0DC end frame with its byte count.
     */
    public synchronized void queueRideData(byte[]... frames) {
        for (byte[] frame : frames) {
            rideData.add(frame.clone());
        }
    }

    /** Ride data frames not yet confirmed by the app. */
    public synchronized int pendingRideData() {
        return rideData.size();
    }

    /**
     * Every characteristic write but the DFU data packets, in order, as "<uuid digits 5-8>:<hex>",
     * e.g. "1564:FCFC".
     */
    public synchronized List<String> writeLog() {
        return new ArrayList<>(writeLog);
    }

    /** True while the app (or the DFU service) holds a GATT connection to the module. */
    public boolean isConnected() {
        for (ModuleConnection connection : connections) {
            if (connection.isOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The module advertises until a central has authenticated (in the bootloader: until the DFU
     * service connects), so a central that failed the handshake finds it again.
     */
    private synchronized boolean advertising() {
        for (ModuleConnection connection : connections) {
            if (connection.isOpen()
                    && (bootloader != null || (connection.authenticated && !answerAuthenticationWrongly))) {
                return false;
            }
        }
        return true;
    }

    /** True between the buttonless jump and the end of the firmware transfer. */
    public synchronized boolean isInBootloader() {
        return bootloader != null;
    }

    /** Firmware updates completed through the bootloader. */
    public synchronized int completedUpdates() {
        return completedUpdates;
    }

    /**
     * The module drops every connection (switched off for a moment); the clients hear status 19
     * (GATT_CONN_TERMINATE_PEER_USER).
     */
    public void disconnectAll() {
        later(() -> {
            for (ModuleConnection connection : connections) {
                connection.dropFromModuleSide(GATT_CONN_TERMINATE_PEER_USER);
            }
        });
    }

    /** Stops advertising and answering; the device stays on the adapter. */
    public void remove() {
        running = false;
        shadowOf(device).setGattConnectionInterceptor(null);
        disconnectAll();
        air.shutdown();
        // What is already on the air arrives now, not in the next test's looper.
        try {
            air.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Delivers the advertisement now to the LE scans that are running (legacy startLeScan and
     * BluetoothLeScanner), unless a central has authenticated. The module also does this by itself
     * every 250 ms while the main looper runs; call it on the main thread.
     */
    public void advertiseNow() {
        if (advertising()) {
            byte[] record = advertisement();
            deliverToLegacyScans(record);
            deliverToLeScanner(BluetoothAdapter.getDefaultAdapter(), record);
        }
    }

    // endregion

    // region advertising and the radio thread

    /**
     * The advertising data plus scan response as a scanner hands it on: flags, the manufacturer
     * data (company id 0x020F little-endian, then the serial bytes), the name, zeros to 62 bytes.
     */
    byte[] advertisement() {
        byte[] serialBytes = hexToBytes(serial);
        byte[] name = (bootloader() != null ? "DfuTarg" : "Vehicle module").getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (3 + serialBytes.length);
        record[i++] = (byte) 0xFF;
        record[i++] = (byte) (MANUFACTURER_ID & 0xFF);
        record[i++] = (byte) (MANUFACTURER_ID >> 8);
        System.arraycopy(serialBytes, 0, record, i, serialBytes.length);
        i += serialBytes.length;
        int nameLength = Math.min(name.length, record.length - i - 2);
        record[i++] = (byte) (1 + nameLength);
        record[i++] = 0x09;
        System.arraycopy(name, 0, record, i, nameLength);
        return record;
    }

    /**
     * Real time, on a thread of its own: while no central has authenticated it advertises to the
     * BluetoothLeScanner scans directly (the DFU service looks for its bootloader this way while
     * it waits on a lock), and asks the main looper for a tick, which serves the legacy scans and
     * starts the DFU services the app started. Ends when the module is removed or Robolectric
     * has moved on to another application (the next test).
     */
    private void radioLoop() {
        while (running) {
            try {
                Thread.sleep(ADVERTISING_INTERVAL_MS);
                if (RuntimeEnvironment.getApplication() != installedIn) {
                    running = false;
                    break;
                }
                if (advertising()) {
                    deliverToLeScanner(BluetoothAdapter.getDefaultAdapter(), advertisement());
                }
                if (!tickPending) {
                    tickPending = true;
                    main.post(this::tick);
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // the scanner's callback set changed while it was read: the next round delivers
            }
        }
    }

    private void tick() {
        tickPending = false;
        if (!running || RuntimeEnvironment.getApplication() != installedIn) {
            return;
        }
        if (advertising()) {
            deliverToLegacyScans(advertisement());
        }
        DfuServiceRunner.startPending();
    }

    /** BluetoothAdapter.startLeScan callbacks; Android calls them on the main thread. */
    private void deliverToLegacyScans(byte[] record) {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
            callback.onLeScan(device, -55, record);
        }
    }

    private void deliverToLeScanner(BluetoothAdapter adapter, byte[] record) {
        if (!adapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        List<ScanCallback> callbacks = new ArrayList<>(shadowScanner.getScanCallbacks());
        if (callbacks.isEmpty()) {
            return;
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -55,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    // endregion

    // region connections

    /**
     * ShadowBluetoothDevice calls this inside connectGatt, with the new BluetoothGatt whose
     * callback is the client's. The module puts itself between the two, offers the services of its
     * current mode, and reports the connection a moment later.
     */
    private void onNewGattConnection(BluetoothGatt gatt) {
        if (!running) {
            return;
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        List<BluetoothGattService> services = services(bootloader() != null);
        ModuleConnection connection = new ModuleConnection(this, gatt, shadowGatt.getGattCallback(), services);
        shadowGatt.setGattCallback(connection);
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    shadowGatt.allowCharacteristicNotification(characteristic);
                }
            }
        }
        connections.add(connection);
        later(() -> shadowGatt.notifyConnection(address));
    }

    void connectionClosed(ModuleConnection connection) {
        connections.remove(connection);
    }

    /**
     * Runs on the air thread after the radio's latency, after what is already queued there. The
     * latency matters: the DFU library waits for some answers only after it has sent the request
     * (e.g. the CCCD write), and an answer that came before its wait would be lost.
     */
    void later(Runnable runnable) {
        later(runnable, 0);
    }

    void later(Runnable runnable, long delayMs) {
        try {
            air.schedule(guard(runnable), AIR_LATENCY_MS + delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // removed: the module answers nothing more
        }
    }

    private static Runnable guard(Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    /** Fresh service objects for one connection (each client keeps its own copies of values). */
    private static List<BluetoothGattService> services(boolean bootloaderMode) {
        List<BluetoothGattService> services = new ArrayList<>();
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        if (bootloaderMode) {
            BluetoothGattService dfu = service(SECURE_DFU_SERVICE);
            dfu.addCharacteristic(characteristic(DFU_CONTROL_POINT, write | notify));
            dfu.addCharacteristic(characteristic(DFU_PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
            services.add(dfu);
            return services;
        }
        BluetoothGattService security = service(SECURITY_SERVICE);
        security.addCharacteristic(characteristic(PRIVATE_KEY, read));
        security.addCharacteristic(characteristic(PUBLIC_KEY, read));
        security.addCharacteristic(characteristic(SECURITY_HASH, write));
        security.addCharacteristic(characteristic(AUTH, read));
        services.add(security);
        BluetoothGattService information = service(DEVICE_INFORMATION_SERVICE);
        information.addCharacteristic(characteristic(FIRMWARE_REVISION, read));
        services.add(information);
        BluetoothGattService metrics = service(METRICS_SERVICE);
        metrics.addCharacteristic(characteristic(REGISTER_ID, read | write));
        metrics.addCharacteristic(characteristic(REGISTER, read | write));
        metrics.addCharacteristic(characteristic(REGISTER_NOTIFIER, read | notify));
        services.add(metrics);
        BluetoothGattService buttonless = service(BUTTONLESS_DFU);
        buttonless.addCharacteristic(characteristic(BUTTONLESS_DFU, write | notify));
        services.add(buttonless);
        return services;
    }

    private static BluetoothGattService service(UUID uuid) {
        return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // ShadowBluetoothGatt answers no read of a characteristic whose value is null
        characteristic.setValue(new byte[0]);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            characteristic.addDescriptor(cccd);
        }
        return characteristic;
    }

    // endregion

    // region the exchange (called by ModuleConnection on the client's thread, in request order)

    /** The value a read of this characteristic returns now. */
    synchronized byte[] read(ModuleConnection connection, UUID uuid) {
        if (PUBLIC_KEY.equals(uuid)) {
            return publicKey.clone();
        } else if (PRIVATE_KEY.equals(uuid)) {
            return privateKey.clone();
        } else if (AUTH.equals(uuid)) {
            return new byte[]{(byte) (connection.authenticated && !answerAuthenticationWrongly ? 1 : 0)};
        } else if (FIRMWARE_REVISION.equals(uuid)) {
            return Integer.toString(nrfVersion).getBytes(StandardCharsets.US_ASCII);
        } else if (REGISTER.equals(uuid)) {
            return registerFrame(selectedRegister);
        } else if (REGISTER_ID.equals(uuid)) {
            return selectedRegister < 0 ? new byte[0] : new byte[]{(byte) (selectedRegister >> 8), (byte) selectedRegister};
        }
        return new byte[0];
    }

    /** A write arrived; what it sets off (notifications, a reset) goes to the air thread. */
    synchronized void write(ModuleConnection connection, UUID uuid, byte[] value) {
        if (!DFU_PACKET.equals(uuid)) {
            writeLog.add(shortUuid(uuid) + ":" + hex(value));
        }
        if (SECURITY_HASH.equals(uuid)) {
            connection.authenticated = Arrays.equals(value, expectedHash());
        } else if (REGISTER_ID.equals(uuid)) {
            if (value.length >= 2) {
                selectedRegister = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
            }
        } else if (REGISTER.equals(uuid)) {
            registerWritten(value);
        } else if (BUTTONLESS_DFU.equals(uuid)) {
            buttonlessWritten(connection, value);
        } else if (DFU_CONTROL_POINT.equals(uuid) || DFU_PACKET.equals(uuid)) {
            SecureDfuTarget target = bootloader;
            if (target != null) {
                target.write(connection, uuid, value);
            }
        }
    }

    private byte[] expectedHash() {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(publicKey);
            byte[] salt = new byte[20];
            Arrays.fill(salt, (byte) 0xFF);
            return sha1.digest(salt);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] registerFrame(int regId) {
        if (regId == VERSION_REGISTER) {
            byte[] value = new byte[8];
            value[0] = (byte) (stmVersion >> 16);
            value[1] = (byte) (stmVersion >> 8);
            value[2] = (byte) stmVersion;
            value[3] = (byte) firmwareType;
            value[5] = (byte) nrfBootloaderVersion;
            value[7] = (byte) (bleModule ? 1 : 0);
            return frame(regId, value);
        }
        if (regId == DATA_REGISTER) {
            // DataToCloudRepositoryImp.checkMoreData reads byte 4 of what it read: 1 = data waiting
            byte[] value = new byte[8];
            value[2] = (byte) (rideData.isEmpty() ? 0 : 1);
            return frame(regId, value);
        }
        if (regId < 0) {
            return new byte[10];
        }
        return frame(regId, register(regId));
    }

    /** A 10-byte frame written to 155f: id + 8 value bytes. */
    private void registerWritten(byte[] frame) {
        if (frame.length < 2) {
            return;
        }
        int regId = ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF);
        byte[] value = Arrays.copyOfRange(frame, 2, Math.max(2, Math.min(frame.length, 10)));
        value = Arrays.copyOf(value, 8);
        switch (regId) {
            case TIME_REGISTER:
            case CHECKSUM_REGISTER:
                // the clock and the STM checksum are the module's own; no register shows them
                break;
            case DATA_REGISTER:
                dataRequested(value[0], value[1]);
                break;
            default:
                registers.put(regId, value);
        }
    }

    /**
     * F0DC 01 00: send the first waiting ride data frame; F0DC 01 01: the next one; F0DC 00 01:
     * the app has stored what was sent, so it is dropped here.
     */
    private void dataRequested(byte request, byte which) {
        if (request == 0x01) {
            rideDataCursor = which == 0x00 ? 0 : rideDataCursor + 1;
            final byte[] data = rideDataCursor < rideData.size() ? rideData.get(rideDataCursor) : new byte[0];
            final boolean more = rideDataCursor + 1 < rideData.size();
            later(() -> sendRideData(data, more));
        } else if (request == 0x00 && which == 0x01) {
            for (int i = 0; i <= rideDataCursor && !rideData.isEmpty(); i++) {
                rideData.removeFirst();
            }
            rideDataCursor = -1;
        }
    }

    private void sendRideData(byte[] data, boolean more) {
        for (int offset = 0; offset < data.length; offset += 8) {
            notifyAll(REGISTER_NOTIFIER, frame(DATA_FRAME, Arrays.copyOfRange(data, offset, offset + 8)));
        }
        byte[] end = new byte[8];
        end[2] = (byte) (data.length >> 8);
        end[3] = (byte) data.length;
        end[4] = (byte) (more ? 1 : 0);
        notifyAll(REGISTER_NOTIFIER, frame(DATA_REGISTER, end));
    }

    /** Experimental buttonless DFU: 0x01 = enter the bootloader; answered 20-01-01, then reset. */
    private void buttonlessWritten(ModuleConnection connection, byte[] value) {
        if (value.length == 0) {
            return;
        }
        int opCode = value[0] & 0xFF;
        boolean enter = opCode == 0x01;
        connection.notify(BUTTONLESS_DFU, new byte[]{0x20, (byte) opCode, (byte) (enter ? 0x01 : 0x02)});
        if (enter) {
            later(() -> resetInto(new SecureDfuTarget(this)), 300);
        }
    }

    /** The module restarts: every connection drops, then it runs the bootloader, or the app again. */
    void resetInto(SecureDfuTarget target) {
        for (ModuleConnection connection : connections) {
            connection.dropFromModuleSide(BluetoothGatt.GATT_SUCCESS);
        }
        synchronized (this) {
            bootloader = target;
            selectedRegister = -1;
        }
    }

    /**
     * The bootloader executed the last data object: the new image is in place, and the module
     * reports the version its init packet names (e.g. "BLE type 1 version 43 crc …") from now on.
     */
    void updateCompleted(SecureDfuTarget target, byte[] initPacket) {
        synchronized (this) {
            if (bootloader != target) {
                return;
            }
            completedUpdates++;
            String[] init = new String(initPacket, StandardCharsets.US_ASCII).split(" ");
            if (init.length > 4 && "version".equals(init[3])) {
                int version = Integer.parseInt(init[4]);
                if ("NRFBL".equals(init[0])) {
                    nrfBootloaderVersion = version;
                } else if ("BLE".equals(init[0])) {
                    nrfVersion = version;
                } else if ("STM".equals(init[0])) {
                    stmVersion = version;
                }
            }
        }
        later(() -> resetInto(null), 300);
    }

    synchronized SecureDfuTarget bootloader() {
        return bootloader;
    }

    /** Notifies this characteristic's value on every connection that enabled notifications. */
    private int notifyAll(UUID uuid, byte[] value) {
        int count = 0;
        for (ModuleConnection connection : connections) {
            if (connection.notify(uuid, value)) {
                count++;
            }
        }
        return count;
    }

    // endregion

    // region bytes

    static byte[] frame(int regId, byte[] value) {
        byte[] frame = new byte[10];
        frame[0] = (byte) (regId >> 8);
        frame[1] = (byte) regId;
        System.arraycopy(value, 0, frame, 2, Math.min(8, value.length));
        return frame;
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return text.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String shortUuid(UUID uuid) {
        return uuid.toString().substring(4, 8);
    }

    private static byte[] digest(String text, int length) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)), length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
