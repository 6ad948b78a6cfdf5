/*
 * Covers the Bluetooth scan screen. The presenter scans and connects by MAC address and pile
 * number. The view receives progress as an int and found devices as an ArrayList of BleDevice.
 */
package com.hd.smartCharge.ui.ble.contract;

import cn.zalralix.it.bluetooth.search.BleDevice;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

import java.util.ArrayList;

/**
 * 描述 蓝牙扫描契约
 */
public interface BleScanContract {
    interface ScanView extends BaseView {
        void showProgress(int nowProgress);

        /**
         * Gets the full device list on each call.
         */
        void showDevices(ArrayList<BleDevice> bleDevices);

        void showMessage(String title, String content);

        void showDialog(String title, String content);

    }


    /**
     * Scans for piles and binds the chosen one, reporting back through ScanView.
     */
    abstract class Presenter extends BasePresenter<ScanView> {
        public abstract void startScan();

        /**
         * Needs both the device MAC and the pile number.
         */
        public abstract void connectPile(String mac, String pileNO);
    }
}
