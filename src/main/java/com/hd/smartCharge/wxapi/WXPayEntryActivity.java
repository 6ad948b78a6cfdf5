/*
 * Receives WeChat payment callbacks and forwards only the integer result code through an in-app
 * local broadcast, then closes. Both the first intent and later ones are handed to the SDK for
 * dispatch to onResp.
 */
package com.hd.smartCharge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        sendPayResult(baseResp.errCode);
    }

    /**
     * Receivers must register with LocalBroadcastManager for this action and read the code from
     * the int extra. The broadcast never leaves the app process, and the activity finishes right
     * after sending.
     */
    private void sendPayResult(int  errCode){
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent();
        intent.setAction("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION");
        intent.putExtra("com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA",errCode);
        broadcastManager.sendBroadcast(intent);
        finish();
    }
}
