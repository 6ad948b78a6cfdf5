/*
 * Activity shown when another app asks to reuse this login. It reads auth_token, auth_union_id,
 * origin_app_id and auth_tel from the intent, then shows the masked phone, a cached round avatar
 * and a description naming both apps via AuthDataUtil. The authorize button requests an auth code
 * and launches the origin app's auth_return scheme carrying the code, union id and phone. The back
 * button, the not-authorize text, the hardware back key, a request error and a failed launch all
 * call goBackToOrigin, which launches the bare auth_return scheme and finishes.
 */
package com.alrebex.ucenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户授权页面, 展示授权相关信息,如果授权,会跳转到授权过来的app,授权失败,
 * 也会返回授权过来的app, 结束授权页面
 */
public class UserAuthPage extends AppCompatActivity {

	Button authButton;
	ImageButton backButton;
	ImageView headImage;
	TextView titleText;
	TextView telText;
	TextView descText;
	TextView notAuthText;

	/**
	 * Kept in a field so the Rx callbacks and onKeyDown, which have no access to onCreate's
	 * locals, can return to the same app.
	 */
	String originAppId;

	/**
	 * Fills a circle of diameter size, then SRC_IN keeps bitmap pixels only where that circle was
	 * drawn. The bitmap is drawn unscaled at the origin. For a 300x200 source called with its
	 * height 200, the output is 200x200, the circle's centre is (100,100), and only the left 200
	 * columns can show.
	 */
	private Bitmap toCircleBitmap(Bitmap bitmap , int size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		//create output bitmap
		Bitmap output = Bitmap.createBitmap(size , size , Bitmap.Config.ARGB_8888);


		Canvas canvas = new Canvas(output);
		int roundPx = size / 2;
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap , 0, 0, paint);

