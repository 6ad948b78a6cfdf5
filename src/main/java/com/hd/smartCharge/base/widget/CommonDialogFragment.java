/*
 * Builds a centered pop-up dialog from a layout and fills in an optional title, message, image and
 * one or two buttons from values stored by chainable setters. Each setter only records a field and
 * returns the same fragment, so all configuration has to happen before the dialog is created.
 * onCreateDialog inflates the chosen layout, and bindViews then copies those fields onto whatever
 * views that layout provides. A button click reports -1 or 0 to the button listener and then
 * dismisses the dialog, and the dismiss listener is called from onDismiss; onDestroyView drops the
 * view references and both listeners.
 */
package com.hd.smartCharge.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.fragment.BaseDialogFragment;
import com.hd.smartCharge.base.util.ImageLoader;

import java.util.HashMap;

/**
 * 自定义对话框
 */
public final class CommonDialogFragment extends BaseDialogFragment {
    /**
     * Shared factory: each of its methods returns a new fragment with default field values, and
     * DialogBuilder refers to this same object.
     */
    public static final Factory Companion = new Factory();

    /**
     * Each setter records its value and returns this fragment for chaining. The values are read
     * only when onCreateDialog runs, so a change made after the dialog has been built does not
     * reach the views already created.
     */
    public final CommonDialogFragment setDismissListener(OnDialogDismissListener listener) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.dismissListener = listener;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setTitle(String title) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.title = title;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setLayoutResId(int resId) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.layoutResId = resId;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setContent(String content) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.content = content;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setRightButtonText(String text) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.rightButtonText = text;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setLeftButtonText(String text) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.leftButtonText = text;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setScrollable(boolean isScroll) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.scrollable = isScroll;
        return commonDialogFragment;
    }

    /**
     * Empties the view cache map if one exists; onDestroyView calls this after the parent's
     * teardown has run.
     */
    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final CommonDialogFragment setShowLeftButton(boolean show) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.showLeftButton = show;
        return commonDialogFragment;
    }

    /**
     * When true, a nonzero imageResId is passed with the image view to ImageLoader.loadResImage
     * instead of being set directly on the view.
     */
    private boolean remoteImage;

    /**
     * The stored value is applied through Dialog.setCanceledOnTouchOutside when the dialog is
     * built. It covers only taps outside the window and is separate from cancelable, which sets
     * the fragment's own cancel flag at once.
     */
    public final CommonDialogFragment setTouchViewCanceled(boolean cancelable) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.cancelableOnTouchOutside = cancelable;
        return commonDialogFragment;
    }

    /**
     * 按钮点击监听器。
     * 左侧按钮回调-1，右侧按钮回调0
     */
    public interface OnButtonClickListener {
        /**
         * Called from a button's click handler before dismiss() runs.
         */
        void onButtonClick(int type);
    }

    private HashMap viewCache2;
    private int contentLayoutResId;
    private boolean useContentLayout;
    /**
     * -1 keeps the gravity defined in the layout; any other value is passed to
     * TextView.setGravity.
     */
    private int contentGravity = -1;
    private OnDialogDismissListener dismissListener;
    private OnButtonClickListener buttonClickListener;
    /**
     * Defaults to true, so a tap outside closes the dialog unless this is turned off.
     */
    private boolean cancelableOnTouchOutside = true;
    private boolean scrollable;
    /**
     * Defaults to true; when false, both the left button and the divider between the buttons are
     * hidden.
     */
    private boolean showLeftButton = true;
    /**
     * 0 means no image, so the image view is neither filled nor made visible.
     */
    private int imageResId;
    private String rightButtonText;
    private String leftButtonText;
    private String content;
    private String title;
    private View buttonDivider;
    /**
     * Default layout. A replacement given to setLayoutResId may omit common_dialog_title, which
     * is null-checked before use. The other ids are
     * all null-checked and may be absent.
     */
    private int layoutResId = R.layout.dialog_common_charging_h;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;
    private ImageView imageView;

    public final CommonDialogFragment setButtonClickListener(final OnButtonClickListener listener) {
        CommonDialogFragment commonDialogFragment = CommonDialogFragment.this;
        commonDialogFragment.buttonClickListener = listener;
        return commonDialogFragment;
    }

    /**
     * Looks up each view by id and keeps the references in fields so that isDialogShowing can
     * release them later. The title, content, buttons and divider are null-checked before use, so
     * a layout may leave those views out.
     */
    private void bindViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.common_dialog_title);
        this.contentView = (TextView) view.findViewById(R.id.common_dialog_content);
        // ScrollingMovementMethod lets message text that is taller than the content view be
        // scrolled by touch.
        if (this.scrollable) {
            TextView scrollView = this.contentView;
            if (scrollView != null) {
                scrollView.setMovementMethod((MovementMethod) new ScrollingMovementMethod());
            }
        }
        this.leftButton = (TextView) view.findViewById(R.id.common_dialog_left_btn);
        this.rightButton = (TextView) view.findViewById(R.id.common_dialog_right_btn);
        this.buttonDivider = view.findViewById(R.id.common_dialog_btn_divider);
        this.imageView = (ImageView) view.findViewById(R.id.common_dialog_image);
        TextView textView = this.leftButton;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public void onClick(View clickedView) {
                    // The listener is read when the click happens, not when the handler is
                    // created, so a listener set after the dialog was built is still used, and a
                    // null one is skipped.
                    OnButtonClickListener listener = getButtonClickListener(CommonDialogFragment.this);
                    if (listener != null) {
                        listener.onButtonClick(-1);
                    }

                    // The dialog is dismissed whether or not a listener is set, and only after the
                    // listener has returned.
                    dismiss();
                    RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }

        TextView textView2 = this.rightButton;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public void onClick(View clickedView) {
                    OnButtonClickListener listener = getButtonClickListener(CommonDialogFragment.this);
                    if (listener != null) {
                        listener.onButtonClick(0);
                    }

                    dismiss();
                    RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }

        // With a null or empty title, the title view keeps the visibility set in its layout.
        if (tvTitle != null && !TextUtils.isEmpty(this.title)) {
            tvTitle.setText(this.title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        TextView contentView = this.contentView;
        if (contentView != null) {
            contentView.setText(this.content);
            // The -1 sentinel leaves the layout's gravity untouched.
            if (this.contentGravity != -1) {
                contentView.setGravity(this.contentGravity);
            }
        }

        // The left button and the divider are shown or hidden together, so a single-button dialog
        // shows no divider.
        if (this.showLeftButton) {
            if (this.leftButton != null) {
                this.leftButton.setVisibility(View.VISIBLE);
            }

            if (this.buttonDivider != null) {
                this.buttonDivider.setVisibility(View.VISIBLE);
            }

        } else {
            if (this.leftButton != null) {
                this.leftButton.setVisibility(View.GONE);
            }

            if (this.buttonDivider != null) {
                this.buttonDivider.setVisibility(View.GONE);
            }

        }

        // A button's text replaces the layout's label only when it is non-null and non-empty;
        // otherwise the label from the layout stays.
        CharSequence charSequence = this.leftButtonText;
        if (charSequence != null && charSequence.length() != 0) {
            if (this.leftButton != null) {
                this.leftButton.setText(this.leftButtonText);
            }
        }

        charSequence = this.rightButtonText;
        if (charSequence != null && charSequence.length() != 0) {
            if (this.rightButton != null) {
                this.rightButton.setText(this.rightButtonText);
            }
        }

        if (this.imageResId != 0) {
            // In both branches the image view is made visible afterwards. The only difference is
            // whether the resource goes through ImageLoader or straight to setImageResource.
            if (this.remoteImage) {
                ImageLoader.loadResImage((Context) getActivity(), this.imageView, this.imageResId);
            } else {
                ImageView mBackground = this.imageView;
                if (mBackground != null) {
                    mBackground.setImageResource(this.imageResId);
                }
            }

            if (this.imageView != null) {
                this.imageView.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is created here with a fixed theme.
        Dialog dialog = new Dialog((Context) getActivity(), R.style.Actionsheet_Theme);
        // A custom content layout is used only when it is both enabled and nonzero:
        // setUseContentLayout(true) with contentLayoutResId 0 still inflates layoutResId.
        int layout = useContentLayout && contentLayoutResId != 0 ? contentLayoutResId : layoutResId;
        View mLinkAccountsView = LayoutInflater.from((Context) getActivity()).inflate(layout, null, false);
        dialog.setContentView(mLinkAccountsView);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // The fragment itself receives the dialog's dismiss event, so onDismiss below runs and
        // forwards it to dismissListener.
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) this);
        // Views are bound using the field values present at this moment, which is why the setters
        // have to be called before the dialog is created.
        bindViews(mLinkAccountsView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent ColorDrawable means only the layout's own background shows.
            window.setBackgroundDrawable((Drawable) new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 17 is Gravity.CENTER and -2 is WRAP_CONTENT, so the dialog is centered and as tall
            // as its content.
            layoutParams.gravity = 17;
            layoutParams.height = -2;
            // The width stays at wrap content when no activity or resources are available;
            // otherwise it is fixed to dialog_common_width.
            int width = -2;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Resources resources = activity.getResources();
                if (resources != null) {
                    width = resources.getDimensionPixelSize(R.dimen.dialog_common_width);
                }
            }
            layoutParams.width = width;
            window.setAttributes(layoutParams);
            // Clearing the decor view's padding removes the window's default inset, so the layout
            // fills the whole dialog width.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        return dialog;
    }

    public final CommonDialogFragment setImageUrl(int image) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.imageResId = image;
        return commonDialogFragment;
    }

    public final CommonDialogFragment setImageLoader(boolean loader) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.remoteImage = loader;
        return commonDialogFragment;
    }

    /**
     * 自定义对话框生成工厂
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * The other four factory methods and the static shortcuts below all forward here.
         */
        public final CommonDialogFragment newInstance() {
            return new CommonDialogFragment();
        }

        public final CommonDialogFragment builder() {
            return newInstance();
        }

        public final CommonDialogFragment newBuilder() {
            return newInstance();
        }

        public final CommonDialogFragment create() {
            return newInstance();
        }

        public final CommonDialogFragment getInstance() {
            return newInstance();
        }
    }

    public static final Factory DialogBuilder = Companion;

    public static CommonDialogFragment newInstance() {
        return Companion.newInstance();
    }

    public static CommonDialogFragment builder() {
        return Companion.newInstance();
    }

    public static CommonDialogFragment create() {
        return Companion.newInstance();
    }

    /**
     * Unlike the other setters, this takes effect immediately by setting DialogFragment's
     * cancelable flag; it does not wait for onCreateDialog.
     */
    public final CommonDialogFragment cancelable(boolean isCancel) {
        CommonDialogFragment commonDialogFragment = this;
        commonDialogFragment.setCancelable(isCancel);
        return commonDialogFragment;
    }

    // The names other callers use for the setters above

    public final CommonDialogFragment title(String title) {
        return setTitle(title);
    }

    public final CommonDialogFragment setMessage(String message) {
        return setContent(message);
    }

    public final CommonDialogFragment message(String message) {
        return setContent(message);
    }

    public final CommonDialogFragment setShowCancel(boolean show) {
        return setShowLeftButton(show);
    }

    public final CommonDialogFragment setShowCancelButton(boolean show) {
        return setShowLeftButton(show);
    }

    public final CommonDialogFragment showCancelButton(boolean show) {
        return setShowLeftButton(show);
    }

    public final CommonDialogFragment showCancel(boolean show) {
        return setShowLeftButton(show);
    }

    public final CommonDialogFragment setSingleButton(boolean single) {
        // The value is inverted: true means one button, so the left button and the divider are
        // hidden.
        return setShowLeftButton(!single);
    }

    public final CommonDialogFragment setTouchOutsideCancelable(boolean cancelable) {
        return setTouchViewCanceled(cancelable);
    }

    public final CommonDialogFragment setCancelableOnTouchOutside(boolean cancelable) {
        return setTouchViewCanceled(cancelable);
    }

    public final CommonDialogFragment setCanceledOnTouchOutside(boolean cancelable) {
        return setTouchViewCanceled(cancelable);
    }

    public final CommonDialogFragment setOutsideCancelable(boolean cancelable) {
        return setTouchViewCanceled(cancelable);
    }

    public final CommonDialogFragment setCancelOutside(boolean cancelable) {
        return setTouchViewCanceled(cancelable);
    }

    public final CommonDialogFragment setConfirmText(String text) {
        return setRightButtonText(text);
    }

    public final CommonDialogFragment confirmText(String text) {
        return setRightButtonText(text);
    }

    public final CommonDialogFragment setPositiveText(String text) {
        return setRightButtonText(text);
    }

    public final CommonDialogFragment positiveText(String text) {
        return setRightButtonText(text);
    }

    public final CommonDialogFragment setCancelText(String text) {
        return setLeftButtonText(text);
    }

    public final CommonDialogFragment setNegativeText(String text) {
        return setLeftButtonText(text);
    }

    public final CommonDialogFragment setOnButtonClickListener(OnButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public final CommonDialogFragment listener(OnButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public final CommonDialogFragment setOnResultListener(OnButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public final CommonDialogFragment setOnConfirmListener(OnButtonClickListener listener) {
        return setButtonClickListener(listener);
    }

    public final CommonDialogFragment setOnDismissListener(OnDialogDismissListener listener) {
        return setDismissListener(listener);
    }

    public final CommonDialogFragment setImageResId(int image) {
        return setImageUrl(image);
    }

    public final CommonDialogFragment setIconRes(int image) {
        return setImageUrl(image);
    }

    public final CommonDialogFragment iconRes(int image) {
        return setImageUrl(image);
    }

    public final CommonDialogFragment setRemoteImage(boolean loader) {
        return setImageLoader(loader);
    }

    public final CommonDialogFragment setIconAnimated(boolean loader) {
        return setImageLoader(loader);
    }

    public final CommonDialogFragment setLayoutRes(int resId) {
        return setLayoutResId(resId);
    }

    /**
     * This layout replaces layoutResId only when setUseContentLayout(true) is also called and the
     * id is nonzero.
     */
    public final CommonDialogFragment setContentLayout(int resId) {
        this.contentLayoutResId = resId;
        return this;
    }

    public final CommonDialogFragment setUseContentLayout(boolean use) {
        this.useContentLayout = use;
        return this;
    }

    public final CommonDialogFragment setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    /**
     * Passes the style to DialogFragment.setStyle with theme 0.
     */
    public final CommonDialogFragment setStyle(int style) {
        setStyle(style, 0);
        return this;
    }

    /**
     * Static accessor that the click handlers use to read the current listener at click time.
     */
    public static final OnButtonClickListener getButtonClickListener(final CommonDialogFragment fragment) {
        return fragment.buttonClickListener;
    }

    /**
     * Releases the view references and both listeners; after this, button clicks and onDismiss
     * notify no one.
     */
    public final void isDialogShowing() {
        contentView = null;
        leftButton = null;
        rightButton = null;
        buttonDivider = null;
        imageView = null;
        buttonClickListener = null;
        dismissListener = null;
    }

    @Override
    public void onDestroyView() {
        // References are dropped before the parent tears down the view, and the cache is cleared
        // afterwards.
        isDialogShowing();
        super.onDestroyView();
        clearCache();
    }

    /**
     * 对话框消失监听器
     */
    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parent's handling runs first, then the optional listener, which is not told how the
        // dialog was closed.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }

}
