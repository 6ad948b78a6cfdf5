/*
 * Runs the charging module and the activity tracker under Robolectric against a shared stub
 * server. The main looper is paused, so queued work runs only when waitFor idles it. The server
 * URL goes into a system property once per class, before any setUp runs the app initializer. Each
 * test then gets a fresh random phone number signed in at the server, and signs the app in with a
 * token of its own choosing.
 */
package com.hd.smartCharge.ui.charge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.ui.charge.activity.ChargeConfirmActivity;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.smartCharge.usercenter.manager.LoginManager;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging module (2000) as the start-up registers it, and the activity tracker: the server
 * address it answers, a token failure signing the user out and clearing the charging account, the
 * daily activity report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargeModuleTest {

    /**
     * Shared by every test in the class; its base URL is the prefix the charging module route must
     * answer with.
     */
    private static StubServer server;
    private Application app;
    private String phone;
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        // Set once before any test, so it is already in place when setUp calls the initializer.
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        // Gives "135" plus eight digits from 10000000 to 18999998; for example, a random 0.5 gives
        // 10000000 + 4499999, which is "13514499999", so each test most likely has a phone with no
        // stored report date yet.
        phone = "135" + (10000000 + (int) (Math.random() * 8999999));
        user = server.state().signIn(phone, server.state().issueCode(phone));
    }

    private void signIn(String token) {
        SignedIn.store(phone, token, user.unionId);
    }

    /**
     * Polls up to 1000 rounds, about 20 s in all. Each round sleeps 20 ms for background replies,
     * then runs 20 ms of main-looper time. If the condition still fails at the end, the test fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void startUpGivesTheChargingRequestsTheServerAddress() {
        assertTrue(ModuleRouter.getInstance().invoke(2000, 2001).startsWith(server.baseUrl()));
    }

    @Test
    public void aRefusedTokenSignsTheUserOut() throws Exception {
        // The token was never issued by the server, so any request carrying it is refused.
        signIn("no-such-token");
        // Puts a non-null account in place first, so the final null check proves the sign-out
        // cleared it.
        ChargeRepository.getInstance().setAccountInfo(new ChargeAccountBean());
        FragmentActivity pile = Robolectric.buildActivity(ChargeConfirmActivity.class,
                new Intent(app, ChargeConfirmActivity.class).putExtra("pileNo", "10000001").putExtra("owner_type", 1))
                .setup().get();
        // The click waits for the confirm button to be enabled; the request carrying the refused
        // token follows the click.
        waitFor(() -> pile.findViewById(R.id.tv_confirm).isEnabled());
        pile.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !LoginManager.getInstance().isLoggedIn());
        assertNull(ChargeRepository.getInstance().getAccountInfo());
    }

    @Test
    public void aResumedScreenReportsTheUserOnceADay() throws Exception {
        signIn(user.token);
        // Today in the same yyyy-MM-dd form as the stored report date. The fresh phone must not
        // have one yet, or the wait below would prove nothing.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertFalse(today.equals(PrefsUtil.getReportDate(phone)));
        // Creating, starting and resuming any plain activity is enough to set off the daily
        // report.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> today.equals(PrefsUtil.getReportDate(phone)));
    }
}
