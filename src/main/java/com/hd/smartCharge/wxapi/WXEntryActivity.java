/*
 * Receives WeChat share callbacks. The SDK object passes the launching intent, and any later one
 * through onNewIntent, to this handler. onResp shows a short toast for the result and finishes the
 * activity.
 */
package com.hd.smartCharge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);

        if (api != null) {
            api.handleIntent(getIntent(), this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent, not the one that first created the activity.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        if (resp != null) {
            // 0 maps to success, -2 to "share cancelled" and -4 to "share rejected".
            switch (resp.errCode) {
                case 0:
                    result = "分享成功";
                    break;
                case -2:
                    result = "取消分享";
                    break;
                case -4:
                    result = "分享被拒绝";
                    break;
                default:
                    // Any other code, or a null response, shows a generic "send returned" message.
                    result = "发送返回";
                    break;
            }
        } else {
            result = "发送返回";
        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }
}
