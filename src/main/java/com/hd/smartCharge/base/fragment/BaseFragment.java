/*
 * Extends the common-library fragment with a network-error view and optional EventBus
 * registration. showError inflates the error layout on first use and reuses it on later calls.
 * onCreate registers with the default EventBus when needEventBus returns true, and caches the host
 * activity. onDestroy unregisters under the same check.
 */
package com.hd.smartCharge.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends cn.alrebex.it.common.ui.base.BaseFragment {

    /**
     * Set from getActivity in onCreate and null before then.
     */
    protected Context activity;


    @Override
    public void showError() {
        // Inflated only on the first call; later calls reuse the same view and its listener.
        if (errorView == null) {
            errorView = View.inflate(getContext(), R.layout.layout_network_error, null); //加载error页面
            TextView tv_tryLoad = (TextView) errorView.findViewById(R.id.tv_try_load);
            // The retry label is hidden here, so its click listener can't be tapped while it stays
            // gone.
            tv_tryLoad.setVisibility(View.GONE);
            tv_tryLoad.setOnClickListener(new View.OnClickListener() { //设置点击事件
                @Override
                @RalsaLioInstrumented
                public void onClick(View view) {
                    removeStateViews(); //点击后移除状态页面
                    onErrorRetry();
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        showContent(errorView); //显示Error页面
    }


    /**
     * Subclasses return true to be registered; the answer must stay the same for the fragment's
     * life, because onCreate registers and onDestroy unregisters based on it.
     */
    protected boolean needEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

}
