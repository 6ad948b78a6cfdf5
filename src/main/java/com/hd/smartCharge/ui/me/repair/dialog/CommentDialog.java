/*
 * Dialog for rating a repair with stars and optional text. The caller creates it with
 * Companion.newInstance, attaches a CommentListener with setListener and then calls show.
 * onCreateDialog inflates the layout, binds the buttons and rating bar, and sizes the window.
 * Cancel hides the keyboard, calls onCancel and dismisses. Submit checks the rating and the
 * network before passing the whole-star rating and the text to onSubmit and dismissing. The
 * lifecycle overrides only forward events to the analytics helper after calling super.
 */
package com.hd.smartCharge.ui.me.repair.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;

/**
 * 报修评价弹框
 */
public final class CommentDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;
    private EditText commentEdit;
    private TextView leftButton;
    /**
     * Set only through setListener. Every callback is null-checked, so without a listener both
     * buttons still hide the keyboard and dismiss the dialog.
     */
    private CommentListener listener;
    private TextView rightButton;
    private RatingBar ratingBar;
    private TextView ratingLabel;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog is built by hand here, so its views are bound directly from the inflated
        // layout rather than through the view cache.
        Dialog dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_repair_comment, null, false);
        dialog.setContentView(inflate);
        // Taps outside the dialog are ignored, so it closes through a button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        // DialogFragment implements OnDismissListener, so dismissing the raw dialog reaches the
        // fragment's onDismiss.
        dialog.setOnDismissListener(this);
        bindViews(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent window background, so only the layout itself is drawn. Gravity 17 is
            // centre, and -2 is wrap content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = 17;
            // Width stays wrap content when no activity or resources are available; otherwise it
            // is the 260dp dimension in pixels.
            int width = -2;
            attributes.height = -2;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Resources resources = activity.getResources();
                if (resources != null) {
                    width = resources.getDimensionPixelSize(R.dimen.dimen_260dp);
                }
            }
            attributes.width = width;
            window.setAttributes(attributes);
            View decorView = window.getDecorView();
            // Removes the decor view's default padding, so the width set above is the width of the
            // content.
            decorView.setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    public final CommentDialog setListener(CommentListener commentListener) {
        this.listener = commentListener;
        return this;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Uses commitAllowingStateLoss so that showing the dialog after the host has saved its
        // state does not throw; in that case the dialog may not be restored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, str);
        transaction.commitAllowingStateLoss();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache, which belongs to the view just destroyed.
        _$_clearFindViewByIdCache();
    }

    @Override
    @RalsaLioInstrumented
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        RalsaLioAutoTrackHelper.trackOnHiddenChanged(this, z);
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
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, z);
    }

    /**
     * Holds the factory. The constructor taking DefaultConstructorMarker just delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Takes no arguments; everything else the dialog needs arrives through setListener after
         * creation.
         */
        public final CommentDialog newInstance() {
            return new CommentDialog();
        }
    }

    private final void bindViews(View view) {
        this.commentEdit = (EditText) view.findViewById(R.id.charge_comment_edit);
        this.ratingBar = (RatingBar) view.findViewById(R.id.repair_comment_rating);
        this.leftButton = (TextView) view.findViewById(R.id.common_dialog_left_btn);
        this.rightButton = (TextView) view.findViewById(R.id.common_dialog_right_btn);
        this.ratingLabel = (TextView) view.findViewById(R.id.tv_charge_comment);
        TextView textView = this.leftButton;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View clickedView) {
                    // Hides the keyboard before dismissing, so it does not stay open over the host
                    // screen.
                    KeyboardUtils.hideKeyboard(commentEdit);
                    CommentDialog.CommentListener access$getListener$p = listener;
                    if (access$getListener$p != null) {
                        access$getListener$p.onCancel();
                    }
                    CommentDialog.this.dismissAllowingStateLoss();
                    RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }
        TextView submitButton = this.rightButton;
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View clickedView) {
                    Editable text;
                    EditText access$getCommentEdit$p = commentEdit;
                    Float f = null;
                    // The comment text is null only when the edit text was not found; an empty box
                    // gives an empty string.
                    String obj = (access$getCommentEdit$p == null || (text = access$getCommentEdit$p.getText()) == null) ? null : text.toString();
                    RatingBar access$getRatingBar$p = ratingBar;
                    if (access$getRatingBar$p != null) {
                        f = Float.valueOf(access$getRatingBar$p.getRating());
                    }
                    // The rating is cut to whole stars both for this check and for submission. For
                    // example, 3.5 becomes 3 and is accepted, while 0.5 becomes 0 and is rejected
                    // with the star prompt.
                    if (f != null && ((int) f.floatValue()) >= 1) {
                        // Without a connection the dialog stays open and shows the load-error
                        // toast, so the typed text is kept for a retry.
                        if (NetworkUtils.isNetworkConnected()) {
                            KeyboardUtils.hideKeyboard(commentEdit);
                            CommentDialog.CommentListener access$getListener$p = listener;
                            if (access$getListener$p != null) {
                                access$getListener$p.onSubmit(Integer.valueOf((int) f.floatValue()), obj);
                            }
                            // Dismisses right after onSubmit returns, without waiting for the
                            // request; the host reports success or failure.
                            CommentDialog.this.dismissAllowingStateLoss();
                        } else {
                            ToastUtils.show(R.string.notice_load_err);
                        }
                    } else {
                        ToastUtils.show(R.string.repair_dialog_five_star_comment);
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }
        RatingBar ratingBar = this.ratingBar;
        if (ratingBar != null) {
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                @RalsaLioInstrumented
                public final void onRatingChanged(RatingBar changedBar, float f, boolean z) {
                    // Maps whole stars to labels: 0 clears the text, 1 to 5 each pick a level
                    // string, and any other value leaves the label as it was. For example, 4.5
                    // shows the level-four text.
                    switch ((int) f) {
                        case 0:
                            TextView access$getRatingLabel$p = ratingLabel;
                            if (access$getRatingLabel$p != null) {
                                access$getRatingLabel$p.setText("");
                            }
                            break;
                        case 1:
                            TextView access$getRatingLabel$p2 = ratingLabel;
                            if (access$getRatingLabel$p2 != null) {
                                access$getRatingLabel$p2.setText(CommentDialog.this.getString(R.string.repair_comment_level1));
                            }
                            break;
                        case 2:
                            TextView access$getRatingLabel$p3 = ratingLabel;
                            if (access$getRatingLabel$p3 != null) {
                                access$getRatingLabel$p3.setText(CommentDialog.this.getString(R.string.repair_comment_level2));
                            }
                            break;
                        case 3:
                            TextView access$getRatingLabel$p4 = ratingLabel;
                            if (access$getRatingLabel$p4 != null) {
                                access$getRatingLabel$p4.setText(CommentDialog.this.getString(R.string.repair_comment_level3));
                            }
                            break;
                        case 4:
                            TextView access$getRatingLabel$p5 = ratingLabel;
                            if (access$getRatingLabel$p5 != null) {
                                access$getRatingLabel$p5.setText(CommentDialog.this.getString(R.string.repair_comment_level4));
                            }
                            break;
                        case 5:
                            TextView access$getRatingLabel$p6 = ratingLabel;
                            if (access$getRatingLabel$p6 != null) {
                                access$getRatingLabel$p6.setText(CommentDialog.this.getString(R.string.repair_comment_level5));
                            }
                            break;
                    }
                    // Reports every rating change to the analytics helper as a view click.
                    RalsaLioAutoTrackHelper.trackViewOnClick(changedBar);
                }
            });
        }
        RatingBar ratingBar2 = this.ratingBar;
        if (ratingBar2 != null) {
            // The touch listener consumes press and move events. It lets the release through to
            // the bar's own handling only when the finger moved less than 10 pixels sideways: down
            // at x=100 and up at 106 passes, while up at 130 is consumed.
            ratingBar2.setOnTouchListener(new CommentDialog$TouchListener());
        }
    }

    /**
     * Callbacks to the host: onCancel after Cancel, and onSubmit with a whole-star rating of at
     * least 1 and the comment text, which may be null.
     */
    public interface CommentListener {

        void onCancel();

        void onSubmit(Integer num, String str);
    }
}
