/*
 * Stand-in for a charging pile reached over Bluetooth LE, which can't be had here. It sits at the
 * lowest seam the app uses, Android's Bluetooth GATT API, on Robolectric's Bluetooth shadows: it is
 * found by a scan under the name "HD" + its number, accepts the connection, offers service FFF0
 * (FFF1 notify/indicate, FFF2 write), and answers every command the app writes to FFF2 as the app
 * frames it: 0xEE, payload length, payload encrypted with AES/ECB/PKCS5 under the app's placeholder
 * key, CRC16 of all before it (low byte first). Replies go out as notifications on FFF1 in chunks
 * of 20 bytes. It keeps a state (idle, charging, stopped) and computes energy, time and cost from
 * the time it has been charging.
 */
package com.hd.stub.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hd.smartCharge.base.util.AesCipher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cn.zalralix.it.bluetooth.utils.PacketEncoder;

import static org.robolectric.Shadows.shadowOf;

public final class PileStandIn {
    public static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The key the app's codec uses (a placeholder in the app). */
    private static final byte[] KEY = "BLE_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8);
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    /** Error codes the pile answers with (status byte 1, code in bytes 2..5). */
    public static final int ERROR_NO_TOKEN = 11255;
    public static final int ERROR_UNKNOWN_PILE = 11004;

    public enum State { IDLE, CHARGING, STOPPED }

    public static final int RATED_POWER_W = 7000;
    public static final int VOLTAGE_V = 220;
    public static final int UNIT_PRICE_CENTS = 150;

    private final String mac;
    private final String pileNo;
    private final String stationName;
    private final String parkingNo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGatt> links = new ArrayList<>();
    private long balanceCents;
    private State state = State.IDLE;
    private String orderNo;
    private long startedAt;
    private long stoppedAt;
    private int orders;

    private PileStandIn(String mac, String pileNo, String stationName, String parkingNo, long balanceCents) {
        this.mac = mac;
        this.pileNo = pileNo;
        this.stationName = stationName;
        this.parkingNo = parkingNo;
        this.balanceCents = balanceCents;
    }

