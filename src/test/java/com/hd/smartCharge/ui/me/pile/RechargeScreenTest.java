package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pay.activity.RechargeActivity;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The recharge screen (/charge/payment): a preset amount fills the field, paying creates an order
 * for it that the payment stand-in leaves unpaid; the balance rises only when the test pays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeScreenTest {

    @Test
    public void pickAnAmountAndPay() {
        StubState.User user = PileTestSupport.start("13900000911");
        BigDecimal before = user.balance;
        StubState state = StubServer.shared().state();

        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // the stand-in's coupon tiers start at 100 yuan: 100 gets a tip, a decimal 0.5 none
        TextView tips = activity.findViewById(R.id.pay_coupon_tips);
        activity.findViewById(R.id.pay_amount_100).performClick();
        PileTestSupport.await(() -> tips.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.pay_amount_edit)).setText("0.5");
        assertEquals("", tips.getText().toString());
        activity.findViewById(R.id.pay_amount_50).performClick();
        assertEquals("¥ 50", ((EditText) activity.findViewById(R.id.pay_amount_edit)).getText().toString());
        activity.findViewById(R.id.pay_btn).performClick();
        PileTestSupport.await(() -> !PileRoutes.orders(state, user).isEmpty());

        PileRoutes.PayOrder order = PileRoutes.orders(state, user).get(0);
        assertEquals(0, new BigDecimal("50").compareTo(order.amount));
        assertFalse(order.paid);
        assertEquals(0, before.compareTo(user.balance));

        PileRoutes.pay(state, order.orderNo);
        assertEquals(0, before.add(new BigDecimal("50")).compareTo(user.balance));
    }
}
