/*
 * Wraps a DialogFragment so that showing and dismissing go through guarded helpers, and reports
 * lifecycle events to an analytics tracker. show and dismiss are final and route to showDialog and
 * dismissDialog with strict set to false. The static $default entries read the strict flag from a
 * bit mask and then call the same helpers. showDialog does nothing once the manager has saved its
 * state or while the dialog is on screen. Otherwise it either adds the fragment under a tag or
 * re-shows one that is already added. The visibility, resume and view-created callbacks each call
 * super and then forward to the tracking helper.
 */
package com.hd.smartCharge.base.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import java.util.HashMap;

/**
 * Fragment baseclass for dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    // Entry with default arguments: bit 4 of mask leaves strict at false
    public static void showDialog$default(BaseDialogFragment fragment, FragmentManager manager, String tag, boolean strict, int mask,
            Object marker) {
        // Only a null marker is accepted; any other value throws before anything is shown.
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: show");
        }
        // Example: a mask of 4 turns a passed strict of true into false, while a mask of 0 keeps
        // the passed value.
        if ((mask & 4) != 0) {
            strict = false;
        }
        fragment.showDialog(manager, tag, strict);
    }

    // Entry with default arguments: bit 1 of mask leaves strict at false
    public static void dismissDialog$default(BaseDialogFragment fragment, boolean strict, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: dismiss");
        }
        // Example: a mask of 1 forces false, while a mask of 0 keeps whatever strict was passed.
        if ((mask & 1) != 0) {
            strict = false;
        }
        fragment.dismissDialog(strict);
    }

    /**
     * True only when the dialog exists and is on screen; before the dialog is created getDialog
     * returns null, so this is false.
     */
    private final boolean isDialogShowing() {
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void dismiss() {
        dismissDialog(false);
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        showDialog(manager, tag, false);
    }

    public final void showDialog(FragmentManager manager, String tag, boolean strict) {
        // Nothing happens after the manager has saved its state or while the dialog is visible, so
        // a repeat call during display is ignored.
        if (!manager.isStateSaved() && !isDialogShowing()) {
            if (strict) {
                if (!isAdded()) {
                    show(manager, tag);
                } else {
                    // A fragment that is already added is only shown again, not added a second
                    // time.
                    manager.beginTransaction().show(this).commit();
                }
            } else {
                // The first show adds the fragment under tag, and later calls only show it;
                // commitAllowingStateLoss does not throw if state is saved before the commit runs.
                FragmentTransaction transaction = manager.beginTransaction();
                if (!isAdded()) {
                    transaction.add(this, tag);
                } else {
                    transaction.show(this);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public final void dismissDialog(boolean strict) {
        if (strict) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private HashMap viewCache;

    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Each lifecycle override below calls super first and then reports the event to the analytics
     * helper.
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
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RalsaLioAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @RalsaLioInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