    /**
     * Switches the adapter on, gives the system BLE, and puts the pile in range: scans find it and
     * connects reach it.
     */
    public static PileStandIn install(String mac, String pileNo, String stationName, String parkingNo,
                                      long balanceCents) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager)
                app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        PileStandIn pile = new PileStandIn(mac, pileNo, stationName, parkingNo, balanceCents);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("HD" + pileNo);
        shadowOf(device).setGattConnectionInterceptor(pile::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, null, -65, SystemClock.elapsedRealtimeNanos()));
        return pile;
    }

    public State getState() {
        return state;
    }

    /** The pile goes out of range: every open link drops. */
    public void dropConnection() {
        for (BluetoothGatt gatt : new ArrayList<>(links)) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
        links.clear();
    }

    /** A new GATT client: offer the service and accept the connection a moment later. */
    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), notify));
        links.add(gatt);
        handler.post(() -> shadow.notifyConnection(mac));
    }

    /** Sits between the shadow and the app's callback, reading what the app writes to FFF2. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;
        private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(gatt);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] chunk = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid()) && chunk != null) {
                receive(chunk);
            }
        }

        /** Collects the chunks of one frame; a chunk starting with 0xEE begins a new one. */
        private void receive(byte[] chunk) {
            if (frame.size() == 0 && (chunk.length == 0 || chunk[0] != PacketEncoder.HEAD)) {
                return;
            }
            frame.write(chunk, 0, chunk.length);
            byte[] bytes = frame.toByteArray();
            if (bytes.length < 2 || bytes.length < (bytes[1] & 0xFF) + 4) {
                return;
            }
            frame.reset();
            int length = (bytes[1] & 0xFF) + 4;
            int crc = PacketEncoder.crc16(bytes, length - 2);
            if ((byte) crc != bytes[length - 2] || (byte) (crc >> 8) != bytes[length - 1]) {
                return;
            }
            byte[] request = AesCipher.decrypt(Arrays.copyOfRange(bytes, 2, length - 2), KEY, CIPHER, null);
            if (request != null && request.length > 0) {
                send(answer(request));
            }
        }

        private void send(byte[] reply) {
            byte[] payload = AesCipher.encrypt(reply, KEY, CIPHER, null);
            byte[] frameBytes = new byte[payload.length + 4];
            frameBytes[0] = PacketEncoder.HEAD;
            frameBytes[1] = (byte) payload.length;
            System.arraycopy(payload, 0, frameBytes, 2, payload.length);
            int crc = PacketEncoder.crc16(frameBytes, frameBytes.length - 2);
            frameBytes[frameBytes.length - 2] = (byte) crc;
            frameBytes[frameBytes.length - 1] = (byte) (crc >> 8);
            for (int offset = 0; offset < frameBytes.length; offset += 20) {
                final byte[] chunk = Arrays.copyOfRange(frameBytes, offset, Math.min(offset + 20, frameBytes.length));
                handler.post(() -> {
                    if (links.contains(gatt)) {
                        notify.setValue(chunk);
                        app.onCharacteristicChanged(gatt, notify, chunk);
                    }
                });
            }
        }
    }

    /** One command: [cmd][32-byte token][8-byte pile number or 20-byte order number]. */
    private byte[] answer(byte[] request) {
        int command = request[0];
        if (request.length < 33 || isZero(request, 1, 32)) {
            return error(command, ERROR_NO_TOKEN);
        }
        switch (command) {
            case 1:
                return isThisPile(request) ? pileInfo() : error(command, ERROR_UNKNOWN_PILE);
            case 2:
                if (!isThisPile(request)) {
                    return error(command, ERROR_UNKNOWN_PILE);
                }
                if (state != State.CHARGING) {
                    state = State.CHARGING;
                    startedAt = SystemClock.uptimeMillis();
                    orderNo = String.format("BT%s%010d", pileNo, ++orders);
                }
                return ok(command);
            case 3:
                if (state == State.CHARGING) {
                    stoppedAt = SystemClock.uptimeMillis();
                    balanceCents -= costCents();
                    state = State.STOPPED;
                }
                return ok(command);
            case 4:
                return chargeInfo(request);
            case 5:
                return isThisPile(request) ? ok(command) : error(command, ERROR_UNKNOWN_PILE);
            default:
                return error(command, ERROR_UNKNOWN_PILE);
        }
    }

    private boolean isThisPile(byte[] request) {
        return request.length >= 41 && pileNo.equals(text(request, 33, 8));
    }

    private long chargedMillis() {
        if (state == State.IDLE) {
            return 0;
        }
        return (state == State.CHARGING ? SystemClock.uptimeMillis() : stoppedAt) - startedAt;
    }

    /** Energy in Wh. */
    private long energyWh() {
        return RATED_POWER_W * chargedMillis() / 3600000L;
    }

    private long costCents() {
        return energyWh() * UNIT_PRICE_CENTS / 1000;
    }

    private byte[] pileInfo() {
        byte[] name = stationName.getBytes(StandardCharsets.UTF_8);
        byte[] parking = parkingNo.getBytes(StandardCharsets.UTF_8);
        ByteBuffer reply = ByteBuffer.allocate(19 + name.length + 1 + parking.length);
        reply.put((byte) 1).put((byte) 0).putInt(0);
        reply.putInt(RATED_POWER_W * 10);                                    // 0.1 W
        reply.putInt(UNIT_PRICE_CENTS * 100);                                // 0.0001 yuan
        reply.putInt((int) (balanceCents - (state == State.CHARGING ? costCents() : 0)));
        reply.put((byte) name.length).put(name).put((byte) parking.length).put(parking);
        return reply.array();
    }

    /** Answers for the running (or last) order, asked for by its number or by zeros. */
    private byte[] chargeInfo(byte[] request) {
        String asked = request.length >= 53 ? text(request, 33, 20) : "";
        if (orderNo == null || !(asked.equals(orderNo) || isZero(request, 33, 20) || asked.matches("0+"))) {
            return error(4, ERROR_UNKNOWN_PILE);
        }
        boolean charging = state == State.CHARGING;
        byte[] parking = parkingNo.getBytes(StandardCharsets.UTF_8);
        ByteBuffer reply = ByteBuffer.allocate(64 + parking.length);
        reply.put((byte) 4).put((byte) 0).putInt(0);
        reply.put(Arrays.copyOf(orderNo.getBytes(StandardCharsets.US_ASCII), 20));
        reply.putInt((int) energyWh());                                      // kWh x 1000
        reply.putInt(1);                                                     // power available
        reply.putInt(charging ? (int) (RATED_POWER_W * 1000000L / VOLTAGE_V) : 0); // current, uA
        reply.putInt(charging ? RATED_POWER_W : 0);                          // power, W
        reply.putInt(charging ? VOLTAGE_V : 0);                              // voltage, V
        reply.putInt((int) (chargedMillis() / 1000));                        // seconds
        reply.put(Arrays.copyOf(pileNo.getBytes(StandardCharsets.US_ASCII), 8));
        reply.put((byte) (charging ? 2 : 4));
        reply.putInt(UNIT_PRICE_CENTS * 100);                                // 0.0001 yuan
        reply.put((byte) parking.length).put(parking);
        return reply.array();
    }

    private static byte[] ok(int command) {
        return new byte[]{(byte) command, 0};
    }

    private static byte[] error(int command, int code) {
        return ByteBuffer.allocate(6).put((byte) command).put((byte) 1).putInt(code).array();
    }

    private static boolean isZero(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length && i < data.length; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    private static String text(byte[] data, int offset, int length) {
        int end = Math.min(offset + length, data.length);
        int stop = offset;
        while (stop < end && data[stop] != 0) {
            stop++;
        }
        return new String(data, offset, stop - offset, StandardCharsets.UTF_8);
    }
}
