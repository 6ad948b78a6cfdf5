/*
 * Shows the charging-steps introduction page at router path /charge/step; it sets only its layout
 * and title on BaseChargeActivity.
 */
package com.hd.smartCharge.ui.charge.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;

@Route(path = "/charge/step")
public final class ChargeStepActivity extends BaseChargeActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_charge_step;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText(R.string.text_charge_intro);
	}
}
