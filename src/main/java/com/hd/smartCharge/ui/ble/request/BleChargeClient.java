/*
 * Sends requests to a charging device over BLE and rebuilds notified replies into whole frames
 * before checking and decrypting them. listenResponses feeds each notification to onReceive, which
 * starts a frame when the first byte is 0xEE and otherwise extends the pending one. A frame is two
 * header bytes, a body as long as the second header byte, and a two-byte trailer. The three
 * instance fields hold one partial frame between packets.
 */
package com.hd.smartCharge.ui.ble.request;

import cn.zalralix.it.bluetooth.BluetoothManager;
import cn.zalralix.it.bluetooth.connect.response.NotifyCallback;
import cn.zalralix.it.bluetooth.connect.response.WriteType;
import cn.zalralix.it.bluetooth.request.BleRequest;
import cn.zalralix.it.bluetooth.utils.PacketEncoder;
import cn.alrebex.it.logger.Logger;

import com.hd.smartCharge.ui.ble.codec.AesPacketCodec;
import com.hd.smartCharge.ui.ble.codec.ByteCodec;

import java.util.UUID;

public final class BleChargeClient {
    /**
     * Shared write callback that only logs each write's result code.
     */
    static final class LoggingWriteCallback implements WriteType {
        public static final LoggingWriteCallback instance = new LoggingWriteCallback();

        LoggingWriteCallback() {
        }

        @Override
        public final void onResponse(int code, byte[] bArr, int i) {
            Logger.info("BaseBleRequest", "write onResponse code is " + code);
        }
    }

    public static final Companion Companion = new Companion();
    private byte[] pendingFrame;
    /**
     * Body bytes still missing, counted down by appendChunk.
     */
    private int remainingBytes;
    /**
     * Length of the current frame's packets already processed, which is also the frame offset of
     * the next packet's first byte.
     */
    private int receivedLength;

    public static final class Companion {
        private Companion() {
        }
    }

    public interface ResponseListener {
        void onResponse(byte[] bArr);
    }

    /**
     * Frame size is body length plus four, so a second byte of 0x10 gives 20 bytes; the frame is
     * kept as pending only if this first packet does not finish it.
     */
    private final void startFrame(byte[] response, ResponseListener callback) {
        if (response.length < 2) {
            this.pendingFrame = null;
            return;
        }
        byte lengthByte = response[1];
        int mask = 0xFF;
        this.remainingBytes = lengthByte & mask;
        byte[] bArr = new byte[this.remainingBytes + 4];
        bArr[0] = response[0];
        bArr[1] = response[1];
        if (appendChunk(bArr, response, 2)) {
            completeFrame(bArr, callback);
        } else {
            this.pendingFrame = bArr;
        }
    }


    private final void onReceive(final byte[] response, final String deviceMac, final ResponseListener listener) {
        if (response != null && response.length > 0) {
            // 0xEE marks the first packet of a new frame
            if (response[0] == ((byte) 238)) {
                this.receivedLength = 0;
                startFrame(response, listener);
            } else if (this.pendingFrame != null) {
                continueFrame(response, deviceMac, listener);
            }
            // Added only after the packet is handled, so appendChunk works with the offset of this
            // packet's start.
            this.receivedLength += response.length;
        }
    }

    private final void continueFrame(byte[] response, String deviceMac, ResponseListener listener) {
        byte[] bArr;
        // The body is done but the trailer is not, so the packet is copied into the frame's last
        // bytes, right-aligned.
        if (this.remainingBytes == 0) {
            byte[] bArr2 = this.pendingFrame;
            if (response.length > bArr2.length) {
                this.pendingFrame = null;
                return;
            }
            System.arraycopy(response, 0, bArr2, bArr2.length - response.length, response.length);
            bArr = this.pendingFrame;
            completeFrame(bArr, listener);
            return;
        }
        byte[] bArr3 = this.pendingFrame;
        if (appendChunk(bArr3, response, 0)) {
            bArr = this.pendingFrame;
            completeFrame(bArr, listener);
        }
    }

    /**
     * Copies bytes to receivedLength + i while body bytes remain, then completes only if exactly
     * two bytes follow the last body byte. Example: a 20-byte frame sent as 12 + 8 bytes fills
     * indices 2 to 11 first, leaving 6. In the next packet, bytes 0 to 5 land at 12 to 17, index 5
     * equals 8 - 3, and bytes 6 and 7 become the trailer.
     */
    private final boolean appendChunk(byte[] frame, byte[] response, int startIndex) {
        int elementsCount = response.length;
        int i = startIndex;
        int index = startIndex;
        while (i < elementsCount) {
            if (this.remainingBytes > 0) {
                int position = this.receivedLength + i;
                if (position < 0 || position >= frame.length) {
                    break;
                }
                index = i;
                frame[position] = response[i];
                this.remainingBytes--;
            }
            i++;
        }
        if (this.remainingBytes == 0) {
            if (index == response.length - 3) {
                System.arraycopy(response, response.length - 2, frame, frame.length - 2, 2);
                return true;
            }
            // Otherwise the bytes after the body are copied as a partial trailer, clipped to the
            // frame end, and completion waits for another packet.
            int destPos = this.receivedLength + index + 1;
            int count = Math.min((response.length - index) - 1, frame.length - destPos);
            if (destPos >= 0 && count > 0) {
                System.arraycopy(response, index + 1, frame, destPos, count);
            }
        }
        return false;
    }


    /**
     * Checks the low byte of a CRC16 over all but the last two bytes against the first trailer
     * byte; AesPacketCodec.decode then strips header and trailer before decrypting.
     */
    private final void completeFrame(byte[] frame, ResponseListener listener) {
        byte crc16 = (byte) PacketEncoder.crc16(frame, frame.length - 2);
        if (crc16 == frame[frame.length - 2]) {
            String str = "ble charge response data is " + ByteCodec.INSTANCE.toHex(new AesPacketCodec().decode(frame));
            Logger.info("BaseBleRequest", str);
            if (listener != null) {
                listener.onResponse(new AesPacketCodec().decode(frame));
            }
        } else if (listener != null) {
            listener.onResponse(null);
        }
    }

    public final void enableNotification(String deviceMac) {
        BluetoothManager instance = BluetoothManager.getInstance();
        // Notifications use the FFF1 characteristic, while sendRequest writes to FFF2.
        instance.enableNotification(deviceMac, SERVICE_UUID, WRITE_CHARACTERISTIC_UUID);
    }


    public final void listenResponses(final String deviceMac, final ResponseListener listener) {
        BluetoothManager instance = BluetoothManager.getInstance();
        instance.enableNotificationWithCallback(deviceMac, SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, (NotifyCallback) new NotifyCallback() {
            @Override
            public void onResult(int code) {
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value, int i) {
                // Service and characteristic are not checked, so every value goes into reassembly.
                BleChargeClient.this.onReceive(value, deviceMac, listener);
            }
        });
    }

    public final void sendRequest(String deviceMac, byte[] plainRequest) {
        // The request is logged as plaintext hex.
        String str = "ble charge request data is " + ByteCodec.INSTANCE.toHex(plainRequest);
        Logger.info("BaseBleRequest", str);
        BluetoothManager instance = BluetoothManager.getInstance();
        instance.sendRequest(new BleRequest(plainRequest, deviceMac, SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID, true, 1, (WriteType) LoggingWriteCallback.instance), new AesPacketCodec());
    }

    private static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
}
