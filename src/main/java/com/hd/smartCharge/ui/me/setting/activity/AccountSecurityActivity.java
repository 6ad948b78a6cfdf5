/*
 * Account security screen, registered under its router path, that colors the password row and
 * makes it open the password page for the logged-in user's phone number. A per-activity map caches
 * view lookups by id so repeated lookups skip findViewById.
 */
package com.hd.smartCharge.ui.me.setting.activity;

import android.content.Context;
import android.view.View;


import cn.alrebex.it.common.ui.widget.CommonItemView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.usercenter.manager.LoginManager;

import java.util.HashMap;

@Route(
        path = "/charge/account_security"
)
public final class AccountSecurityActivity extends BaseChargeActivity {
    /**
     * Raw map from autoboxed view ids to views, created on the first lookup.
     */
    private HashMap _$_findViewCache;

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result is stored too, but it reads back as a miss, so ids with no view are looked
        // up again on every call.
        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitleText(R.string.setting_account_security);
        CommonItemView passwordItem = (CommonItemView)this._$_findCachedViewById(R.id.tv_account_password);
        if (passwordItem != null) {
            passwordItem.setTextValueColor(R.color.color_title_text);
        }

        // The second lookup of the same id is served from the cache.
        passwordItem = (CommonItemView)this._$_findCachedViewById(R.id.tv_account_password);
        if (passwordItem != null) {
            // A tap opens the password page for the logged-in phone number. The tracking call runs
            // after the navigation starts.
            passwordItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View it) {
                    Context context = AccountSecurityActivity.this;
                    LoginManager loginManager = LoginManager.getInstance();
                    ChargeRouter.openPasswordPage(context, loginManager.getUserPhone());
                    RalsaLioAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }

    }
}
