/*
 * Shows a titled web page opened with "title" and "url" extras; the back header button finishes
 * the activity. A title containing "隐私政策" or "用户协议" is replaced by a fixed header, and any other
 * title is shown as given. Without both extras nothing loads. Without a network, an empty URL is
 * loaded on a white background and a toast is shown.
 */
package com.alrebex.ucenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

public class ProtocolPage extends AppCompatActivity {
    private TextView headerLeft;
    private TextView headerCenter;
    private DWebView webView;

    /**
     * Dark status-bar mode is requested unless isXingLuo is set; the result is only logged.
     */
    protected void applyImmersiveMode() {
        StatusBarUtil.immerse(this);
        boolean isSuccess = StatusBarUtil.setStatusBarDarkMode(this, !HDUCenter.getConfig().isXingLuo());
        HDLog.logDebug("ProtocolPage", "immerse:  result = " + isSuccess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveMode();
        setContentView(R.layout.activity_protocol);
        headerLeft = findViewById(R.id.header_left);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                finish();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        headerCenter = findViewById(R.id.header_center);
        webView = findViewById(R.id.webview_protocol);
        // isXingLuo swaps in a black background, a white title and a white back icon, and makes
        // the WebView transparent to match.
        if(HDUCenter.getConfig().isXingLuo()){
            findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
            headerCenter.setTextColor(Color.WHITE);
            headerLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ico_back_white, 0, 0, 0);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");

            // Both extras must be non-empty, or the page keeps only its header.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                if (title.contains("隐私政策")) {
                    headerCenter.setText("晴川会员隐私政策");
                } else if (title.contains("用户协议")) {
                    headerCenter.setText("晴川会员用户协议");
                } else {
                    headerCenter.setText(title);
                }
                //网络判断
                if (CommonUtil.isNetworkAvailable(this)) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl("");
                    webView.setBackgroundColor(Color.WHITE);
                    Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
