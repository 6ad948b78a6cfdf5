/*
 * Creates a recharge order of 50 through RechargeManager and checks it in StubServer's state. The
 * order exists unpaid and the user's balance is unchanged until PileRoutes.pay marks it paid;
 * after that, the balance is exactly 50 higher. BigDecimal compareTo is used so that 50 and 50.00
 * still count as equal.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;
import com.hd.smartCharge.ui.me.pay.recharge.RechargeManager;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Recharge: the order is created unpaid and the balance stays; only when the test pays it does the
 * balance rise by the amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeTest {

    @Test
    public void rechargeOrderStaysUnpaidUntilPaidThenBalanceRises() {
        StubState.User user = PileTestSupport.start("13900000501");
        BigDecimal before = user.balance;
        final PayOrderBean[] order = new PayOrderBean[1];
        // Passes the amount as a float, the channel code and an empty third argument; a failure
        // throws so the test fails with the server's message.
        RechargeManager.getInstance().recharge(50f, "wechat_zsj", "", new ResponseCallback<PayOrderBean>() {
            public void onSuccess(PayOrderBean data) { order[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> order[0] != null);
        // The order handed back must carry a prepay id.
        assertNotNull(order[0].getPrepayid());
        StubState state = StubServer.shared().state();
        PileRoutes.PayOrder stored = PileRoutes.orders(state, user).get(0);
        assertFalse(stored.paid);
        // compareTo ignores scale; a result of 0 means the balance has not moved.
        assertEquals(0, before.compareTo(user.balance));

        PileRoutes.pay(state, stored.orderNo);
        // Paying adds the amount, so before plus 50 must equal the new balance.
        assertEquals(0, before.add(new BigDecimal("50")).compareTo(user.balance));
    }
}
