/*
 * Checks WheelPickerView by turning its two wheels directly. turnAndRest writes a scroll offset
 * into a wheel and sends a message to the wheel's handler. It then idles the main looper, so the
 * settle and its EventBus post run before it returns. Around each test the test class registers
 * with the default EventBus and collects every ChargeTypeEvent in arrival order, so events.get(0)
 * belongs to the first wheel turned.
 */
package com.hd.smartCharge.ui.view;

import android.app.Application;
import android.os.Looper;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.view.wheelview.ChargeTypeEvent;
import com.hd.smartCharge.ui.view.wheelview.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charge-mode picker: a wheel that comes to rest on an item posts the charge type of its
 * column with the picked value, and the other columns go back to their first item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelPickerViewTest {

    private final List<ChargeTypeEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ChargeTypeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Setting totalScrollY to a whole number of item heights lands the wheel exactly on that
     * index. With items 40 px tall, 3 rows gives 120. The looper is idled so the handler's work
     * and any event it posts finish before the method returns.
     */
    private static void turnAndRest(WheelView wheel, int rows) {
        wheel.totalScrollY = rows * wheel.itemHeight;
        wheel.handler.sendEmptyMessage(3000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restingWheelPostsItsColumnTypeAndValue() {
        WheelPickerView picker = new WheelPickerView(RuntimeEnvironment.getApplication());
        WheelView hours = picker.findViewById(R.id.first_wheel_view);
        WheelView yuan = picker.findViewById(R.id.second_wheel_view);

        turnAndRest(hours, 3);
        // the yuan list steps by 5 from 20: index 22 is 30
        turnAndRest(yuan, 22);

        assertEquals(2, events.size());
        assertEquals(1, events.get(0).type);
        assertEquals("3", events.get(0).value);
        assertEquals(2, events.get(1).type);
        assertEquals("30", events.get(1).value);
        // Turning the second wheel sends the first wheel back to its first item, so its index
        // reads 0 although it was left on 3.
        assertEquals(0, hours.getCurrentItem());
    }
}
