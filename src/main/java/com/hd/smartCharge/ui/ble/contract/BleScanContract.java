package com.hd.smartCharge.ui.ble.contract;

import cn.zalralix.it.bluetooth.model.BleDevice;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

import java.util.ArrayList;

/**
 * 描述 蓝牙扫描契约
 */
public interface BleScanContract {
    /**
     * Callbacks the scan presenter drives; progress, device list, message and dialog are each
     * separate entry points.
     */
    interface ScanView extends BaseView {
        void showProgress(int nowProgress);

        void showDevices(ArrayList<BleDevice> bleDevices);

        void showMessage(String title, String content);

        void showDialog(String title, String content);

    }


    /**
     * Declares nothing of its own; presenter behaviour comes from BasePresenter bound to ScanView.
     */
    abstract class ScanPresenter extends BasePresenter<ScanView> {
    }
}
