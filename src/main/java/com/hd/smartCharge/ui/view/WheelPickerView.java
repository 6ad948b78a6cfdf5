/*
 * A three-column picker for hours, an amount in yuan and degrees, in which only one column holds a
 * chosen value at a time. Picking an item on a wheel marks that wheel's title and centre text as
 * selected and moves the other two wheels back to their first item with neutral colours. It then
 * posts a ChargeTypeEvent on the default EventBus, with a type code (1 hour, 2 yuan, 5 degree) and
 * the picked text. clearFocus restores the neutral look on all three wheels without moving them.
 * release frees the wheels and should be the last call on the view.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.view.wheelview.ArrayWheelAdapter;
import com.hd.smartCharge.ui.view.wheelview.ChargeTypeEvent;
import com.hd.smartCharge.ui.view.wheelview.LineConfig;
import com.hd.smartCharge.ui.view.wheelview.OnItemPickListener;
import com.hd.smartCharge.ui.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WheelPickerView extends ConstraintLayout {

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(
                R.layout.view_wheel_picker, this, true
        );
        // Java runs the field initializers below (colours, item lists and pick listeners) right
        // after super(), before this body, so initData and initViews can already use them.
        initData();
        initViews();
    }

    /**
     * Titles use unselected for idle columns and selected for the picked one; wheel centre text
     * uses neutral when idle and accent when picked.
     */
    private final int unselectedColor = getResources().getColor(R.color.color_081530_66);
    private final int selectedColor = getResources().getColor(R.color.color_081530);
    private final int neutralColor = getResources().getColor(R.color.color_black_t50);
    private final int accentColor = getResources().getColor(R.color.colorPrimary);
    private WheelView hourWheelView;
    private WheelView yuanWheelView;
    private TextView hourTitleView;
    private TextView yuanTitleView;
    private WheelView degreeWheelView;
    private TextView degreeTitleView;

    private final List<String> hourItems = new ArrayList<>();
    private final List<String> yuanItems = new ArrayList<>();
    private final List<String> degreeItems = new ArrayList<>();


    private void initData() {
        int time = 0;
        // One pass fills two lists: hourItems gets "0" to "24" (25 entries) and degreeItems gets
        // "0" to "99" (100 entries).
        for (int k = 0; k < 100; k++) {
            String item = String.valueOf(k);
            if (k <= 24) {
                hourItems.add(item);
            }
            degreeItems.add(item);
        }

        // 0-19 in steps of 1, 20-45 in steps of 5, 50-100 in steps of 10
        while (time <= 100) {
            String item = String.valueOf(time);
            yuanItems.add(item);
            if (time < 20) {
                time++;
            } else if (time < 50) {
                time += 5;
            } else {
                time += 10;
            }
        }
        // The loop stops once time reaches 110, and "200" is then added last, giving 33 yuan
        // entries: 20 single steps, six from 20 to 45, six from 50 to 100, plus 200.
        yuanItems.add("200");
    }

    private void initViews() {
        hourWheelView = findViewById(R.id.first_wheel_view);
        yuanWheelView = findViewById(R.id.second_wheel_view);
        degreeWheelView = findViewById(R.id.third_wheel_view);
        hourTitleView = findViewById(R.id.first_item_title);
        yuanTitleView = findViewById(R.id.second_item_title);
        degreeTitleView = findViewById(R.id.third_item_title);

        // The same LineConfig object is passed to all three wheels.
        final LineConfig config = new LineConfig();
        config.setEnabled(true);

        // All three wheels are set up the same way and differ only in label, listener and item
        // list; each starts on item 0, which is "0" in every list, with the neutral centre colour.
        hourWheelView.setCanLoop(true);
        hourWheelView.setTextColorCenter(neutralColor);
        hourWheelView.setLineConfig(config);
        hourWheelView.setLabel("时");
        hourWheelView.setOnItemPickListener(hourPickListener);
        hourWheelView.setAdapter(new ArrayWheelAdapter<>(hourItems));
        hourWheelView.setCanLoop(false);
        hourWheelView.setCurrentItem(0);


        yuanWheelView.setCanLoop(true);
        yuanWheelView.setTextColorCenter(neutralColor);
        yuanWheelView.setLineConfig(config);
        yuanWheelView.setLabel("元");
        yuanWheelView.setOnItemPickListener(yuanPickListener);
        yuanWheelView.setAdapter(new ArrayWheelAdapter<>(yuanItems));
        yuanWheelView.setCanLoop(false);
        yuanWheelView.setCurrentItem(0);



        degreeWheelView.setCanLoop(true);
        degreeWheelView.setTextColorCenter(neutralColor);
        degreeWheelView.setLineConfig(config);
        degreeWheelView.setLabel("度");
        degreeWheelView.setOnItemPickListener(degreePickListener);
        degreeWheelView.setAdapter(new ArrayWheelAdapter<>(degreeItems));
        degreeWheelView.setCanLoop(false);
        degreeWheelView.setCurrentItem(0);
    }

    /**
     * Call this last, because clearFocus, onMeasure and the pick listeners all read the fields it
     * sets to null.
     */
    public void release() {
        hourWheelView.release();
        hourWheelView = null;
        yuanWheelView.release();
        yuanWheelView = null;
        degreeWheelView.release();
        degreeWheelView = null;
    }

    /**
     * Returns every title and wheel centre to the idle colours and leaves wheel positions as they
     * are; invalidate makes each wheel redraw with its new centre colour.
     */
    @Override
    public void clearFocus() {
        hourTitleView.setTextColor(unselectedColor);
        yuanTitleView.setTextColor(unselectedColor);
        degreeTitleView.setTextColor(unselectedColor);
        hourWheelView.setTextColorCenter(neutralColor);
        hourWheelView.invalidate();
        yuanWheelView.setTextColorCenter(neutralColor);
        yuanWheelView.invalidate();
        degreeWheelView.setTextColorCenter(neutralColor);
        degreeWheelView.invalidate();
    }

    /**
     * Picking an hour resets yuan and degree to item 0, so only the hour column carries a value,
     * then posts type 1 with the picked text; picking index 8, for example, posts "8".
     */
    private final OnItemPickListener<String> hourPickListener = new OnItemPickListener<String>() {
        @Override
        public void onItemPicked(int i, String s) {
            hourTitleView.setTextColor(selectedColor);
            yuanTitleView.setTextColor(unselectedColor);
            degreeTitleView.setTextColor(unselectedColor);

            hourWheelView.setTextColorCenter(accentColor);
            hourWheelView.invalidate();

            yuanWheelView.setTextColorCenter(neutralColor);
            yuanWheelView.setCurrentItem(0);
            yuanWheelView.invalidate();

            degreeWheelView.setTextColorCenter(neutralColor);
            degreeWheelView.setCurrentItem(0);
            degreeWheelView.invalidate();

            ChargeTypeEvent event = new ChargeTypeEvent();
            event.type = 1;
            event.value = s;
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Same pattern for yuan with type 2, but index and text part ways after 20: index 21 is "25",
     * and the posted value is the text "25".
     */
    private final OnItemPickListener<String> yuanPickListener = new OnItemPickListener<String>() {
        @Override
        public void onItemPicked(int i, String s) {
            hourTitleView.setTextColor(unselectedColor);
            yuanTitleView.setTextColor(selectedColor);
            degreeTitleView.setTextColor(unselectedColor);

            hourWheelView.setTextColorCenter(neutralColor);
            hourWheelView.setCurrentItem(0);
            hourWheelView.invalidate();

            yuanWheelView.setTextColorCenter(accentColor);
            yuanWheelView.invalidate();

            degreeWheelView.setTextColorCenter(neutralColor);
            degreeWheelView.setCurrentItem(0);
            degreeWheelView.invalidate();

            ChargeTypeEvent event = new ChargeTypeEvent();
            event.type = 2;
            event.value = s;
            EventBus.getDefault().post(event);
        }
    };


    /**
     * Degree picks post type 5; here the index and the text always match, from "0" to "99".
     */
    private final OnItemPickListener<String> degreePickListener = new OnItemPickListener<String>() {
        @Override
        public void onItemPicked(int i, String s) {
            hourTitleView.setTextColor(unselectedColor);
            yuanTitleView.setTextColor(unselectedColor);
            degreeTitleView.setTextColor(selectedColor);

            hourWheelView.setTextColorCenter(neutralColor);
            hourWheelView.setCurrentItem(0);
            hourWheelView.invalidate();

            yuanWheelView.setTextColorCenter(neutralColor);
            yuanWheelView.setCurrentItem(0);
            yuanWheelView.invalidate();

            degreeWheelView.setTextColorCenter(accentColor);
            degreeWheelView.invalidate();

            ChargeTypeEvent event = new ChargeTypeEvent();
            event.type = 5;
            event.value = s;
            EventBus.getDefault().post(event);
        }
    };

    /**
     * Keeps the parent's measured width and sets the height from the hour column only: wheel plus
     * title plus the dimen_5dp offset. For example, a 300px wheel, a 48px title and a 15px offset
     * give 363px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                getMeasuredWidth(),
                hourWheelView.getMeasuredHeight() + hourTitleView.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.dimen_5dp)
        );
    }
}
