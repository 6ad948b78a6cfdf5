/*
 * Builds one labelled input row: a name label and an edit field inflated from a layout and
 * configured from XML attributes. Each edit goes through a watcher that first restores normal
 * colours, then optionally greys the label while text is present, and forwards the text with
 * tableName to the listener. Losing focus fires onFocusLost. validate turns both views red when
 * the content is empty or, for type 4, fails ValidationUtils. The watcher is detached while
 * setContent writes text, and is removed and re-added as the view leaves and rejoins a window.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hd.smartCharge.R;

import cn.alrebex.it.hdtoolkits.validation.ValidationUtils;

public class CommonTableItemView extends FrameLayout {

    private TextView nameView;
    private EditText contentView;
    private ItemChangeListener changeListener;
    private int itemType = 0;
    private int textColor;
    private String tableName = "";
    /**
     * Shared by the constructor, setContent and the window callbacks, which each remove it before
     * adding it so it is registered at most once.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears any red that validate applied, before every edit.
            nameView.setTextColor(getResources().getColor(R.color.color_081530));
            contentView.setTextColor(textColor);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // This runs after beforeTextChanged has restored the dark colour, so the label stays
            // grey only while the field holds text.
            if (!TextUtils.isEmpty(s) && grayWhenFilled) {
                nameView.setTextColor(getResources().getColor(R.color.color_A4A9AF));
            }
            if (changeListener != null) {
                changeListener.onTableTextChanged(tableName, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && changeListener != null) {
                changeListener.onFocusLost();
            }
        }
    };

    /**
     * Strips line breaks from typed or pasted text so the field stays on one line.
     */
    private final InputFilter newlineFilter = (source, start, end, dest, dstart, dend)
            -> source.toString().replace("\n", "");

    private final boolean grayWhenFilled;

    public CommonTableItemView(Context context) {
        this(context, null);
    }

    public CommonTableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTableItemView);
        setItemName(ta.getString(R.styleable.CommonTableItemView_itemName));
        // setItemType has to run before setContentLength, which reads itemType to pick its default
        // limit.
        setItemType(ta.getInt(R.styleable.CommonTableItemView_itemType, 0));
        setContent(ta.getString(R.styleable.CommonTableItemView_itemContent));
        setEditTextHint(ta.getString(R.styleable.CommonTableItemView_itemHint));
        setEditTextEnable(ta.getBoolean(R.styleable.CommonTableItemView_itemEnable, true));
        setTableNameVisible(ta.getBoolean(R.styleable.CommonTableItemView_itemNameVisible, true));
        setContentGravity(ta.getBoolean(R.styleable.CommonTableItemView_itemShowContentRight, true));
        setContentDrawableRight(ta.getResourceId(R.styleable.CommonTableItemView_itemContentRightDrawable, -1));
        setContentLength(ta.getInt(R.styleable.CommonTableItemView_itemContentLength, -1));
        setEditTextColor(ta.getColor(R.styleable.CommonTableItemView_textColor, getResources().getColor(R.color.color_081530)));
        grayWhenFilled = ta.getBoolean(R.styleable.CommonTableItemView_showWhenFilled, false);
        setTextSize(ta.getDimensionPixelSize(R.styleable.CommonTableItemView_textSize, -1));
        setTableNameWeight(ta.getFloat(R.styleable.CommonTableItemView_nameWeight, 1.0f));
        ta.recycle();

        // setContent has already added the watcher if an itemContent attribute was given, so it is
        // removed first to avoid a second registration.
        contentView.removeTextChangedListener(textWatcher);
        contentView.addTextChangedListener(textWatcher);
        // setContentLength replaced all filters with a single length filter, so index 0 is that
        // filter and the newline filter is appended after it; this line must stay after
        // setContentLength.
        contentView.setFilters(new InputFilter[]{
                contentView.getFilters()[0], newlineFilter});
        contentView.setOnFocusChangeListener(focusListener);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_common_table_item, this, true);
        nameView = findViewById(R.id.common_table_item_name);
        contentView = findViewById(R.id.common_table_item_edittext);
    }

    private void setContentDrawableRight(int drawableRes) {
        // -1 is the default when the attribute is absent, so only real resource ids set the end
        // drawable.
        if (drawableRes > 0) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    private void setContentGravity(boolean toRight) {
        contentView.setGravity(toRight ? Gravity.END : Gravity.START);
    }

    private void setContentLength(int length) {
        if (length < 0) {
            // 未指定长度时：类型1、3最多20位字符，其他最多64位
            length = 64;
            if (itemType == 1 || itemType == 3) {
                length = 20;
            }
        }
        // Type 5 also switches the field to number input.
        if (itemType == 5) {
            contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Replaces every existing filter with this one length filter, counted in characters.
        contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    private void setEditTextColor(int textColor) {
        this.textColor = textColor;
        contentView.setTextColor(textColor);
    }

    private void setEditTextSelection(int start) {
        contentView.setSelection(start);
    }

    private void setItemType(int type) {
        this.itemType = type;
    }

    private void setTableNameVisible(boolean visible) {
        if (!visible) {
            nameView.setVisibility(GONE);
            // Without the label, the horizontal padding is dropped so the text can use the full
            // row width.
            contentView.setPadding(0, contentView.getPaddingTop(), 0, contentView.getPaddingBottom());
        }
    }

    private void setTableNameWeight(float weight) {
        // The cast requires the label's parent in the inflated layout to be a ConstraintLayout;
        // the weight sets the label's horizontal share.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        lp.horizontalWeight = weight;
        nameView.setLayoutParams(lp);
    }

    private void setTextSize(float textSize) {
        // A non-positive size, such as the -1 default, keeps the layout's sizes; otherwise both
        // views take the size in pixels.
        if (textSize > 0) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Type 4 content must pass ValidationUtils.isValid, while other types only need non-empty
     * text. On failure both views turn red until the next edit or setContent restores them.
     */
    public boolean validate() {
        if (itemType == 4) {
            if (ValidationUtils.isValid(contentView.getText().toString())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(contentView.getText())) {
            return true;
        }
        nameView.setTextColor(getResources().getColor(R.color.dotRed));
        contentView.setTextColor(getResources().getColor(R.color.dotRed));
        return false;
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adding on attach pairs with the removal on detach, so a view that is detached and
        // reattached keeps exactly one watcher.
        contentView.removeTextChangedListener(textWatcher);
        contentView.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        contentView.removeTextChangedListener(textWatcher);
        super.onDetachedFromWindow();
    }

    public void setCommonTableItemChangeListener(ItemChangeListener listener) {
        changeListener = listener;
    }

    public void setContent(String content) {
        // Null is ignored. The watcher is detached while writing, so text set from code neither
        // reaches the listener nor greys the label. The colours are reset here directly, and the
        // cursor is moved to the end.
        if (content != null) {
            contentView.removeTextChangedListener(textWatcher);
            nameView.setTextColor(getResources().getColor(R.color.color_081530));
            contentView.setTextColor(textColor);
            contentView.setText(content);
            setEditTextSelection(contentView.getText().toString().length());
            contentView.addTextChangedListener(textWatcher);
        }
    }

    public void setContentClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    public void setEditTextEnable(boolean enable) {
        contentView.setEnabled(enable);
    }

    public void setEditTextHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            SpannableString hintString = new SpannableString(hint);
            // The hint is drawn at 14 dp whatever the field's text size is.
            hintString.setSpan(new AbsoluteSizeSpan(14, true), 0, hintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setHint(hintString);
        }
    }

    public void setItemName(String name) {
        nameView.setText(name);
    }

    public void setTableName(String name) {
        this.tableName = name;
    }

    public interface ItemChangeListener {
        void onTableTextChanged(String tableName, String content);

        void onFocusLost();
    }
}
