/*
 * Receives the bitmap Glide decodes for a photo the user just picked and puts it into the slot
 * currently selected in UploadPileInfoActivity. It reaches the activity's private selection state
 * only through that activity's static accessors. It shows the bitmap and the slot's action bar,
 * records a locally picked PileImageBean under the selected type, and then re-evaluates the upload
 * button.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.bean.PileImageBean;

public final class ImageLoadTarget extends SimpleTarget<Bitmap> {

    /**
     * Uuid of the image already stored for the selected type, or "" when there is none, so a
     * replacement carries the same uuid as the image it replaces.
     */
    final String uuid;

    final UploadPileInfoActivity activity;

    /**
     * Local file path of the picked image; it becomes the bean's url.
     */
    final String path;

    ImageLoadTarget(String uuid, UploadPileInfoActivity activity, String path) {
        this.uuid = uuid;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

        Intrinsics.checkParameterIsNotNull(bitmap, "resource");
        // The slot is read from the activity when the bitmap arrives, not when the load started.
        // With no slot selected, nothing is shown or stored.
        if (UploadPileInfoActivity.getSelectView(this.activity) != null) {
            View view = UploadPileInfoActivity.getSelectView(this.activity);
            if (view == null) {
                Intrinsics.throwNpe();
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload_pile_info_bg);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            View view2 = UploadPileInfoActivity.getSelectView(this.activity);
            if (view2 == null) {
                Intrinsics.throwNpe();
            }
            LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.fl_image_select_action);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            View view3 = UploadPileInfoActivity.getSelectView(this.activity);
            if (view3 == null) {
                Intrinsics.throwNpe();
            }
            ImageView selectIconView = (ImageView) view3.findViewById(R.id.iv_upload_pile_info_select);
            if (selectIconView != null) {
                selectIconView.setVisibility(View.GONE);
            }
            // With no selected type, the bitmap is still shown but no bean is stored, so the slot
            // still counts as empty for the upload button.
            Integer num = UploadPileInfoActivity.getSelectType(this.activity);
            if (num != null) {
                int intValue = num.intValue();
                // The false flag marks the image as locally picked, which is what lets
                // updateUploadButton enable the upload button.
                PileImageBean pileImageBean = new PileImageBean(this.path, intValue, false, this.uuid);
                SparseArray<PileImageBean> pileImages = UploadPileInfoActivity.getImageArray(this.activity);
                if (pileImages == null) {
                    Intrinsics.throwNpe();
                }
                pileImages.put(intValue, pileImageBean);
            }
            UploadPileInfoActivity.refreshUploadButton(this.activity);
        }
    }
}
