/*
 * Edit text that shows an icon in the end slot while it is focused and non-empty, and acts on taps
 * that land on it. A clear drawable gives clear mode, where a tap empties the text; otherwise a
 * show-password drawable turns on password mode, where taps toggle masked and visible input and
 * swap the icon; with neither, a default icon is used in clear mode.
 */
package cn.alrebex.it.common.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import cn.alrebex.baseui.R;
import cn.alrebex.it.logger.Logger;

public class ClearableEditText extends AppCompatEditText {


    /**
     * Icon placed in the end slot; in password mode it is reassigned between passwordShowIcon and
     * passwordHideIcon on each toggle.
     */
    private Drawable clearIcon;
    private boolean passwordMode = false;
    private Drawable passwordShowIcon;
    private Drawable passwordHideIcon;
    private boolean passwordVisible = false;

    public ClearableEditText(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The clear drawable wins; the password drawables are read only when it is absent, and
     * password mode is set only when a show drawable exists. With no attributes at all the default
     * icon is used in clear mode.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
            clearIcon = styledAttrs.getDrawable(R.styleable.ClearableEditText_clear_drawable);
            if (clearIcon == null) {
                passwordShowIcon = styledAttrs.getDrawable(R.styleable.ClearableEditText_view_psd_drawable);
                passwordHideIcon = styledAttrs.getDrawable(R.styleable.ClearableEditText_hide_psd_drawable);
                clearIcon = passwordShowIcon;
                if (clearIcon == null) {
                    clearIcon = getResources().getDrawable(R.drawable.eliminate_icon);
                }else{
                    passwordMode = true;
                }
            }
            styledAttrs.recycle();
        } else {
            clearIcon = getResources().getDrawable(R.drawable.eliminate_icon);
        }

    }

    /**
     * Rebuilds all four compound drawables, keeping start, top and bottom and only putting or
     * removing the icon in the end slot.
     */
    private void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                visible ? clearIcon : null,
                getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon; gaining it shows the icon only if text is present.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // The end slot is null while the icon is hidden, so taps there then do nothing
            // special.
            Drawable drawable = getCompoundDrawables()[2];
            Logger.debug("ClearableEditText", " onTouchEvent event.getX()= " + event.getX());
            Logger.debug("ClearableEditText", " onTouchEvent event.getLeft()= " + getLeft());
            Logger.debug("ClearableEditText", " onTouchEvent event.getRight()= " + getRight());
            Logger.debug("ClearableEditText", " onTouchEvent event.getPaddingRight()= " + getPaddingRight());
            //按到X
            if (drawable != null && event.getX() >= ((getRight() - getLeft() - drawable.getBounds().width() - getPaddingRight() - 40))) {
                // A hit flips passwordVisible, the icon setClearIconVisible will draw, and the
                // input type between masked and visible password text.
                if(passwordMode){
                    if(passwordVisible){
                        passwordVisible = false;
                        clearIcon = passwordShowIcon;
                        int visibleType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        setInputType(visibleType);
                    }else{
                        passwordVisible = true;
                        clearIcon = passwordHideIcon;
                        int hideType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                        setInputType(hideType);
                    }
                }else{
                    // Emptying the text runs onTextChanged, which hides the icon.
                    setText("");
                }
            }
        }
        // The event still reaches the superclass, so normal cursor and focus handling happens
        // after a hit.
        return super.onTouchEvent(event);
    }

}
