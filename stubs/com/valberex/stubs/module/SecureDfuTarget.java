package com.valberex.stubs.module;

// Stand-in for the vehicle's Bluetooth LE module: its Nordic Secure DFU bootloader, which the
// module runs after the buttonless jump. It answers the control point (select, create, packet
// receipt notifications, checksum, execute) the way Nordic's bootloader does, keeps the init
// packet and the firmware the DFU service sends, and restarts into the application once the last
// data object is executed.

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

final class SecureDfuTarget {

    private static final int COMMAND = 0x01;
    private static final int DATA = 0x02;
    private static final int COMMAND_MAX_SIZE = 512;
    private static final int DATA_MAX_SIZE = 4096;

    private static final int OP_CREATE = 0x01;
    private static final int OP_RECEIPT_NOTIFICATIONS = 0x02;
    private static final int OP_CHECKSUM = 0x03;
    private static final int OP_EXECUTE = 0x04;
    private static final int OP_SELECT = 0x06;
    private static final int RESPONSE = 0x60;
    private static final int SUCCESS = 0x01;
    private static final int OP_CODE_NOT_SUPPORTED = 0x02;

    private final VehicleModule module;

    // guarded by module (every call comes through its synchronized write)
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int currentType = COMMAND;
    private int objectSize;
    private int executedData;
    private int receiptInterval;
    private int packetsSinceReceipt;
    private int controlPointWrites;
    private boolean done;

    SecureDfuTarget(VehicleModule module) {
        this.module = module;
    }

    void write(ModuleConnection connection, UUID uuid, byte[] value) {
        if (VehicleModule.DFU_PACKET.equals(uuid)) {
            packet(connection, value);
        } else if (value.length > 0) {
            controlPointWrites++;
            controlPoint(connection, value);
        }
    }

    private void packet(ModuleConnection connection, byte[] value) {
        if (currentType == COMMAND) {
            command.write(value, 0, value.length);
            return;
        }
        data.write(value, 0, value.length);
        // a receipt every N packets of a data object, the count starting with the object
        if (receiptInterval > 0 && ++packetsSinceReceipt >= receiptInterval) {
            packetsSinceReceipt = 0;
            connection.notify(VehicleModule.DFU_CONTROL_POINT, checksumResponse(data.toByteArray()));
        }
    }

    private void controlPoint(ModuleConnection connection, byte[] value) {
        int opCode = value[0] & 0xFF;
        switch (opCode) {
            case OP_RECEIPT_NOTIFICATIONS:
                receiptInterval = uint(value, 1, 2);
                respond(connection, opCode);
                break;
            case OP_SELECT: {
                currentType = value.length > 1 ? value[1] : COMMAND;
                byte[] object = currentType == COMMAND ? command.toByteArray() : data.toByteArray();
                byte[] answer = new byte[15];
                answer[0] = (byte) RESPONSE;
                answer[1] = (byte) opCode;
                answer[2] = (byte) SUCCESS;
                putUint32(answer, 3, currentType == COMMAND ? COMMAND_MAX_SIZE : DATA_MAX_SIZE);
                putUint32(answer, 7, object.length);
                putUint32(answer, 11, crc(object));
                connection.notify(VehicleModule.DFU_CONTROL_POINT, answer);
                break;
            }
            case OP_CREATE:
                currentType = value.length > 1 ? value[1] : COMMAND;
                objectSize = uint(value, 2, 4);
                if (currentType == COMMAND) {
                    command.reset();
                } else {
                    // an object created again replaces the one not yet executed
                    byte[] kept = Arrays.copyOf(data.toByteArray(), executedData);
                    data.reset();
                    data.write(kept, 0, kept.length);
                    packetsSinceReceipt = 0;
                }
                respond(connection, opCode);
                break;
            case OP_CHECKSUM:
                connection.notify(VehicleModule.DFU_CONTROL_POINT,
                        checksumResponse(currentType == COMMAND ? command.toByteArray() : data.toByteArray()));
                break;
            case OP_EXECUTE:
                respond(connection, opCode);
                if (currentType == DATA) {
                    executedData = data.size();
                    if (objectSize < DATA_MAX_SIZE) {
                        complete();
                    } else {
                        // a full-size object may be the last one: done if no request follows
                        final int writes = controlPointWrites;
                        module.later(() -> {
                            synchronized (module) {
                                if (writes == controlPointWrites) {
                                    complete();
                                }
                            }
                        }, 1500);
                    }
                }
                break;
            default:
                connection.notify(VehicleModule.DFU_CONTROL_POINT,
                        new byte[]{(byte) RESPONSE, (byte) opCode, (byte) OP_CODE_NOT_SUPPORTED});
        }
    }

    private void complete() {
        if (!done) {
            done = true;
            module.updateCompleted(this, command.toByteArray());
        }
    }

    private static void respond(ModuleConnection connection, int opCode) {
        connection.notify(VehicleModule.DFU_CONTROL_POINT, new byte[]{(byte) RESPONSE, (byte) opCode, (byte) SUCCESS});
    }

    /** 60-03-01, offset (the bytes received), CRC32 of them; also the packet receipt. */
    private static byte[] checksumResponse(byte[] received) {
        byte[] answer = new byte[11];
        answer[0] = (byte) RESPONSE;
        answer[1] = (byte) OP_CHECKSUM;
        answer[2] = (byte) SUCCESS;
        putUint32(answer, 3, received.length);
        putUint32(answer, 7, crc(received));
        return answer;
    }

    private static int crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    /** Little-endian unsigned value of length bytes from offset (missing bytes count as 0). */
    private static int uint(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length && offset + i < bytes.length; i++) {
            value |= (bytes[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    private static void putUint32(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
