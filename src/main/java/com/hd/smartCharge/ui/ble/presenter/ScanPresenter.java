/*
 * Scans for nearby charging piles over Bluetooth, keeps a list of them for the view, and sends a
 * request for the pile the user picks. startScan registers an OperationCallback with
 * BluetoothManager; its events become view progress codes and maintain the shared devices list,
 * which is reset when discovery begins, filtered and deduplicated, and re-sorted by signal
 * strength after each addition. connectPile sends sendStopCharge through BleChargeManager and sets
 * the scanning flag, which ConnectCallback clears on success or failure. Because connectPile
 * returns early while the flag is set, only one such request is pending at a time.
 */
package com.hd.smartCharge.ui.ble.presenter;

import android.text.TextUtils;

import cn.zalralix.it.bluetooth.BluetoothManager;
import cn.zalralix.it.bluetooth.search.BleDevice;
import cn.zalralix.it.bluetooth.config.RequestConfig;
import cn.zalralix.it.bluetooth.config.response.OperationCallback;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.ble.contract.BleScanContract;
import com.hd.smartCharge.ui.ble.contract.BleScanContract.ScanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ScanPresenter extends BleScanContract.Presenter {
    /** Orders devices by signal strength, strongest first. */
    private static final class RssiComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T o1, T o2) {
            // The arguments are swapped to sort descending: for devices with rssi -70 and -40,
            // compare(-70 device, -40 device) is positive, so -40 sorts first. The cast limits it
            // to BleDevice elements.
            return Integer.compare(((BleDevice) o2).rssi, ((BleDevice) o1).rssi);
        }
    }

    /**
     * Keeps mac and pileNO so a successful request can hand them back to the view. Either outcome
     * first clears the scanning flag so connectPile accepts a new request.
     */
    public final class ConnectCallback extends PresenterCallback<Object> {
        final ScanPresenter presenter;
        
        final String mac;
        final String pileNO;

        ConnectCallback(final ScanPresenter presenter, final String mac, final String pileNO) {
            super();
            this.presenter = presenter;
            this.mac = mac;
            this.pileNO = pileNO;
        }

        @Override
        public void onSuccess(Object data) {
            ScanPresenter.setScanning(this.presenter, false);
            final ScanView view = ScanPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            final ScanView scanView = ScanPresenter.getView(this.presenter);
            if (scanView != null) {
                // On success showMessage receives the mac and pile number rather than a text
                // message.
                scanView.showMessage(this.mac, this.pileNO);
            }
        }

        @Override
        public void handleFailure(String msg, String code) {
            ScanPresenter.setScanning(this.presenter, false);
            final ScanView view = ScanPresenter.getView(this.presenter);
            if (view != null) {
                view.hideLoading();
            }
            final ScanView scanView = ScanPresenter.getView(this.presenter);
            if (scanView != null) {
                scanView.showDialog(msg, code);
            }
        }
    }

    public ScanPresenter() {
        super();
        // The field is final, so this one list is cleared and refilled by the scan callbacks, and
        // that same instance is passed to showDevices.
        this.devices = (ArrayList<BleDevice>)new ArrayList();
    }

    public static final class Companion {
        private Companion() {
            super();
        }
    }

    /**
     * Set by connectPile and cleared by ConnectCallback; it guards overlapping requests, while
     * startScan never reads or changes it.
     */
    private boolean scanning;
    private final ArrayList<BleDevice> devices;
    /**
     * Has no members; its single instance is created in the static initializer when the class
     * loads.
     */
    public static final ScanPresenter.Companion Companion;

    static ArrayList<BleDevice> getDevices(final ScanPresenter presenter) {
        return presenter.devices;
    }

    static void setScanning(final ScanPresenter presenter, final boolean scanning) {
        presenter.scanning = scanning;
    }

    static ScanView getView(final ScanPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void startScan() {
        final OperationCallback operationCallback = new OperationCallback() {
            @Override
            public void onState(final int state) {
                final ScanView view = ScanPresenter.getView(ScanPresenter.this);
                if (view != null) {
                    // Each scan event sends its own progress code: 3 on a state change, 0 when
                    // discovery begins, 2 when it stops, 1 on timeout.
                    view.showProgress(3);
                }
            }
    
            @Override
            public void onDiscoverDevices() {
                // Clearing drops devices from an earlier scan, and the emptied list is pushed to
                // the view right after so the screen empties too.
                ScanPresenter.getDevices(ScanPresenter.this).clear();
                final ScanView view = ScanPresenter.getView(ScanPresenter.this);
                if (view != null) {
                    view.showProgress(0);
                }
                final ScanView scanView = ScanPresenter.getView(ScanPresenter.this);
                if (scanView != null) {
                    scanView.showDevices(ScanPresenter.getDevices(ScanPresenter.this));
                }
            }
    
            @Override
            public void onStopDiscover() {
                final ScanView view = ScanPresenter.getView(ScanPresenter.this);
                if (view != null) {
                    view.showProgress(2);
                }
            }
    
            @Override
            public void onTimeout() {
                final ScanView view = ScanPresenter.getView(ScanPresenter.this);
                if (view != null) {
                    view.showProgress(1);
                }
            }
    
            @Override
            public void onDeviceDiscovered(final BleDevice device) {
                // contains relies on BleDevice equality, so the duplicate check is only as strict
                // as that type's equals.
                final ArrayList<BleDevice> devices = ScanPresenter.getDevices(ScanPresenter.this);
                // Only named charging piles ("HD" prefix) are listed, each once.
                if (!devices.contains(device) && !TextUtils.isEmpty((device.getName())) && device.getName().startsWith("HD")) {
                    ScanPresenter.getDevices(ScanPresenter.this).add(device);
                    final List<BleDevice> devices2 = ScanPresenter.getDevices(ScanPresenter.this);
                    // With one device there is nothing to sort; from two on, the list is re-sorted
                    // after each insert so the view gets the strongest signal first.
                    if (devices2.size() > 1) {
                        Collections.sort(devices2, new ScanPresenter.RssiComparator<BleDevice>());
                    }
                    final ScanView scanView = ScanPresenter.getView(ScanPresenter.this);
                    if (scanView != null) {
                        scanView.showDevices(ScanPresenter.getDevices(ScanPresenter.this));
                    }
                }
            }
        };
        // Builds a request config with one repeated phase and starts the search; progress and
        // devices come back through the callback above.
        final RequestConfig config = new RequestConfig.RequestConfigBuilder().addRepeatedPhase(120000, 1).build();
        final BluetoothManager instance = BluetoothManager.getInstance();
        instance.connectWithConfig(operationCallback, config);
    }

    @Override
    public void connectPile(final String mac, final String pileNO) {
        // Ignore repeated requests while one is still pending.
        if (this.scanning) {
            return;
        }
        this.scanning = true;
        // The flag is set before sending, so another connectPile made before the callback returns
        // is ignored.
        BleChargeManager.Companion.getInstance().sendStopCharge(mac, pileNO, new ConnectCallback(this, mac, pileNO));
    }

    static {
        Companion = new Companion();
    }
}
