/*
 * Activity that builds its layout in code, with a 2dp progress bar added before a WebView. It
 * loads the URL passed in the key_h5_url extra, or shows a toast when that extra is missing or
 * empty. onCreate must set the content and configure the WebView before loading so the clients
 * below see the first page load. Every link navigation is reloaded inside the same WebView, and
 * the bar shows during loading and hides at 100 percent.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebViewPage extends Activity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebPageContentView contentView = new WebPageContentView(this);
		webView = contentView.webView;
		progressBar = contentView.progressBar;

		setContentView(contentView);
		initWebView();

		loadH5Url();
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after calling loadUrl keeps each navigation in this WebView rather than
		// handing the URL to another app, and it re-shows the progress bar for each new URL.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				HDLog.logDebug("WebViewPage", "shouldOverrideUrlLoading:  url = " + request.getUrl().toString());
				progressBar.setVisibility(View.VISIBLE);
				webView.loadUrl(request.getUrl().toString());
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 the bar is reset to 0 and hidden, so the next navigation starts from an
				// empty bar.
				if (newProgress == 100) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	private void loadH5Url() {
		Intent intent = getIntent();
		String h5 = intent.getStringExtra("key_h5_url");

		HDLog.logDebug("WebViewPage", "loadUrl: h5 = " + h5);

		if (!TextUtils.isEmpty(h5)) {
			webView.loadUrl(h5);
		} else {
			Toast.makeText(this, "跳转失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Creates and owns both views. The activity reads its webView and progressBar fields right
	 * after construction, so they must be assigned inside this constructor.
	 */
	class WebPageContentView extends LinearLayout {

		ProgressBar progressBar;
		WebView webView;

		public WebPageContentView(Context context) {
			super(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			setLayoutParams(layoutParams);

			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			// The height is 2dp converted to pixels and truncated by the int cast, so on a density
			// of 3 it becomes 6 pixels.
			LayoutParams pbParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int)dpToPx(2));
			progressBar.setLayoutParams(pbParam);
			addView(progressBar);
			progressBar.setMax(100);

			webView = new WebView(context);

			LayoutParams weParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			addView(webView, weParam);
		}
	}

	/**
	 * Converts using the current display density, so the same dp value gives more pixels on denser
	 * screens.
	 */
	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
