/*
 * A loading dialog built only through create: it has no title and a transparent window background
 * so only the inflated layout shows, and it does not close on outside touches. showDialog does
 * nothing when the context's activity is finishing, and does not show the dialog twice.
 */
package cn.alrebex.it.common.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.alrebex.baseui.R;

/**
 * 加载中对话框：转圈和一行提示，点击外部不消失。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    private LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = View.inflate(context, R.layout.base_ui_loading_dialog, null);
        setContentView(content);
        if (getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Must be assigned before setMessage, which writes into it.
        messageView = content.findViewById(R.id.base_ui_loading_text);
        setMessage(message);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    public void setMessage(String message) {
        // A null or empty message keeps the text already shown, which is the layout's default on
        // creation.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * 显示对话框；所属页面已结束时不显示。
     */
    public void showDialog() {
        Context context = getContext();
        // A Dialog's context is usually a ContextThemeWrapper, so wrappers are unwrapped until an
        // Activity or a non-wrapper context is reached.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Showing a dialog on a finishing activity's window can fail, so it returns early; for a
        // context that is not an Activity the check is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Calling show() on a dialog already showing is avoided.
        if (!isShowing()) {
            show();
        }
    }
}
