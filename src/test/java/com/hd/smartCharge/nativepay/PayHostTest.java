/*
 * Sends payment JSON through PayHost with a callback that logs each event as text, and checks the
 * first entry in three cases: WeChat pay with no WeChat app, an Alipay order left without paying,
 * and a payload that is not JSON.
 */
package com.hd.smartCharge.nativepay;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.hd.smartCharge.nativepay.callback.PayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayHostTest {

    /**
     * Entries read "paid", "failed" with the code, or "cancelled", each with the order id, which
     * the tests expect to come from businessId.
     */
    private final List<String> events = new ArrayList<>();

    private final PayCallback callback = new PayCallback() {
        @Override
        public void onPayStarted(String orderId) {
            events.add("paid " + orderId);
        }

        @Override
        public void onPayProgress(String orderId, int code) {
            events.add("failed " + orderId + " " + code);
        }

        @Override
        public void onPayError(String orderId) {
            events.add("cancelled " + orderId);
        }
    };

    @Test
    public void weChatPayWithoutWeChatFailsWithItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The type wechat_zsj selects the WeChat path; the failure with code -7 is reported before
        // pay returns, since the assertion follows with no looper idling.
        new PayHost(activity).setPayType("wechat_zsj").setPayCallback(callback)
                .pay("{\"businessId\":\"P1001\",\"appid\":\"wx1\",\"prepayid\":\"pre1\"}");
        assertEquals("failed P1001 -7", events.get(0));
    }

    @Test
    public void alipayLeftWithoutPayingIsCancelled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayHost(activity).setPayType("alipay_zsj").setPayCallback(callback)
                .pay("{\"businessId\":\"P1002\",\"orderStr\":\"app_id=1&biz_content=x\"}");
        // The Alipay outcome arrives later, so the test polls up to 50 times, 20 ms apart, idling
        // the main looper until an event is logged.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("cancelled P1002", events.get(0));
    }

    @Test
    public void payInfoThatIsNoOrderFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayHost(activity).setPayType("wechat_zsj").setPayCallback(callback).pay("not json");
        // Unparsable input reports code -1 with no order id, which leaves two spaces in the entry.
        assertEquals("failed  -1", events.get(0));
    }
}
