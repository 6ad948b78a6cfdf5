/*
 * Drives the Bluetooth charging screens under Robolectric against a PileStandIn and the shared
 * StubServer, with a new user signed in for each test. setUp registers a module-2000 handler,
 * grants location permissions and waits until BleChargeManager holds a token. Each test then
 * installs a pile, and the helpers pickPile and startCharging walk the list, confirm and info
 * screens in order. Each helper reads the next screen from the intents the application recorded.
 * await polls a condition while draining the main looper so that asynchronous replies can land,
 * and tearDown destroys the BluetoothManager singleton after every test.
 */
package com.hd.smartCharge.ui.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalralix.it.bluetooth.BluetoothManager;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.ui.ble.activity.BleListActivity;
import com.hd.smartCharge.ui.ble.activity.ChargeBTConfirmActivity;
import com.hd.smartCharge.ui.ble.activity.ChargeBTInfoActivity;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.stub.StubServer;
import com.hd.stub.ble.PileStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Charging over Bluetooth against the pile stand-in and the server stand-in, signed in: the list
 * finds the pile, picking it binds it and opens its detail, starting opens the session with
 * values that grow, stopping ends it, a lost link leads back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleChargeTest {

    /**
     * Every test installs a PileStandIn under this MAC and pile number, and PILE_NO is also the
     * text the list row and the detail screens must show.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private static final String PILE_NO = "12345678";
    /**
     * Shared across the tests of the class to give each setUp its own phone number: the first call
     * yields the suffix 0001 and the second 0002, padded to four digits by the format.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * Every test uses this one server, which startServer sets once before any setUp reads its base
     * URL.
     */
    private static StubServer server;

    private Application app;

    /**
     * Each test sets this through PileStandIn.install and reads it afterwards to check the state
     * the pile reached.
     */
    private PileStandIn pile;

    /** What went out through the token-failure route (module 2000, method 3002). */
    private final List<Object> tokenFailures = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // The server address goes into a system property before any test runs, so the app's code
        // finds it on its first read.
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new number signs in for each test, so what the server keeps for one user does not
        // carry into the next test.
        HomeTestSupport.start("1380100" + String.format("%04d", PHONES.incrementAndGet()));
        // the charging module's answers, also telling what goes out through the token-failure route
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) -> {
            // For a 3002 call, args[1] is recorded, and withoutATokenTheTokenFailureRouteIsTold
            // checks the first entry.
            if (method == 3002) {
                tokenFailures.add(args[1]);
            }
            // Method 2001 answers with the server's base URL, and every other method gets an empty
            // string.
            return method == 2001 ? server.baseUrl() : "";
        });
        // Location permissions are granted before any activity is built, so the screens built
        // later find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // the token as the app fetches it on resume
        BleChargeManager manager = BleChargeManager.Companion.getInstance();
        // The token is cleared before the fetch, so the token awaited below comes from this test's
        // fetch and not from one left by an earlier test.
        manager.setBluetoothToken("");
        // a fetch that an earlier test's screens started never answers in this test's looper
        Field fetching = BleChargeManager.class.getDeclaredField("tokenFetching");
        fetching.setAccessible(true);
        fetching.setBoolean(manager, false);
        manager.fetchBluetoothToken();
        // setUp blocks until the fetched token is held, for up to about 5 s. If the fetch is
        // refused, setUp fails with "timed out".
        await(manager::hasBluetoothToken);
    }

    @After
    public void tearDown() {
        // Releases the Bluetooth singleton after each test, so no link or state from it outlives
        // the test.
        BluetoothManager.getInstance().destroy();
    }

    /**
     * Checks the condition once, then runs up to 250 rounds of draining the main looper and
     * sleeping 20 ms, about 5 s in all. The sleep gives work on other threads time to post back,
     * and the method fails with "timed out" if the condition never holds.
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

    /**
     * Waits for the next intent the application recorded and checks that it targets the expected
     * class. It then builds that activity from the same intent, so the activity gets the extras
     * the previous screen put in. getNextStartedActivity removes the intent it returns, so each
     * call consumes one start.
     */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // A one-slot array lets the lambda hand back the intent it polled, because a local
        // variable captured by a lambda must be effectively final.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles the looper first, so a dialog shown by a posted task is attached before its fragment
     * is looked up by the tag charging_dialog.
     */
    private static void clickDialogButton(Activity activity, int buttonId) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("charging_dialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(buttonId).performClick();
    }

    /** The list shows the pile found by the scan; picking it opens its detail. */
    private ChargeBTConfirmActivity pickPile() throws Exception {
        BleListActivity list = Robolectric.buildActivity(BleListActivity.class).setup().get();
        RecyclerView devices = list.findViewById(R.id.pull_layout_content);
        // The scan result arrives asynchronously, and exactly one row is expected because one pile
        // is installed.
        await(() -> devices.getAdapter().getItemCount() == 1);
        list.onItemClick(null, null, 0);
        ChargeBTConfirmActivity confirm = next(ChargeBTConfirmActivity.class);
        // The success toast shows that the link came up before the detail screen is handed back.
        assertEquals(app.getString(R.string.ble_connect_success), ShadowToast.getTextOfLatestToast());
        return confirm;
    }

    /**
     * Builds on pickPile: it waits until the start button is enabled, presses it, and expects the
     * info screen to open while the confirm screen finishes. Callers still wait for the status
     * text before they read the session.
     */
    private ChargeBTInfoActivity startCharging() throws Exception {
        ChargeBTConfirmActivity confirm = pickPile();
        await(() -> confirm.findViewById(R.id.pile_start_charging).isEnabled());
        confirm.findViewById(R.id.pile_start_charging).performClick();
        ChargeBTInfoActivity info = next(ChargeBTInfoActivity.class);
        assertTrue(confirm.isFinishing());
        return info;
    }

    @Test
    public void listShowsThePileByItsNumber() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        BleListActivity list = Robolectric.buildActivity(BleListActivity.class).setup().get();
        RecyclerView devices = list.findViewById(R.id.pull_layout_content);
        await(() -> devices.getAdapter().getItemCount() == 1);
        devices.measure(0, 0);
        // The RecyclerView is measured and laid out by hand so that row 0 gets a child view, and
        // getChildAt(0) can then find the name text.
        devices.layout(0, 0, 1080, 1920);
        assertEquals(PILE_NO, ((TextView) devices.getChildAt(0).findViewById(R.id.tv_ble_name)).getText().toString());
    }

    @Test
    public void pickingThePileShowsItsDetail() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        ChargeBTConfirmActivity confirm = pickPile();
        await(() -> confirm.findViewById(R.id.pile_start_charging).isEnabled());
        assertEquals(app.getString(R.string.pile_num, PILE_NO), text(confirm, R.id.pile_num_info));
        assertEquals(app.getString(R.string.address, "测试充电站"), text(confirm, R.id.pile_address));
        assertEquals(app.getString(R.string.pile_parking, "A01"), text(confirm, R.id.pile_parking_num_name));
        assertEquals(app.getString(R.string.power, "7.0"), text(confirm, R.id.pile_power));
        assertEquals("1.5000元/度", text(confirm, R.id.pile_unit_price));
        assertEquals("50.00元", text(confirm, R.id.tv_account_balance));
    }

    @Test
    public void startingShowsTheSessionWithGrowingValues() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        ChargeBTInfoActivity info = startCharging();
        assertEquals(PileStandIn.State.CHARGING, pile.getState());
        // The status text is set asynchronously after the screen opens, so it is awaited before
        // the other fields are read.
        await(() -> text(info, R.id.charging_status).equals(app.getString(R.string.charging_tip)));
        assertEquals(app.getString(R.string.pile_num, PILE_NO), text(info, R.id.pile_num));
        assertEquals(app.getString(R.string.charging_info_power_current_value, "7.000", "31.818"),
                text(info, R.id.charging_power_info));
        // Holds the energy text from before the clock moves. It is compared below as a number
        // after the unit character 度 is stripped.
        String before = text(info, R.id.charging_power);
        // the session asks the pile again every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> !text(info, R.id.charging_power).equals(before));
        // Both texts are parsed as floats, so the check is that the value rose, not only that the
        // text changed.
        assertTrue(Float.parseFloat(text(info, R.id.charging_power).replace("度", ""))
                > Float.parseFloat(before.replace("度", "")));
    }

    @Test
    public void stoppingEndsTheSession() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        ChargeBTInfoActivity info = startCharging();
        await(() -> text(info, R.id.charging_status).equals(app.getString(R.string.charging_tip)));
        info.findViewById(R.id.charging_stop).performClick();
        // Confirms the stop with the right button of the dialog that the stop button opened.
        clickDialogButton(info, R.id.common_dialog_right_btn);
        // The info screen finishing marks the end of the session, and the pile must then report
        // STOPPED.
        await(info::isFinishing);
        assertEquals(PileStandIn.State.STOPPED, pile.getState());
    }

    @Test
    public void aLostLinkLeadsBackToTheList() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        ChargeBTInfoActivity info = startCharging();
        await(() -> text(info, R.id.charging_status).equals(app.getString(R.string.charging_tip)));
        // Cuts the link from the pile's side while it is charging. The right button of the dialog
        // that follows must lead to the list screen.
        pile.dropConnection();
        clickDialogButton(info, R.id.common_dialog_right_btn);
        next(BleListActivity.class);
    }

    /** A reply of 128 bytes or more: its length byte reads as unsigned. */
    @Test
    public void aLongReplyIsReadWhole() throws Exception {
        // The name is one eight-character phrase repeated five times, 40 characters in all, which
        // makes the reply long.
        String station = "很长的充电站名称很长的充电站名称很长的充电站名称很长的充电站名称很长的充电站名称";
        pile = PileStandIn.install(MAC, PILE_NO, station, "A01", 5000);
        ChargeBTConfirmActivity confirm = pickPile();
        await(() -> confirm.findViewById(R.id.pile_start_charging).isEnabled());
        assertEquals(app.getString(R.string.address, station), text(confirm, R.id.pile_address));
    }

    /** Without a token no command goes out: the token-failure route is told, no dialog shows. */
    @Test
    public void withoutATokenTheTokenFailureRouteIsTold() throws Exception {
        pile = PileStandIn.install(MAC, PILE_NO, "测试充电站", "A01", 5000);
        // Clears the token that setUp fetched, so the click below finds none.
        BleChargeManager.Companion.getInstance().setBluetoothToken("");
        // the token fetch on every resume is refused: the server no longer knows the sign-in
        ModuleRouter.getInstance().register(3000, (module, method, msgId, args) -> "");
        BleListActivity list = Robolectric.buildActivity(BleListActivity.class).setup().get();
        RecyclerView devices = list.findViewById(R.id.pull_layout_content);
        await(() -> devices.getAdapter().getItemCount() == 1);
        list.onItemClick(null, null, 0);
        // The recorded failure report is the only sign that the click was handled, so the test
        // waits for it.
        await(() -> !tokenFailures.isEmpty());
        assertEquals("11255", tokenFailures.get(0));
        // No dialog, no new screen, and the list staying open together show that no command went
        // out.
        assertNull(list.getSupportFragmentManager().findFragmentByTag("charging_dialog"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}
