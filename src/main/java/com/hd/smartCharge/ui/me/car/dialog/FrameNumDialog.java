/*
 * Frame-number variant of the tip dialog: it only supplies the drawable to show and clears its own
 * view cache when its view is destroyed.
 */
package com.hd.smartCharge.ui.me.car.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.hd.smartCharge.R;

import java.util.HashMap;

/**
 * Description: 车辆车架弹窗
 */
public final class FrameNumDialog extends CarInfoDialog {
    /**
     * Shared holder for newInstance; its marker-argument constructor only delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a new dialog on each call; no instance is kept.
         */
        public final FrameNumDialog newInstance() {
            return new FrameNumDialog();
        }
    }

    @Override
    public int getImageResId() {
        // Selects the frame-number picture that the base dialog places in its image view.
        return R.drawable.bg_car_frame_num;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