		return output;
	}

	/**
	 * The launch result is only logged. The page finishes whether or not the origin app could be
	 * opened.
	 */
	private void goBackToOrigin(String originAppId) {
		String returnScheme = CommonUtil.genReturnScheme(originAppId);

		boolean b = StartUtil.startActivityWithScheme(UserAuthPage.this, returnScheme);
		HDLog.logDebug("UserAuthPage", "goBackToOrigin:  scheme result = " + b);
		finish();
	}


	/**
	 * 请求授权码, 成功后带授权参数跳转回来源app
	 */
	private void authorize(final String authToken, final String unionId, final String originAppId, final String tel) {
		((HDToolsImpl) HDUCenter.getHDTools()).requestAuthCodeFor(authToken,unionId, originAppId).subscribe(new Observer<String>() {

			// Nothing keeps the Disposable, so the request runs on even if the page finishes
			// first.
			@Override
			public void onSubscribe(Disposable disposable) {

			}

			// Builds the return scheme from originAppId with auth_code, auth_union_id and auth_tel
			// as query parameters. If no activity handles it, falls back to the bare return
			// scheme, and in either case ends the page.
			public void handleAuthCode(String authCode) {
				Map<String, String> params = new HashMap<>(4);
				params.put("auth_code", authCode);
				params.put("auth_union_id", unionId);
				params.put("auth_tel", tel);

				String schema = CommonUtil.genSchemeByAppId(originAppId, "auth_return", params);

				HDLog.logDebug("UserAuthPage", "onNext:  schema " + schema);
				boolean b = StartUtil.startActivityWithScheme(UserAuthPage.this, schema);
				HDLog.logDebug("UserAuthPage", "onNext:  scheme result = " + b);
				if (!b) {
					goBackToOrigin(UserAuthPage.this.originAppId);
				}

				UserAuthPage.this.finish();
			}

			@Override
			public void onNext(String authCode) {
				handleAuthCode(authCode);
			}

			@Override
			public void onError(Throwable throwable) {
				// Any failure getting a code sends the user back without an auth_code parameter,
				// which the origin app sees as an unauthorized return.
				goBackToOrigin(UserAuthPage.this.originAppId);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Window features must be requested before content is set, which is why onCreate calls this
	 * ahead of setContentView.
	 */
	protected void initImmersive() {
		StatusBarUtil.immerse(this);
		boolean lightMode = StatusBarUtil.setStatusBarDarkMode(this, true);
		supportRequestWindowFeature(1);
		HDLog.logDebug("UserAuthPage", "immerse:  result = " + lightMode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initImmersive();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_page);

		authButton = (Button) findViewById(R.id.bt_auth);
		TextPaint paint = authButton.getPaint();
		paint.setFakeBoldText(true);

		headImage = (ImageView) findViewById(R.id.auth_head_img);
		telText = (TextView) findViewById(R.id.tv_auth_tel);
		backButton = (ImageButton) findViewById(R.id.ibtBack);
		titleText = (TextView) findViewById(R.id.tvAuthAppPageTitle);
		descText = (TextView) findViewById(R.id.tvAuthDesc);
		notAuthText = (TextView) findViewById(R.id.tv_not_auth);

		Intent intent = getIntent();

		final String authToken = intent.getStringExtra("auth_token");
		final String unionId = intent.getStringExtra("auth_union_id");
		final String originAppId = intent.getStringExtra("origin_app_id");
		this.originAppId = originAppId;

		String tel = intent.getStringExtra("auth_tel");
		intent.getStringExtra("auth_profile_path");

		final String tel_ = tel;
		// Masks characters 3 to 6, so an 11-digit number such as 13812345678 shows as 138****5678.
		// A null or too-short tel shows as empty text.
		telText.setText(CommonUtil.getSecretString(tel, 3, 7));

		String currentAppId = ((HDToolsImpl) HDUCenter.getHDTools()).getAppId();
		String currentAppName = AuthDataUtil.queryAppNameByAppId(currentAppId, this);

		titleText.setText("示例一账通授权登录");

		try {
			// The avatar cache file is keyed by ProfileApi.getRelativeUrlKey(unionId), and the
			// stored value is resolved to a file by ProfileApi.getHeadImageFile. The image is
			// shown only when that file exists and decodes, and an IOException leaves the avatar
			// in its layout state while the page continues.
			SharedPreferences sp = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info", Context.MODE_PRIVATE);
			// 以unionId为key查找缓存的头像

			String cache = sp.getString(ProfileApi.getRelativeUrlKey(unionId), null);

			if (!TextUtils.isEmpty(cache)) {

				File headImageFile = ProfileApi.getHeadImageFile(cache);

				if (headImageFile != null &&headImageFile.exists()) {
					FileInputStream fis = null;

					fis = new FileInputStream(headImageFile);
					try {
						Bitmap decodeStream = BitmapFactory.decodeStream(fis);
						if (decodeStream != null) {
							// Uses the height as the square size, so the circle spans the full
							// height of the decoded image.
							decodeStream = toCircleBitmap(decodeStream, decodeStream.getHeight());
							headImage.setImageBitmap(decodeStream);

							headImage.setVisibility(View.VISIBLE);
						}
					} finally {
						// Closes the stream even when decoding or drawing throws.
						fis.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String originAppName = AuthDataUtil.queryAppNameByAppId(originAppId, this);

		// The description is replaced only when both app ids resolve to names in the stored list,
		// otherwise the layout's text stays.
		if (!TextUtils.isEmpty(currentAppName)&& !TextUtils.isEmpty(originAppName)) {
			descText.setText("此账号已在" + currentAppName + "登录,可直接登录"+ originAppName);
		}

		authButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@RalsaLioInstrumented
			public void onClick(View v) {
				authorize(authToken, unionId, originAppId, tel_);
				RalsaLioAutoTrackHelper.trackViewOnClick(v);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@RalsaLioInstrumented
			public void onClick(View v) {

				goBackToOrigin(originAppId);
				RalsaLioAutoTrackHelper.trackViewOnClick(v);
			}
		});

		notAuthText.setOnClickListener(new View.OnClickListener() {
			@Override
			@RalsaLioInstrumented
			public void onClick(View v) {
				goBackToOrigin(originAppId);
				RalsaLioAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		HDLog.logDebug("UserAuthPage", "onDestroy:  auth page destory");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBackToOrigin already finishes the page, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackToOrigin(originAppId);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HDLog.logDebug("UserAuthPage", "onStop: auth page stop");
	}

}
