/*
 * Shows the outcome of a build-pile submission. The build type and status read from the intent
 * choose the two texts, and the done button closes the page. The head's right button starts the
 * call-permission flow in CallPermissionKt, and permission results are forwarded to that flow.
 * call dials the service number from resources, and the two tip methods show the same permission
 * toast.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;

import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 建桩资料提交结果页：上传资料后（状态 2）显示，可联系客服
 */
@Route(path = "/charge/complete_pile_info")
public final class CompletePileInfoActivity extends BaseChargeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_pile_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.complete_pile_info_title);
        // The right button shows only the customer-service icon; its text is the empty_text
        // resource.
        setRightButton(R.string.empty_text, R.drawable.icon_customer_service);
        // Both extras default to 0 when missing. A build type of 0 shows the new-pile text and any
        // other value shows the change text; a status of 2 shows the uploaded text and any other
        // value, 0 included, shows the submitted text.
        int status = getIntent().getIntExtra("KEY_COMPLETE_PILE_INFO_STATUS", 0);
        int buildPileType = getIntent().getIntExtra("key_build_pile_type", 0);
        ((TextView) findViewById(R.id.tv_complete_pile_info_type)).setText(
                buildPileType == 0 ? R.string.build_pile_type_new : R.string.build_pile_type_change);
        ((TextView) findViewById(R.id.tv_complete_pile_info_status)).setText(
                status == 2 ? R.string.complete_pile_info_uploaded : R.string.complete_pile_info_submitted);
        findViewById(R.id.btn_complete_pile_info_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onHeadRightClick() {
        CallPermissionKt.requestCallPermissionWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the permission flow would never learn the user's answer.
        CallPermissionKt.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public final void call() {
        PhoneUtils.call(this, getString(R.string.bill_service_phone));
    }

    public final void showCallPermissionTip() {
        ToastUtils.show(R.string.text_call_phone_permission_tips);
    }

    public final void showCallPermissionTipAgain() {
        ToastUtils.show(R.string.text_call_phone_permission_tips);
    }
}
