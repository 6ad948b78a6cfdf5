/*
 * A two-wheel picker view. A constructor attribute chooses a "time" or a "years" button row.
 * setItems copies the two string lists, and setupWheels binds each list to its wheel with shared
 * styling and listeners. As the wheels are picked, the pick listeners store each wheel's index and
 * text in fields, and the confirm button passes the two stored indexes to the registered
 * PickerItemChangeListener before hiding the view. show and reset act only while the view is not
 * visible, and subclasses can swap the first wheel's pick listener and the lists through the
 * protected accessors.
 */
package com.hd.smartCharge.ui.view.commonpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.view.wheelview.ArrayWheelAdapter;
import com.hd.smartCharge.ui.view.wheelview.LineConfig;
import com.hd.smartCharge.ui.view.wheelview.OnItemPickListener;
import com.hd.smartCharge.ui.view.wheelview.OnPickScrollListener;
import com.hd.smartCharge.ui.view.wheelview.WheelAdapter;
import com.hd.smartCharge.ui.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class CommonTwoItemPicker extends ConstraintLayout implements View.OnClickListener {
    public static final CommonTwoItemPicker.Companion Companion = new CommonTwoItemPicker.Companion();
    /**
     * Lazily created map from view id to the view found for it. A null lookup result is stored,
     * but it is looked up again on the next call because get also returns null for it.
     */
    private HashMap viewCache;
    private final int centerTextColor;
    private final int unselectedTextColor;
    /**
     * After construction this is the attribute value or "time". setupWheels treats every value
     * other than "years" like "time".
     */
    private String pickerType;
    private CommonTwoItemPicker.PickerItemChangeListener pickerItemChangeListener;
    private ArrayList<String> firstItems;
    private ArrayList<String> secondItems;
    private String firstSelectValue;
    private String secondSelectValue;
    /**
     * Index last reported by the first wheel's pick listener. onClick sends this stored value, not
     * a fresh read of the wheel, to the change listener.
     */
    private int firstIndex;
    private int secondIndex;
    private OnItemPickListener<String> firstItemPickListener;
    private final OnItemPickListener<String> secondItemPickListener;
    private final OnPickScrollListener firstScrollListener;
    private final OnPickScrollListener secondScrollListener;

    /**
     * Caches lookups by id so that repeated calls during setup and clicks skip findViewById. A
     * subclass may override this, and the constructor already calls it, so an override must work
     * before the subclass's own fields are assigned.
     */
    public View findChildView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public CommonTwoItemPicker(Context context) {
        this((Context)context, (AttributeSet)null);
    }

    public CommonTwoItemPicker(Context context, AttributeSet attrs) {
        this((Context)context, attrs, 0);
    }

    public CommonTwoItemPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved once here and applied to both wheels each time setupWheels runs.
        this.centerTextColor = this.getResources().getColor(R.color.color_black);
        this.unselectedTextColor = this.getResources().getColor(R.color.unchecked_color);
        this.pickerType = "time";
        this.firstItems = new ArrayList<>();
        this.secondItems = new ArrayList<>();
        this.firstSelectValue = "";
        this.secondSelectValue = "";
        // Records the picked index and text. Unlike the final second listener, this one can be
        // replaced through setMFirstItemPickListener, but the wheel receives the replacement only
        // on the next setupWheels call.
        this.firstItemPickListener = (OnItemPickListener<String>)(new OnItemPickListener<String>() {
            @Override
            public final void onItemPicked(int index, String item) {
                CommonTwoItemPicker.this.setMFirstIndex(index);
                CommonTwoItemPicker picker = CommonTwoItemPicker.this;
                Intrinsics.checkExpressionValueIsNotNull(item, "item");
                picker.setMFirstSelectValue(item);
            }
        });
        this.secondItemPickListener = (OnItemPickListener<String>)(new OnItemPickListener<String>() {
            @Override
            public final void onItemPicked(int index, String item) {
                CommonTwoItemPicker.this.setMSecondIndex(index);
                CommonTwoItemPicker picker = CommonTwoItemPicker.this;
                Intrinsics.checkExpressionValueIsNotNull(item, "item");
                picker.setMSecondSelectValue(item);
            }
        });
        // Disables the year button while the wheel reports scroll state 1 and enables it for any
        // other state, so the confirm button of the "years" layout cannot be clicked while that
        // state lasts. The second wheel's listener acts on the same button.
        this.firstScrollListener = (OnPickScrollListener)(new OnPickScrollListener() {
            @Override
            public final void onScrollStateChanged(int state) {
                AppCompatTextView btn = (AppCompatTextView)CommonTwoItemPicker.this.findChildView(R.id.common_picker_year_btn);
                if (btn != null) {
                    btn.setEnabled(state != 1);
                }

            }
        });
        this.secondScrollListener = (OnPickScrollListener)(new OnPickScrollListener() {
            @Override
            public final void onScrollStateChanged(int state) {
                AppCompatTextView btn = (AppCompatTextView)CommonTwoItemPicker.this.findChildView(R.id.common_picker_year_btn);
                if (btn != null) {
                    btn.setEnabled(state != 1);
                }

            }
        });
        // Attribute index 0 of the styleable gives the picker type. When the attribute is missing
        // it reads as null, and the check below falls back to "time".
        TypedArray typedArray = context != null ? context.obtainStyledAttributes(attrs, R.styleable.CommonTwoItemPicker) : null;
        this.pickerType = typedArray != null ? typedArray.getString(0) : null;
        if (this.pickerType == null) {
            this.pickerType = "time";
        }

        if (typedArray != null) {
            typedArray.recycle();
        }

        // The common layout is attached first so that picker_operation_layout exists for the
        // type-specific button row inflated into it.
        LayoutInflater.from(context).inflate(R.layout.layout_common_picker, (ViewGroup)this, true);
        if (Intrinsics.areEqual(this.pickerType, "time")) {
            LayoutInflater.from(context).inflate(R.layout.layout_time_picker_operation, (ConstraintLayout)this.findChildView(R.id.picker_operation_layout), true);
        } else {
            // Any type other than "time" or "years" stops here, with no button row inflated.
            if (!Intrinsics.areEqual(this.pickerType, "years")) {
                return;
            }

            LayoutInflater.from(context).inflate(R.layout.layout_month_year_picker_operation, (ConstraintLayout)this.findChildView(R.id.picker_operation_layout), true);
        }

    }

    /**
     * Positions both wheels at the given indexes and shows the view. 0 is View.VISIBLE, so when
     * the view is already visible the indexes are ignored and nothing changes.
     */
    public void show(int firstIndex, int secondIndex) {
        if (this.getVisibility() != 0) {
            ((WheelView)this.findChildView(R.id.common_picker_first_wheel)).setCurrentItem(firstIndex);
            ((WheelView)this.findChildView(R.id.common_picker_second_wheel)).setCurrentItem(secondIndex);
            this.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the contents of the existing lists with the given items. Each call also runs
     * setupWheels again, which resets both wheels to item 0.
     */
    public void setItems(ArrayList<String> firstItems, ArrayList<String> secondItems) {
        Intrinsics.checkParameterIsNotNull(firstItems, "firstItems");
        Intrinsics.checkParameterIsNotNull(secondItems, "secondItems");
        this.firstItems.clear();
        this.firstItems.addAll((Collection)firstItems);
        this.secondItems.clear();
        this.secondItems.addAll((Collection)secondItems);
        this.setupWheels();
    }

    /**
     * Configures both wheels identically apart from their list, pick listener and scroll listener,
     * then wires the buttons. Each adapter wraps the current list object, and each pick listener
     * is read from its field at this moment, so setItems must run after any listener swap. Both
     * wheels start at item 0, show five rows and do not loop.
     */
    protected final void setupWheels() {
        WheelView wheel;
        // One LineConfig instance is shared by both wheels.
        LineConfig lc = new LineConfig();
        lc.setColor(this.getResources().getColor(R.color.color_android_default_bg));
        lc.setVisible(true);
        wheel = (WheelView)this.findChildView(R.id.common_picker_first_wheel);
        wheel.setTextColorCenter(this.centerTextColor);
        wheel.setUnSelectedTextColor(this.unselectedTextColor);
        wheel.setLineConfig(lc);
        wheel.setOnItemPickListener((OnItemPickListener)this.firstItemPickListener);
        wheel.setOnPickScrollListener((OnPickScrollListener)this.firstScrollListener);
        wheel.setAdapter((WheelAdapter)(new ArrayWheelAdapter((List)this.firstItems)));
        wheel.showCount = 5;
        Context context = wheel.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        wheel.setItemPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_9dp));
        wheel.setCanLoop(false);
        wheel.setCurrentItem(0);
        wheel = (WheelView)this.findChildView(R.id.common_picker_second_wheel);
        wheel.setTextColorCenter(this.centerTextColor);
        wheel.setUnSelectedTextColor(this.unselectedTextColor);
        wheel.setLineConfig(lc);
        wheel.setOnItemPickListener((OnItemPickListener)this.secondItemPickListener);
        wheel.setOnPickScrollListener((OnPickScrollListener)this.secondScrollListener);
        wheel.setAdapter((WheelAdapter)(new ArrayWheelAdapter((List)this.secondItems)));
        wheel.showCount = 5;
        context = wheel.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        wheel.setItemPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_9dp));
        wheel.setCanLoop(false);
        wheel.setCurrentItem(0);
        // The first button is always wired and always cancels; see onClick.
        int buttonId = R.id.common_picker_first_btn;
        ((AppCompatTextView)this.findChildView(buttonId)).setOnClickListener((View.OnClickListener)this);
        // The confirm button is the year button for "years" pickers, otherwise the third button
        buttonId = R.id.common_picker_third_btn;
        // For "years" the divider line and the year button are shown, and the year button becomes
        // the confirm target. Otherwise both are hidden and the third button confirms; for
        // example, a "time" picker wires only the first and third buttons.
        if (Intrinsics.areEqual(this.pickerType, "years")) {
            View view = this.findChildView(R.id.line1);
            Intrinsics.checkExpressionValueIsNotNull(view, "line1");
            view.setVisibility(View.VISIBLE);
            view = (AppCompatTextView)this.findChildView(R.id.common_picker_year_btn);
            Intrinsics.checkExpressionValueIsNotNull(view, "common_picker_year_btn");
            view.setVisibility(View.VISIBLE);
            buttonId = R.id.common_picker_year_btn;
        } else {
            View view = this.findChildView(R.id.line1);
            Intrinsics.checkExpressionValueIsNotNull(view, "line1");
            view.setVisibility(View.GONE);
            view = (AppCompatTextView)this.findChildView(R.id.common_picker_year_btn);
            Intrinsics.checkExpressionValueIsNotNull(view, "common_picker_year_btn");
            view.setVisibility(View.GONE);
        }

        ((AppCompatTextView)this.findChildView(buttonId)).setOnClickListener((View.OnClickListener)this);
    }

    /**
     * The title is shown in the second button view of the operation row.
     */
    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        AppCompatTextView titleView = (AppCompatTextView)this.findChildView(R.id.common_picker_second_btn);
        if (titleView != null) {
            titleView.setText(title);
        }

    }

    /**
     * Behaves like show(0, 0) and also clears both selected texts. The stored indexes are left as
     * they are, and nothing happens while the view is visible.
     */
    public void reset() {
        if (this.getVisibility() != 0) {
            ((WheelView)this.findChildView(R.id.common_picker_first_wheel)).setCurrentItem(0);
            ((WheelView)this.findChildView(R.id.common_picker_second_wheel)).setCurrentItem(0);
            this.firstSelectValue = "";
            this.secondSelectValue = "";
            this.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        this.setVisibility(View.GONE);
    }

    public final int getMFirstIndex() {
        return this.firstIndex;
    }

    public final void setMFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    protected final OnItemPickListener<String> getMFirstItemPickListener() {
        return this.firstItemPickListener;
    }

    protected final void setMFirstItemPickListener(OnItemPickListener<String> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.firstItemPickListener = listener;
    }

    protected final ArrayList<String> getMFirstItems() {
        return this.firstItems;
    }

    /**
     * Replaces the list reference only. The first wheel's adapter keeps the old list until
     * setupWheels runs again.
     */
    protected final void setMFirstItems(ArrayList<String> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.firstItems = data;
    }

    public final String getMFirstSelectValue() {
        return this.firstSelectValue;
    }

    public final void setMFirstSelectValue(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.firstSelectValue = value;
    }

    public final CommonTwoItemPicker.PickerItemChangeListener getMPickerItemChangeListener() {
        return this.pickerItemChangeListener;
    }

    /**
     * May be null, in which case the confirm buttons only hide the view.
     */
    public final void setMPickerItemChangeListener(CommonTwoItemPicker.PickerItemChangeListener listener) {
        this.pickerItemChangeListener = listener;
    }

    public final int getMSecondIndex() {
        return this.secondIndex;
    }

    public final void setMSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    protected final ArrayList<String> getMSecondItems() {
        return this.secondItems;
    }

    /**
     * Replaces the reference only, so the caller must also pass the new list to the second wheel,
     * as MonthlyBillItemPicker does.
     */
    protected final void setMSecondItems(ArrayList<String> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.secondItems = data;
    }

    public final String getMSecondSelectValue() {
        return this.secondSelectValue;
    }

    public final void setMSecondSelectValue(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.secondSelectValue = value;
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        CommonTwoItemPicker.PickerItemChangeListener listener;
        switch(v.getId()) {
            case R.id.common_picker_first_btn:
                this.hide();
                break;
            case R.id.common_picker_third_btn:
                listener = this.pickerItemChangeListener;
                if (listener != null) {
                    listener.onPicked(this.firstIndex, this.secondIndex);
                    this.hide();
                } else {
                    this.hide();
                }
                break;
            case R.id.common_picker_year_btn:
                listener = this.pickerItemChangeListener;
                if (listener != null) {
                    listener.onPicked(this.firstIndex, this.secondIndex);
                    this.hide();
                } else {
                    this.hide();
                }
                break;
            default:
                break;
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds no members. The public constant Companion is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Receives the two stored wheel indexes when a confirm button is clicked.
     */
    public interface PickerItemChangeListener {
        void onPicked(int firstIndex, int secondIndex);
    }
}
