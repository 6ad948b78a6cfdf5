/*
 * Runs the bill screens under Robolectric against StubServer, each test signed in as a new user
 * from the PHONES counter. Data is seeded through BillRoutes.recharge on the stub's state and
 * through HTTP start and stop calls in charge. Screens are then built directly with open, or
 * followed after a navigation with next. The shared await idles the main looper while polling a
 * condition, so network results reach the views before assertions. Tests cover the balance, the
 * five-recharge refund limit and its records, paging of both bill lists, a bill detail with tariff
 * periods, the monthly picker's JavaScript call and the annual page's share button.
 */
package com.hd.smartCharge.ui.me.bill;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.bill.activity.AnnualBillActivity;
import com.hd.smartCharge.ui.me.bill.activity.BalanceActivity;
import com.hd.smartCharge.ui.me.bill.activity.BillDetailActivity;
import com.hd.smartCharge.ui.me.bill.activity.BillHistoryActivity;
import com.hd.smartCharge.ui.me.bill.activity.MonthlyBillH5Activity;
import com.hd.smartCharge.ui.me.bill.activity.RefundFilterActivity;
import com.hd.smartCharge.ui.me.bill.activity.RefundRecordActivity;
import com.hd.smartCharge.ui.me.bill.fragment.ConsumeBillFragment;
import com.hd.smartCharge.ui.me.bill.fragment.RechargeBillFragment;
import com.hd.stub.BillRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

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
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bill jobs against the server stand-in, signed in: the balance, a refund of recharges up to
 * its limit with its records, the consumption and recharge lists paging through, a charging
 * bill's detail with its tariff periods and the monthly bill page's month picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillTest {

    /**
     * Gives each test its own number: 1 becomes 13700000001.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private static StubServer server;

    /**
     * Set by signIn; next reads started intents from it and open builds intents with it.
     */
    private Application app;

    /**
     * Set for each test; charge sends its token, and the refund test reads its balance from the
     * stub.
     */
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // the charging module's API address and the signed-in user the charging requests carry
        user = HomeTestSupport.start("1370000" + String.format("%04d", PHONES.incrementAndGet()));
    }

    /**
     * The condition is checked once before looping, so one that already holds costs no wait.
     * Otherwise there are up to 250 rounds of idle plus a 20 ms sleep, about 5 seconds, before
     * failing with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** The activity the last navigation started, created and shown. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it pulls. getNextStartedActivity
        // removes each intent it returns, so the first non-null one is kept.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // Built from the captured intent, so its extras, such as the bill's order id, reach the
        // new screen.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * A page reached by an ARouter path, started by its class: the committed charge route table
     * comes into the build only with all of its screens.
     */
    private <T extends Activity> T open(Class<T> type) {
        // An explicit intent with no extras, so the screen starts with nothing from a caller.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    /** The text of the last toast, plain or in its styled view. */
    private static String lastToast() {
        // Idling first lets a toast posted to the main looper be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // Zero while no adapter is set, so await can poll a list that is not yet wired up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A charging order at the stand-in's pile, from start to stop, as the charging screens make it. */
    private String charge(long millis) throws Exception {
        // Starts charging at device 10000001, sleeps millis and then stops; charge(0) stops right
        // away, giving a bill with almost no charging time.
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        Request start = new Request.Builder().url(server.baseUrl() + "api/charging/startCharging")
                .header("Authorization", user.token)
                .post(RequestBody.create(json, "{\"deviceNo\":\"10000001\",\"chargeType\":4}")).build();
        String orderId;
        try (Response response = client.newCall(start).execute()) {
            orderId = new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("chargingOrderId");
        }
        Thread.sleep(millis);
        Request stop = new Request.Builder().url(server.baseUrl() + "api/charging/stopCharging")
                .header("Authorization", user.token)
                .post(RequestBody.create(json, "{\"chargingOrderId\":\"" + orderId + "\"}")).build();
        client.newCall(stop).execute().close();
        return orderId;
    }

    @Test
    public void balanceShowsTheAccount() throws Exception {
        // An 88.50 top-up, which the balance label must show as exactly 88.50.
        BillRoutes.recharge(server.state(), user, new BigDecimal("88.50"), BillRoutes.WAY_WECHAT);

        BalanceActivity balance = open(BalanceActivity.class);

        TextView value = balance.findViewById(R.id.tv_balance_value);
        await(() -> "88.50".equals(value.getText().toString()));
    }

    @Test
    public void refundTakesAtMostFiveRechargesAndListsTheApplication() throws Exception {
        // Six recharges of 10.00 each, so the list holds 6 rows and the refundable total is 60.00.
        for (int i = 0; i < 6; i++) {
            BillRoutes.recharge(server.state(), user, new BigDecimal("10.00"), BillRoutes.WAY_WECHAT);
        }
        RefundFilterActivity refund = open(RefundFilterActivity.class);
        RecyclerView list = refund.findViewById(R.id.recycler_view_refunds);
        await(() -> count(list) == 6);
        assertEquals("60.00", ((TextView) refund.findViewById(R.id.tv_refund_amount)).getText().toString());

        for (int i = 0; i < 6; i++) {
            // Positions 0 to 5 are clicked directly on the activity; the sixth is over the
            // five-item limit.
            refund.onItemClick(null, null, i);
        }
        // the sixth is refused
        assertEquals(app.getString(R.string.charging_refund_limit_tips), lastToast());
        // With five picked, the refund button remains enabled.
        assertTrue(refund.findViewById(R.id.btn_refunds).isEnabled());

        refund.findViewById(R.id.btn_refunds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is found by its tag, and its right button confirms the
        // application.
        Fragment dialog = ((FragmentActivity) refund).getSupportFragmentManager().findFragmentByTag("charging_dialog");
        assertNotNull(dialog);
        ((DialogFragment) dialog).getDialog().findViewById(R.id.common_dialog_right_btn).performClick();

        // applied: the page gives way to the success page
        await(refund::isFinishing);
        // Five refunds of 10.00 leave 60.00 - 50.00 = 10.00 in the stub's record; compareTo
        // ignores scale, so 10.0 and 10.00 are equal.
        assertEquals(0, new BigDecimal("10.00").compareTo(user.balance));

        RefundRecordActivity records = open(RefundRecordActivity.class);
        RecyclerView recordList = records.findViewById(R.id.pull_layout_content);
        // The records list must show five rows, matching the five recharges picked.
        await(() -> count(recordList) == 5);
    }

    @Test
    public void consumeAndRechargeListsPageThrough() throws Exception {
        // Twenty-one recharges and twenty-one charges each: one more than the 20 the first page
        // holds, so loading more must add exactly one row to each list.
        for (int i = 0; i < 21; i++) {
            BillRoutes.recharge(server.state(), user, new BigDecimal("20.00"), BillRoutes.WAY_ALIPAY);
            charge(0);
        }
        BillHistoryActivity history = open(BillHistoryActivity.class);

        ConsumeBillFragment consume = null;
        // All attached fragments are scanned; if several are ConsumeBillFragment, the last one
        // wins.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsumeBillFragment) {
                consume = (ConsumeBillFragment) f;
            }
        }
        assertNotNull(consume);
        RecyclerView consumeList = consume.getView().findViewById(R.id.pull_layout_content);
        await(() -> count(consumeList) == 20);
        // Called directly as the pull-to-load gesture would, asking for the second page.
        consume.onLoadMore();
        await(() -> count(consumeList) == 21);

        // The recharge tab is opened first, so its fragment exists when the fragments are scanned.
        history.findViewById(R.id.tv_bill_tab_recharge).performClick();
        RechargeBillFragment recharge = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeBillFragment) {
                recharge = (RechargeBillFragment) f;
            }
        }
        assertNotNull(recharge);
        RecyclerView rechargeList = recharge.getView().findViewById(R.id.pull_layout_content);
        await(() -> count(rechargeList) == 20);
        recharge.onLoadMore();
        await(() -> count(rechargeList) == 21);
    }

    @Test
    public void consumeBillOpensItsDetailWithItsTariffPeriods() throws Exception {
        BillRoutes.recharge(server.state(), user, new BigDecimal("500.00"), BillRoutes.WAY_WECHAT);
        // nine hours of charging in a second and a half: it runs through more than one tariff period
        String speed = System.getProperty("stub.charge.speed");
        // At 21600, the 1500 ms run is 1.5 × 21600 = 32400 s, nine hours; the old value is
        // restored in finally whether or not charge succeeds.
        System.setProperty("stub.charge.speed", "21600");
        String orderId;
        try {
            orderId = charge(1500);
        } finally {
            if (speed == null) {
                System.clearProperty("stub.charge.speed");
            } else {
                System.setProperty("stub.charge.speed", speed);
            }
        }
        BillHistoryActivity history = open(BillHistoryActivity.class);
        // Taken as the first fragment, which this code expects to be the consumption list of the
        // tab shown first.
        ConsumeBillFragment consume = (ConsumeBillFragment) history.getSupportFragmentManager().getFragments().get(0);
        RecyclerView consumeList = consume.getView().findViewById(R.id.pull_layout_content);
        await(() -> count(consumeList) == 1);

        // Taps the only bill; next then waits for and builds the detail screen it starts.
        consume.onItemClick(null, null, 0);
        BillDetailActivity detail = next(BillDetailActivity.class);
        RecyclerView periods = detail.findViewById(R.id.rv_consume_detail);
        // the periods and the fee footer
        await(() -> count(periods) >= 3);
        assertEquals(orderId, ((TextView) detail.findViewById(R.id.tv_bill_no_value)).getText().toString());
    }

    @Test
    public void monthlyBillPickerChangesTheMonth() throws Exception {
        MonthlyBillH5Activity page = open(MonthlyBillH5Activity.class);
        // The title bar's right view opens the picker container, which must become visible at
        // once.
        page.findViewById(R.id.base_ui_right).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.years_picker_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // a tap on the row above the centre turns the year wheel back a year
        View years = page.findViewById(R.id.common_picker_first_wheel);
        float x = years.getWidth() / 2f;
        // One fifth of the height above the centre: with a wheel 500 high, y = 250 - 100 = 150,
        // and x is the horizontal middle.
        float y = years.getHeight() / 2f - years.getHeight() / 5f;
        // Down at time 0 and up at 10 ms at the same point form a tap rather than a drag.
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.common_picker_year_btn).performClick();

        // last year's months run from this month on: the latest of them is December
        String month = (Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 1) + "12";
        assertEquals(View.GONE, page.findViewById(R.id.years_picker_container).getVisibility());
        assertEquals((Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 1) + "/12",
                ((TextView) page.findViewById(R.id.base_ui_right)).getText().toString());
        // The last JavaScript evaluated must name "selectMonth" and carry the quoted month, both
        // with their quotes.
        String js = shadowOf((WebView) page.findViewById(R.id.webView)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"selectMonth\"") && js.contains("\"" + month + "\""));
        // the page the screen loads is served at the web base and takes the month picked
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("MonthlyBills.html"));
        // The served page must define on_selectMonth, the handler the native call targets.
        assertTrue(fetch("MonthlyBills.html").contains("on_selectMonth"));
    }

    /** A page as the web view fetches it from the web base (the stand-in). */
    private static String fetch(String page) throws Exception {
        // Fetches base URL plus page with a plain GET, requires status 200 and returns the body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + page).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    @Test
    public void annualBillPageShowsAndHidesItsShareButton() throws Exception {
        AnnualBillActivity page = open(AnnualBillActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("AnnualBills.html"));
        assertTrue(fetch("AnnualBills.html").contains("showShareButton"));
        View share = page.findViewById(R.id.webView_share_btn);
        // The share button starts disabled, before the page has asked for it.
        assertEquals(false, share.isEnabled());

        // what the page does: window.HDNativeBridge.send(name, data, callbackId)
        Object bridge = shadowOf(web).getJavascriptInterface("HDNativeBridge");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // show 1 must enable the button at alpha 1; idling runs the UI change the bridge posts.
        send.invoke(bridge, "showShareButton", "{\"show\":1}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isEnabled());
        assertEquals(1f, share.getAlpha(), 0f);
        // show 0 must disable it again and set its alpha to 0.
        send.invoke(bridge, "showShareButton", "{\"show\":0}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, share.isEnabled());
        assertEquals(0f, share.getAlpha(), 0f);
    }
}
