/*
 * Shows a bottom-sheet dialog with two WeChat share buttons (chat and timeline) and a cancel
 * button. Factory puts the share data into the arguments bundle. When the dialog is built,
 * initViews copies the bundle into fields, with a default for each missing key. Each share click
 * first checks that WeChat is installed. It then sends an image share if a bitmap was given, or a
 * webpage share if not, and dismisses the dialog. The lifecycle overrides only pass events on to
 * the analytics helper after calling super.
 */
package com.hd.smartCharge.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import java.util.HashMap;

public final class ShareDialogFragment extends DialogFragment {

    /**
     * Shared instance for building fragments; Factory's private constructor stops outside code
     * from making another.
     */
    public static final Factory factory = new Factory();
    private String desc = "";
    private String title = "";
    private String iconUrl = "";
    private String link = "";
    /**
     * Kept as is when the arguments bundle has no KEY_WX_APP_ID.
     */
    private String wxAppId = "YOUR_WX_APP_ID";
    /**
     * Only the timeline webpage share reads this; the chat share loads its icon from iconUrl.
     */
    private Bitmap iconBitmap;
    /**
     * Decides the share kind: non-null means an image share, null means a webpage share.
     */
    private Bitmap shareBitmap;
    private HashMap viewCache;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Sets the title, description, bitmap and app id keys. initViews also reads
         * KEY_ICON_BITMAP, KEY_ICON_URL and KEY_LINK, which then fall back to the launcher icon or
         * empty strings.
         */
        public final ShareDialogFragment newInstance(String title, String desc, Bitmap shareBitmap, String wxAppId) {
            // These keys must match the ones initViews reads. A null shareBitmap is stored as
            // null, so both buttons then take the webpage path.
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TITLE", title);
            bundle.putString("KEY_DESC", desc);
            bundle.putParcelable("KEY_BITMAP", shareBitmap);
            bundle.putString("KEY_WX_APP_ID", wxAppId);
            ShareDialogFragment fragment = new ShareDialogFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle inInstanceState) {
        FragmentActivity activity = getActivity();
        // Passing this fragment as the dismiss listener sends outside taps and other dismissals
        // through DialogFragment's own dismiss handling.
        Dialog dialog = new Dialog((Context) activity, R.style.Actionsheet_Theme);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        // Runs before the window is tuned, because it only needs the inflated view and the
        // arguments.
        initViews(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Transparent, full-width sheet anchored to the bottom of the screen
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 80 is Gravity.BOTTOM, -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
            lp.gravity = 80;
            lp.height = -2;
            lp.width = -1;
            dialogWindow.setAttributes(lp);
            // Removing the decor padding lets the sheet reach the screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    private final void initViews(View parent) {
        // Each field reads the bundle again. If the bundle or the key is missing, the field gets a
        // default: an empty string, the launcher icon, or the wxAppId it already holds.
        Bundle arguments = getArguments();
        String descArg;
        this.desc = (arguments == null || (descArg = arguments.getString("KEY_DESC")) == null) ? "" : descArg;
        Bundle arguments2 = getArguments();
        String titleArg;
        this.title = (arguments2 == null || (titleArg = arguments2.getString("KEY_TITLE")) == null) ? "" : titleArg;
        Bundle arguments3 = getArguments();
        Bitmap iconArg;
        // Falls back to the launcher icon when no icon bitmap was passed
        this.iconBitmap = (arguments3 == null || (iconArg = (Bitmap) arguments3.getParcelable("KEY_ICON_BITMAP")) == null) ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : iconArg;
        Bundle arguments4 = getArguments();
        String iconUrlArg;
        this.iconUrl = (arguments4 == null || (iconUrlArg = arguments4.getString("KEY_ICON_URL")) == null) ? "" : iconUrlArg;
        Bundle arguments5 = getArguments();
        String linkArg;
        this.link = (arguments5 == null || (linkArg = arguments5.getString("KEY_LINK")) == null) ? "" : linkArg;
        Bundle arguments6 = getArguments();
        String wxAppIdArg;
        this.wxAppId = (arguments6 == null || (wxAppIdArg = arguments6.getString("KEY_WX_APP_ID")) == null) ? this.wxAppId : wxAppIdArg;
        // Stays null when there is no bundle or no bitmap key, which sends both buttons down the
        // webpage path.
        this.shareBitmap = arguments6 != null ? (Bitmap) arguments6.getParcelable("KEY_BITMAP") : null;
        TextView sessionTv = (TextView) parent.findViewById(R.id.share_wx_session);
        sessionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                // The installed check comes first. When it fails, only a toast is shown and the
                // dialog stays.
                if (!WeChatShareHelper.instance.isWeChatInstalled(ShareDialogFragment.this.wxAppId)) {
                    ToastUtils.show(R.string.share_wechat_uninstall);
                } else {
                    // The chat webpage share passes iconUrl rather than iconBitmap. The icon is
                    // loaded from the URL, and the launcher icon is used when the URL is empty.
                    Bitmap shareBitmap = ShareDialogFragment.this.shareBitmap;
                    if (shareBitmap != null) {
                        WeChatShareHelper.instance.shareImageToWeChat(ShareDialogFragment.this.wxAppId, "SHARE_TYPE_WX_SESSION", ShareDialogFragment.this.desc, ShareDialogFragment.this.title, shareBitmap);
                    } else {
                        WeChatShareHelper.instance.shareWebpageWithIconUrl(ShareDialogFragment.this.wxAppId, "SHARE_TYPE_WX_SESSION", ShareDialogFragment.this.desc, ShareDialogFragment.this.title, ShareDialogFragment.this.link, ShareDialogFragment.this.iconUrl);
                    }
                    // The dismiss happens as soon as the request is made. With a non-empty
                    // iconUrl, the actual send comes later, after the icon loads, and so after the
                    // dialog is gone.
                    ShareDialogFragment.this.dismiss();
                }
                // The click is tracked in both branches, including when only the toast was shown.
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // setCompoundDrawables uses the drawable's bounds as they are, so the 48dp square must be
        // set first or the icon would not show at the intended size.
        Drawable myDrawable = getResources().getDrawable(R.drawable.ic_wechat_seccsion, getResources().newTheme());
        myDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_48dp), getResources().getDimensionPixelSize(R.dimen.dimen_48dp));
        sessionTv.setCompoundDrawables(null, myDrawable, null, null);
        sessionTv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_6dp));
        TextView timeLineTv = (TextView) parent.findViewById(R.id.share_wx_timeline);
        timeLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                if (!WeChatShareHelper.instance.isWeChatInstalled(ShareDialogFragment.this.wxAppId)) {
                    ToastUtils.show(R.string.share_wechat_uninstall);
                } else {
                    Bitmap mShareBitmap = ShareDialogFragment.this.shareBitmap;
                    if (mShareBitmap != null) {
                        WeChatShareHelper.instance.shareImageToWeChat(ShareDialogFragment.this.wxAppId, "SHARE_TYPE_WX_TIMELINE", ShareDialogFragment.this.desc, ShareDialogFragment.this.title, mShareBitmap);
                    } else {
                        // Unlike the chat button, the thumbnail here is iconBitmap: the
                        // KEY_ICON_BITMAP value or the launcher icon. iconUrl is ignored.
                        WeChatShareHelper.instance.shareWebpageToWeChat(ShareDialogFragment.this.wxAppId, "SHARE_TYPE_WX_TIMELINE", ShareDialogFragment.this.desc, ShareDialogFragment.this.title, ShareDialogFragment.this.link, ShareDialogFragment.this.iconBitmap);
                    }
                    ShareDialogFragment.this.dismiss();
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Drawable myDrawable2 = getResources().getDrawable(R.drawable.ic_wechat_timeline, getResources().newTheme());
        myDrawable2.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_48dp), getResources().getDimensionPixelSize(R.dimen.dimen_48dp));
        timeLineTv.setCompoundDrawables(null, myDrawable2, null, null);
        timeLineTv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_6dp));
        // Cancel only dismisses; nothing is shared.
        parent.findViewById(R.id.share_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                ShareDialogFragment.this.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Empties the cache only when one exists.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    @RalsaLioInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Like the other tracked overrides, super runs first and the event is reported afterwards.
        RalsaLioAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override // androidx.fragment.app.Fragment
    @RalsaLioInstrumented
    public void onResume() {
        super.onResume();
        RalsaLioAutoTrackHelper.trackFragmentResume(this);
    }

    @Override // androidx.fragment.app.Fragment
    @RalsaLioInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RalsaLioAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override // androidx.fragment.app.Fragment
    @RalsaLioInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
