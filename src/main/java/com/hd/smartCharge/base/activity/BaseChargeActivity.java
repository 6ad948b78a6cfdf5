/*
 * Base activity that subclasses tune through boolean hooks. The hooks decide whether the window is
 * transparent, whether the activity registers on EventBus, whether a soft-keyboard listener is
 * attached, and whether back presses first call module 2000, method 2004 through ModuleRouter.
 * needEventBus and needLoadingPresenter are each read once at setup and once again in onDestroy.
 * They must return the same value both times, or registration and teardown fall out of step. The
 * class also routes ARouter injection and background colour, and supplies a reusable network-error
 * state view.
 */
package com.hd.smartCharge.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.common.ui.activity.BaseUiActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.util.InputMethodLeakFix;
import com.hd.smartCharge.base.util.SoftKeyboardListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseChargeActivity extends BaseUiActivity implements SoftKeyboardListener.OnKeyboardChangeListener {

    protected Context context;
    private SoftKeyboardListener loadingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window background is set before super.onCreate builds the UI.
        if (this.getWindow() != null) {
            if (needTransparentWindow()) {
                this.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }
        }
        // Injection and context are set before super.onCreate, so both are already in place while
        // the base class creates the activity.
        ARouter.getInstance().inject(this);
        context = this;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it needs rootLayout. If rootLayout is still null, no
        // colour is applied.
        applyBackgroundColor();
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected boolean needTransparentWindow() {
        return true;
    }

    @Override
    protected void onDestroy() {

        // Teardown runs before super.onDestroy, while the activity's state is still intact.
        InputMethodLeakFix.clearInputLeaks(this);
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (needLoadingPresenter()) {
            // The listener exists only if initPresenter ran with needLoadingPresenter true, so it
            // may still be null here.
            if (loadingPresenter != null) {
                loadingPresenter.unregister();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that the injection below and any later getIntent calls
        // read the new extras.
        setIntent(intent);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        if (needLoadingPresenter()) {
            // The keyboard listener reports keyboard height and open state to this activity's
            // onKeyboardChanged.
            loadingPresenter = new SoftKeyboardListener(this);
            loadingPresenter.register();
            loadingPresenter.setListener(this);
        }
    }

    protected boolean needLoadingPresenter() {
        return false;
    }


    /**
     * No-op by default. Subclasses that return true from needLoadingPresenter override this to
     * react to the keyboard.
     */
    @Override
    public void onKeyboardChanged(int keyboardHeight, boolean state) {

    }

    protected boolean needEventBus() {
        return false;
    }

    private void applyBackgroundColor() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(getBackgroundColorRes()));
        }
    }

    protected int getBackgroundColorRes() {
        return R.color.colorFrameBackground;
    }

    @Override
    public void onBackPressed() {
        if (shouldInterceptBack()) {
            // Calls module 2000, method 2004 with msgId 0, this activity and true. The normal back
            // handling still runs afterwards.
            ModuleRouter.getInstance().invokeWithArgs(2000, 2004, 0, this, true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onBackClick() {
        if (shouldInterceptBack()) {
            ModuleRouter.getInstance().invokeWithArgs(2000, 2004, 0, this, true);
        }
        super.onBackClick();
    }

    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public void showNetworkError() {
        // The error view is inflated once and reused. Its retry text is hidden, so the
        // hide-and-reload listener fires only if a subclass makes it visible.
        if (networkErrorView == null) {
            networkErrorView = View.inflate(this, R.layout.layout_network_error, null);
            TextView tvTryLoad = networkErrorView.findViewById(R.id.tv_try_load);
            tvTryLoad.setVisibility(View.GONE);
            tvTryLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseChargeActivity.this.hideStateView();
                    BaseChargeActivity.this.reloadData();
                }
            });
        }
        // 设置显示无网络状态页面
        showStateView(networkErrorView);
    }
}
