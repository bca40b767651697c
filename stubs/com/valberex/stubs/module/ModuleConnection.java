package com.valberex.stubs.module;

// Stand-in for the vehicle's Bluetooth LE module: one GATT connection to it. ShadowBluetoothGatt
// answers a client's GATT calls at once, inside the call, by invoking the gatt's callback; this
// class is that callback. It lets the module see each request as it is made (the value a read
// returns, what a write sets off) and hands the answer to the client's own callback later, on the
// module's air thread, as Android's Bluetooth stack does from its binder thread.

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

final class ModuleConnection extends BluetoothGattCallback {

    private final VehicleModule module;
    private final BluetoothGatt gatt;
    private final ShadowBluetoothGatt shadowGatt;
    private final BluetoothGattCallback client;
    /** The services this connection was offered, discovered by the client or not. */
    private final List<BluetoothGattService> services;
    /** Characteristics whose CCCD the client has set to notify or indicate. */
    private final Set<UUID> notifying = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;
    /** The status the next disconnection is reported with (ShadowBluetoothGatt reports 0). */
    private volatile int dropStatus;

    /** Set by a right hash on 2557; a new connection starts unauthenticated. Guarded by module. */
    boolean authenticated;

    ModuleConnection(VehicleModule module, BluetoothGatt gatt, BluetoothGattCallback client,
            List<BluetoothGattService> services) {
        this.module = module;
        this.gatt = gatt;
        this.shadowGatt = shadowOf(gatt);
        this.client = client;
        this.services = services;
    }

    boolean isOpen() {
        return !closed && shadowGatt.isConnected();
    }

    /**
     * Sends a notification of this characteristic's new value, if the client enabled them on this
     * connection. Returns whether it will be sent.
     */
    boolean notify(UUID uuid, byte[] value) {
        if (!isOpen() || !notifying.contains(uuid)) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = find(uuid);
        if (characteristic == null) {
            return false;
        }
        final byte[] sent = value.clone();
        module.later(() -> {
            if (!closed) {
                characteristic.setValue(sent);
                client.onCharacteristicChanged(gatt, characteristic, sent);
            }
        });
        return true;
    }

    /**
     * The module drops the link; the client hears of it later with this status: 0 for the
     * module's own reset (the DFU library takes only that as the bootloader restarting and counts
     * any other status as an error), 19 (GATT_CONN_TERMINATE_PEER_USER) for a link the module
     * ends.
     */
    void dropFromModuleSide(int status) {
        if (shadowGatt.isConnected()) {
            dropStatus = status;
            shadowGatt.notifyDisconnection(gatt.getDevice().getAddress());
        } else {
            closed = true;
            module.connectionClosed(this);
        }
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    // region what ShadowBluetoothGatt calls

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            closed = true;
            synchronized (module) {
                authenticated = false;
            }
            notifying.clear();
            module.connectionClosed(this);
            int reported = dropStatus == 0 ? status : dropStatus;
            dropStatus = 0;
            module.later(() -> client.onConnectionStateChange(g, reported, newState));
            return;
        }
        module.later(() -> client.onConnectionStateChange(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        module.later(() -> client.onServicesDiscovered(g, status));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        read(g, characteristic, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        read(g, characteristic, status);
    }

    private void read(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        synchronized (module) {
            final byte[] answer = module.read(this, characteristic.getUuid());
            module.later(() -> {
                characteristic.setValue(answer);
                client.onCharacteristicRead(g, characteristic, answer, status);
            });
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
        synchronized (module) {
            // the write is confirmed before anything it sets off is notified
            module.later(() -> client.onCharacteristicWrite(g, characteristic, status));
            module.write(this, characteristic.getUuid(), value);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        byte[] value = descriptor.getValue();
        if (VehicleModule.CCCD.equals(descriptor.getUuid()) && descriptor.getCharacteristic() != null) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (value != null && value.length > 0 && (value[0] & 0x03) != 0) {
                notifying.add(uuid);
            } else {
                notifying.remove(uuid);
            }
        }
        module.later(() -> client.onDescriptorWrite(g, descriptor, status));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        module.later(() -> client.onDescriptorRead(g, descriptor, status));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status, byte[] value) {
        module.later(() -> client.onDescriptorRead(g, descriptor, status, value));
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        module.later(() -> client.onMtuChanged(g, mtu, status));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        module.later(() -> client.onReadRemoteRssi(g, rssi, status));
    }

    @Override
    public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        module.later(() -> client.onPhyRead(g, txPhy, rxPhy, status));
    }

    @Override
    public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
        module.later(() -> client.onPhyUpdate(g, txPhy, rxPhy, status));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt g, int status) {
        module.later(() -> client.onReliableWriteCompleted(g, status));
    }

    @Override
    public void onServiceChanged(BluetoothGatt g) {
        module.later(() -> client.onServiceChanged(g));
    }

    // endregion
}
