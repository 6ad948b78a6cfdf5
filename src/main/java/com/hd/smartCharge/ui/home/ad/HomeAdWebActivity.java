/*
 * Shows the home ad H5 page in the shared web activity, giving it the page name homeAd.html and
 * asking for a window that is not transparent.
 */
package com.hd.smartCharge.ui.home.ad;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.base.activity.BaseWebActivity;

/**
 * 首页活动广告页：H5 活动页面
 */
@Route(path = "/charge/home_ad")
public class HomeAdWebActivity extends BaseWebActivity {

    @Override
    protected String getUrl() {
        return "homeAd.html";
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }
}
