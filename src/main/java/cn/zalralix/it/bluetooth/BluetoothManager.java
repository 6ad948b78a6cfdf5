/*
 * Wraps a single BleConnection behind a process-wide singleton and adds adapter enabling, retry
 * polling, connection-status fan-out and pairing-request handling. init must run first: it creates
 * the connection, keeps the Context and registers pairingReceiver, and most public methods quietly
 * do nothing until then. When the adapter is off, connection attempts go through ensureConnected
 * and scheduleRetry, which poll on the main-thread handler until the adapter turns on or the retry
 * budget runs out. Status changes reach ConnectionStateListener subscribers through
 * connectStatusListener, and destroy undoes init so it can run again.
 */
package cn.zalralix.it.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zalralix.it.bluetooth.request.BleRequest;
import cn.zalralix.it.bluetooth.connect.listener.BleStateListener;
import cn.zalralix.it.bluetooth.connect.listener.ConnectStatusListener;
import cn.zalralix.it.bluetooth.connect.options.BleConnectOptions;
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback;
import cn.zalralix.it.bluetooth.connect.response.ErrorCallback;
import cn.zalralix.it.bluetooth.connect.response.NotifyCallback;
import cn.zalralix.it.bluetooth.connect.response.WriteType;
import cn.zalralix.it.bluetooth.callback.ResponseCallback;
import cn.zalralix.it.bluetooth.config.RequestConfig;
import cn.zalralix.it.bluetooth.config.response.OperationCallback;
import cn.zalralix.it.bluetooth.utils.PacketEncoder;
import cn.zalralix.it.bluetooth.utils.ReflectionUtils;
import cn.alrebex.it.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothManager {
    private BleConnection connection;

    /**
     * Double-checked locking; volatile keeps other threads from seeing a partly constructed
     * instance.
     */
    private static volatile BluetoothManager instance = null;
    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so retry polls run on the main thread; close and disconnect clear
     * every pending post on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by connectInternal and cleared by disconnect; receives the pairing pin from
     * pairingReceiver.
     */
    private BleConnectCallback pairingCallback;

    private boolean autoPairEnabled = false;

    /**
     * With 4, scheduleRetry checks the adapter at most four times, 3000 ms apart (about 12 s),
     * before reporting 1002.
     */
    private int maxRetries = 4;

    private int retryCount = 0;

    /**
     * Does nothing before init, reports 1001 when Bluetooth is unsupported, and starts enabling
     * plus polling when the adapter is off; if the adapter is already on it returns without
     * calling back.
     */
    private void ensureConnected(OperationCallback callback) {
        if (connection == null) {
            return;
        }
        if (!connection.isSupported()) {
            callback.onFailure(1001);
            return;
        }
        // Not enabled yet: enable it and poll until it is
        if (!connection.isEnabled()) {
            connection.enable();
            scheduleRetry(callback);
            return;
        }
    }

    private final List<ConnectionStateListener> listeners = new ArrayList<>();

    private final ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Only status 16 counts as connected; any other value is sent to listeners as false.
            boolean isConnected = status == 16;
            Logger.debug("BluetoothManager", "onConnectStatusChanged isConnected is " + isConnected);
            for (ConnectionStateListener listener : listeners) {
                listener.onConnectionChanged(isConnected);
            }
            // After a disconnect this listener unregisters itself for that mac, so a later connect
            // must add it again, which connectInternal does.
            if (!isConnected && connection != null) {
                connection.removeConnectStatusListener(mac, this);
            }
        }
    };

    private Context context;

    public void init(Context context) {
        // Repeated calls are ignored while a connection exists, so the receiver is registered once
        // until destroy unregisters it.
        if (connection == null) {
            connection = new BleConnection(context);
            this.context = context;
            context.registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        }
    }

    public void sendRequest(BleRequest request, ResponseCallback callback) {
        if (connection == null) {
            return;
        }
        // Null or invalid requests are dropped without calling back.
        if (request == null || request.isInvalid()) {
            return;
        }
        byte[] content = request.getContent();
        String mac = request.getMac();
        UUID service = request.getServiceUuid();
        UUID character = request.getCharacterUuid();
        boolean newAPI = request.isNewApi();
        WriteType writeType = request.getWriteType();
        // Content is framed by PacketEncoder according to the API flag and encode option before
        // the write; the same callback goes to both the encoder and the write.
        byte[] packet = PacketEncoder.encode(content, newAPI, request.getEncodeOption(), callback);
        connection.writeCharacteristic(mac, service, character, packet, writeType,
                newAPI, callback);
    }

    public void addStateListener(BleStateListener listener) {
        if (connection != null && listener != null) {
            connection.setDataListener(listener);
        }
    }

    public void addListener(ConnectionStateListener listener) {
        // The contains check keeps each listener in the list at most once, so it is notified once
        // per status change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * With the adapter on, connects using a repeated phase built from (8000, 2) followed by a
     * single phase from (5000); otherwise defers to ensureConnected.
     */
    public void connect(OperationCallback callback) {
        if(connection != null && connection.isEnabled()){
            if (connection != null) {
                RequestConfig config = new RequestConfig.RequestConfigBuilder()
                        .addRepeatedPhase(8000, 2)
                        .addSinglePhase(5000)
                        .build();
                connection.connectWithConfig(config, callback);
            }
        }else{
            ensureConnected(callback);
        }
    }

    public void connectWithConfig(OperationCallback callback, RequestConfig config) {
        // The connect below is attempted only when the adapter is already on. Otherwise
        // ensureConnected reports a failure or starts enabling.
        if (connection != null && connection.isEnabled()) {
            connection.connectWithConfig(config, callback);
        } else {
            ensureConnected(callback);
        }
    }

    public void disconnect(String mac) {
        Logger.debug("BluetoothManager", "disConnect mac is " + mac);
        // Clearing pairingCallback stops later pairing pins from reaching the previous caller.
        pairingCallback = null;
        if (connection != null) {
            connection.disconnect(mac);
        }
        if (handler != null) {
            // A null token removes every pending post, which cancels any retry poll in flight;
            // retryCount restarts at zero.
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
        }
    }

    public void connect(String mac, BleConnectCallback callback, BleConnectOptions options) {
        connectInternal(mac, callback, options);
    }

    private void connectInternal(String mac, BleConnectCallback callback, BleConnectOptions options) {
        // A null callback aborts silently; an empty mac is answered with -12, a null payload and
        // 0.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            callback.onResponse(-12, null, 0);
            return;
        }
        pairingCallback = callback;
        // init must have run, since connection is used without a null check. The status listener
        // is added before connect so a status change during the attempt is seen.
        connection.addConnectStatusListener(mac, connectStatusListener);
        connection.connect(mac, options, callback);
    }

    public void enableNotification(String mac, UUID service, UUID character) {
        // Routes to enableIndication rather than enableNotification and ignores the returned error
        // code.
        connection.enableIndication(mac, service, character, new ErrorCallback() {
            @Override
            public void onResult(int exceptionCode) {

            }
        });
    }

    private void scheduleRetry(OperationCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count rises before the check, so the fourth unsuccessful poll ends the loop
                // with 1002. Once enabled, it re-enters connect(callback), which uses the default
                // phased config even when polling began from connectWithConfig.
                retryCount++;
                if (connection.isEnabled()) {
                    retryCount = 0;
                    connect(callback);
                } else if (retryCount < maxRetries) {
                    scheduleRetry(callback);
                } else {
                    retryCount = 0;
                    callback.onFailure(1002);
                }
            }
        }, 3000);
    }

    public void enableNotificationWithCallback(String mac, UUID service, UUID character, NotifyCallback callback) {
        if (connection != null) {
            // Passes false for newVer and no progress callback.
            connection.enableNotification(mac, service, character, callback, false, null);
        }
    }

    public void removeStateListener(BleStateListener listener) {
        if (connection != null && listener != null) {
            connection.removeDataListener(listener);
        }
    }

    public void removeListener(ConnectionStateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isConnected() {
        // Reflects whether the adapter is enabled, as reported by the connection; false before
        // init or after destroy.
        return connection == null ? false : connection.isEnabled();
    }

    public void close() {
        if (connection != null) {
            connection.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            retryCount = 0;
        }
    }

    public void destroy() {
        // close clears pending retries first; the receiver is unregistered only when init had
        // registered it, and nulling connection lets init run again.
        BluetoothManager.getInstance().close();
        if (connection != null) {
            context.unregisterReceiver(pairingReceiver);
        }
        connection = null;
    }

    private BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                try {
                    // Integer.MIN_VALUE marks a missing PAIRING_KEY extra, and that value is still
                    // forwarded as the pin.
                    int defaultPin = Integer.MIN_VALUE;
                    int pin = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", defaultPin);

                    if (pairingCallback != null) {
                        pairingCallback.onPairingPin(pin);
                    }

                    Logger.debug("BleService", "pin received");
                    // When set, confirms pairing through reflection, aborts the ordered broadcast
                    // so later receivers do not get it, then sets the pin as its decimal string.
                    if (autoPairEnabled) {
                        BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        ReflectionUtils.setPairingConfirmation(mDevice.getClass(), mDevice, true);
                        abortBroadcast();
                        Logger.debug("BleService", "abortBroadcast");

                        ReflectionUtils.setPin(mDevice.getClass(), mDevice, ("" + pin));
                    }
                } catch (Exception e) {
                    Logger.debug("BleService", "pairing request handling failed: " + e);
                }

            }
        }
    };

    /**
     * Receives the boolean computed by connectStatusListener on each status change.
     */
    public interface ConnectionStateListener {
        void onConnectionChanged(boolean isConnected);
    }


}
