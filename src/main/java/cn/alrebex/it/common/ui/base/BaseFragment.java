/*
 * Base for fragments whose subclass layout, named by getLayoutId, is inflated into a shared root
 * layout; empty and error views are added to the same root, and a loading dialog serves
 * presenter-driven progress. onCreateView builds the root, the content and the dialog, so every
 * state and loading method needs it to have run first. showEmpty, showError and showContent each
 * begin by detaching the current empty and error views. The empty view is inflated once and
 * reused, while the error view is inflated fresh on each showError call. Toasts are posted to the
 * UI thread when requested from another thread.
 */
package cn.alrebex.it.common.ui.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrebex.baseui.R;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import cn.alrebex.it.common.ui.mvp.BaseView;
import cn.alrebex.it.common.ui.widget.dialog.LoadingDialog;

public abstract class BaseFragment extends LazyFragment implements BaseView {

    /**
     * Current error and empty views; both are null until first shown, and removeStateViews
     * detaches whichever of them is in the root.
     */
    protected View errorView;
    protected View emptyView;

    private LoadingDialog loadingDialog;

    private ViewGroup rootView;

    /**
     * Shows the loading dialog when locating is true and it is not already showing, or dismisses
     * it when false; does nothing once the host activity is gone, finishing or destroyed, so late
     * presenter callbacks never touch a dead window.
     */
    private void onLocateRequested(boolean locating) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (loadingDialog != null && locating && !loadingDialog.isShowing()) {
                loadingDialog.showDialog();
            }
            if (loadingDialog != null && !locating) {
                loadingDialog.dismiss();
            }
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected View onCreateView() {
        // The root is inflated without a parent so it can be returned directly; the subclass
        // layout is then appended to it, and state views are appended after it later.
        rootView = (ViewGroup) View.inflate(getActivity(), R.layout.base_fragment_layout, null);
        View contentView = View.inflate(getActivity(), getLayoutId(), null);
        // One dialog per view creation, with an empty message; showLoading and hideLoading reuse
        // it.
        loadingDialog = LoadingDialog.create(getActivity(), "");
        rootView.addView(contentView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onErrorRetry() {

    }

    protected void showEmpty(int imageId, String tex) {
        removeStateViews();
        if (null == emptyView) {
            emptyView = View.inflate(getActivity(), R.layout.empty_layout, null);
        }
        // The image and text are rebound on each call, so a reused empty view shows the latest
        // arguments.
        ImageView emptyImgv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyImgv.setImageResource(imageId);
        emptyTv.setText(tex);
        addRootView(emptyView);
        // Clicking the empty view only reports the click to the tracking helper; unlike the error
        // view, it triggers no retry.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View view) {
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    protected void showContent(View contentView) {
        if (null == contentView) {
            return;
        }
        removeStateViews();
        // A view already in the root (the content view) is only shown again.
        if (contentView.getParent() == null) {
            attachStateView(contentView);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        removeStateViews();
        // A new error view replaces the field each time, so the previous one must already be
        // detached, which removeStateViews has just done.
        errorView = View.inflate(getActivity(), R.layout.error_layout, null);
        attachStateView(errorView);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View view) {
                // Subclasses override onErrorRetry to reload; the default does nothing.
                onErrorRetry();
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    protected void addRootView(View contengView) {
        rootView.addView(contengView);
    }

    @Override
    public void showToast(String text) {
        final android.app.Activity activity = getActivity();
        if (activity != null) {
            // A Toast must be shown on the main thread, so from another thread it is posted
            // through the activity; with no activity attached nothing is shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void showLoading() {
        onLocateRequested(true);
    }

    @Override
    public void hideLoading() {
        onLocateRequested(false);
    }

    /**
     * Needs rootView from onCreateView; content views are left in place.
     */
    protected void removeStateViews() {
        rootView.removeView(errorView);
        rootView.removeView(emptyView);
    }

    protected void attachStateView(View stateView) {
        rootView.addView(stateView);
    }

}
