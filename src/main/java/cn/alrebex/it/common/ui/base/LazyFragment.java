/*
 * Runs onLazyLoad once per view lifetime, the first time the fragment is resumed, has a true
 * user-visible hint and is not hidden. onResume, setUserVisibleHint and onHiddenChanged all lead
 * to tryLazyLoad, which checks the lazyLoaded flag, and onDestroyView clears that flag so a
 * recreated view loads again. The public state helpers map onto abstract methods that subclasses
 * implement.
 */
package cn.alrebex.it.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment：页面第一次对用户可见时调用一次 {@link #onLazyLoad()}。
 * 视图由 {@link #onCreateView()} 创建，创建后交给 {@link #bindViews(View)}。
 * 状态页（内容、空、出错、无网络）由子类提供的状态视图实现。
 */
public abstract class LazyFragment extends Fragment {

    /**
     * Set in onAttach from getActivity().
     */
    protected Activity activity;

    /**
     * True once onLazyLoad has run for the current view.
     */
    private boolean lazyLoaded;

    protected abstract View onCreateView();

    /**
     * 第一次可见时调用
     */
    protected void onLazyLoad() {
    }

    /**
     * 视图创建后查找控件、设置监听
     */
    protected void bindViews(View view) {
    }

    /**
     * 显示空页面
     */
    protected abstract void showEmpty(int imageId, String text);

    /**
     * 显示出错页面（点击重试）
     */
    protected abstract void showError();

    /**
     * 移除空页面和出错页面
     */
    protected abstract void removeStateViews();

    public void showContent() {
        removeStateViews();
    }

    public void showError(int imageId, String text) {
        // An error page with its own image and text uses the same display as the empty page.
        showEmpty(imageId, text);
    }

    public void showNoNetwork() {
        // No network shows the same tap-to-retry error page.
        showError();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView();
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed nothing runs here; onResume makes the check itself once
        // the fragment resumes.
        if (isVisibleToUser && isResumed()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view created for this fragment triggers onLazyLoad again.
        lazyLoaded = false;
    }

    private void tryLazyLoad() {
        // The flag is set before the callback, so a nested visibility change during onLazyLoad
        // cannot start a second load.
        if (!lazyLoaded && getUserVisibleHint() && !isHidden()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }
}
