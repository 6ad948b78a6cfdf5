/*
 * Runs charging flows through the real screens of the charge package under Robolectric with a
 * paused looper, talking to the shared StubServer. The tests also read and change the server's
 * state directly. Each setUp signs in a new phone number on the server and stores that login where
 * the app reads it. Tests credit a balance, open a screen by name with an intent, follow started
 * intents with openStarted, and confirm dialogs found by the tag charging_dialog. The assertions
 * compare what the screens show with the server's order and user records, such as endedAt,
 * billedAmount and balance.
 */
package com.hd.smartCharge.ui.charge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.home.near.activity.ChargingRuleActivity;
import com.hd.smartCharge.ui.me.bill.activity.BillDetailActivity;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.ChargeRoutes;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging jobs through the app's screens and presenters against the server stand-in: start
 * with enough balance, watch energy and cost rise, stop and reach the bill; number entry; too
 * little balance; a reserved charge confirmed and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargeJobsTest {

    /**
     * Package prefix of the screens: openStarted strips it from a started class name and open adds
     * it back.
     */
    private static final String PKG = "com.hd.smartCharge.ui.charge.activity.";

    private static StubServer server;
    private Application app;
    /**
     * The user record held by the server. Tests compare its balance after an order ends, which
     * relies on the server updating this same object.
     */
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        // The random suffix runs from 10000000 up to 18999998, so tests rarely share a user.
        String phone = "137" + (10000000 + (int) (Math.random() * 8999999));
        // Signs in on the server with the code the server issued, which yields the token and
        // unionId stored next.
        user = server.state().signIn(phone, server.state().issueCode(phone));
        // the login state as the user centre stores it
        SignedIn.store(phone, user.token, user.unionId);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of a 20 ms sleep plus 20 ms of looper clock, about 20 s. Because
        // the looper is paused, delayed posts run only when its clock is moved.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private FragmentActivity open(String screen, Intent extras) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(PKG + screen);
        // The intent's class name is set to the same screen, so the built activity sees an intent
        // just like one it was started with.
        return (FragmentActivity) Robolectric.buildActivity(cls, extras.setClassName(app, PKG + screen)).setup().get();
    }

    private FragmentActivity openStarted() throws Exception {
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // consumes that same intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started screen must be in PKG, because its short name is cut after the prefix's
        // length.
        String screen = next.getComponent().getClassName().substring(PKG.length());
        return open(screen, next);
    }

    private static DialogFragment dialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("charging_dialog");
    }

    private static String dialogText(FragmentActivity a) {
        DialogFragment d = dialog(a);
        // Returns null until the dialog exists and has created its window, so waitFor can poll
        // this until a message shows.
        if (d == null || d.getDialog() == null) {
            return null;
        }
        return ((TextView) d.getDialog().findViewById(R.id.common_dialog_content)).getText().toString();
    }

    private static void pressConfirm(FragmentActivity a) {
        // The right button is the one pressed to accept in these dialogs, as in the stop and
        // low-balance tests.
        dialog(a).getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
    }

    /**
     * Parses the energy text after removing the unit character 度. A text that is not a number
     * throws NumberFormatException.
     */
    private static float kwh(TextView view) {
        return Float.parseFloat(view.getText().toString().replace("度", ""));
    }

    @Test
    public void startWithEnoughBalanceShowsRisingDataThenStopEndsTheOrder() throws Exception {
        // 100.00 is credited, so the balance after the stop can be checked as 100.00 minus the
        // billed amount.
        server.state().credit(user, new BigDecimal("100.00"));
        FragmentActivity pile = open("ChargeConfirmActivity",
                new Intent().putExtra("pileNo", "10000003").putExtra("owner_type", 1));
        // Waits until the confirm button is enabled before its label is read and the button is
        // clicked.
        waitFor(() -> pile.findViewById(R.id.tv_confirm).isEnabled());
        assertEquals("桩编号：10000003", ((TextView) pile.findViewById(R.id.tv_plugnum)).getText().toString());

        pile.findViewById(R.id.tv_confirm).performClick();
        FragmentActivity data = openStarted();
        assertEquals(PKG + "ChargeInfoActivity", data.getClass().getName());
        TextView status = data.findViewById(R.id.tv_charging_info_status);
        TextView energy = data.findViewById(R.id.tv_charging_info_stop);
        waitFor(() -> "正在充电".equals(status.getText().toString()));
        float first = kwh(energy);
        // Real time passes before polling again, so that a later reading can exceed the first.
        Thread.sleep(1500);
        waitFor(() -> kwh(energy) > first);

        // The server's order for the id the info screen was started with. Its fields are polled
        // below as the server changes them.
        ChargeRoutes.Order order = ChargeRoutes.order(server.state(), data.getIntent().getStringExtra("chargingOrderId"));
        assertNotNull(order);
        data.findViewById(R.id.charging_info_stop).performClick();
        // Idles so that the stop dialog is shown before its confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        pressConfirm(data);
        waitFor(() -> order.endedAt > 0);
        assertTrue(order.billedAmount.signum() > 0);
        // BigDecimal equals also compares scale, so a billed 2.35 must leave exactly 97.65 with
        // two decimals.
        assertEquals(new BigDecimal("100.00").subtract(order.billedAmount), user.balance);
        // the ended order hands over to its bill
        waitFor(data::isFinishing);
        Intent bill = shadowOf(app).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen must open for this order's id.
        assertEquals(order.id, bill.getStringExtra("key_bill_no"));
    }

    @Test
    public void numberEntryRefusesShortNumbersAndUnknownPiles() throws Exception {
        FragmentActivity num = open("ChargeQueryNumActivity", new Intent().putExtra("qr_code_need_query", true));
        EditText input = ((cn.alrebex.it.common.zxing.view.InputCodeView) num.findViewById(R.id.inputCode)).getEditText();
        Button submit = num.findViewById(R.id.bt_submit);
        // Seven digits leave the submit button disabled, while eight digits let the number be
        // submitted.
        input.setText("1234567");
        assertFalse(submit.isEnabled());
        // The server does not know this eight-digit number, and the refusal arrives as a dialog
        // message.
        input.setText("99999999");
        submit.performClick();
        waitFor(() -> dialogText(num) != null);
        assertEquals("充电桩编号不存在，请核对后重新输入", dialogText(num));
    }

    @Test
    public void tooLittleBalanceOffersRecharging() throws Exception {
        // The test expects a balance of 1.00 to be too little at pile 20000001, so the confirm
        // click shows the recharge dialog instead of starting.
        server.state().credit(user, new BigDecimal("1.00"));
        FragmentActivity pile = open("ChargeConfirmActivity",
                new Intent().putExtra("pileNo", "20000001").putExtra("owner_type", 1));
        waitFor(() -> pile.findViewById(R.id.tv_confirm).isEnabled());
        pile.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> dialogText(pile) != null);
        assertEquals("账户余额不足，请先充值", dialogText(pile));
        assertEquals("去充值", ((TextView) dialog(pile).getDialog().findViewById(R.id.common_dialog_right_btn)).getText().toString());
    }

    @Test
    public void thePilesReserveEntryOffersTheStationsValleySlot() throws Exception {
        FragmentActivity pile = open("ChargeConfirmActivity",
                new Intent().putExtra("pileNo", "10000002").putExtra("owner_type", 1));
        waitFor(() -> pile.findViewById(R.id.tv_confirm).isEnabled());
        assertEquals(View.VISIBLE, pile.findViewById(R.id.smart_charge_type).getVisibility());
        // Pressing the reserve entry must hand SmartChargeConfirmActivity a rule item with stage
        // type 3 and the pile number.
        pile.findViewById(R.id.smart_charge_type).performClick();
        FragmentActivity smart = openStarted();
        assertEquals(PKG + "SmartChargeConfirmActivity", smart.getClass().getName());
        ChargeRulesBean slot = (ChargeRulesBean) smart.getIntent().getSerializableExtra("RULE_ITEM");
        assertEquals(3, slot.getStageType());
        assertEquals("10000002", smart.getIntent().getStringExtra("DEVICE_NO"));
    }

    @Test
    public void reservedChargeConfirmedThenCancelled() throws Exception {
        server.state().credit(user, new BigDecimal("50.00"));
        long now = System.currentTimeMillis();
        ChargeRulesBean slot = new ChargeRulesBean();
        // The slot runs from one to three hours ahead: 3600000 ms is one hour, so it starts at now
        // plus 1 h and ends at now plus 3 h.
        slot.setStartTimestamp(now + 3600_000L);
        slot.setEndTimestamp(now + 3 * 3600_000L);
        slot.setFeeRuleId(101);
        slot.setUnitPriceString("0.9000");
        FragmentActivity smart = open("SmartChargeConfirmActivity", new Intent().putExtra("DEVICE_NO", "10000002")
                .putExtra("PILE_STATUS", 0).putExtra("STATION_UUID", "ST0001").putExtra("charge_power", 7f)
                .putExtra("RULE_ITEM", slot));
        assertEquals("确认预约", ((Button) smart.findViewById(R.id.start_charge_btn)).getText().toString());
        smart.findViewById(R.id.start_charge_btn).performClick();
        FragmentActivity data = openStarted();
        ChargeRoutes.Order order = ChargeRoutes.order(server.state(), data.getIntent().getStringExtra("chargingOrderId"));
        // The server must have recorded the order with chargeType 3.
        assertEquals(3, order.chargeType);
        TextView status = data.findViewById(R.id.tv_charging_info_status);
        waitFor(() -> "已预约".equals(status.getText().toString()));

        // For the reserved order, the stop click is followed by no dialog confirmation here,
        // unlike the charging case.
        data.findViewById(R.id.charging_info_stop).performClick();
        waitFor(() -> order.endedAt > 0);
        waitFor(() -> "预约已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // compareTo is used instead of equals so that a scale difference such as 50.0 against
        // 50.00 does not fail. The full 50.00 must remain after cancelling.
        assertEquals(0, new BigDecimal("50.00").compareTo(user.balance));
    }

    @Test
    public void chargingRulesOpenFromThePile() throws Exception {
        FragmentActivity pile = open("ChargeConfirmActivity",
                new Intent().putExtra("pileNo", "20000002").putExtra("owner_type", 1));
        waitFor(() -> pile.findViewById(R.id.tv_confirm).isEnabled());
        pile.findViewById(R.id.pile_pay_info_rule).performClick();
        // Read without waiting, so the click must have started the rule screen at once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingRuleActivity.class.getName(), next.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(ChargingRuleActivity.class, next).setup().get();
        // the station's six tariff stages of the day
        assertEquals(6, ((RecyclerView) rules.findViewById(R.id.rv_charging_rule_list)).getAdapter().getItemCount());
    }
}
