/*
 * Lets the user supply a set of photos for a pile application: four fixed slots keyed by types 1
 * to 4, plus a slot of type 6 when the launch type is 1. initViews seeds imageArray with an empty
 * entry per slot. initPresenter asks the presenter for existing details, and showBuildPileDetail
 * fills slots from remote URLs flagged as remote. Tapping an empty slot records selectView and
 * selectType and opens the picker, and onImagesSelected loads the chosen file through
 * ImageLoadTarget, which stores a local bean. The upload button, enabled by updateUploadButton,
 * hands the whole array to the presenter.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.activity.BaseImageSelectorActivity;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.pile.apply.UploadPileInfoPresenter;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.Image;
import com.hd.smartCharge.ui.me.pile.bean.PileImageBean;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

public final class UploadPileInfoActivity extends BaseImageSelectorActivity<UploadPileInfoPresenter, BuildPileDetailContract.View> implements BuildPileDetailContract.View {

    /**
     * Image per slot, keyed by slot type. A null value or an empty url means the slot is empty. It
     * must exist before setupImageItem runs, or that method throws.
     */
    private SparseArray<PileImageBean> imageArray;

    /**
     * Pile id from the launch intent; the upload click does nothing while it is null.
     */
    private String pileUuid;

    private View idCard1View;
    private View idCard2View;
    private View drivingLicenseView;
    private View parkingCertificateView;
    private View buildPileApplyView;
    /**
     * Launch type from the "extra.type" extra, defaulting to 0; only the value 1 adds the type 6
     * slot.
     */
    private int applyType;
    /**
     * Slot view and type that the next picked image belongs to. They are set when a slot is tapped
     * and cleared by any slot's cancel action.
     */
    private View selectView;
    private Integer selectType;
    /**
     * Id-to-view cache for findCachedView, created on first use.
     */
    private HashMap viewCache;
    public static final Companion companion = new Companion(null);
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Launches the screen; the two extras written here are read back in initViews and
         * initPresenter.
         */
        public final void start(Context context, String uuid, int type) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(uuid, "uuid");
            Intent intent = new Intent(context, UploadPileInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extra.uuid", uuid);
            bundle.putInt("extra.type", type);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_pile_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.apply_pile_upload_info_title);
        this.applyType = getIntent().getIntExtra("extra.type", 0);
        // The capacity matches the number of slots set up below: 5 when applyType is 1, otherwise
        // 4. SparseArray grows past it anyway, so this is only a size hint.
        this.imageArray = new SparseArray<>(this.applyType == 1 ? 5 : 4);
        this.idCard1View = findViewById(R.id.include_id_cards_1);
        // Each setupImageItem call seeds a null entry for its type, so empty slots are visited by
        // updateUploadButton and keep the button disabled.
        setupImageItem(this.idCard1View, R.string.apply_pile_id_card_1_tips, R.drawable.bg_id_cards_1, 1, R.string.apply_pile_upload_info_item_tips);
        this.idCard2View = findViewById(R.id.include_id_cards_2);
        setupImageItem(this.idCard2View, R.string.apply_pile_id_card_2_tips, R.drawable.bg_id_cards_2, 2, R.string.apply_pile_upload_info_item_tips);
        this.drivingLicenseView = findViewById(R.id.include_driving_license);
        setupImageItem(this.drivingLicenseView, R.string.apply_pile_driving_license_tips, R.drawable.bg_driving_license, 3, R.string.apply_pile_upload_info_item_tips);
        this.parkingCertificateView = findViewById(R.id.include_parking_certificate);
        setupImageItem(this.parkingCertificateView, R.string.apply_pile_parking_certificate_tips, R.drawable.bg_parking_certificate, 4, R.string.apply_pile_upload_info_item_tips_1);
        this.buildPileApplyView = findViewById(R.id.include_build_pile_apply);
        // The type 6 slot is configured only for applyType 1. Otherwise its view is hidden and it
        // gets no imageArray entry here, so it never blocks the button.
        if (this.applyType == 1) {
            View view = this.buildPileApplyView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            setupImageItem(this.buildPileApplyView, R.string.apply_pile_build_pile_apply_tips, R.drawable.bg_build_apply_pile, 6, R.string.apply_pile_upload_info_item_tips_3);
        } else {
            View applyView = this.buildPileApplyView;
            if (applyView != null) {
                applyView.setVisibility(View.GONE);
            }
        }
        ((Button) findCachedView(R.id.btn_upload_pile_info)).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // A missing uuid extra is sent to the presenter as an empty string, while pileUuid itself
        // stays null.
        this.pileUuid = getIntent().getStringExtra("extra.uuid");
        UploadPileInfoPresenter uploadPileInfoPresenter = (UploadPileInfoPresenter) this.presenter;
        if (uploadPileInfoPresenter != null) {
            String str = this.pileUuid;
            if (str == null) {
                str = "";
            }
            uploadPileInfoPresenter.loadBuildPileDetail(str);
        }
    }

    @Override
    public UploadPileInfoPresenter createPresenter() {
        return createUploadPresenter();

    }

    protected UploadPileInfoPresenter createUploadPresenter() {
        return new UploadPileInfoPresenter();
    }

    @Override
    public void onUploadSuccess() {
        // Opens the completion screen with the same applyType, then finishes this activity.
        ChargeRouter.openCompletePileInfo(this, 2, this.applyType);
        finishAfterTransition();
    }

    @Override
    public void showBuildPileDetail(BuildPileDetail buildPileDetail) {
        // A null detail leaves the form container as it is and loads no images.
        if (buildPileDetail != null) {
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_upload_pile_info);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            showImages(buildPileDetail.getImages());
        }
    }

    @Override
    public void showDialog(String code, String message) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(message, "message");
        // Only the message is shown; the code is checked for null but otherwise unused.
        ToastUtils.showFormatted(message, new Object[0]);
        showNetworkError();
    }

    @Override
    public void onImagesSelected(List<String> list) {
        String path;
        if (list != null) {
            // Only the first picked path is used; an empty non-null list throws here, while a null
            // list ends the method.
            path = list.get(0);
        } else {
            path = null;
        }
        if (path != null) {
            // Without a selected slot there is nowhere to show the image, so the pick is dropped.
            View view = this.selectView;
            if (view == null) {
                return;
            }
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "mSelectView!!.fl_upload_pile_info_bg");
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // Takes the uuid of any image already stored for this type, or "" for a fresh slot,
            // into the local bean that is built when the bitmap arrives.
            String uuid = getImageUuid(this.selectType);
            // Decodes the file at the frame size computed in setupImageItem and hands the result
            // to ImageLoadTarget.
            ImageLoader.loadBitmapTarget(this.context, path, layoutParams.width, layoutParams.height, 6, (SimpleTarget<Bitmap>) new ImageLoadTarget(uuid, this, path));
        }
    }

    /**
     * Maps each remote image to its slot view by type. A type other than 1 to 4 or 6 leaves the
     * view null, and showRemoteImage then returns without doing anything.
     */
    private final void showImages(List<Image> list) {
        if (list != null) {
            for (Image image : list) {
                View view = null;
                switch (image.getType()) {
                    case 1:
                        view = this.idCard1View;
                        break;
                    case 2:
                        view = this.idCard2View;
                        break;
                    case 3:
                        view = this.drivingLicenseView;
                        break;
                    case 4:
                        view = this.parkingCertificateView;
                        break;
                    case 6:
                        view = this.buildPileApplyView;
                        break;
                }
                showRemoteImage(view, image.getUrl(), Integer.valueOf(image.getType()), image.getUuid());
            }
        }
    }

    /**
     * A slot counts as filled only when its bean exists with a non-empty url; a null type or a
     * null entry gives false. A cleared slot keeps its bean with url "", which this check treats
     * as empty.
     */
    private final boolean hasImage(Integer type) {
        Boolean bool;
        if (type != null) {
            SparseArray<PileImageBean> sparseArray = this.imageArray;
            if (sparseArray == null) {
                Intrinsics.throwNpe();
            }
            PileImageBean pileImageBean = sparseArray.get(type.intValue());
            if (pileImageBean == null || TextUtils.isEmpty(pileImageBean.getUrl())) {
                bool = false;
            } else {
                bool = true;
            }
            if (bool != null) {
                return bool.booleanValue();
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the stored uuid only when the bean under that key also carries the same type;
     * otherwise, and for a null type, it returns "".
     */
    private final String getImageUuid(Integer type) {
        if (type != null) {
            SparseArray<PileImageBean> sparseArray = this.imageArray;
            if (sparseArray == null) {
                Intrinsics.throwNpe();
            }
            PileImageBean pileImageBean = sparseArray.get(type.intValue());
            if (pileImageBean != null && Intrinsics.areEqual(pileImageBean.getType(), type)) {
                return pileImageBean.getUuid();
            }
        }
        return "";
    }

    /**
     * Enables the upload button only when every slot has an image and at least one of them was newly selected.
     */
    private final void updateUploadButton() {
        SparseArray<PileImageBean> sparseArray = this.imageArray;
        if (sparseArray == null) {
            Intrinsics.throwNpe();
        }
        // The size includes the null entries seeded by setupImageItem, so every configured slot is
        // visited.
        int size = sparseArray.size();
        boolean allFilled = false;
        int index = 0;
        boolean allRemote = true;
        while (true) {
            if (index >= size) {
                allFilled = true;
                break;
            }
            SparseArray<PileImageBean> images = this.imageArray;
            if (images == null) {
                Intrinsics.throwNpe();
            }
            PileImageBean valueAt = images.valueAt(index);
            // The first empty slot stops the scan with allFilled still false. For example, with
            // slots 1 to 4 and slot 3 null, the loop breaks at index 2 and the button is disabled.
            if (valueAt == null || TextUtils.isEmpty(valueAt.getUrl())) {
                break;
            }
            // Only an explicit false flag counts as a local image; a null flag is treated like a
            // remote one. For example, three remote images and one picked image give allFilled
            // true and allRemote false, so the button is enabled; four remote images keep it
            // disabled.
            if (valueAt.isUrl() != null && !valueAt.isUrl()) {
                allRemote = false;
            }
            index++;
        }
        Button button = (Button) findCachedView(R.id.btn_upload_pile_info);
        if (button != null) {
            button.setEnabled(allFilled & (!allRemote));
        }
    }

    /**
     * Configures one slot: seeds its null entry, sets its texts, sizes its frame, sets the
     * placeholder and wires three click handlers. The seeding happens even when the view is
     * missing.
     */
    private final void setupImageItem(final View view, int tipsRes, final int defaultDrawable, final int type, int itemTipsRes) {
        SparseArray<PileImageBean> sparseArray = this.imageArray;
        if (sparseArray == null) {
            Intrinsics.throwNpe();
        }
        sparseArray.put(type, null);
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.tv_upload_pile_info_tips1);
            if (textView != null) {
                textView.setText(getString(tipsRes));
            }
        }
        if (view != null) {
            TextView subTipsView = (TextView) view.findViewById(R.id.tv_upload_pile_info_tips2);
            if (subTipsView != null) {
                subTipsView.setText(getString(R.string.apply_pile_sub_tips_1));
            }
        }
        if (view != null) {
            TextView itemTipsView = (TextView) view.findViewById(R.id.tv_apply_pile_upload_info_tips);
            if (itemTipsView != null) {
                itemTipsView.setText(getString(itemTipsRes));
            }
        }
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
            if (frameLayout != null) {
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // The frame width is the screen width minus 64dp, and the height keeps an 873:502
                // ratio. For a 1000 px width, 1000 / 873 * 502 ≈ 575.03, which truncates to 575.
                layoutParams.width = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(64.0f);
                layoutParams.height = (int) ((((float) layoutParams.width) / 873.0f) * 502.0f);
                frameLayout.setLayoutParams(layoutParams);
            }
        }
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload_pile_info_bg);
            if (imageView != null) {
                imageView.setImageResource(defaultDrawable);
            }
        }
        if (view != null) {
            FrameLayout bgFrame = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
            if (bgFrame != null) {
                bgFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View v) {
                        // A filled slot ignores taps on its frame and only records the click.
                        // Replacing an image goes through the ok action, and clearing it goes
                        // through the cancel action.
                        if (UploadPileInfoActivity.isImageSet(UploadPileInfoActivity.this, Integer.valueOf(type))) {
                            RalsaLioAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        UploadPileInfoActivity.setSelectView(UploadPileInfoActivity.this, view);
                        UploadPileInfoActivity.setSelectType(UploadPileInfoActivity.this, Integer.valueOf(type));
                        UploadPileInfoActivity.this.openImageSelector();
                        RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        if (view != null) {
            FrameLayout cancelFrame = (FrameLayout) view.findViewById(R.id.fl_image_select_cancel);
            if (cancelFrame != null) {
                cancelFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View v) {
                        // Cancel also clears the shared selection, even if it pointed to another
                        // slot.
                        UploadPileInfoActivity.setSelectView(UploadPileInfoActivity.this, (View) null);
                        UploadPileInfoActivity.setSelectType(UploadPileInfoActivity.this, (Integer) null);
                        SparseArray<PileImageBean> images = UploadPileInfoActivity.getImageArray(UploadPileInfoActivity.this);
                        if (images == null) {
                            Intrinsics.throwNpe();
                        }
                        if (images.get(type) != null) {
                            PileImageBean pileImageBean = images.get(type);
                            if (pileImageBean != null) {
                                // The bean is kept with an empty url, so hasImage and
                                // updateUploadButton see the slot as empty. Its uuid stays, so a
                                // later pick in this slot reuses it.
                                pileImageBean.setUrl("");
                            }
                        }
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload_pile_info_bg);
                        if (imageView != null) {
                            imageView.setImageResource(defaultDrawable);
                        }
                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.fl_image_select_action);
                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.GONE);
                        }
                        ImageView selectIconView = (ImageView) view.findViewById(R.id.iv_upload_pile_info_select);
                        if (selectIconView != null) {
                            selectIconView.setVisibility(View.VISIBLE);
                        }
                        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
                        if (frameLayout != null) {
                            // Removing the frame's background, together with the placeholder and
                            // icon changes above, returns the slot to its unfilled look.
                            frameLayout.setBackground((Drawable) null);
                        }
                        UploadPileInfoActivity.refreshUploadButton(UploadPileInfoActivity.this);
                        RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        if (view != null) {
            FrameLayout okFrame = (FrameLayout) view.findViewById(R.id.fl_image_select_ok);
            if (okFrame != null) {
                okFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View v) {
                        // Makes the same selection as a tap on an empty slot, so a filled slot's
                        // image can be replaced.
                        UploadPileInfoActivity.setSelectView(UploadPileInfoActivity.this, view);
                        UploadPileInfoActivity.setSelectType(UploadPileInfoActivity.this, Integer.valueOf(type));
                        UploadPileInfoActivity.this.openImageSelector();
                        RalsaLioAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        if (view != null) {
            // Clicks whose id matches this constant start the upload with the current imageArray;
            // all other clicks go to the base class.
            if (view.getId() == 2131296348) {
                String uuid = this.pileUuid;
                if (uuid != null) {
                    UploadPileInfoPresenter uploadPileInfoPresenter = (UploadPileInfoPresenter) this.presenter;
                    if (uploadPileInfoPresenter != null) {
                        Context context = this.context;
                        Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
                        SparseArray<PileImageBean> sparseArray = this.imageArray;
                        if (sparseArray == null) {
                            Intrinsics.throwNpe();
                        }
                        uploadPileInfoPresenter.startUpload(context, uuid, sparseArray);
                    }
                }
            } else {
                super.onClick(view);
            }
        }
        // Click tracking runs for every call, including a null view.
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows an image that already has a url in a slot. An empty url or a missing view returns
     * before any UI change.
     */
    private final void showRemoteImage(final View view, final String url, final Integer type, final String uuid) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout, "view.fl_upload_pile_info_bg");
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        FrameLayout bgFrame = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
        if (bgFrame != null) {
            // The frame is disabled while loading so a tap cannot open the picker mid-load;
            // success and failure both enable it again.
            bgFrame.setEnabled(false);
        }
        FrameLayout loadingFrame = (FrameLayout) view.findViewById(R.id.fl_upload_pile_loading);
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_upload_pile_info_select);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        ImageLoader.loadBitmapTarget(this.context, url, layoutParams.width, layoutParams.height, 6, (SimpleTarget<Bitmap>) new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Intrinsics.checkParameterIsNotNull(bitmap, "resource");
                FrameLayout loadedBg = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
                if (loadedBg != null) {
                    loadedBg.setEnabled(true);
                }
                FrameLayout loading = (FrameLayout) view.findViewById(R.id.fl_upload_pile_loading);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                ImageView background = (ImageView) view.findViewById(R.id.iv_upload_pile_info_bg);
                if (background != null) {
                    background.setImageBitmap(bitmap);
                }
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.fl_image_select_action);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                Integer num = type;
                if (num != null) {
                    int intValue = num.intValue();
                    // The true flag marks the image as remote, and remote images alone never
                    // enable the upload button.
                    PileImageBean pileImageBean = new PileImageBean(url, intValue, true, uuid);
                    SparseArray<PileImageBean> pileImages = UploadPileInfoActivity.getImageArray(UploadPileInfoActivity.this);
                    if (pileImages == null) {
                        Intrinsics.throwNpe();
                    }
                    pileImages.put(intValue, pileImageBean);
                }
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // On failure the slot gets its select icon back and no bean is stored, so it still
                // counts as empty.
                super.onLoadFailed(drawable);

                FrameLayout failedBg = (FrameLayout) view.findViewById(R.id.fl_upload_pile_info_bg);
                if (failedBg != null) {
                    failedBg.setEnabled(true);
                }
                FrameLayout loading = (FrameLayout) view.findViewById(R.id.fl_upload_pile_loading);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                ImageView select = (ImageView) view.findViewById(R.id.iv_upload_pile_info_select);
                if (select != null) {
                    select.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * These static accessors let the anonymous listeners and ImageLoadTarget read and change this
     * activity's private state.
     */
    public static final View getSelectView(UploadPileInfoActivity activity) {
        return activity.selectView;
    }

    public static final void setSelectView(UploadPileInfoActivity activity, View view) {
        activity.selectView = view;
    }

    public static final boolean isImageSet(UploadPileInfoActivity activity, Integer type) {
        return activity.hasImage(type);
    }

    public static final Integer getSelectType(UploadPileInfoActivity activity) {
        return activity.selectType;
    }

    public static final void setSelectType(UploadPileInfoActivity activity, Integer type) {
        activity.selectType = type;
    }

    public static final SparseArray<PileImageBean> getImageArray(UploadPileInfoActivity activity) {
        return activity.imageArray;
    }

    public static final void refreshUploadButton(UploadPileInfoActivity activity) {
        activity.updateUploadButton();
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is also stored, but it cannot be told apart from a miss, so it is
        // looked up again on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View foundView = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }
}
