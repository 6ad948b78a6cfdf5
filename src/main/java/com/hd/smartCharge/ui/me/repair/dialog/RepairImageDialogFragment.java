/*
 * Shows one repair-record image in a borderless dialog that closes when the image or the area
 * outside it is tapped. Callers create it with Companion.newInstance, which stores the URL before
 * show adds it through a fragment transaction. The URL is written to the saved state and read back
 * in onCreateDialog, so a recreated dialog still knows its image. The lifecycle overrides at the
 * end each call super and then report the event to the analytics auto-track helper.
 */
package com.hd.smartCharge.ui.me.repair.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;

import java.util.HashMap;
import java.util.Objects;

/**
 * 报修记录图片展示弹窗
 */
public final class RepairImageDialogFragment extends DialogFragment {
    /**
     * Image address. It stays null until setUrl runs or onCreateDialog restores it from saved
     * state, and it is passed to the loader as is.
     */
    private String url;

    /**
     * Holds the newInstance factory, which is the intended way to build this dialog with its URL
     * already set.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * View cache that clearViewCache empties when the view is destroyed. It may be null, and then
     * clearing does nothing.
     */
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved value is used only when the field is still null, so a URL set on a live
        // instance wins over the saved one.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString(KEY_URL);
        }

        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity when the dialog is built.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        // The view is inflated without a parent, so the root's XML layout params have no effect;
        // sizing is set on the ImageView below instead.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_repair_image, null, false);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // DialogFragment is itself a dismiss listener, so closing the dialog by any route also
        // lets the fragment handle its own dismissal.
        dialog.setOnDismissListener(this);

        ViewGroup.LayoutParams layoutParams = null;
        if (view != null) {
            ImageView instance = view.findViewById(R.id.iv_repair_image_num);
            if (instance != null) {
                layoutParams = instance.getLayoutParams();
            }
        }

        if (layoutParams != null) {
            // The width is changed before the first layout pass, so no relayout request is needed.
            // Example: on a 1080 px screen at density 3 the image gets 1080 - 36 = 1044 px.
            int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(12.0F);
            layoutParams.width = screenWidth;
        }

        if (view != null) {
            ImageView instance = view.findViewById(R.id.iv_repair_image_num);
            if (instance != null) {
                // If neither setUrl nor saved state supplied a URL, url is null here.
                ImageLoader.loadUrlImageSimple(instance.getContext(), instance, url, R.drawable.icon_repair_default_image);
            }
        }

        if (view != null) {
            ImageView instance = view.findViewById(R.id.iv_repair_image_num);
            if (instance != null) {
                instance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View view) {
                        // The click closes the dialog first, then passes the clicked view to the
                        // tracker.
                        dismiss();
                        RalsaLioAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

        Window window = dialog.getWindow();

        if (window != null) {
            // A transparent background removes the default dialog frame, so only the image is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zeroing the decor padding removes the window's inner inset, so the 12 dp taken from
            // the width is the only gap left.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        // The fragment is added to the transaction by hand instead of through super.show.
        FragmentTransaction ft = manager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(ft, "manager.beginTransaction()");
        ft.add(this, tag);
        // Committing with state loss allowed avoids the IllegalStateException thrown after the
        // host has saved its state. In that case the add can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public final void setUrl(String url) {
        // A null URL throws at once, so url is null only when it was never set.
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
    }

    /**
     * One key is shared by onSaveInstanceState and onCreateDialog, so both must keep using it.
     */
    private static final String KEY_URL = "url";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so on restore getString returns null and the field stays null.
        outState.putString(KEY_URL, url);
    }

        public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RepairImageDialogFragment newInstance(String url) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            RepairImageDialogFragment repairImageDialogFragment = new RepairImageDialogFragment();
            repairImageDialogFragment.setUrl(url);
            return repairImageDialogFragment;
        }

    }

    public void clearViewCache() {
        HashMap _$_hd_cached_viewLocalMap = this.viewCache;
        if (_$_hd_cached_viewLocalMap != null) {
            _$_hd_cached_viewLocalMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases cached views so they do not outlive the destroyed view hierarchy.
        clearViewCache();
    }

    @Override
    @RalsaLioInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RalsaLioAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @RalsaLioInstrumented
    public void onResume() {
        super.onResume();
        RalsaLioAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @RalsaLioInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RalsaLioAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @RalsaLioInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
