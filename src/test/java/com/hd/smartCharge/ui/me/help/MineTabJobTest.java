/*
 * Checks the Me tab of MainActivity for a signed-in user credited 12.5 on the stub server. The
 * first test switches to the tab, waits for the balance and coupon count, then taps four tiles and
 * checks which activity each one starts. The second test destroys the activity, then calls the
 * header WebView's _dsbridge interface by reflection with a height message. It passes if draining
 * the looper afterwards throws nothing. waitFor drains the main looper between checks. assertOpens
 * empties the queue of started activities before each tap, so the next start seen belongs to that
 * tap.
 */
package com.hd.smartCharge.ui.me.help;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ServerEnvironment;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.me.activity.EnvProtectionActivity;
import com.hd.smartCharge.ui.me.car.activity.MyCarListActivity;
import com.hd.smartCharge.ui.me.coupon.activity.CouponListActivity;
import com.hd.smartCharge.ui.me.setting.activity.SettingActivity;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, signed in: the account from the stand-in, and its tiles open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineTabJobTest {

    private Application app;

    @Before
    public void signIn() {
        // Set before AppInitializer.init, so initialisation already sees the stub server's
        // address.
        System.setProperty(ServerEnvironment.SERVER_PROPERTY, StubServer.shared().baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        StubState state = StubServer.shared().state();
        // The phone is 134 plus nanoTime modulo 10^8, with no zero padding, so a small remainder
        // gives a number shorter than eleven digits.
        String phone = "134" + (System.nanoTime() % 100000000L);
        StubState.User user = state.signIn(phone, state.issueCode(phone));
        // The 12.5 credited here is expected back on screen with two decimals, as 12.50.
        state.credit(user, new BigDecimal("12.5"));
        SignedIn.store(phone, user.token, user.unionId);
    }

    @Test
    public void showsTheAccountAndTheTilesOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the Me tab.
        main.findViewById(R.id.include_mine).performClick();
        TextView balance = main.findViewById(R.id.tv_charge_balance);
        // The balance comes from a request, so the test polls for it rather than asserting at
        // once.
        waitFor(() -> "12.50".equals(balance.getText().toString()));
        // the welcome coupons, still to use
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_charge_coupon)).getText().toString());

        assertOpens(main, R.id.ll_charge_coupon, CouponListActivity.class);
        assertOpens(main, R.id.ll_mine_carbon_account, EnvProtectionActivity.class);
        assertOpens(main, R.id.tv_mine_car, MyCarListActivity.class);
        assertOpens(main, R.id.iv_mine_setting, SettingActivity.class);
    }

    @Test
    public void aHeaderHeightReportedAfterTheMainPageIsGoneDoesNotCrash() throws Exception {
        // The controller is kept so that the activity can be driven through teardown later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.include_mine).performClick();
        TextView balance = main.findViewById(R.id.tv_charge_balance);
        waitFor(() -> "12.50".equals(balance.getText().toString()));
        // The header is the first child of the login_webView frame, and the cast requires it to be
        // a WebView.
        WebView header = (WebView) ((FrameLayout) main.findViewById(R.id.login_webView)).getChildAt(0);

        // Pauses, stops and destroys the activity before the bridge call, so the height arrives
        // after the page is gone.
        controller.pause().stop().destroy();
        // the header page reports its height through its bridge, as its script does once loaded
        Object bridge = shadowOf(header).getJavascriptInterface("_dsbridge");
        // call is looked up on the bridge object's runtime class with two String parameters and
        // made accessible, in case that class or method is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The payload's data carries the key key_headerVip_height and a params string that is
        // itself JSON, holding a height of 41.
        call.invoke(bridge, "profile.commonCall", new JSONObject().put("data", new JSONObject()
                .put("key", "key_headerVip_height").put("params", "{\"height\":\"41\"}")).toString());
        // Runs anything the bridge posted to the main thread; the test has no assertion, so
        // finishing without an exception is the pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The empty while loop does its work in its condition: each getNextStartedActivity call
     * removes the start it returns, until the queue is empty. After the tap, the test peeks until
     * a start is queued and then takes it to compare its component class.
     */
    private void assertOpens(MainActivity main, int tile, Class<?> page) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the tab started before (its header's sign-in page, permission requests)
        }
        main.findViewById(tile).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(page.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks up to 200 times, draining the main looper and sleeping 30 ms between checks, so it
     * waits about six seconds at most. The last assert fails the test if the condition still does
     * not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }
}
