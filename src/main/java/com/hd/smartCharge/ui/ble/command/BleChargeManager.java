/*
 * Builds fixed-length binary command frames for a Bluetooth LE charging pile, sends each through a
 * new BleChargeClient and turns the pile's reply into a ResponseCallback result. A process-wide
 * singleton holds the Bluetooth token, loaded from ChargeLocalStore when it is built and refreshed
 * by fetchBluetoothToken from the charging HTTP API. Every command puts a one-byte command code
 * first and the token in bytes 1 to 32. A reply is acted on only when its first byte echoes that
 * code, and byte 1 carries the status. For the two query commands, the static length checks run
 * before any field of a successful reply is decoded.
 */
package com.hd.smartCharge.ui.ble.command;

import cn.alrebex.it.common.http.HttpCallback;
import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.ble.bean.BleChargeInfoBean;
import com.hd.smartCharge.ui.ble.bean.BlePileInfoBean;
import com.hd.smartCharge.ui.ble.bean.BleTokenBean;
import com.hd.smartCharge.ui.ble.codec.ByteCodec;
import com.hd.smartCharge.ui.ble.request.BleChargeClient;
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class BleChargeManager {
    /**
     * Companion-style holder whose getInstance is the only way to obtain the manager, since the
     * constructor is private.
     */
    public static final Companion Companion = new Companion();
    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed manager.
     */
    private static volatile BleChargeManager instance;
    /**
     * Starts with whatever ChargeLocalStore last saved, so commands can be sent before any network
     * fetch completes.
     */
    private String bluetoothToken = ChargeLocalStore.loadBleToken();
    /**
     * Set just before the token request is enqueued and cleared in both HTTP callbacks, so at most
     * one token request is in flight from this guard.
     */
    private boolean tokenFetching;

    private BleChargeManager() {
    }

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking: the first null test avoids the lock once the instance exists,
         * and the second, under the lock, stops two racing threads from each creating a manager.
         */
        public final BleChargeManager getInstance() {
            BleChargeManager localInstance = BleChargeManager.instance;
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = BleChargeManager.instance;
                    if (localInstance == null) {
                        localInstance = new BleChargeManager();
                        BleChargeManager.instance = localInstance;
                    }
                }
            }
            return localInstance;
        }
    }

    /**
     * A null result here makes every command report failure code 11255 through its callback before
     * any frame is built or sent.
     */
    private final byte[] getBluetoothTokenBytes() {
        return ByteCodec.INSTANCE.toBytesCopy(this.bluetoothToken);
    }

    /**
     * Bounds check written as count <= length - offset so that a large offset plus count cannot
     * overflow int. Example: offset 19, count 5 passes for a 24-byte array and fails for a 23-byte
     * one. A negative offset or count is always rejected.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return offset >= 0 && count >= 0 && offset <= data.length && count <= data.length - offset;
    }

    /**
     * Validates a pile-info reply: a 19-byte fixed part whose byte 18 gives the station name
     * length, the name from byte 19, then a length byte and the parking-space text.
     */
    private static boolean isPileInfoComplete(byte[] data) {
        if (!hasBytes(data, 0, 19)) {
            return false;
        }
        // The length is a signed Java byte, so a value with the high bit set reads negative and
        // makes hasBytes return false.
        int stationNameLength = data[18];
        if (!hasBytes(data, 19, stationNameLength) || !hasBytes(data, 19 + stationNameLength, 1)) {
            return false;
        }
        // Example: with a station name length of 5 the name fills bytes 19 to 23, byte 24 holds
        // the parking-space length and that text starts at byte 25.
        return hasBytes(data, 20 + stationNameLength, data[19 + stationNameLength]);
    }

    /**
     * A charge-info reply needs 64 fixed bytes; byte 63 then gives the length of the trailing text
     * that starts at byte 64.
     */
    private static boolean isChargeInfoComplete(byte[] data) {
        return hasBytes(data, 0, 64) && hasBytes(data, 64, data[63]);
    }

    /**
     * Fetches a token only when none is held and no fetch is running; callers learn the outcome
     * only through hasBluetoothToken afterwards.
     */
    public final void fetchBluetoothToken() {
        if (hasBluetoothToken() || tokenFetching) {
            return; // 已经有令牌或正在获取，直接返回
        }
        this.tokenFetching = true;
        new ChargeRequest<BleTokenBean>("api/charging/getBluetoothToken")
                .body(new EmptyRequestBody())
                .enqueue(new HttpCallback<BaseChargeResponse<BleTokenBean>>() {
                    @Override
                    public void onSuccess(BaseChargeResponse<BleTokenBean> data) {
                        tokenFetching = false;
                        // A missing response body or data object is treated as an empty token,
                        // which keeps hasBluetoothToken false so a later call fetches again.
                        String token = (data != null && data.getData() != null)
                                ? data.getData().getBluetoothToken()
                                : "";
                        setBluetoothToken(token != null ? token : "");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failure only clears the in-flight flag; the stored token stays as it
                        // was.
                        tokenFetching = false;
                    }
                });
    }

    /**
     * Persists before updating the field, so the stored copy and the in-memory token agree once
     * this returns.
     */
    public final void setBluetoothToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        ChargeLocalStore.saveBleToken(token);
        this.bluetoothToken = token;
    }

    /**
     * Bind is the shortest frame: command 0x03 plus the 32-byte token field, with no device or
     * order number.
     */
    public final void sendBind(final String mac, final ResponseCallback<Object> callback) {
        Intrinsics.checkParameterIsNotNull(mac, "mac");

        // 蓝牙令牌字节
        byte[] tokenBytes = getBluetoothTokenBytes();
        if (tokenBytes == null) {
            if (callback != null) {
                callback.onFailure("11255", "");
            }
            return;
        }

        // 报文长度 33
        byte[] bytes = new byte[33];
        bytes[0] = 3;   //命令码 占1字节：0x03

        // 将 tokenBytes 复制到 bytes 从索引 1 开始
        int length = Math.min(tokenBytes.length, 32); // 确保不超过 32 字节
        System.arraycopy(tokenBytes, 0, bytes, 1, length);

        // A fresh client per command, so the listener below sees replies only for this call's
        // client.
        final BleChargeClient client = new BleChargeClient();
        // The listener is attached before the request is written, so it is in place by the time
        // the reply can come back.
        client.listenResponses(mac, new BleChargeClient.ResponseListener() {
            @Override
            public void onResponse(byte[] bleResponseData) {
                if (bleResponseData == null) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                // Fewer than two bytes cannot hold the echoed command code and the status, so the
                // reply is failed with 11254.
                if (!hasBytes(bleResponseData, 0, 2)) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                // Replies whose first byte is not this command's code are ignored, and the
                // callback is not called for them.
                if (3 == bleResponseData[0]) {
                    // Notifications are enabled only after a matching reply, before the success or
                    // failure is reported.
                    client.enableNotification(mac);
                    if (bleResponseData[1] == 0) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        // Error replies carry an int code from byte 2 read by ByteCodec.readInt;
                        // if the four bytes are not all present, 11254 is reported instead.
                        int errorCode = hasBytes(bleResponseData, 2, 4)
                                ? ByteCodec.INSTANCE.readInt(bleResponseData, 2) : 11254;
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorCode), "");
                        }
                    }
                }
            }
        });

        // Sends the finished frame; all results arrive asynchronously through the listener above.
        client.sendRequest(mac, bytes);
    }

    /**
     * Stop-charge frame is 41 bytes: command 0x05, token in bytes 1 to 32, device number in bytes
     * 33 to 40. Reply handling matches sendBind.
     */
    public final void sendStopCharge(final String mac, final String deviceNo, final ResponseCallback<Object> callback) {
        Intrinsics.checkParameterIsNotNull(mac, "mac");
        Intrinsics.checkParameterIsNotNull(deviceNo, "deviceNo");

        // 蓝牙令牌字节
        byte[] tokenBytes = getBluetoothTokenBytes();
        if (tokenBytes == null) {
            if (callback != null) {
                callback.onFailure("11255", "");
            }
            return;
        }

        // 报文长度 41
        byte[] bytes = new byte[41];
        bytes[0] = 5;   //命令码 占1字节：0x05

        // 将 tokenBytes 复制到 bytes 从索引 1 开始
        int length = Math.min(tokenBytes.length, 32); // 确保不超过 32 字节
        System.arraycopy(tokenBytes, 0, bytes, 1, length);

        // 将 deviceNoBytes 复制到 bytes 从索引 33 开始
        byte[] deviceNoBytes = ByteCodec.INSTANCE.toBytesCopy(deviceNo);
        // If the device number yields no bytes, bytes 33 to 40 stay zero and the frame is still
        // sent.
        if (deviceNoBytes != null) {
            int length2 = Math.min(deviceNoBytes.length, 8); // 确保不超过 8 字节
            System.arraycopy(deviceNoBytes, 0, bytes, 33, length2);
        }

        final BleChargeClient client = new BleChargeClient();
        client.listenResponses(mac, new BleChargeClient.ResponseListener() {
            @Override
            public void onResponse(byte[] bleResponseData) {
                if (bleResponseData == null) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (!hasBytes(bleResponseData, 0, 2)) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (5 == bleResponseData[0]) {
                    client.enableNotification(mac);
                    if (bleResponseData[1] == 0) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        int errorCode = hasBytes(bleResponseData, 2, 4)
                                ? ByteCodec.INSTANCE.readInt(bleResponseData, 2) : 11254;
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorCode), "");
                        }
                    }
                }
            }
        });

        client.sendRequest(mac, bytes);
    }

    /**
     * Pile query uses command 0x01 with the same 41-byte layout as stop-charge, but a successful
     * reply is decoded into a BlePileInfoBean.
     */
    public final void queryPileInfo(final String mac, final String deviceNo,
                                    final ResponseCallback<BlePileInfoBean> callback) {
        Intrinsics.checkParameterIsNotNull(mac, "mac");
        Intrinsics.checkParameterIsNotNull(deviceNo, "deviceNo");

        // 蓝牙令牌字节
        byte[] tokenBytes = getBluetoothTokenBytes();
        if (tokenBytes == null) {
            if (callback != null) {
                callback.onFailure("11255", "");
            }
            return;
        }

        // 报文长度 41
        byte[] bytes = new byte[41];
        bytes[0] = 1;   //命令码 占1字节：0x01

        // 将 tokenBytes 复制到 bytes 从索引 1 开始
        int length = Math.min(tokenBytes.length, 32); // 确保不超过 32 字节
        System.arraycopy(tokenBytes, 0, bytes, 1, length);

        // 将 deviceNoBytes 复制到 bytes 从索引 33 开始
        byte[] deviceNoBytes = ByteCodec.INSTANCE.toBytesCopy(deviceNo);
        if (deviceNoBytes != null) {
            int length2 = Math.min(deviceNoBytes.length, 8); // 确保不超过 8 字节
            System.arraycopy(deviceNoBytes, 0, bytes, 33, length2);
        }

        final BleChargeClient client = new BleChargeClient();
        client.listenResponses(mac, new BleChargeClient.ResponseListener() {
            @Override
            public void onResponse(byte[] bleResponseData) {
                if (bleResponseData == null) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (!hasBytes(bleResponseData, 0, 2)) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (1 == bleResponseData[0]) {
                    client.enableNotification(mac);
                    if (bleResponseData[1] == 0) {
                        // A success status alone is not enough: the variable-length parts must
                        // fit, otherwise the reply is failed with 11254 rather than read out of
                        // bounds.
                        if (!isPileInfoComplete(bleResponseData)) {
                            if (callback != null) {
                                callback.onFailure(String.valueOf(11254), "");
                            }
                            return;
                        }
                        BlePileInfoBean bean = new BlePileInfoBean();
                        // Fixed fields start at byte 6 and are scaled ints: a raw 70 at byte 6
                        // gives a rate power of 7.0, and a raw 150 at byte 10 gives a unit price
                        // of 1.5.
                        bean.setRatePower(0.1f * ByteCodec.INSTANCE.readInt(bleResponseData, 6));
                        bean.setUnitPrice(0.01f * ByteCodec.INSTANCE.readInt(bleResponseData, 10));
                        bean.setBalance(0.01f * ByteCodec.INSTANCE.readInt(bleResponseData, 14));
                        // This length byte was already checked by isPileInfoComplete, so the two
                        // decodeUtf8 calls stay inside the array.
                        byte stationNameLength = bleResponseData[18];
                        bean.setStationName(ByteCodec.INSTANCE.decodeUtf8(bleResponseData, 19, stationNameLength));
                        // The parking-space text starts one byte after the station name, skipping
                        // its own length byte at 19 plus the name length.
                        bean.setParkingSpaceNO(ByteCodec.INSTANCE.decodeUtf8(bleResponseData, 19 + stationNameLength + 1, bleResponseData[19 + stationNameLength]));

                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else {
                        int errorCode = hasBytes(bleResponseData, 2, 4)
                                ? ByteCodec.INSTANCE.readInt(bleResponseData, 2) : 11254;
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorCode), "");
                        }
                    }
                }
            }
        });

        client.sendRequest(mac, bytes);
    }

    /**
     * Both null and empty count as no token; fetchBluetoothToken relies on this to decide whether
     * to request one.
     */
    public final boolean hasBluetoothToken() {
        return !(bluetoothToken == null || bluetoothToken.length() == 0);
    }

    /**
     * Start-charge frame: command 0x02 with the 41-byte token and device-number layout; the reply
     * is handled like sendBind, with success carrying null.
     */
    public final void sendStartCharge(final String mac, final String deviceNo, final ResponseCallback<Object> callback) {
        Intrinsics.checkParameterIsNotNull(mac, "mac");
        Intrinsics.checkParameterIsNotNull(deviceNo, "deviceNo");

        // 蓝牙令牌字节
        byte[] tokenBytes = getBluetoothTokenBytes();

        if (tokenBytes == null) {
            if (callback != null) {
                callback.onFailure("11255", "");
            }
            return;
        }

        // 报文长度 41
        byte[] bytes = new byte[41];
        bytes[0] = 2;   //命令码 占1字节：0x02

        // 将 tokenBytes 复制到 bytes 从索引 1 开始
        int length = Math.min(tokenBytes.length, 32); // 确保不超过 32 字节
        System.arraycopy(tokenBytes, 0, bytes, 1, length);

        // 将 deviceNoBytes 复制到 bytes 从索引 33 开始
        byte[] deviceNoBytes = ByteCodec.INSTANCE.toBytesCopy(deviceNo);
        if (deviceNoBytes != null) {
            int length2 = Math.min(deviceNoBytes.length, 8); // 确保不超过 8 字节
            System.arraycopy(deviceNoBytes, 0, bytes, 33, length2);
        }

        final BleChargeClient client = new BleChargeClient();
        client.listenResponses(mac, new BleChargeClient.ResponseListener() {
            @Override
            public void onResponse(byte[] bleResponseData) {
                if (bleResponseData == null) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (!hasBytes(bleResponseData, 0, 2)) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (2 == bleResponseData[0]) {
                    client.enableNotification(mac);
                    if (bleResponseData[1] == 0) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        int errorCode = hasBytes(bleResponseData, 2, 4)
                                ? ByteCodec.INSTANCE.readInt(bleResponseData, 2) : 11254;
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorCode), "");
                        }
                    }
                }
            }
        });
        client.sendRequest(mac, bytes);
    }

    /**
     * Charge query uses command 0x04 in a 53-byte frame: token in bytes 1 to 32, then a 20-byte
     * order number in bytes 33 to 52.
     */
    public final void queryChargeInfo(final String mac, final String orderNo,
                                      final ResponseCallback<BleChargeInfoBean> callback) {
        Intrinsics.checkParameterIsNotNull(mac, "mac");
        Intrinsics.checkParameterIsNotNull(orderNo, "orderNo");

        // 蓝牙令牌字节
        byte[] tokenBytes = getBluetoothTokenBytes();
        if (tokenBytes == null) {
            if (callback != null) {
                callback.onFailure("11255", "");
            }
            return;
        }

        // 报文长度 53
        byte[] bytes = new byte[53];
        bytes[0] = 4;   //命令码 占1字节：0x04

        // 将 tokenBytes 复制到 bytes 从索引 1 开始
        int length = Math.min(tokenBytes.length, 32); // 确保不超过 32 字节
        System.arraycopy(tokenBytes, 0, bytes, 1, length);

        // 将 orderNoBytes 复制到 bytes 从索引 33 开始
        byte[] orderNoBytes = ByteCodec.INSTANCE.toBytesCopy(orderNo);
        if (orderNoBytes != null) {
            // Order numbers longer than 20 bytes are cut; shorter ones leave zero bytes up to byte
            // 52.
            int length2 = Math.min(orderNoBytes.length, 20); // 确保不超过 20 字节
            System.arraycopy(orderNoBytes, 0, bytes, 33, length2);
        }

        final BleChargeClient client = new BleChargeClient();
        client.listenResponses(mac, new BleChargeClient.ResponseListener() {
            @Override
            public void onResponse(byte[] bleResponseData) {
                if (bleResponseData == null) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (!hasBytes(bleResponseData, 0, 2)) {
                    if (callback != null) {
                        callback.onFailure(String.valueOf(11254), "");
                    }
                    return;
                }

                if (4 == bleResponseData[0]) {
                    client.enableNotification(mac);
                    if (bleResponseData[1] == 0) {
                        // Rejects replies shorter than the 64 fixed bytes or whose trailing text
                        // would run past the end.
                        if (!isChargeInfoComplete(bleResponseData)) {
                            if (callback != null) {
                                callback.onFailure(String.valueOf(11254), "");
                            }
                            return;
                        }
                        BleChargeInfoBean bean = new BleChargeInfoBean();
                        // Layout after the status: order number in bytes 6 to 25, six ints at
                        // bytes 26, 30, 34, 38, 42 and 46, device number in 50 to 57, status byte
                        // 58, unit price int at 59.
                        bean.setOrderNO(ByteCodec.INSTANCE.decodeUtf8(bleResponseData, 6, 20));
                        // Energy and current are scaled by 0.001, so a raw 12345 gives 12.345;
                        // charge power, real power, real voltage and charge time are used
                        // unscaled.
                        bean.setElectricityKwh(0.001f * ByteCodec.INSTANCE.readInt(bleResponseData, 26));
                        bean.setChargePower(ByteCodec.INSTANCE.readInt(bleResponseData, 30));
                        bean.setRealCurrent(0.001f * ByteCodec.INSTANCE.readInt(bleResponseData, 34));
                        bean.setRealPower((float) ByteCodec.INSTANCE.readInt(bleResponseData, 38));
                        bean.setRealVoltage((float) ByteCodec.INSTANCE.readInt(bleResponseData, 42));
                        bean.setChargeTime(ByteCodec.INSTANCE.readInt(bleResponseData, 46));
                        bean.setDeviceNO(ByteCodec.INSTANCE.decodeUtf8(bleResponseData, 50, 8));
                        // The raw byte is passed as is, so its value range follows Java's signed
                        // byte.
                        bean.setChargeStatus(bleResponseData[58]);
                        bean.setUnitPrice(0.01f * ByteCodec.INSTANCE.readInt(bleResponseData, 59));

                        // The length byte at 63 sizes the parking-space text starting at byte 64,
                        // which isChargeInfoComplete has already bounded.
                        byte stationNameLength = bleResponseData[63];
                        bean.setParkingSpaceNo(ByteCodec.INSTANCE.decodeUtf8(bleResponseData, 63 + 1, stationNameLength));

                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else {
                        int errorCode = hasBytes(bleResponseData, 2, 4)
                                ? ByteCodec.INSTANCE.readInt(bleResponseData, 2) : 11254;
                        if (callback != null) {
                            callback.onFailure(String.valueOf(errorCode), "");
                        }
                    }
                }
            }
        });
        client.sendRequest(mac, bytes);
    }
}
