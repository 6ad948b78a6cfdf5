/*
 * Draws a vertical A–Z index and turns touches into letter selections. dispatchTouchEvent maps the
 * touch y to a letter slot, stores it in selectedIndex, notifies the listener and shows the letter
 * in an optional TextView. onDraw reads selectedIndex to highlight that letter. Lifting or
 * cancelling the touch clears the selection and hides the TextView.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.R;
public final class SideBar extends View {
    private Context context;
    private OnTouchingLetterChangedListener touchingLetterListener;
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter selected; compared with the new slot so one letter fires only once per
     * drag.
     */
    private int selectedIndex = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    /**
     * 为SideBar指定显示首字母的TextView
     */
    public final void setTextView(TextView mTextDialog) {
        textDialog = mTextDialog;
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // 获取当前触摸的动作
        final int action = event.getAction();
        // 获取当前触摸到的点的y坐标
        final float y = event.getY();
        // 获取上一次选中的数组的index
        final int oldSelectedIndex = selectedIndex;
        // 当前触摸改变的监听器对象
        final OnTouchingLetterChangedListener listener = touchingLetterListener;
        // 当前按下到的数组的index = （y/当前sidebar的高度）* 数组的长度
        final int touchedIndex = (int) ((y / getHeight()) * letters.length);
        // ACTION_UP and ACTION_CANCEL reset the selection. Every other action is treated as
        // a drag.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //设置背景为透明
                setBackground(new ColorDrawable(0x00000000));
                //上次选中的index无效
                selectedIndex = -1;
                invalidate();
                if (textDialog != null) {
                    //设置textView不可见
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            // Slot = (y / height) * 26 truncated: height 520 and y 45 gives 2.25, so "C". A touch
            // just above the top gives a small negative that truncates to 0 ("A"); y at or past
            // the bottom gives 26 or more and is dropped by the range check.
            default:
                setBackground(new ColorDrawable(0x000099CC));
                // selectedIndex changes only for an in-range slot, so the old letter stays
                // selected while the finger is out of range.
                if (oldSelectedIndex != touchedIndex) {
                    if (touchedIndex >= 0 && touchedIndex < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[touchedIndex]);
                        }
                        if (textDialog != null) {
                            textDialog.setText(letters[touchedIndex]);
                            textDialog.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event, including the down event, so the view keeps receiving the whole
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        //获取当前控件的高度
        int height = getHeight();
        //获取当前控件的宽度
        int width = getWidth();
        //判断一下，计算出每个字母的高度是多少
        int stringHeight = height / letters.length;
        // Each letter gets height / 26 pixels by integer division and is drawn with its baseline
        // at the bottom of its slot; height 520 puts letter index 2 at y 60.
        for (int i = 0; i < letters.length; i++) {
            // The paint is reset after each letter, so colour, anti-aliasing and size are set
            // again every pass and the selected letter's bold and colour never carry over.
            paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            paint.setAntiAlias(true);//打开抗锯齿
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp));
            //如果选中了
            if (i == selectedIndex) {
                //将字体设置为加粗
                paint.setColor(ContextCompat.getColor(context, R.color.color_btn_gradient_end));
                paint.setFakeBoldText(true);
            }
            //文字x的坐标=当前控件的宽度/2-字所占矩形的宽度/2
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            //数组中每个字母的纵坐标+每个字母的高度
            float yPos = stringHeight * i + stringHeight;
            //向中间画出每个字母
            canvas.drawText(letters[i], xPos, yPos, paint);
            //将字体设置回默认
            paint.reset();
        }
    }

    /**
     * Throws when the listener is null.
     */
    public final void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        Intrinsics.checkParameterIsNotNull(onTouchingLetterChangedListener, "onTouchingLetterChangedListener");
        touchingLetterListener = onTouchingLetterChangedListener;
    }
    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }
}
