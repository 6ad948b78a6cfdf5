/*
 * Runs the user-centre SDK against a shared stub server whose base URL is set as a system property
 * before the SDK is first initialised, and re-initialises the SDK before each test. Tests open
 * ProfilePage or UserAuthPage from the intents the SDK starts. They talk to the page through its
 * registered JavaScript bridge by reflection and read answers from the last JavaScript the WebView
 * evaluated. Issued codes and users are read and seeded directly through server.state(). Every
 * wait loop idles the main looper and sleeps until an answer appears or about four seconds pass.
 */
package com.alrebex.ucenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alrebex.ucenter.bean.CheckAuthParams;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;
import com.hd.stub.UcenterRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user-centre SDK against the user-centre stand-in. For sign-in the test does the H5 page's
 * part by calling the bridge object ProfilePage registers, as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcenterSdkTest {

    /**
     * Static and shared by all tests, so anything a test publishes on it, such as an H5 bundle,
     * must be cleared by that test.
     */
    private static StubServer server;

    /**
     * Each login callback is recorded as "code:data" in arrival order.
     */
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Numbers the callback names so that each call waits for its own answer and never mistakes an
     * earlier one.
     */
    private int callbackSeq;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty(EnvConfig.SERVER_PROPERTY, server.baseUrl());
    }

    @Before
    public void initSdk() throws Exception {
        // each test has its own Application while the SDK's statics outlive it: init again
        Field initialized = HDUCenter.class.getDeclaredField("initialized");
        // The flag is reset by reflection because init does nothing once it is set.
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Application app = RuntimeEnvironment.getApplication();
        HDUCenter.init(new HDUCenterConfig("100002", "test-key", "100002", "h5gate", app, EnvConfig.PROD, null));
        // Records what the SDK reports to the app, for example "17:" followed by the login JSON.
        HDUCenter.setLoginCallback((code, data) -> callbacks.add(code + ":" + data));
    }

    private ProfilePage openLoginPage() {
        return openPage(null, null, 1);
    }

    /**
     * Starting the profile page only fires an intent; the test checks its target and builds the
     * activity from it through setup. The login page uses a null token and union id with page type
     * 1.
     */
    private ProfilePage openPage(String token, String unionId, int pageType) {
        HDUCenter.getProfile().startProfilePage(token, unionId, pageType);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfilePage.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class, intent).setup();
        return controller.get();
    }

    /** What the page does: _dsbridge.call("profile.method", {data, _dscbstub}); returns the callback's value. */
    private String callPage(ProfilePage page, String method, Object data) throws Exception {
        // For example, the third call waits for JavaScript that starts with "_uccb3(".
        String callbackName = "_uccb" + (++callbackSeq);
        send(page, method, new JSONObject().put("data", data).put("_dscbstub", callbackName));
        ShadowWebView shadow = shadowOf((WebView) page.webView);
        // Up to 200 rounds of idling and a 20 ms sleep, about four seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(callbackName + "(")) {
                // The argument text between the name's "(" and the last ")" is wrapped in brackets
                // and parsed as a one-element JSON array. A quoted string like "\"{...}\"" is
                // thereby unescaped into its content.
                return new JSONArray("[" + js.substring(callbackName.length() + 1, js.lastIndexOf(')')) + "]").getString(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + method);
    }

    private void send(ProfilePage page, String method, JSONObject args) throws Exception {
        // Fetches the object registered as "_dsbridge" and calls its call(String, String) by
        // reflection, as the page's script would; its synchronous reply must carry code 0.
        Object bridge = shadowOf((WebView) page.webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String sync = (String) call.invoke(bridge, "profile." + method, args.toString());
        assertEquals(0, new JSONObject(sync).getInt("code"));
    }

    /** The page's ucBridge: returns the server's answer {code, msg, result}. */
    private JSONObject ucBridge(ProfilePage page, String url, JSONObject params) throws Exception {
        JSONObject reply = new JSONObject(callPage(page, "ucBridge",
                new JSONObject().put("url", url).put("params", params.toString())));
        // client_code 0 means the call reached the server; the server's own answer arrives as a
        // JSON string under data.
        assertEquals(0, reply.getInt("client_code"));
        return new JSONObject(reply.getString("data"));
    }

    private String commonCall(ProfilePage page, String key, JSONObject params) throws Exception {
        // A null params is sent as the empty string.
        return callPage(page, "commonCall", new JSONObject().put("key", key).put("params", params == null ? "" : params.toString()));
    }

    @Test
    public void logsInWithTheIssuedCode() throws Exception {
        String phone = "13800000001";
        ProfilePage page = openLoginPage();
        assertEquals(0, ucBridge(page, "/v1/sms/send_code", new JSONObject().put("phone", phone)).getInt("code"));
        // The code the stub issued is read straight from its state.
        String code = server.state().codeFor(phone);

        JSONObject login = ucBridge(page, "/v1/user/login_by_code", new JSONObject().put("phone", phone).put("code", code));
        assertEquals(0, login.getInt("code"));
        JSONObject result = login.getJSONObject("result");
        // Hands the page the login result and then asks it to close, which produces the two
        // callbacks checked below.
        commonCall(page, "key_update_loginInfo", new JSONObject()
                .put("union_id", result.getString("union_id"))
                .put("access_token", result.getString("access_token"))
                .put("phoneNumber", result.getString("phoneNumber")));
        commonCall(page, "key_close", null);

        StubState.User user = server.state().userByPhone(phone);
        assertTrue(callbacks.get(0).startsWith("17:"));
        // substring(3) skips the "17:" prefix.
        JSONObject info = new JSONObject(callbacks.get(0).substring(3));
        assertEquals(user.token, info.getString("access_token"));
        assertEquals(user.unionId, info.getString("union_id"));
        assertEquals("16:登录页面已退出", callbacks.get(1));
        assertTrue(page.isFinishing());
        // The login state is also persisted in shared preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sp_cache_info", 0)
                .getBoolean("sp_login_state", false));

        // the profile the page then shows comes with the new token
        JSONObject profile = ucBridge(page, "/v1/user/get_profile", new JSONObject());
        assertEquals(phone, profile.getJSONObject("result").getString("phone"));
    }

    @Test
    public void refusesAWrongCode() throws Exception {
        String phone = "13800000002";
        ProfilePage page = openLoginPage();
        ucBridge(page, "/v1/sms/send_code", new JSONObject().put("phone", phone));
        String code = server.state().codeFor(phone);
        // Chooses a code that is sure to differ from the issued one.
        String wrong = code.equals("000000") ? "111111" : "000000";

        JSONObject login = ucBridge(page, "/v1/user/login_by_code", new JSONObject().put("phone", phone).put("code", wrong));
        assertEquals(1001, login.getInt("code"));
        assertEquals("验证码错误", login.getString("msg"));
        // A wrong guess leaves the issued code in place; no callback fires and the page stays
        // open.
        assertNotNull(server.state().codeFor(phone));
        assertTrue(callbacks.isEmpty());
        assertFalse(page.isFinishing());
    }

    /**
     * Polls up to 200 times, about four seconds, idling the main looper each time; returns null if
     * nothing was set.
     */
    private <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    @Test
    public void tokenIsValidUntilLogout() throws Exception {
        String phone = "13800000003";
        // The user signs in directly on the stub state, without a page.
        server.state().issueCode(phone);
        StubState.User user = server.state().signIn(phone, server.state().codeFor(phone));

        AtomicReference<Boolean> valid = new AtomicReference<>();
        HDUCenter.getHDTools().checkTokenExpired(user.token, user.unionId, valid::set);
        assertTrue(await(valid));

        String token = user.token;
        AtomicReference<Integer> logout = new AtomicReference<>();
        HDUCenter.getHDTools().logout(token, user.unionId, (code, msg) -> logout.set(code));
        // Logout reports code 0, after which the same token checks as expired.
        assertEquals(Integer.valueOf(0), await(logout));

        AtomicReference<Boolean> afterLogout = new AtomicReference<>();
        HDUCenter.getHDTools().checkTokenExpired(token, user.unionId, afterLogout::set);
        assertFalse(await(afterLogout));
    }

    @Test
    public void installsANewerH5Bundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Publishes version 1.2.0 on the stub so the upgrade check finds something newer.
        UcenterRoutes.publishH5(server, "1.2.0", "<html>1.2.0</html>");
        try {
            UpgradeUtil.checkUpgrade(app, HDUCenter.getConfig().getProfileUpgradeUrl(), "YOUR_H5_UPGRADE_ID");
            File page = new File(app.getFilesDir(), "current/userCenter.html");
            // the start-up check may install the same bundle at the same time: wait for the page itself
            for (int i = 0; i < 200 && !("1.2.0".equals(HDUCenter.getH5Version(app)) && page.length() > 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("1.2.0", HDUCenter.getH5Version(app));
            assertEquals("<html>1.2.0</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Clears the published bundle so later tests on the shared server do not see it.
            server.state().store("ucenter.h5").clear();
        }
    }

    @Test
    public void partnerAppSignsInWithAnAuthCode() throws Exception {
        String phone = "13800000004";
        server.state().issueCode(phone);
        StubState.User user = server.state().signIn(phone, server.state().codeFor(phone));
        Application app = RuntimeEnvironment.getApplication();

        // another app of the group asked to sign in: the consent page hands it an auth code
        assertTrue(HDUCenter.getHDAuth().startAuthPage("100003", user.token, user.unionId, phone, ""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserAuthPage page = Robolectric.buildActivity(UserAuthPage.class, intent).setup().get();
        page.findViewById(R.id.bt_auth).performClick();
        Intent back = null;
        // Waits until the consent page starts the activity that returns to the calling app.
        for (int i = 0; i < 200 && back == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(back);
        // The return intent carries the auth code in a schema_100003 URI with path /auth_return.
        assertEquals("schema_100003", back.getData().getScheme());
        assertEquals("/auth_return", back.getData().getPath());
        String authCode = back.getData().getQueryParameter("auth_code");

        // the other app trades the code for the login; the code is good once
        AtomicReference<String> first = new AtomicReference<>();
        HDUCenter.getHDTools().checkAuthCode("100003", "other-key", (code, result) -> first.set(code + ":" + result),
                new CheckAuthParams(authCode, user.unionId));
        // substring(2) drops a one-digit callback code and its colon, as in "0:{...}".
        JSONObject login = new JSONObject(await(first).substring(2));
        assertEquals(0, login.getInt("code"));
        assertEquals(user.token, login.getJSONObject("result").getString("access_token"));

        AtomicReference<String> again = new AtomicReference<>();
        HDUCenter.getHDTools().checkAuthCode("100003", "other-key", (code, result) -> again.set(code + ":" + result),
                new CheckAuthParams(authCode, user.unionId));
        // Reusing the same auth code gives code 1302.
        assertEquals(1302, new JSONObject(await(again).substring(2)).getInt("code"));
    }

    @Test
    public void changesNicknameAndGender() throws Exception {
        String phone = "13800000005";
        server.state().issueCode(phone);
        StubState.User user = server.state().signIn(phone, server.state().codeFor(phone));
        ProfilePage page = openPage(user.token, user.unionId, 0);

        // Gender is sent as the string "1" and read back below as the number 1.
        JSONObject saved = ucBridge(page, "/v1/user/update_profile", new JSONObject().put("nick_name", "小明").put("gender", "1"));
        assertEquals(0, saved.getInt("code"));
        // Sent without a callback name, so nothing waits for an evaluated answer; the SDK reports
        // the change to the login callback with code 20.
        send(page, "commonCall", new JSONObject().put("data", new JSONObject().put("key", "key_update_accountInfo")
                .put("params", new JSONObject().put("nick_name", "小明").put("gender", 1).toString())));
        assertTrue(callbacks.get(0).startsWith("20:"));

        JSONObject profile = ucBridge(page, "/v1/user/get_profile", new JSONObject()).getJSONObject("result");
        assertEquals("小明", profile.getString("nick_name"));
        assertEquals(1, profile.getInt("gender"));
        // Gender "5" is rejected with code 1202.
        assertEquals(1202, ucBridge(page, "/v1/user/update_profile", new JSONObject().put("gender", "5")).getInt("code"));
    }

    @Test
    public void anOutsideLinkOpensInTheBrowserAndNotBesideTheBridge() {
        ProfilePage page = openLoginPage();
        ShadowWebView view = shadowOf((WebView) page.webView);
        String shown = view.getLastLoadedUrl();

        // Calls the page's WebViewClient directly, as the WebView would for a link that is
        // clicked.
        view.getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://outside.example/news");

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://outside.example/news", opened.getDataString());
        // The link opens through an ACTION_VIEW intent, and the WebView keeps showing the page it
        // had loaded.
        assertEquals(shown, view.getLastLoadedUrl());
    }

    /** The page waits for the picked photo, so coming back from the gallery does not reload it. */
    @Test
    public void returningFromTheGalleryKeepsThePageThatWaits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the page is asked to open the photo library.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HDUCenter.getProfile().startProfilePage(null, null, 0);
        ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ProfilePage page = controller.get();
        // Carries the callback name "_ucpick", so the page's answer is evaluated under that name.
        send(page, "commonCall", new JSONObject().put("data", new JSONObject().put("key", "key_open_photoLibary").put("params", ""))
                .put("_dscbstub", "_ucpick"));
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        // Pausing and stopping mirrors leaving for the gallery; the reload count is taken at that
        // point.
        controller.pause().stop();
        int reloads = shadowOf((WebView) page.webView).getReloadInvocations();

        // A cancelled pick still answers the waiting callback, and resuming must not reload the
        // WebView.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        controller.restart().resume();

        assertTrue(shadowOf((WebView) page.webView).getLastEvaluatedJavascript().startsWith("_ucpick("));
        assertEquals(reloads, shadowOf((WebView) page.webView).getReloadInvocations());
    }
}
