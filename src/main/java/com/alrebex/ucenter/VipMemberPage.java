/*
 * Activity hosting a DWebView that loads the vip_member_url extra and exposes a ProfileApi object
 * to page scripts under the name "vip". ProfileApi is built from the intent's token, union id,
 * page type and request code, and is marked finishable. Every finish() of this page reports code
 * 14 to the login callback registered with HDUCenter.
 */
package com.alrebex.ucenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.ucenter.dsbridge.DWebView;

/**
 * 超极会员页面
 */
public class VipMemberPage extends Activity {

	private DWebView webView;
	ProfileApi profileApi;

	/**
	 * Skipped silently when no login callback is registered.
	 */
	private void notifyExit() {
		if (HDUCenter.getLoginCallback() != null) {
			HDUCenter.getLoginCallback().onLoginCallback(14, "个人资料页面已退出");
		}
	}

	protected void initImmersive() {
		StatusBarUtil.immerse(this);
	}


	@Override
	public void finish() {
		super.finish();

		HDLog.logDebug("VipMemberPage", "activity finish");
		notifyExit();
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersive();
        setContentView(R.layout.activity_vip_member);
        webView = (DWebView) findViewById(R.id.webview_vip_member);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// In the isXingLuo configuration the root turns black and the web view transparent, so
		// pages draw over a black backdrop.
		if (HDUCenter.getConfig().isXingLuo()) {
			findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
			webView.setBackgroundColor(Color.TRANSPARENT);
		}

        Intent intent = getIntent();

        if (intent != null) {
            intent.getStringExtra("title");
            String url = intent.getStringExtra("vip_member_url");
			String authToken = intent.getStringExtra("auth_token");
            String unionid = intent.getStringExtra("auth_union_id");
            // The page type defaults to 0 and the request code to -1 when the extras are absent.
            int intExtra = intent.getIntExtra("profile_pageType", 0);
            int requestCode = intent.getIntExtra("requestCode", -1);
			profileApi = new ProfileApi(authToken, unionid, this, intExtra, requestCode);
            profileApi.setFinishable(true);

			if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }

        }

		webView.getSettings().setJavaScriptEnabled(true);
        // Scripts in the page reach profileApi's exposed methods through the "vip" namespace.
        webView.addJavascriptObject(profileApi, "vip");
        webView.setTag("VipMemberPage");
    }
}
