/*
 * Covers three bill rules under Robolectric against StubServer, each test signed in as a new user
 * from the PHONES counter. The refund picker test builds RefundFilterAdapter directly from seven
 * recharge rows. A row with op type 1 is refused, at most five are checked, the sixth gives the
 * limit toast, and unchecking one makes room again. The detail test tops up the account, runs a
 * fast-forwarded charging order over HTTP, opens BillDetailActivity as the push would, and waits
 * for at least three rows. The unknown-bill test drives BillDetailPresenter with a recording view
 * and expects the server's error message.
 */
package com.hd.smartCharge.ui.me.bill;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.bill.activity.BillDetailActivity;
import com.hd.smartCharge.ui.me.bill.adapter.RefundFilterAdapter;
import com.hd.smartCharge.ui.me.bill.contract.BillContract;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;
import com.hd.smartCharge.ui.me.bill.presenter.BillDetailPresenter;
import com.hd.stub.BillRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the bill jobs rest on, and the bill a finished charge opens: the refund picker's limit
 * and what it leaves unpicked, a charging bill's detail with its tariff periods as the finishCharging
 * push opens it, and the server's message for an unknown bill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillRulesTest {

    /**
     * Gives each test its own number: the first call yields 1, which becomes 13600000001.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private static StubServer server;

    /**
     * Set by signIn for each test; chargeNineHours sends its token as the Authorization header.
     */
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        // the charging module's API address and the signed-in user the charging requests carry
        user = HomeTestSupport.start("1360000" + String.format("%04d", PHONES.incrementAndGet()));
    }

    /**
     * Every row allows a refund of 10; payChannelType goes into opType, and in the picker test op
     * type 1 is refused while 0 is accepted.
     */
    private static RefundFilterInfo.RechargeBean recharge(int id, int payChannelType) {
        RefundFilterInfo.RechargeBean bean = new RefundFilterInfo.RechargeBean();
        bean.setRechargeId(id);
        bean.setAllowRefundAmount(10f);
        bean.setOpType(payChannelType);
        return bean;
    }

    @Test
    public void refundPickerTakesFiveRefundableRechargesAtMost() {
        List<RefundFilterInfo.RechargeBean> rows = new ArrayList<>();
        rows.add(recharge(1, 1));
        for (int i = 2; i <= 7; i++) {
            rows.add(recharge(i, 0));
        }
        // The adapter works on the rows list itself: rows.get(6).isChecked() is read below to see
        // what a toggle did.
        RefundFilterAdapter adapter = RefundFilterAdapter.create(RuntimeEnvironment.getApplication(), rows);

        // a recharge that cannot be refunded is not picked
        assertFalse(adapter.toggleItem(0));
        // Rows 1 to 5, each with op type 0, are each accepted and fill the five places.
        for (int i = 1; i <= 5; i++) {
            assertTrue(adapter.toggleItem(i));
        }
        // Row 6 is the sixth refundable pick. Its return value is ignored and the outcome is
        // checked on the bean and the toast; idling runs the posted toast.
        adapter.toggleItem(6);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(rows.get(6).isChecked());
        assertEquals(5, adapter.getCheckedRefunds().size());
        Toast toast = ShadowToast.getLatestToast();
        // The toast text comes from ShadowToast, or from the toast's own TextView when it was
        // built with a custom view; either way it must equal the limit string.
        String shown = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView()).getText().toString();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.charging_refund_limit_tips), shown);
        // unpicking one frees a place
        adapter.toggleItem(1);
        // After row 1 is unchecked, four remain, so row 6 is accepted and the total is back at 5.
        assertTrue(adapter.toggleItem(6));
        assertEquals(5, adapter.getCheckedRefunds().size());
    }

    /** A view that keeps what the presenter reports. */
    private static final class DetailView implements BillContract.View {
        /**
         * AtomicReferences make a value set on whatever thread the presenter reports from visible
         * to the polling test thread.
         */
        final AtomicReference<BillBean> bill = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        @Override public void showBill(BillBean bean) {
            bill.set(bean);
        }

        @Override public void showError(String errCode, String errMsg) {
            // Only the message is kept, which the unknown-bill test compares.
            error.set(errMsg);
        }

        /**
         * Messages, loading state and toasts are not needed by these tests and are dropped.
         */
        @Override public void postMessage(String message) {
        }

        @Override public void showLoading() {
        }

        @Override public void hideLoading() {
        }

        @Override public void showToast(String text) {
        }
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 seconds of sleep; if
     * the value is still null, the test fails with "timed out".
     */
    private static void await(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 250 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("timed out", value.get());
    }

    @Test
    public void finishedChargeOpensItsBillWithItsTariffPeriods() throws Exception {
        // A 500.00 top-up gives the account funds before the charging order starts.
        BillRoutes.recharge(server.state(), user, new BigDecimal("500.00"), BillRoutes.WAY_WECHAT);
        String orderId = chargeNineHours();

        // as the finishCharging push opens it
        Application app = RuntimeEnvironment.getApplication();
        // The arguments 2, true and 1 are passed as the push passes them. start goes through the
        // application, so the intent is taken from its shadow and built by hand.
        BillDetailActivity.start(app, orderId, 2, true, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();

        RecyclerView periods = detail.findViewById(R.id.rv_consume_detail);
        // two periods at least and the fee footer
        AtomicReference<Boolean> shown = new AtomicReference<>();
        for (int i = 0; i < 250 && shown.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (periods.getAdapter().getItemCount() >= 3) {
                shown.set(true);
            }
        }
        assertNotNull("timed out", shown.get());
        // The bill number label must show the order id that startCharging returned.
        assertEquals(orderId, ((TextView) detail.findViewById(R.id.tv_bill_no_value)).getText().toString());
    }

    @Test
    public void unknownBillReportsTheServerMessage() throws Exception {
        BillDetailPresenter presenter = new BillDetailPresenter();
        DetailView view = new DetailView();
        presenter.attachView(view);
        // CO-none is an order id the stub has no bill for, so the presenter's error path runs.
        presenter.loadBill("CO-none", 1);
        await(view.error);
        assertEquals("账单不存在", view.error.get());
    }

    /** Nine hours of charging in a second and a half, so the order runs through more than one tariff period. */
    private String chargeNineHours() throws Exception {
        // The previous speed is saved and restored in finally, so later tests see the stub's usual
        // rate. At 21600, the 1.5 s sleep is 1.5 × 21600 = 32400 s, nine hours.
        String speed = System.getProperty("stub.charge.speed");
        System.setProperty("stub.charge.speed", "21600");
        try {
            OkHttpClient client = new OkHttpClient();
            MediaType json = MediaType.parse("application/json");
            // Starts charging at device 10000002 with the user's token; the response's
            // data.chargingOrderId names the order that stopCharging and the bill use.
            Request start = new Request.Builder().url(server.baseUrl() + "api/charging/startCharging")
                    .header("Authorization", user.token)
                    .post(RequestBody.create(json, "{\"deviceNo\":\"10000002\",\"chargeType\":4}")).build();
            String orderId;
            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(start).execute()) {
                orderId = new JSONObject(response.body().string()).getJSONObject("data").getString("chargingOrderId");
            }
            Thread.sleep(1500);
            Request stop = new Request.Builder().url(server.baseUrl() + "api/charging/stopCharging")
                    .header("Authorization", user.token)
                    .post(RequestBody.create(json, "{\"chargingOrderId\":\"" + orderId + "\"}")).build();
            // The stop response is closed unread; only the order it ends matters.
            client.newCall(stop).execute().close();
            return orderId;
        } finally {
            if (speed == null) {
                System.clearProperty("stub.charge.speed");
            } else {
                System.setProperty("stub.charge.speed", speed);
            }
        }
    }
}
