/*
 * Gives each fragment its own presenter while it is attached to a context. onAttach builds the
 * presenter through createPresenter and attaches this fragment as its view. onDetach detaches and
 * clears it before calling super. postMessage sends a message, together with the host activity,
 * through the module router.
 */
package com.hd.smartCharge.base.fragment;

import android.content.Context;

import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

/**
 * @param <P> Presenter 泛型
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    /**
     * Non-null only between onAttach and onDetach, and only if createPresenter returned a value.
     */
    protected P presenter;

    public void postMessage(String message) {
        // 通过模块路由转发消息
        ModuleRouter.getInstance().invokeWithArgs(2000, 3002, 0, activity, message);
    }

    /**
     * May return null, in which case attaching and detaching are skipped.
     */
    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked call: the concrete fragment must implement the presenter's view.
            presenter.attachView((BaseView) this);
        }
    }

    @Override
    public void onDetach() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDetach();
    }

}
