/*
 * Adds a presenter to the base activity. The presenter is created and attached to this activity
 * before super.onCreate, so it already exists while the base class sets up the UI. It is detached
 * and dropped before the base teardown runs.
 */
package com.hd.smartCharge.base.activity;

import android.os.Bundle;

import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

public abstract class BaseChargeMvpActivity<P extends BasePresenter> extends BaseChargeActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.presenter = createPresenter();
        if (presenter != null) {
            // The cast requires subclasses to implement BaseView, or a ClassCastException is
            // thrown here.
            presenter.attachView((BaseView) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void postMessage(String content) {
        // Passes the content to module 2000, method 3002 with msgId 0, together with the activity
        // context.
        ModuleRouter.getInstance().invokeWithArgs(2000, 3002, 0, context,content );
    }

}
