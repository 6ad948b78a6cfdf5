package com.hd.smartCharge.ui.me.bill.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;

/**
 * 申请提交成功页：退款（1）、发票（2、5、6）、报修（4）等申请提交后显示
 */
@Route(path = "/charge/applySuccess")
public class ApplySuccessActivity extends BaseChargeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.apply_success_title);
        int type = getIntent().getIntExtra("apply_success_message", 0);
        String uuid = getIntent().getStringExtra("apply_success_uuid");
        ((TextView) findViewById(R.id.tv_apply_success_message)).setText(messageOf(type));
        TextView uuidView = findViewById(R.id.tv_apply_success_uuid);
        if (TextUtils.isEmpty(uuid)) {
            uuidView.setVisibility(View.GONE);
        } else {
            uuidView.setText(getString(R.string.apply_success_no, uuid));
        }
        findViewById(R.id.btn_apply_success_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static int messageOf(int type) {
        switch (type) {
            case 1:
            case 2:
                // refunds, build-pile applications and edits, and one invoice kind share 1 and 2
                return R.string.apply_success_review;
            case 5:
            case 6:
                return R.string.apply_success_invoice;
            case 4:
                return R.string.apply_success_repair;
            default:
                return R.string.apply_success_title;
        }
    }
}
