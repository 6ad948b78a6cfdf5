/*
 * A two-wheel picker of recent billing months. The first wheel lists last year and, from February
 * on, the current year. The second wheel lists the months valid for the chosen year.
 * populateMonths builds both month lists from the current date and selects the latest available
 * month. The replacement first-wheel listener installed by the constructor swaps the second
 * wheel's list whenever the year changes; because populateMonths calls setItems, that listener
 * reaches the wheel.
 */
package com.hd.smartCharge.ui.view.commonpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.view.wheelview.OnItemPickListener;
import com.hd.smartCharge.ui.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class MonthlyBillItemPicker extends CommonTwoItemPicker {
    private ArrayList<String> yearToDateMonths;
    private ArrayList<String> remainingMonths;
    /**
     * Kept separate from the superclass cache and created lazily, because the superclass
     * constructor already calls the override before this class's fields are assigned. Having no
     * initializer, the map is not reset afterwards.
     */
    private HashMap viewCache;

    @Override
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



    public MonthlyBillItemPicker(Context context) {
        this((Context)context, (AttributeSet)null);
    }

    public MonthlyBillItemPicker(Context context, AttributeSet attrs) {
        this((Context)context, attrs, 0);
    }

    public MonthlyBillItemPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.yearToDateMonths = new ArrayList<>();
        this.remainingMonths = new ArrayList<>();
        // Year index 0 (last year) shows remainingMonths, and any other index shows
        // yearToDateMonths. The second wheel then moves to the last month of that list, and both
        // selections are recorded. The chosen list is never empty here: remainingMonths always
        // holds at least "12", and yearToDateMonths is empty only in January, when the year list
        // has index 0 alone.
        this.setMFirstItemPickListener((OnItemPickListener)(new OnItemPickListener<String>() {
            @Override
            public final void onItemPicked(int position, String item) {
                MonthlyBillItemPicker.this.setMSecondItems(position == 0 ? MonthlyBillItemPicker.this.remainingMonths : MonthlyBillItemPicker.this.yearToDateMonths);
                ((WheelView)MonthlyBillItemPicker.this.findChildView(R.id.common_picker_second_wheel)).setItems((List)MonthlyBillItemPicker.this.getMSecondItems());
                ((WheelView)MonthlyBillItemPicker.this.findChildView(R.id.common_picker_second_wheel)).setCurrentItem(MonthlyBillItemPicker.this.getMSecondItems().size() - 1);
                MonthlyBillItemPicker picker = MonthlyBillItemPicker.this;
                Object lastItem = MonthlyBillItemPicker.this.getMSecondItems().get(CollectionsKt.getLastIndex((List)MonthlyBillItemPicker.this.getMSecondItems()));
                Intrinsics.checkExpressionValueIsNotNull(lastItem, "mSecondItems[mSecondItems.lastIndex]");
                picker.setMSecondSelectValue((String)lastItem);
                picker = MonthlyBillItemPicker.this;
                int lastIndex = CollectionsKt.getLastIndex((List)MonthlyBillItemPicker.this.getMSecondItems());
                picker.setMSecondIndex(lastIndex);
                picker = MonthlyBillItemPicker.this;
                Intrinsics.checkExpressionValueIsNotNull(item, "item");
                picker.setMFirstSelectValue(item);
                MonthlyBillItemPicker.this.setMFirstIndex(position);
            }
        }));
    }

    @Override
    public void show(int firstIndex, int secondIndex) {
        MonthlyBillItemPicker picker = this;
        // Matches the second list to the requested year before the superclass positions the
        // wheels, so secondIndex refers to the right month list. The list is swapped even when the
        // view is visible and super.show does nothing.
        ArrayList<String> monthArrayList = firstIndex == 0 ? this.remainingMonths : this.yearToDateMonths;
        picker.setMSecondItems(monthArrayList);
        ((WheelView)this.findChildView(R.id.common_picker_second_wheel)).setItems((List)this.getMSecondItems());
        super.show(firstIndex, secondIndex);
    }

    // Last year gets the months from the current month on, the current year the months before it
    public final void populateMonths() {
        // get(1) reads Calendar.YEAR and get(2) reads the zero-based Calendar.MONTH, hence the +1.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(1);
        int currentMonth = calendar.get(2) + 1;

        int month;
        String formatted;
        // Adds the months strictly before the current one, zero-padded by %02d; in May this gives
        // "01" to "04".
        for(month = 1; month < currentMonth; ++month) {
            ArrayList<String> months = this.yearToDateMonths;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = new Object[]{month};
            formatted = String.format("%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
            months.add(formatted);
        }

        // Starts right after the last elapsed month, which is the current month. In May this gives
        // "05" to "12", and in January all twelve months.
        for(month = this.yearToDateMonths.size() + 1; month <= 12; ++month) {
            ArrayList<String> months = this.remainingMonths;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = new Object[]{month};
            formatted = String.format("%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
            months.add(formatted);
        }

        ArrayList<String> years = new ArrayList<>();
        years.add(String.valueOf(year - 1));
        // The current year is listed only if it has an elapsed month, so in January the first
        // wheel holds last year alone.
        boolean noMonthsYet = ((Collection)this.yearToDateMonths).isEmpty();
        if (!noMonthsYet) {
            formatted = String.valueOf(year);
            years.add(formatted);
        }

        Collection elapsedMonths = (Collection)this.yearToDateMonths;
        boolean useRemaining;
        if (elapsedMonths != null && !elapsedMonths.isEmpty()) {
            useRemaining = false;
        } else {
            useRemaining = true;
        }

        // The second wheel starts with the list for the last year entry: yearToDateMonths when the
        // current year is listed, otherwise remainingMonths.
        ArrayList<String> subItems = useRemaining ? this.remainingMonths : this.yearToDateMonths;
        this.setItems(years, subItems);
        ((WheelView)this.findChildView(R.id.common_picker_first_wheel)).setCurrentItem(this.getMFirstItems().size() - 1);
        // Selects the latest entries on both wheels. In May this is year index 1 with month "04"
        // at index 3; in January it is last year with "12" at index 11.
        this.setMFirstIndex(this.getMFirstItems().size() - 1);
        this.setMFirstSelectValue((String)CollectionsKt.last((List)this.getMFirstItems()));
        ((WheelView)this.findChildView(R.id.common_picker_second_wheel)).setCurrentItem(this.getMSecondItems().size() - 1);
        this.setMSecondIndex(this.getMSecondItems().size() - 1);
        this.setMSecondSelectValue((String)CollectionsKt.last((List)this.getMSecondItems()));
    }
}
