/*
 * Shows a fixed fingerprint prompt. The constructor inflates the layout, finds the title, icon and
 * cancel button, and blocks dismissal by outside taps. showTitleAndAnimate swaps the title, shakes
 * it sideways and replays the icon's frame animation. The cancel button gets its click handler
 * only when setOnCancelListener is called.
 */
package com.alrebex.ucenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.ucenter.R;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

public class FingerAuthDialog extends Dialog {

    private Button cancelButton;
    private TextView titleView;
    private ImageView fingerIcon;

    public FingerAuthDialog(Context context) {
        this(context, 0);
    }

    public FingerAuthDialog(Context context, int themeResID) {
        super(context, themeResID);

        getWindow().setBackgroundDrawableResource(R.drawable.uc_dialog_bg);
        setContentView(R.layout.finger_auth_dialog);

        cancelButton = (Button) findViewById(R.id.finger_auth_cancel);
        titleView = (TextView) findViewById(R.id.finger_auth_title);
        fingerIcon = (ImageView) findViewById(R.id.sec_finger_icon);
        setCanceledOnTouchOutside(false);
    }

    public void showTitleAndAnimate(int titleRes) {
        titleView.setText(titleRes);
        // The title slides on x only, from -80 to 80 pixels over 150 ms. With a repeat count of 2
        // and REVERSE it plays three passes (-80→80→-80→80), 450 ms in total.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(-80, 80, 0, 0);
        mTranslateAnimation.setDuration(150);
        mTranslateAnimation.setRepeatCount(2);
        mTranslateAnimation.setRepeatMode(Animation.REVERSE);
        titleView.setAnimation(mTranslateAnimation);
        mTranslateAnimation.start();

        fingerIcon.setBackgroundResource(R.drawable.finger_auth_ani);
        AnimationDrawable anim = (AnimationDrawable) fingerIcon.getBackground();
        // AnimationDrawable.start() is ignored while the animation runs, so stopping first makes
        // each call replay from the first frame.
        anim.stop();
        anim.start();
    }

    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View view) {
                // The listener is called directly rather than through cancel(), so this path does
                // not dismiss the dialog itself.
                listener.onCancel(FingerAuthDialog.this);
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
