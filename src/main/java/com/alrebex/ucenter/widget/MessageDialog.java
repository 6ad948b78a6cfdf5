/*
 * Single-message dialog: the constructor sets a background, inflates the layout and wires its
 * button to cancel(), and setMessage sets the text from a string resource.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrebex.ucenter.R;

/**
 * A message with one button; the button cancels the dialog.
 */
public class MessageDialog extends Dialog {

    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context, 0);
        getWindow().setBackgroundDrawableResource(R.drawable.uc_dialog_bg);
        setContentView(R.layout.uc_message_dialog);
        // These lookups need setContentView to have run first, or they return null.
        messageView = (TextView) findViewById(R.id.uc_message_text);
        Button okButton = (Button) findViewById(R.id.uc_message_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Touches outside the window do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }
}
