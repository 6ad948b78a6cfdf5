/*
 * A horizontal, vertically centred row that inflates its own layout and exposes one setter for the
 * name text and one for the value text.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.smartCharge.R;

/**
 * One row of a bill detail: the item's name on the left, its value on the right.
 */
public class BillDetailItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView valueView;

    public BillDetailItemView(Context context) {
        this(context, null);
    }

    public BillDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as root attaches the layout's views to this row, so the findViewById
        // calls below find the two TextViews.
        View.inflate(context, R.layout.view_bill_detail_item, this);
        nameView = findViewById(R.id.tv_bill_detail_item_name);
        valueView = findViewById(R.id.tv_bill_detail_item_value);
    }

    public void setItemName(String name) {
        nameView.setText(name);
    }

    public void setItemValue(String value) {
        valueView.setText(value);
    }
}
