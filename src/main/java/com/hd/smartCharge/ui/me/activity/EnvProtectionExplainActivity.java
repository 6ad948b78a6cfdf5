/*
 * Static explanation screen that puts one fixed string resource into its tvContent view; other
 * screens open it through companion.start.
 */
package com.hd.smartCharge.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;

public final class EnvProtectionExplainActivity extends BaseChargeActivity {
    /**
     * Single shared launcher; the Companion constructor is private, so this field holds its only
     * instance.
     */
    public static final EnvProtectionExplainActivity.Companion companion = new EnvProtectionExplainActivity.Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_env_protection_explain;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.tvContent)).setText(R.string.charge_env_pro_explain);
    }

    public EnvProtectionExplainActivity() {
        super();
    }

    public static final class Companion {

        public final void start(Context context) {
            // Starts the screen with a plain explicit intent and no extras.
            context.startActivity(new Intent(context, EnvProtectionExplainActivity.class));
        }

        private Companion() {
            super();
        }
    }
}
