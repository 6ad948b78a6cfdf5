/*
 * Shows a closable tip dialog whose only varying part is an image that a subclass chooses through
 * getImageResId. onCreateDialog builds a plain Dialog from the dialog_car_info layout, sets that
 * image, wires the close button to dismiss, and clears the window background and padding. show
 * adds the fragment through its own transaction. The remaining lifecycle overrides call through to
 * the framework before reporting the event to the analytics auto-track helper.
 */
package com.hd.smartCharge.ui.me.car.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import java.util.HashMap;
import java.util.Objects;

/**
 * Description: 车辆信息提示弹窗
 */
public abstract class CarInfoDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws if the fragment is not attached to an activity, because both the
        // dialog and the inflater need one.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_car_info, null, false);
        dialog.setContentView(view);
        // Tapping outside closes the dialog, and the fragment itself is the dismiss listener, so
        // its onDismiss runs whenever the dialog goes away.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_car_info_num);
            if (imageView != null) {
                // The drawable is set as a background rather than as the image source, so it is
                // stretched to the view's bounds.
                imageView.setBackgroundResource(getImageResId());
            }
        }
        if (view != null) {
            ImageView closeView = (ImageView) view.findViewById(R.id.iv_close_car_info);
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View clickedView) {
                        CarInfoDialog.this.dismiss();
                        RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                    }
                });
            }
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Colour value 0 is fully transparent, so only the layout's own drawing shows; zero
            // decor padding lets the layout reach the window edges.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    // Adds the dialog without failing when the state is already saved.
    @Override
    public void show(FragmentManager manager, String tag) {
        // Both checks throw when given null, so callers must pass a real manager and a tag.
        Intrinsics.checkParameterIsNotNull(manager, "manager");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "manager.beginTransaction()");
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Drawable resource shown in the dialog's image view; it is read once each time the dialog is
     * created.
     */
    public abstract int getImageResId();

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Each of these overrides calls the superclass first, then passes the same arguments to the
     * analytics helper.
     */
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
