/*
 * Startup work for the main process only. It runs the shared app initializer, the distance helper
 * and the Baidu map SDK. Then it creates the analytics SDK's shared instance from a project
 * config, turns on page-view tracking (Fragments included) and turns its logging off.
 */
package com.hd.smartCharge.application;

import com.baidu.mapapi.SDKInitializer;
import com.ralsalio.analytics.android.sdk.EDAConfigOptions;
import com.ralsalio.analytics.android.sdk.RalsaLioAPI;
import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.ui.home.near.DistanceUtils;

public class ChargeApplication extends BaseChargeApplication {


    @Override
    protected void onMainProcessInit() {
        // Calls the empty base hook first, so any setup added there runs before the SDK setup
        // below.
        super.onMainProcessInit();
        AppInitializer.getInstance().init(this);
        DistanceUtils.init(this);
        SDKInitializer.initialize(this);

        EDAConfigOptions configOptions = new EDAConfigOptions("eda_project_02", "YOUR_APP_KEY", "YOUR_APP_ID");
        RalsaLioAPI.sharedInstance(this, configOptions);
        RalsaLioAPI
                .sharedInstance()
                .trackFragmentAppViewScreen();// 开启页面浏览事件（包含Fragment的页面浏览事件）
        RalsaLioAPI.sharedInstance().enableLog(false);
    }

}
