/*
 * Drives Bluetooth LE for the BluetoothConnector calls: phased scanning through Search, and GATT
 * links through Link, each with connect retries, service discovery retries and a queue of GATT
 * operations. The maps and lists are not synchronized; GATT callbacks, scan results and timers
 * reach them only through the main-thread handler. A link must be connected before
 * enableNotification, enableIndication or writeCharacteristic, which otherwise finish at once with
 * CODE_NOT_CONNECTED. Adapter on/off broadcasts reach both the running search and the
 * BleStateListeners.
 */
package cn.zalralix.it.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.zalralix.it.bluetooth.callback.ProgressCallback;
import cn.zalralix.it.bluetooth.config.RequestConfig;
import cn.zalralix.it.bluetooth.config.response.OperationCallback;
import cn.zalralix.it.bluetooth.connect.listener.BleStateListener;
import cn.zalralix.it.bluetooth.connect.listener.ConnectStatusListener;
import cn.zalralix.it.bluetooth.connect.options.BleConnectOptions;
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback;
import cn.zalralix.it.bluetooth.connect.response.ErrorCallback;
import cn.zalralix.it.bluetooth.connect.response.NotifyCallback;
import cn.zalralix.it.bluetooth.connect.response.WriteType;
import cn.zalralix.it.bluetooth.model.BleResponse;
import cn.zalralix.it.bluetooth.search.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE engine on Android's BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. One GATT
 * link per mac; the GATT operations of a link run one after another, since Android takes one at a
 * time. Every result reaches the callers on the main thread.
 */
