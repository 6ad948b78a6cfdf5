/*
 * An EditText that reports every cursor or selection change to one optional listener. The
 * framework calls onSelectionChanged with the new start and end offsets. After the base handling
 * runs, those offsets go unchanged to the listener that was last set.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public final class SelectionWatchEditText extends AppCompatEditText {
    private SelectionChangeListener selectionListener;

    public interface SelectionChangeListener {
        /**
         * Receives the selection start (i) and end (i2) as the text view reports them; the two are
         * equal when there is only a cursor.
         */
        void onSelectionChanged(int i, int i2);
    }

    public SelectionWatchEditText(Context context) {
        super(context);
        new SelectionWatchEditText(context, null);
    }

    public SelectionWatchEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new SelectionWatchEditText(context, attributeSet, 0);
    }

    public SelectionWatchEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public final SelectionChangeListener getMEdittextSelectionChangeListener() {
        return this.selectionListener;
    }

    @Override
    protected void onSelectionChanged(int i, int i2) {
        super.onSelectionChanged(i, i2);
        // Read into a local and null-checked, so no callback happens until a listener is set, and
        // setting null stops callbacks.
        SelectionChangeListener selectionChangeListener = this.selectionListener;
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(i, i2);
        }
    }

    /**
     * Replaces any earlier listener, because only one is held at a time.
     */
    public final void setMEdittextSelectionChangeListener(SelectionChangeListener selectionChangeListener) {
        this.selectionListener = selectionChangeListener;
    }
}
