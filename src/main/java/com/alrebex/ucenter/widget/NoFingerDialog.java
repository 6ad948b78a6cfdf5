/*
 * Shows a modal two-button dialog whose title and button labels are chosen by the caller. Callers
 * attach separate click listeners to the cancel and open buttons, because the dialog installs no
 * button handlers of its own.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrebex.ucenter.R;

public class NoFingerDialog extends Dialog {

    private Button cancelButton;
    private Button openButton;
    private TextView titleView;

    public NoFingerDialog(Context context) {
        this(context, 0);
    }

    public NoFingerDialog(Context context, int themeResID) {
        super(context, themeResID);

        getWindow().setBackgroundDrawableResource(R.drawable.uc_dialog_bg);
        setContentView(R.layout.no_finger_dialog);

        cancelButton = (Button) findViewById(R.id.no_finger_dialog_cancel);
        openButton = (Button) findViewById(R.id.no_finger_dialog_open);
        titleView = (TextView) findViewById(R.id.common_title);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each argument is a string resource id passed to setText(int), so it must name an existing
     * resource or the lookup fails.
     */
    public void setTexts(int titleRes, int cancelRes, int openRes) {
        titleView.setText(titleRes);
        cancelButton.setText(cancelRes);
        openButton.setText(openRes);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOpenClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }
}