public class BleConnection implements BluetoothConnector {
    /**
     * Values passed to ConnectStatusListener and to BleConnectCallback.onStatusChanged.
     */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /**
     * Result codes for the callbacks: CODE_DISABLED when the adapter is off or has no scanner,
     * CODE_NOT_CONNECTED when no connected link exists or it is lost with operations pending,
     * CODE_TIMEOUT when a connect, discovery or operation step outlives its timer.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_DISABLED = -5;
    public static final int CODE_NOT_CONNECTED = -6;
    public static final int CODE_TIMEOUT = -7;

    /** Payload of one write at the default MTU of 23. */
    private static final int CHUNK_SIZE = 20;
    /**
     * Milliseconds each GATT call may wait for its acknowledgement before done reports
     * CODE_TIMEOUT; each chunk of a write gets a fresh timer.
     */
    private static final int OPERATION_TIMEOUT = 10000;
    /**
     * Descriptor that NotifyOperation writes to turn notifications or indications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The application context when available, so the receiver registration and GATT connections do
     * not hold an Activity.
     */
    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Main-looper handler through which GATT callbacks, scan results and all timers run, keeping
     * the maps below on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one Link per mac; a link removes itself on a final connect or discovery failure and
     * on an unexpected disconnect.
     */
    private final Map<String, Link> links = new HashMap<>();
    /**
     * Listeners per mac; they outlive any single link and hear STATUS_CONNECTED and
     * STATUS_DISCONNECTED through dispatchStatus.
     */
    private final Map<String, List<ConnectStatusListener>> statusListeners = new HashMap<>();
    private final List<BleStateListener> stateListeners = new ArrayList<>();
    /**
     * The running search, or null; Search compares itself with this field to tell whether it is
     * still current.
     */
    private Search search;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only the final on and off states are passed on; the turning-on and turning-off
            // transitions are ignored.
            if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                return;
            }
            if (search != null) {
                search.onAdapterState(state);
            }
            // Iterates a copy so a listener can remove itself from inside the callback.
            for (BleStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
            }
        }
    };

    public BleConnection(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        android.bluetooth.BluetoothManager manager =
                (android.bluetooth.BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // adapter is null on devices without Bluetooth; isSupported, isEnabled and enable check
        // it, and connect goes through isEnabled first.
        this.adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isSupported() {
        return adapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void enable() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    @Override
    public void addConnectStatusListener(String mac, ConnectStatusListener connectStatusListener) {
        List<ConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            statusListeners.put(mac, listeners);
        }
        // Adding the same listener twice for a mac keeps one entry, so it is not called twice.
        if (!listeners.contains(connectStatusListener)) {
            listeners.add(connectStatusListener);
        }
    }

    @Override
    public void removeConnectStatusListener(String mac, ConnectStatusListener connectStatusListener) {
        List<ConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(connectStatusListener);
        }
    }

    private void dispatchStatus(String mac, int status) {
        List<ConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (ConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    /**
     * Adapter on/off reaches the listeners through a receiver that is registered while there are
     * any.
     */
    @Override
    public void setDataListener(BleStateListener stateListener) {
        if (stateListeners.contains(stateListener)) {
            return;
        }
        stateListeners.add(stateListener);
        // The receiver is registered when the first listener arrives and unregistered when the
        // last one leaves, so it is never registered twice.
        if (stateListeners.size() == 1) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(stateReceiver, filter);
            }
        }
    }

    @Override
    public void removeDataListener(BleStateListener stateListener) {
        // remove returns false for an unknown listener, so unregistering happens only on the step
        // to empty.
        if (stateListeners.remove(stateListener) && stateListeners.isEmpty()) {
            context.unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Searches for devices in the phases of config; a search already running is stopped first.
     */
    @Override
    public void connectWithConfig(RequestConfig config, OperationCallback callback) {
        // Stopping first fires onStopDiscover on the old callback and clears search, so the old
        // search's late results are dropped.
        stopSearch();
        // getBluetoothLeScanner returns null while the adapter is off, so both cases report
        // CODE_DISABLED.
        BluetoothLeScanner scanner = isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onFailure(CODE_DISABLED);
            return;
        }
        // Each phase value is a scan duration in milliseconds, since Search schedules it with
        // postDelayed.
        search = new Search(scanner, config.getPhases(), callback);
        search.start();
    }

    private void stopSearch() {
        if (search != null) {
            // search is cleared before stop runs, so the stopped search's pending results and
            // failure no longer match the field.
            Search stopped = search;
            search = null;
            stopped.stop();
        }
    }

    @Override
    public void connect(String mac, BleConnectOptions options, BleConnectCallback connectCallback) {
        // An adapter that is off gets a null response and no link is created.
        if (!isEnabled()) {
            connectCallback.onResponse(CODE_DISABLED, null, 0);
            return;
        }
        Link link = links.get(mac);
        if (link == null) {
            // The link is created on first use and reused by later connects and operations on the
            // same mac.
            link = new Link(mac);
            links.put(mac, link);
        }
        // Null options fall back to the Builder's defaults for timeouts and retries.
        link.connect(options != null ? options : new BleConnectOptions.Builder().build(), connectCallback);
    }

    @Override
    public void enableNotification(String mac, UUID service, UUID character, final NotifyCallback callback,
                                   boolean newVer, ProgressCallback progressCallback) {
        Link link = links.get(mac);
        // The callback is registered before the descriptor write is queued, so notifications
        // arriving in between are delivered; with no link nothing is registered and the operation
        // finishes at once with CODE_NOT_CONNECTED.
        if (link != null) {
            link.notifyCallbacks.put(key(service, character), callback);
        }
        // The enable result reaches the same NotifyCallback through onResult, wrapped as an
        // ErrorCallback.
        enqueue(link, new NotifyOperation(service, character,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, newVer, new ErrorCallback() {
            @Override
            public void onResult(int code) {
                callback.onResult(code);
            }
        }));
    }

    @Override
    public void enableIndication(String mac, UUID service, UUID character, ErrorCallback exceptionCallback) {
        enqueue(links.get(mac), new NotifyOperation(service, character,
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, false, exceptionCallback));
    }

    /**
     * value goes out in chunks of CHUNK_SIZE, each waiting for the device's acknowledgement.
     */
    @Override
    public void writeCharacteristic(String mac, UUID service, UUID character, byte[] value,
                                    WriteType writeType, boolean newVer,
                                    final ProgressCallback progressCallback) {
        // progressCallback hears bytes sent and the total after each acknowledged chunk; the final
        // result goes to writeType.
        enqueue(links.get(mac), new WriteOperation(service, character, value, writeType, newVer, progressCallback));
    }

    private static void enqueue(Link link, Operation operation) {
        // A missing or unconnected link finishes the operation right away, on the caller's thread,
        // without issuing anything.
        if (link == null || !link.connected) {
            operation.finish(CODE_NOT_CONNECTED, 0);
        } else {
            link.enqueue(operation);
        }
    }

    /**
     * Drops the link to mac. Its listeners hear that it is down if it was up.
     */
    @Override
    public void disconnect(String mac) {
        // Callbacks Android delivers after this are dropped, since closeGatt sets gatt to null and
        // onMain runs only callbacks from the current gatt; a later connect creates a fresh link.
        Link link = links.remove(mac);
        if (link != null) {
            link.release();
        }
    }

    /**
     * Stops the search and drops every link.
     */
    @Override
    public void close() {
        stopSearch();
        // Iterates a copy of the keys because disconnect removes entries from links.
        for (String mac : new ArrayList<>(links.keySet())) {
            disconnect(mac);
        }
    }

    private static String key(UUID service, UUID character) {
        // Key of notifyCallbacks: the two UUID strings joined by a slash.
        return service + "/" + character;
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID service, UUID character) {
        // Null when the device has no such service or characteristic; the operations then report
        // that their call could not be issued.
        BluetoothGattService gattService = gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(character);
    }

    /**
     * One run through the phases of a RequestConfig.
     */
    private final class Search extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final List<Integer> phases;
        private final OperationCallback callback;
        /**
         * Index of the next phase to run; nextPhase advances it as each phase starts.
         */
        private int phase;

        Search(BluetoothLeScanner scanner, List<Integer> phases, OperationCallback callback) {
            this.scanner = scanner;
            this.phases = phases;
            this.callback = callback;
        }

        void start() {
            // onDiscoverDevices fires once, before the first scan starts.
            callback.onDiscoverDevices();
            nextPhase();
        }

        private void nextPhase() {
            // After the last phase, or at once for an empty list, the search ends with onTimeout;
            // phases of 5000 and 3000 scan 5 s, restart, scan 3 s, then report onTimeout.
            if (phase >= phases.size()) {
                search = null;
                callback.onTimeout();
                return;
            }
            // Each phase starts a new scan with this object as callback and schedules run after
            // the phase's length.
            scanner.startScan(this);
            handler.postDelayed(this, phases.get(phase++));
        }

        /** The current phase has run its time. */
        @Override
        public void run() {
            // The finished phase's scan is stopped before nextPhase starts another, so one scan
            // runs at a time.
            scanner.stopScan(this);
            nextPhase();
        }

        void stop() {
            // Removing the pending phase timer keeps run from restarting the scan after the stop.
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            callback.onStopDiscover();
        }

        /** The adapter switched; once it is off, the system has ended the scan. */
        void onAdapterState(int state) {
            // When the adapter turns off, the phase timer is dropped and the search is forgotten
            // without onStopDiscover; when it turns on, only onState is passed on.
            if (state == BluetoothAdapter.STATE_OFF) {
                handler.removeCallbacks(this);
                search = null;
            }
            callback.onState(state);
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Results are posted and checked again on the main thread, so those arriving after
            // stop or a new search are dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (search == Search.this) {
                        BluetoothDevice device = result.getDevice();
                        // Duplicates are not filtered here; a device seen again is reported again.
                        callback.onDeviceDiscovered(new BleDevice(device.getName(), device.getAddress(), result.getRssi()));
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Only the current search reports a failure; the scanner's errorCode is passed on
            // unchanged.
            if (search == this) {
                handler.removeCallbacks(this);
                search = null;
                callback.onFailure(errorCode);
            }
        }
    }

    /**
     * A GATT operation of a link. start issues its (next) GATT call and says whether Android took
     * it; written is told that one call was acknowledged and says whether the operation is done.
     */
    private abstract static class Operation {
        /**
         * A false return makes the link finish the operation with CODE_FAILED and GATT_FAILURE.
         */
        abstract boolean start(BluetoothGatt gatt);

        /**
         * Single-call operations are done after their first acknowledgement.
         */
        boolean written() {
            return true;
        }

        /**
         * Reports the result with a CODE_ value and the GATT status, or 0 when there was none.
         */
        abstract void finish(int code, int status);
    }

    private static final class NotifyOperation extends Operation {
        private final UUID service;
        private final UUID character;
        private final byte[] descriptorValue;
        /**
         * With newVer on API 33 or higher, the overload that takes the value directly is used.
         */
        private final boolean newVer;
        private final ErrorCallback callback;

        NotifyOperation(UUID service, UUID character, byte[] descriptorValue, boolean newVer, ErrorCallback callback) {
            this.service = service;
            this.character = character;
            this.descriptorValue = descriptorValue;
            this.newVer = newVer;
            this.callback = callback;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            BluetoothGattCharacteristic characteristic = find(gatt, service, character);
            // setCharacteristicNotification only enables local delivery of changes; the descriptor
            // write that follows asks the device to send them.
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                return false;
            }
            // The API 33 overload returns a BluetoothStatusCodes value rather than a boolean; the
            // older path stores the value on the descriptor object first.
            if (newVer && Build.VERSION.SDK_INT >= 33) {
                return gatt.writeDescriptor(descriptor, descriptorValue) == BluetoothStatusCodes.SUCCESS;
            }
            descriptor.setValue(descriptorValue);
            return gatt.writeDescriptor(descriptor);
        }

        @Override
        void finish(int code, int status) {
            if (callback != null) {
                callback.onResult(code);
            }
        }
    }

    private static final class WriteOperation extends Operation {
        private final UUID service;
        private final UUID character;
        private final byte[] value;
        private final WriteType writeType;
        private final boolean newVer;
        private final ProgressCallback progressCallback;
        /**
         * Bytes handed to Android so far; it advances when each chunk is issued, before that chunk
         * is acknowledged.
         */
        private int sent;

        WriteOperation(UUID service, UUID character, byte[] value, WriteType writeType, boolean newVer,
                       ProgressCallback progressCallback) {
            this.service = service;
            this.character = character;
            this.value = value;
            this.writeType = writeType;
            this.newVer = newVer;
            this.progressCallback = progressCallback;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            BluetoothGattCharacteristic characteristic = find(gatt, service, character);
            // A null value is refused here, so written never reads it.
            if (characteristic == null || value == null) {
                return false;
            }
            // Each call issues the next slice: a 45-byte value goes out as 20, 20 and 5 bytes over
            // three acknowledged writes; an empty value issues one empty write.
            byte[] chunk = Arrays.copyOfRange(value, sent, Math.min(sent + CHUNK_SIZE, value.length));
            sent += chunk.length;
            // Every chunk uses the acknowledged write type, which is why each one waits for
            // onCharacteristicWrite; the writeType field only receives the final result.
            int type = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            if (newVer && Build.VERSION.SDK_INT >= 33) {
                return gatt.writeCharacteristic(characteristic, chunk, type) == BluetoothStatusCodes.SUCCESS;
            }
            characteristic.setWriteType(type);
            characteristic.setValue(chunk);
            return gatt.writeCharacteristic(characteristic);
        }

        @Override
        boolean written() {
            if (progressCallback != null) {
                progressCallback.onProgress(sent, value.length);
            }
            // Done once the last byte was issued and acknowledged; otherwise the link issues the
            // next chunk.
            return sent >= value.length;
        }

        @Override
        void finish(int code, int status) {
            if (writeType != null) {
                // The whole value is passed back with the code and status.
                writeType.onResponse(code, value, status);
            }
        }
    }

    /**
     * The GATT link to one device: connect with its retries and timeouts, service discovery, the
     * operation queue and the notify callbacks per characteristic. Android calls it on its own
     * threads; each call is passed to the main thread.
     */
    private final class Link extends BluetoothGattCallback {
        final String mac;
        /**
         * Keyed by key(service, character) and read by notified on the main thread; a later
         * enableNotification for the same characteristic replaces the earlier callback.
         */
        final Map<String, NotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * Operations waiting behind current, which is the one whose GATT call is in flight, or
         * null.
         */
        private final LinkedList<Operation> operations = new LinkedList<>();
        private Operation current;
        private BluetoothGatt gatt;
        private BleConnectOptions options;
        /**
         * Non-null only while a connect is in progress; answer and release clear it, so each
         * connect is answered at most once.
         */
        private BleConnectCallback connectCallback;
        /**
         * Retries used so far in this connect; each connect call resets them.
         */
        private int connectTries;
        private int discoverTries;
        /**
         * True from a successful STATE_CONNECTED until lost; services may not be discovered yet.
         */
        boolean connected;

        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                // Connect timer: counts as a failed attempt, retrying or giving up with
                // CODE_TIMEOUT.
                retryConnect(CODE_TIMEOUT, 0);
            }
        };

        private final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                retryDiscover(CODE_TIMEOUT, 0);
            }
        };

        private final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                // Operation timer: finishes the operation in flight with CODE_TIMEOUT and moves on
                // to the next.
                done(CODE_TIMEOUT, 0);
            }
        };

        Link(String mac) {
            this.mac = mac;
        }

        void connect(BleConnectOptions options, BleConnectCallback callback) {
            // Already connected with known services: answered at once, without touching the GATT
            // or a connect already in progress.
            if (connected && !gatt.getServices().isEmpty()) {
                callback.onResponse(CODE_SUCCESS, new BleResponse(gatt.getServices()), BluetoothGatt.GATT_SUCCESS);
                return;
            }
            // A connect still in progress is answered with CODE_FAILED before the new one takes
            // over.
            if (connectCallback != null) {
                answer(CODE_FAILED, null, 0);
            }
            this.options = options;
            this.connectCallback = callback;
            this.connectTries = 0;
            this.discoverTries = 0;
            // Connected but without services yet goes straight to discovery.
            if (!connected) {
                openGatt();
            } else {
                discover();
            }
        }

        private void openGatt() {
            // Any previous GATT is closed first so each link has one attempt open; its late
            // callbacks then fail the from == gatt check in onMain.
            closeGatt();
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            // autoConnect is false, so each attempt is a direct one bounded by the connect timer;
            // from API 23 the LE transport is asked for explicitly.
            if (Build.VERSION.SDK_INT >= 23) {
                gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, this);
            }
            handler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        private void closeGatt() {
            if (gatt != null) {
                // gatt is then nulled so callbacks from the closed object are ignored by onMain.
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        private void retryConnect(int code, int status) {
            handler.removeCallbacks(connectTimeout);
            // With getConnectRetry 2 the link tries up to three times, the first attempt plus two
            // retries, before removing itself and answering with code and status.
            if (connectTries < options.getConnectRetry()) {
                connectTries++;
                openGatt();
            } else {
                closeGatt();
                links.remove(mac);
                answer(code, null, status);
            }
        }

        private void discover() {
            // A false return counts as a failed try without waiting for the timer.
            if (gatt.discoverServices()) {
                handler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            } else {
                retryDiscover(CODE_FAILED, 0);
            }
        }

        private void retryDiscover(int code, int status) {
            handler.removeCallbacks(discoverTimeout);
            // After the last failed try the connect is answered, then release reports
            // STATUS_DISCONNECTED to the mac's listeners, since discovery runs only on a connected
            // link.
            if (discoverTries < options.getServiceDiscoverRetry()) {
                discoverTries++;
                discover();
            } else {
                answer(code, null, status);
                links.remove(mac);
                release();
            }
        }

        private void answer(int code, BleResponse response, int status) {
            // The callback is cleared before it is called, so a new connect made from inside it
            // starts clean.
            BleConnectCallback callback = connectCallback;
            connectCallback = null;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            if (callback != null) {
                callback.onResponse(code, response, status);
            }
        }

        /** Closes the link; a connect still waiting gets no answer. */
        void release() {
            connectCallback = null;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            // closeGatt sets gatt to null, so every GATT callback still queued for this link is
            // ignored.
            closeGatt();
            lost();
        }

        private void lost() {
            boolean wasConnected = connected;
            connected = false;
            handler.removeCallbacks(operationTimeout);
            // The in-flight operation goes first, then the queue in order; all finish with
            // CODE_NOT_CONNECTED after the queue is cleared, so anything they enqueue again
            // finishes at once.
            List<Operation> pending = new ArrayList<>(operations);
            if (current != null) {
                pending.add(0, current);
            }
            operations.clear();
            current = null;
            for (Operation operation : pending) {
                operation.finish(CODE_NOT_CONNECTED, 0);
            }
            // Listeners hear STATUS_DISCONNECTED only if the link had been connected.
            if (wasConnected) {
                dispatchStatus(mac, STATUS_DISCONNECTED);
            }
        }

        void enqueue(Operation operation) {
            operations.add(operation);
            // Only an idle link starts the new operation; otherwise it waits for done to call
            // next.
            if (current == null) {
                next();
            }
        }

        private void next() {
            // Loops so each refused operation is finished and the next queued one tried at once,
            // until one is in flight or the queue is empty.
            while (current == null && !operations.isEmpty()) {
                current = operations.poll();
                if (current.start(gatt)) {
                    handler.postDelayed(operationTimeout, OPERATION_TIMEOUT);
                } else {
                    Operation refused = current;
                    current = null;
                    refused.finish(CODE_FAILED, BluetoothGatt.GATT_FAILURE);
                }
            }
        }

        private void written(int status) {
            Operation operation = current;
            if (operation == null) {
                return;
            }
            handler.removeCallbacks(operationTimeout);
            // A successful acknowledgement of an unfinished operation issues its next call under a
            // fresh timer; a refused next call or any other status ends it with CODE_FAILED.
            if (status == BluetoothGatt.GATT_SUCCESS && !operation.written()) {
                if (operation.start(gatt)) {
                    handler.postDelayed(operationTimeout, OPERATION_TIMEOUT);
                    return;
                }
                status = BluetoothGatt.GATT_FAILURE;
            }
            done(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED, status);
        }

        private void done(int code, int status) {
            Operation operation = current;
            current = null;
            // current is cleared before finish, so an operation enqueued from inside the callback
            // can start right away.
            handler.removeCallbacks(operationTimeout);
            if (operation != null) {
                operation.finish(code, status);
            }
            next();
        }

        private void onMain(final BluetoothGatt from, final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Callbacks from a closed or replaced BluetoothGatt are dropped here.
                    if (from == gatt) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt from, final int status, final int newState) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    // Success needs both STATE_CONNECTED and GATT_SUCCESS; a connected state with
                    // another status is ignored and left to the connect timer.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        handler.removeCallbacks(connectTimeout);
                        connected = true;
                        dispatchStatus(mac, STATUS_CONNECTED);
                        // Discovery runs only for a connect in progress.
                        if (connectCallback != null) {
                            connectCallback.onStatusChanged(STATUS_CONNECTED);
                            discover();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Captured before lost, which finishes pending operations and notifies
                        // listeners but leaves connectCallback set.
                        boolean connecting = connectCallback != null;
                        lost();
                        if (connecting) {
                            connectCallback.onStatusChanged(STATUS_DISCONNECTED);
                            handler.removeCallbacks(discoverTimeout);
                            // A drop during connect or discovery counts as a failed connect
                            // attempt, with the GATT status passed on.
                            retryConnect(CODE_FAILED, status);
                        } else {
                            // A drop after the connect was answered removes and closes the link;
                            // the next connect for this mac builds a new one.
                            links.remove(mac);
                            closeGatt();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt from, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    // A discovery result after the connect was answered or released is ignored.
                    if (connectCallback == null) {
                        return;
                    }
                    handler.removeCallbacks(discoverTimeout);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Success answers with the discovered services.
                        answer(CODE_SUCCESS, new BleResponse(gatt.getServices()), status);
                    } else {
                        retryDiscover(CODE_FAILED, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt from, BluetoothGattCharacteristic characteristic, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    // Characteristic and descriptor acknowledgements both feed written, since a
                    // link has one operation in flight at a time.
                    written(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt from, BluetoothGattDescriptor descriptor, final int status) {
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    written(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic characteristic) {
            // Older callback form, called by Android before API 33; the value is read from the
            // characteristic.
            notified(from, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic characteristic, byte[] value) {
            notified(from, characteristic, value);
        }

        private void notified(BluetoothGatt from, BluetoothGattCharacteristic characteristic, byte[] value) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            // The value is copied on Android's callback thread before posting, so later changes to
            // the characteristic's buffer do not alter what the callback receives; null becomes an
            // empty array.
            final byte[] copy = value == null ? new byte[0] : value.clone();
            onMain(from, new Runnable() {
                @Override
                public void run() {
                    // Notifications for characteristics without a registered callback are dropped.
                    NotifyCallback callback = notifyCallbacks.get(key(service, character));
                    if (callback != null) {
                        callback.onNotify(service, character, copy, CODE_SUCCESS);
                    }
                }
            });
        }
    }
}
