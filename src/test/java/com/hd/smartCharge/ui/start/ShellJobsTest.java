/*
 * Runs the shell's jobs end to end against StubServer. setUp points the app's server property at
 * the stub's base URL, resets the sign-in SDK, initialises the app and stores a freshly signed-in
 * user. Each test then drives an activity, a push, a deep link or a route, and checks what starts
 * next. Asynchronous work is awaited by waitFor, which alternates idling the main looper with
 * short sleeps. Results posted from background threads therefore run before the asserts.
 */
package com.hd.smartCharge.ui.start;

import android.Manifest;
import com.alrebex.ucenter.HDUCenter;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import android.net.Uri;
import com.alrebex.ucenter.ProfilePage;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.activity.ChargeQueryCodeActivity;
import com.hd.smartCharge.ui.start.activity.SchemeActivity;
import com.hd.smartCharge.ui.start.scheme.SchemeDataHolder;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ServerEnvironment;
import com.hd.smartCharge.ui.activity.ChargeWebActivity;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's jobs against the server stand-in: a charging push reloads the account and, opened,
 * shows the bill; a web page opens with the app's bridge handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellJobsTest {

    private Application app;
    private StubState.User user;

    @Before
    public void setUp() throws Exception {
        // The property is set before init, so anything that init reads from it already sees the
        // stub's URL.
        System.setProperty(ServerEnvironment.SERVER_PROPERTY, StubServer.shared().baseUrl());
        app = RuntimeEnvironment.getApplication();
        // each test has its own Application while the sign-in SDK's statics outlive it: start it again
        Field initialized = HDUCenter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        AppInitializer.getInstance().init(app);
        StubState state = StubServer.shared().state();
        // Building the phone from the clock gives each test a new user: "139" plus the nanoTime
        // remainder below 100000000. For example, nanoTime 5123456789012 gives remainder 56789012
        // and the phone "13956789012".
        String phone = "139" + (System.nanoTime() % 100000000L);
        // issueCode followed by signIn gives a server user with a token and a union id.
        // SignedIn.store writes them as the app's own sign-in, so the app acts as logged in
        // without any page.
        user = state.signIn(phone, state.issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    @Test
    public void finishChargingPushReloadsTheAccountAndOpensTheBill() throws Exception {
        // Setting up MainActivity starts the account load, and a brand-new user's balance is 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ChargeRepository.getInstance().getAccountInfo() != null);
        assertEquals(0f, ChargeRepository.getInstance().getAccountInfo().getBalance(), 0.001f);

        // This credits the account on the server only. The app's cached balance changes only when
        // the push below makes it fetch the account again.
        StubServer.shared().state().credit(user, new BigDecimal("50"));
        // This is a received push, not an opened one, with method finishCharging. The wait below
        // passes only once the app has reloaded the account and sees 50.
        JPushInterface.deliver(app, "cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "{\"method\":\"finishCharging\",\"tradeNo\":\"T100\"}");
        waitFor(() -> ChargeRepository.getInstance().getAccountInfo().getBalance() == 50f);

        // Drains every activity started so far, so the next intent read belongs to the opened
        // push.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        // The opened push carries the same trade number plus ownerType, and it must start the bill
        // detail page, named here by its class-name string.
        JPushInterface.deliver(app, "cn.jpush.android.intent.NOTIFICATION_OPENED",
                "{\"method\":\"finishCharging\",\"tradeNo\":\"T100\",\"ownerType\":1}");
        // Idling runs the posted activity start before its intent is read.
        ShadowLooper.idleMainLooper();
        Intent bill = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hd.smartCharge.ui.me.bill.activity.BillDetailActivity", bill.getComponent().getClassName());
    }

    @Test
    public void webPageAnswersTheTokenThroughTheBridge() throws Exception {
        // The extra is a relative page path. The assert below shows that the activity puts the
        // server's base URL in front of it.
        ChargeWebActivity web = Robolectric.buildActivity(ChargeWebActivity.class,
                new Intent(app, ChargeWebActivity.class).putExtra("web_url", "Protocals.html#/SmartVillage/privacyProtocal"))
                .setup().get();
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(StubServer.shared().baseUrl() + "Protocals.html#/SmartVillage/privacyProtocal", shadow.getLastLoadedUrl());

        // The bridge is fetched by its JavaScript name and called through reflection, the way a
        // page script reaches it.
        Object bridge = shadow.getJavascriptInterface("HDNativeBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // Calls getToken with empty data and callback id "cb1". The reply is evaluated as
        // JavaScript and must contain the callback id, the token and the union id of the user
        // stored in setUp.
        send.invoke(bridge, "getToken", "", "cb1");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb1") && answer.contains(user.token) && answer.contains(user.unionId));
    }

    @Test
    public void scanDeepLinkReachesTheScannerWithTheCode() throws Exception {
        // The camera permission is granted before the link is opened, so the scan route runs with
        // the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The value 12345678 of the smartChargingNum query parameter is what SchemeDataHolder must
        // hold afterwards.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("smartcharge://scan?smartChargingNum=12345678"))).setup();
        // peek, unlike get, leaves the intent queued for the read on the next line.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeQueryCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("qr_code_need_query", false));
        assertEquals("12345678", SchemeDataHolder.getInstance().getScheme());
    }

    @Test
    public void guardedRouteWhileLoggedOutOpensTheLogin() throws Exception {
        // Clears the sign-in stored in setUp, so the guarded route opens the user-centre
        // ProfilePage instead of the car list.
        LoginManager.getInstance().clearLoginInfo();
        ChargeRouter.openMyCarList(app);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ProfilePage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks up to 100 times, idling the main looper and sleeping 30 ms between checks, about 3 s
     * in all. The final assert fails the test if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }
}
