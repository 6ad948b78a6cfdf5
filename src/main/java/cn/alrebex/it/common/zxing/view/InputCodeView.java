/*
 * A code entry view with eight cells in a row and a full-size EditText on top whose text is
 * transparent and whose cursor is hidden. Typing goes into the EditText, and after every change
 * the TextWatcher copies each character into its cell, marks the next cell to fill and tells the
 * listener whether all eight digits are present. The EditText text is the only data; the cells
 * just display it. release removes the watcher and the listener.
 */
package cn.alrebex.it.common.zxing.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.smartCharge.R;

/**
 * 桩号输入框：8 个格子显示数字，输入由覆盖其上的透明 EditText 接收
 */
public class InputCodeView extends FrameLayout {

    /**
     * 输入状态回调
     */
    public interface InputListener {
        /**
         * @param complete 8 位是否已输满
         */
        void onInputStateChanged(boolean complete);
    }

    /**
     * Both the number of cells and the EditText's maximum length.
     */
    private static final int CODE_LENGTH = 8;

    private final TextView[] cells = new TextView[CODE_LENGTH];
    private final EditText editText;
    private InputListener inputListener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshCells();
            if (inputListener != null) {
                // complete is true exactly at eight characters; the length filter stops the text
                // from growing past that.
                inputListener.onInputStateChanged(s.length() == CODE_LENGTH);
            }
        }
    };

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp on each side of every cell, so neighboring cells are 6dp apart.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundResource(R.drawable.zxing_input_code_cell);
            // Zero width with weight 1 splits the row equally among the eight cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            row.addView(cell, params);
            cells[i] = cell;
        }
        // The row is added before the EditText, so the EditText is drawn on top and receives the
        // touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setBackground(null);
        // Transparent text keeps the digits visible only through the cells.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(textWatcher);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Draws the empty state once at construction, with cell 0 marked.
        refreshCells();
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getContent() {
        return editText.getText().toString();
    }

    /**
     * 从第 index 格开始输入：保留前 index 位
     */
    public void focusAt(int index) {
        // Example: with "12345", focusAt(2) deletes positions 2–4, leaving "12", and the next
        // digit appears in cell 2. An index at or past the length leaves the text unchanged.
        editText.requestFocus();
        if (index < editText.length()) {
            editText.getText().delete(index, editText.length());
        }
        // The caret goes to the end because the cells are filled in order.
        editText.setSelection(editText.length());
    }

    public void release() {
        editText.removeTextChangedListener(textWatcher);
        inputListener = null;
    }

    private void refreshCells() {
        Editable text = editText.getText();
        int length = text.length();
        for (int i = 0; i < CODE_LENGTH; i++) {
            cells[i].setText(i < length ? String.valueOf(text.charAt(i)) : "");
            // The marked cell is the next one to fill: length 3 marks cell 3, and a full code
            // marks min(8, 7) = cell 7, the last one.
            cells[i].setSelected(i == Math.min(length, CODE_LENGTH - 1));
        }
    }
}
