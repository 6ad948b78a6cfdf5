/*
 * Scans a QR code to bind a private charging pile, building on the shared charge query scan
 * screen. The scan result is parsed as a URI. If its smartChargingNum parameter has eight digits
 * it goes to the presenter's checkPileStatus; otherwise an error dialog appears. The presenter
 * answers through showStartResult and showStopResult: a bind success leads to the main screen,
 * while failure dialogs restart scanning. The header button requests the call permission through
 * PileBindCodePermissions, and permission results are handed back to it.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import cn.alrebex.it.common.zxing.view.ZXingView;
import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.activity.ChargeQueryCodeActivity;
import com.hd.smartCharge.ui.charge.presenter.ChargePilePresenter;

import java.util.HashMap;

public final class PileBindCodeActivity extends ChargeQueryCodeActivity {
	public static final Companion companion = new Companion();
	/**
	 * Created lazily; maps a view id to its view and is filled by resumeScanning.
	 */
	private HashMap viewCache;
	
	/**
	 * Turns the flashlight off before the user leaves for manual number entry.
	 */
	public static final void resumeScan(PileBindCodeActivity $this) {
		$this.closeFlashLight();
	}
	
	/**
	 * Shows a contact dialog whose button index 0 places a call through PhoneUtils.
	 */
	public final void checkPermissionSuccess() {
		CommonDialogFragment.Companion.newInstance().setShowLeftButton(true).setRightButtonText(this.getString(R.string.call)).setContent("").setTitle(this.getString(R.string.contact_title)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				if (index == 0) {
					PhoneUtils.call((Context)PileBindCodeActivity.this, "");
				}

			}
		})).show(this.getSupportFragmentManager(), "charging_dialog");
	}
	
	/**
	 * Only shows the call-permission tips toast, as disableTorch does; neither touches the
	 * flashlight.
	 */
	public final void enableTorch() {
		ToastUtils.showLong(this.getString(R.string.text_call_phone_permission_tips), new Object[0]);
	}
	
	public final void disableTorch() {
		ToastUtils.showLong(this.getString(R.string.text_call_phone_permission_tips), new Object[0]);
	}
	
	@Override
	public void showStartResult(String title, String message) {
		super.showStartResult(title, message);
		// After the base handling, the message appears in a dialog with one button. That button
		// restarts the scanner with startSpot, because onScanQRCodeSuccess stopped it.
		CommonDialogFragment.Companion.newInstance().setTitle(this.getString(R.string.build_pile_dialog_title)).setContent(message).setShowLeftButton(false).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				((ZXingView)PileBindCodeActivity.this.resumeScanning(R.id.zXingView)).startSpot();
			}
		})).show(this.getSupportFragmentManager(), "charging_dialog");
	}
	
	@Override
	public void onScanQRCodeSuccess(String result, boolean queryFlag) {
		// queryFlag is kept for choosing the error code below, and the scanner is stopped while
		// this result is handled.
		this.queryFlag = queryFlag;
		((ZXingView)this.resumeScanning(R.id.zXingView)).stopSpot();
		boolean empty = TextUtils.isEmpty(result);
		int code = 100;
		if (empty) {
			this.hideLoading();
			// The error code depends on queryFlag: 102 when it is false, 100 when it is true.
			this.showErrorDialogByCode(!queryFlag ? 102 : code);
		} else {
			// Every '#' is removed so that a query placed after a fragment marker becomes
			// readable. In a#/b?smartChargingNum=12345678, the query would otherwise belong to the
			// fragment and getQueryParameter would find nothing.
			Uri uri = Uri.parse(result != null ? StringsKt.replace(result, "#", "", false) : null);
			// An opaque code (a contact or network code) has no query to read.
			String resultFormat = uri.isOpaque() ? null : uri.getQueryParameter("smartChargingNum");
			CharSequence sequence = resultFormat;
			// only an 8-digit charging number is sent to the presenter
			if (!TextUtils.isEmpty(sequence) && resultFormat.length() == 8) {
				// Example: 12345678 reaches checkPileStatus and returns with loading still shown.
				// 1234567 or 1234abcd falls through to the error dialog.
				if ((new Regex("[0-9]+")).matches(sequence)) {
					((ChargePilePresenter)this.presenter).checkPileStatus(resultFormat);
					return;
				}
			}

			this.showErrorDialogByCode(!queryFlag ? 102 : code);
			this.hideLoading();
		}

	}
	
	@Override
	public void showStopResult(int code, String deviceCode, String message) {
		// Code 1 is a bind success: a dialog in the new layout, whose button or dismissal opens
		// the main screen. Any other code shows the message with a know-that button that restarts
		// scanning.
		super.showStopResult(code, deviceCode, message);
		(code == 1 ? CommonDialogFragment.Companion.newInstance().setLayoutResId(R.layout.dialog_common_new).setDismissListener((CommonDialogFragment.OnDialogDismissListener)(new CommonDialogFragment.OnDialogDismissListener() {
			@Override
			public void onDialogDismiss() {
				MainActivity.start((Context)PileBindCodeActivity.this);
			}
		})).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				MainActivity.start((Context)PileBindCodeActivity.this);
			}
		})).setTitle(this.getString(R.string.personal_pile_bind_success_title)).setContent(this.getString(R.string.personal_pile_bind_success_tips)).setShowLeftButton(false) : CommonDialogFragment.Companion.newInstance().setTitle(this.getString(R.string.build_pile_dialog_title)).setContent(message).setShowLeftButton(false).setButtonClickListener((CommonDialogFragment.OnButtonClickListener)(new CommonDialogFragment.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				((ZXingView)PileBindCodeActivity.this.resumeScanning(R.id.zXingView)).startSpot();
			}
		})).setRightButtonText(this.getString(R.string.know_that))).show(this.getSupportFragmentManager(), "charging_dialog");
	}
	
	@Override
	@SuppressLint("NeedOnRequestPermissionsResult")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The results are forwarded to PileBindCodePermissions, which made the request in
		// onHeadRightClick.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PileBindCodePermissions.handleRequestPermissionsResult(this, requestCode, grantResults);
	}
	
	@Override
	protected void initViews() {
		// Clicking the tv_complain_numerical_device view closes the flashlight and opens
		// PileBindNumberActivity for typing the number by hand.
		super.initViews();
		this.setTitleText(R.string.personal_pile_bind);
		this.setRightButton(R.string.empty_text, R.drawable.icon_customer_service_white);
		((View)this.resumeScanning(R.id.tv_complain_numerical_device)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
			@Override
			@RalsaLioInstrumented
			public final void onClick(View it) {
				PileBindCodeActivity.resumeScan(PileBindCodeActivity.this);
				PileBindNumberActivity.companion.start((Context)PileBindCodeActivity.this);
				RalsaLioAutoTrackHelper.trackViewOnClick(it);
			}
		}));
	}
	
	@Override
	protected void onHeadRightClick() {
		PileBindCodePermissions.requestCallPermission(this);
	}
	
	/**
	 * Looks a view up on first use and caches it by id. The scanner and dialog code fetch their
	 * views through it.
	 */
	public View resumeScanning(int viewId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(viewId);
		if (view == null) {
			view = this.findViewById(viewId);
			this.viewCache.put(viewId, view);
		}

		return view;
	}
	
	public static final class Companion {
		private Companion() {}
		
		/**
		 * A null context is ignored.
		 */
		public final void start(Context context) {
			if (context != null) {
				context.startActivity(new Intent(context, PileBindCodeActivity.class));
			}

		}
	}
}
