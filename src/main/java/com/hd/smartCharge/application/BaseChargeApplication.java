/*
 * Splits app startup by process. onCreate stores the shared instance first, then runs
 * onMainProcessInit only in the main process and onOtherProcessInit in every other process.
 */
package com.hd.smartCharge.application;

import androidx.multidex.MultiDexApplication;

import com.hd.smartCharge.util.ProcessChecker;

abstract class BaseChargeApplication extends MultiDexApplication {

    private static BaseChargeApplication instance;

    void onMainProcessInit() {
    }

    private void onOtherProcessInit() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (ProcessChecker.isMainProcess(this)) {
            onMainProcessInit();
        } else {
            onOtherProcessInit();
        }
    }


}
