/*
 * Exercises the user-centre flows against StubServer. Every test shares the server through
 * StubServer.shared(), and its state hands out the SMS codes, users and tokens that the asserts
 * compare with. startServer points the SDK's and the app's server properties at it once. start
 * then resets the SDK's initialised flag and the LoginManager singleton, initialises the app and
 * clears the login and app preference files, so each test begins logged out. Many tests first sign
 * in through signInThroughThePage, which drives ProfilePage's web bridge as the H5 page would.
 * Asynchronous results are awaited with await, which idles the main looper between short sleeps.
 */
package com.hd.smartCharge.usercenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

import com.alrebex.ucenter.EnvConfig;
import com.alrebex.ucenter.HDUCenter;
import com.alrebex.ucenter.ProfilePage;
import com.alrebex.ucenter.UserAuthPage;
import com.alrebex.ucenter.dsbridge.DWebView;
import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.me.car.activity.MyCarListActivity;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.usercenter.activity.CertificationSuccessActivity;
import com.hd.smartCharge.usercenter.activity.HDSchemeActivity;
import com.hd.smartCharge.usercenter.activity.LoginActivity;
import com.hd.smartCharge.usercenter.activity.MyProfileActivity;
import com.hd.smartCharge.usercenter.activity.OperatorCertificationActivity;
import com.hd.smartCharge.usercenter.activity.NameEditActivity;
import com.hd.smartCharge.usercenter.activity.PasswordModifyActivity;
import com.hd.smartCharge.usercenter.activity.TranslucentAuthActivity;
import com.hd.smartCharge.usercenter.contract.PasswordContract;
import com.hd.smartCharge.usercenter.contract.ProfileContract;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.presenter.PasswordPresenter;
import com.hd.smartCharge.usercenter.presenter.ProfilePresenter;
import com.hd.smartCharge.usercenter.presenter.UpgradePresenterImpl;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.sdk.LoginParam;
import com.hd.smartCharge.usercenter.service.UpgradeAppService;
import com.hd.smartCharge.usercenter.storage.LoginStorage;
import com.hd.smartCharge.usercenter.upgrade.UpgradeContract;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of the app's user centre against the server stand-in: sign-in through the
 * user-centre page and the pending route, log out, profile, password, real-name certification,
 * the partner app's auth return and the app upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {

    /**
     * Set once for the whole class. Nothing here resets its state between tests.
     */
    private static StubServer server;


    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        // Two properties are set to the same base URL: the one EnvConfig names for the sign-in
        // SDK, and "smartcharge.server".
        System.setProperty(EnvConfig.SERVER_PROPERTY, server.baseUrl());
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void start() throws Exception {
        // each test has its own Application while the SDK's statics outlive it: start again
        Field initialized = HDUCenter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        // Clearing the static instance field drops the previous test's LoginManager and any login
        // it holds in memory.
        Field manager = LoginManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // the preferences helper keeps the first test's context: start logged out
        SharedPrefsUtils.clear("charge_sp_login_file");
        SharedPrefsUtils.clear("charge_sp_app_file");
    }

    /** The start installs the click filter on every screen: a second click within 500 ms is dropped. */
    private static void clickAgain(View view) throws InterruptedException {
        // 600 ms is past the 500 ms window, so this click is not dropped as a repeat.
        Thread.sleep(600);
        view.performClick();
    }

    /**
     * Runs up to 300 rounds of idling plus a 20 ms sleep, about 6 s, before failing with "timed
     * out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What the H5 page does: _dsbridge.call("profile.method", {data, _dscbstub}). */
    private static String callPage(ProfilePage page, String method, Object data) throws Exception {
        ShadowWebView shadow = shadowOf((WebView) page.findViewById(com.alrebex.ucenter.R.id.dwebview));
        Object bridge = shadow.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // A callback name unique to each call lets the wait tell this reply apart from any other
        // script the web view evaluated.
        String callbackName = "_uccb" + System.nanoTime();
        JSONObject args = new JSONObject().put("data", data).put("_dscbstub", callbackName);
        // The method name gets the prefix "profile.". The arguments hold the data and the callback
        // name that the bridge answers through.
        call.invoke(bridge, "profile." + method, args.toString());
        AtomicReference<String> answer = new AtomicReference<>();
        await(() -> {
            String js = shadow.getLastEvaluatedJavascript();
            // Only a script starting with the callback name and "(" counts as the answer. Any
            // other evaluated script is skipped and the wait goes on.
            if (js != null && js.startsWith(callbackName + "(")) {
                answer.set(js);
            }
            return answer.get() != null;
        });
        String js = answer.get();
        // The answer has the form callbackName(arg). The text between the "(" after the name and
        // the last ")" is wrapped in brackets and parsed as a JSON array. Its first element is the
        // reply: for _uccb12("x") the array is ["x"] and the result is x.
        return new JSONArray("[" + js.substring(callbackName.length() + 1, js.lastIndexOf(')')) + "]").getString(0);
    }

    /**
     * Calls the page's ucBridge method, which sends a request for url with params to the server.
     * params travels as a JSON string. The server's body comes back as a string under "data" and
     * is parsed here into an object.
     */
    private static JSONObject ucBridge(ProfilePage page, String url, JSONObject params) throws Exception {
        JSONObject reply = new JSONObject(callPage(page, "ucBridge",
                new JSONObject().put("url", url).put("params", params.toString())));
        return new JSONObject(reply.getString("data"));
    }

    /** Signs in as the user-centre page does it, after a guarded action pushed its route. */
    private StubState.User signInThroughThePage(String phone, String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pushing a pending LoginParam with path before the page opens lets the app resume that
        // route once the page reports a sign-in. An empty path is used by callers that need no
        // route.
        HDSdkManager.Companion.getInstance().pushPendingParam(new LoginParam(app, path, false, null));
        HDSdkManager.Companion.getInstance().openPersonalCenter();
        // openPersonalCenter only starts the page. The page is built here from the recorded
        // intent, so its web bridge can be called.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfilePage.class.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ProfilePage> controller =
                Robolectric.buildActivity(ProfilePage.class, intent).setup();
        ProfilePage page = controller.get();

        // Asks the server to issue a code for the phone. The code itself is read from the server
        // state on the next call.
        ucBridge(page, "/v1/sms/send_code", new JSONObject().put("phone", phone));
        JSONObject login = ucBridge(page, "/v1/user/login_by_code",
                new JSONObject().put("phone", phone).put("code", server.state().codeFor(phone)));
        JSONObject result = login.getJSONObject("result");
        // key_update_loginInfo passes the union id, token and phone to the app, which stores them
        // as its sign-in. params is itself a JSON string nested inside the call data.
        callPage(page, "commonCall", new JSONObject().put("key", "key_update_loginInfo").put("params",
                new JSONObject().put("union_id", result.getString("union_id"))
                        .put("access_token", result.getString("access_token"))
                        .put("phoneNumber", result.getString("phoneNumber")).toString()));
        // key_close tells the page it is done. The controller then takes the activity down, so
        // callers continue without a live page.
        callPage(page, "commonCall", new JSONObject().put("key", "key_close").put("params", ""));
        controller.pause().stop().destroy();
        // Returns the server's record for the phone, whose token the callers compare with what the
        // app stored.
        return server.state().userByPhone(phone);
    }

    @Test
    public void signInStoresTheTokenAndResumesThePendingRoute() throws Exception {
        // This holds only because start cleared the login file and the manager.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        StubState.User user = signInThroughThePage("13900000001", "/charge/my_car_list");

        LoginManager login = LoginManager.getInstance();
        assertTrue(login.isLoggedIn());
        assertEquals(user.token, login.getAccessToken());
        assertEquals("13900000001", login.getUserPhone());
        assertEquals(user.token, LoginStorage.loadLoginInfo().access_token);
        // the charging module resumes the route the sign-in interrupted
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MyCarListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the charging requests carry the token in their Authorization header
        server.post("usercenter-test/echo_authorization", request -> StubServer.ok(request.header("Authorization")));
        AtomicReference<String> authorization = new AtomicReference<>();
        // onFailure stores "failed <code>", so a failed request also ends the wait and then fails
        // the equality check with the code visible.
        new ChargeRequest<String>("usercenter-test/echo_authorization").enqueue(new HttpCallback<BaseChargeResponse<String>>() {
            @Override
            public void onSuccess(BaseChargeResponse<String> response) {
                authorization.set(response.getData());
            }

            @Override
            public void onFailure(int code, String message) {
                authorization.set("failed " + code);
            }
        });
        await(() -> authorization.get() != null);
        assertEquals(user.token, authorization.get());
    }

    @Test
    public void wrongOrEmptyCodeIsRefusedWithTheServersMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HDSdkManager.Companion.getInstance().openPersonalCenter();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ProfilePage page = Robolectric.buildActivity(ProfilePage.class, intent).setup().get();
        String phone = "13900000009";
        ucBridge(page, "/v1/sms/send_code", new JSONObject().put("phone", phone));
        // Picks a code that is sure to differ from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        String wrong = "000000".equals(server.state().codeFor(phone)) ? "111111" : "000000";

        JSONObject refused = ucBridge(page, "/v1/user/login_by_code",
                new JSONObject().put("phone", phone).put("code", wrong));
        // The page gets the server's error code and message unchanged. An empty code gets a
        // different message, and neither attempt signs the user in.
        assertEquals(1001, refused.getInt("code"));
        assertEquals("验证码错误", refused.getString("msg"));
        JSONObject empty = ucBridge(page, "/v1/user/login_by_code",
                new JSONObject().put("phone", phone).put("code", ""));
        assertEquals("请输入验证码", empty.getString("msg"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void logoutSignsTheTokenOutAndClearsTheAccount() throws Exception {
        StubState.User user = signInThroughThePage("13900000002", "");
        String token = user.token;
        // Extra account state that logout has to clear. The Bluetooth token is checked below.
        LoginStorage.saveRealNameAuth(1);
        BleChargeManager.Companion.getInstance().setBluetoothToken("0123456789abcdef0123456789abcdef");

        // Logout clears the local state before it returns. The server-side sign-out finishes
        // later, so only that part is awaited.
        new UpgradePresenterImpl().logout();

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(LoginStorage.loadLoginInfo());
        assertNull(LoginStorage.loadOwnerInfo());
        assertFalse(BleChargeManager.Companion.getInstance().hasBluetoothToken());
        await(() -> server.state().userByToken(token) == null);
    }

    /** A profile page that keeps what the presenter tells it. */
    private static class ProfilePage2 implements ProfileContract.ProfileView {
        final List<String> updates = new ArrayList<>();
        final List<Integer> messages = new ArrayList<>();

        @Override
        public void onProfileUpdated(int type, String text, int value) {
            // Each update is stored as type:text:value. For example, the gender change to 2
            // becomes "1:女:2".
            updates.add(type + ":" + text + ":" + value);
        }

        @Override
        public void showMessage(int resId) {
            messages.add(resId);
        }

        /**
         * The remaining view callbacks are not needed by these tests and do nothing.
         */
        @Override public void postMessage(String message) { }
        @Override public void showToast(String text) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }

    @Test
    public void changesNicknameAndGender() throws Exception {
        StubState.User user = signInThroughThePage("13900000003", "");
        ProfilePresenter presenter = new ProfilePresenter();
        ProfilePage2 view = new ProfilePage2();
        presenter.attachView(view);
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(presenter.isNameValid("小明"));
        presenter.saveName("小明");
        presenter.updateGender(app, 2);
        // Both changes report back asynchronously and in either order, so the checks below use
        // contains instead of indexes.
        await(() -> view.updates.size() == 2);

        // Type 0 is the nickname, with value 0. Type 1 is the gender, carrying both the shown text
        // and the code 2.
        assertTrue(view.updates.contains("0:小明:0"));
        assertTrue(view.updates.contains("1:女:2"));
        // The server's user record and the stored owner info both change, not only the view.
        assertEquals("小明", user.nickname);
        assertEquals(2, user.values.get("gender"));
        assertEquals("小明", LoginStorage.loadOwnerInfo().getNickName());
    }

    @Test
    public void profilePageChangesTheGender() throws Exception {
        StubState.User user = signInThroughThePage("13900000012", "");
        // Set on the server record before the page opens, so the name shown proves the page loaded
        // the profile from the server.
        user.nickname = "阿明";
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView genderValue = page.findViewById(R.id.iv_gender).findViewById(R.id.tv_value);
        TextView nameValue = page.findViewById(R.id.iv_name).findViewById(R.id.tv_value);
        await(() -> "阿明".equals(nameValue.getText().toString()));
        // The phone is shown masked: 13900000012 becomes "139 **** 0012", keeping the first three
        // and the last four digits.
        assertEquals("139 **** 0012", ((TextView) page.findViewById(R.id.iv_phone).findViewById(R.id.tv_value)).getText().toString());

        page.findViewById(R.id.iv_gender).performClick();
        // The gender chooser is a PopupWindow, found through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.fl_gender_male).performClick();
        // Male is code 1. The server record is updated to 1 as well, and a success toast is shown.
        await(() -> "男".equals(genderValue.getText().toString()));
        assertEquals(1, user.values.get("gender"));
        assertEquals(page.getString(R.string.modify_gender_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameMustHaveOneToTwentyCharacters() {
        ProfilePresenter presenter = new ProfilePresenter();
        ProfilePage2 view = new ProfilePage2();
        presenter.attachView(view);

        // A name of only spaces fails, and so does a 21-character name (ten characters twice, plus
        // one). Each failure shows one message, two in all, and the first is the invalid-name
        // text.
        assertFalse(presenter.isNameValid("   "));
        assertFalse(presenter.isNameValid("一二三四五六七八九十一二三四五六七八九十一"));
        assertEquals(2, view.messages.size());
        assertEquals(Integer.valueOf(R.string.modify_name_invalid), view.messages.get(0));
    }

    @Test
    public void changesThePasswordWithTheSentCode() throws Exception {
        StubState.User user = signInThroughThePage("13900000004", "");
        PasswordPresenter presenter = new PasswordPresenter();
        List<String> events = new ArrayList<>();
        presenter.attachView(new PasswordContract.View() {
            @Override public void showCountdown(long time) { }
            @Override public void onSendCodeResult(boolean isError, String msg) { events.add("sent:" + isError); }
            @Override public void resetVerifyCodeButton(boolean isEnable) { }
            @Override public void onPasswordSetSuccess(String token) { events.add("success"); }
            @Override public void onPasswordSetFail(String message) { events.add("fail:" + message); }
            @Override public void onLoginError(int errorCode) { events.add("login:" + errorCode); }
            @Override public void postMessage(String message) { }
            @Override public void showToast(String text) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
        });

        presenter.sendVerifyCode(user.phone, false);
        // The code is read from the server state only after the send has reported success.
        await(() -> events.contains("sent:false"));
        String code = server.state().codeFor(user.phone);
        // A wrong code comes first, chosen the same way as in the login test, so the server's
        // refusal reaches onPasswordSetFail with its message.
        presenter.modifyPassword(user.phone, code.equals("000000") ? "111111" : "000000", "abc12345");
        // Counting events works as a wait because each call adds exactly one event after the send
        // event.
        await(() -> events.size() == 2);
        assertEquals("fail:验证码错误", events.get(1));

        presenter.modifyPassword(user.phone, code, "abc12345");
        await(() -> events.size() == 3);
        assertEquals("success", events.get(2));
        assertEquals("abc12345", user.values.get("password"));
        presenter.detachView();
    }

    @Test
    public void passwordPageSetsTheNewPasswordAndSignsOut() throws Exception {
        StubState.User user = signInThroughThePage("13900000008", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordModifyActivity.class)
                .putExtra("KEY_PHONE", user.phone);
        PasswordModifyActivity page = Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
        assertEquals("139 **** 0008", ((TextView) page.findViewById(R.id.tv_password_modify_phone)).getText().toString());

        page.findViewById(R.id.password_setting_get_verify_code_btn).performClick();
        // Clicking the code button gives no callback to wait on, so the wait watches for the
        // server to issue a code.
        await(() -> server.state().codeFor(user.phone) != null);
        ((EditText) page.findViewById(R.id.password_setting_verify_code)).setText(server.state().codeFor(user.phone));
        ((EditText) page.findViewById(R.id.password_setting_password)).setText("abcd1234");
        View confirm = page.findViewById(R.id.password_setting_confirm_btn);
        // With both fields filled, the confirm button turns on. The last test in this class covers
        // a password that keeps it off.
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Success shows a dialog tagged "common_dialog". Its right button ends the sign-in and
        // finishes the page.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("common_dialog") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("common_dialog");
        // Idling makes sure the dialog fragment has created its dialog before its button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        assertEquals("abcd1234", user.values.get("password"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(page.isFinishing());
    }

    @Test
    public void certificationPageChecksItsFiveFieldsThenCertifies() throws Exception {
        StubState.User user = signInThroughThePage("13900000011", "");
        OperatorCertificationActivity page = Robolectric.buildActivity(OperatorCertificationActivity.class).setup().get();
        View submit = page.findViewById(R.id.password_setting_confirm_btn);
        EditText name = page.findViewById(R.id.et_operator_certification_name);
        EditText idCard = page.findViewById(R.id.et_operator_certification_id_card);
        EditText code = page.findViewById(R.id.et_operator_certification_code);

        // Each submit shows the first check that fails, in a fixed order: agreement box, name, ID
        // number, then a second ID check, then the code. clickAgain spaces the clicks past the
        // click filter.
        submit.performClick();
        assertEquals(page.getString(R.string.operator_certification_error_1), ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.cb_operator_certification_protocol)).setChecked(true);
        clickAgain(submit);
        assertEquals(page.getString(R.string.operator_certification_error_2), ShadowToast.getTextOfLatestToast());
        name.setText("李四");
        clickAgain(submit);
        assertEquals(page.getString(R.string.operator_certification_error_3), ShadowToast.getTextOfLatestToast());
        // This number gets the fourth message. The number below differs only in its last character
        // and passes on to the code check.
        idCard.setText("110105194912310021");
        clickAgain(submit);
        assertEquals(page.getString(R.string.operator_certification_error_4), ShadowToast.getTextOfLatestToast());
        idCard.setText("11010519491231002X");
        clickAgain(submit);
        assertEquals(page.getString(R.string.operator_certification_error_5), ShadowToast.getTextOfLatestToast());

        // Tapping the code text asks for an SMS code. The wait watches the server for it.
        page.findViewById(R.id.tv_operator_certification_code_text).performClick();
        await(() -> server.state().codeFor(user.phone) != null);
        code.setText(server.state().codeFor(user.phone));
        clickAgain(submit);

        // On success the page finishes and starts the success screen, passing the name as
        // "key_name".
        await(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CertificationSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("key_name"));
        assertEquals("11010519491231002X", user.values.get("id_card"));
    }

    @Test
    public void authReturnFromThePartnerAppSignsIn() throws Exception {
        String phone = "13900000006";
        // The user is created on the server directly. The SDK is then asked for an auth code for
        // app id 100002, as the partner app would get one.
        server.state().issueCode(phone);
        StubState.User user = server.state().signIn(phone, server.state().codeFor(phone));
        AtomicReference<String> authCode = new AtomicReference<>();
        HDUCenter.getHDTools().getAuthCode(user.token, user.unionId, "100002", (code, value) -> authCode.set(value));
        await(() -> authCode.get() != null);

        // The return link carries the union id, auth code and phone. The resolve check confirms
        // that this scheme and host reach TranslucentAuthActivity.
        Uri uri = Uri.parse("schema_100002://100002:8090/auth_return?auth_union_id=" + user.unionId
                + "&auth_code=" + authCode.get() + "&auth_tel=" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(TranslucentAuthActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(TranslucentAuthActivity.class, intent).setup().get();
        // The activity exchanges the code and finishes. After that the app is signed in as that
        // user, with the same token.
        await(activity::isFinishing);

        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals(user.token, LoginManager.getInstance().getAccessToken());
        assertEquals(phone, LoginManager.getInstance().getUserPhone());
    }

    @Test
    public void authRequestFromAPartnerAppOpensTheAuthPageWhenSignedIn() throws Exception {
        StubState.User user = signInThroughThePage("13900000009", "");
        Application app = RuntimeEnvironment.getApplication();
        // origin_app_id names the app asking for auth. It must reach UserAuthPage unchanged,
        // together with the signed-in token.
        Uri uri = Uri.parse("schema_100002://100002:8090/auth_request?origin_app_id=100003");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(app.getPackageName());
        assertEquals(HDSchemeActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(HDSchemeActivity.class, intent).setup();

        AtomicReference<Intent> next = new AtomicReference<>();
        // Other activities may start first, so the wait keeps taking started intents until one is
        // for UserAuthPage.
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(UserAuthPage.class.getName())) {
                next.set(started);
            }
            return next.get() != null;
        });
        assertEquals("100003", next.get().getStringExtra("origin_app_id"));
        assertEquals(user.token, next.get().getStringExtra("auth_token"));
    }

    @Test
    public void authRequestWithoutTheOriginAppIsRefused() {
        // Without origin_app_id the request is refused with a toast, and the activity finishes
        // during setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("schema_100002://100002:8090/auth_request"));
        HDSchemeActivity activity = Robolectric.buildActivity(HDSchemeActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.login_auth_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameEditPageSavesTheNewNickname() throws Exception {
        StubState.User user = signInThroughThePage("13900000010", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameEditActivity.class).putExtra("name", "旧名");
        org.robolectric.android.controller.ActivityController<NameEditActivity> controller =
                Robolectric.buildActivity(NameEditActivity.class, intent).setup();
        NameEditActivity page = controller.get();
        View save = page.findViewById(R.id.base_ui_right);
        // Save starts disabled with the passed-in name and turns on once the text changes.
        assertFalse(save.isEnabled());
        ((EditText) page.findViewById(R.id.et_name)).setText("新名字");
        assertTrue(save.isEnabled());
        save.performClick();

        await(page::isFinishing);
        assertEquals("新名字", user.nickname);
        // The new name goes back to the caller with RESULT_OK and the "name" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("新名字", shadowOf(page).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aUsedAuthCodeIsRefused() throws Exception {
        // This auth code was not obtained from getAuthCode in this test. The exchange fails,
        // nobody is signed in, and the uuc_login_error_2000 text is shown.
        Uri uri = Uri.parse("schema_100002://100002:8090/auth_return?auth_union_id=U0&auth_code=deadbeef&auth_tel=13900000007");
        Activity activity = Robolectric.buildActivity(TranslucentAuthActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        await(activity::isFinishing);

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(activity.getString(R.string.uuc_login_error_2000), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<UpgradeResponseBean> offered = new AtomicReference<>();
        UpgradePresenterImpl presenter = new UpgradePresenterImpl();
        presenter.attachView(new UpgradeContract.UpgradeView() {
            @Override public void onUpgradeResult(UpgradeResponseBean responseBean) { offered.set(responseBean); }
            @Override public void showUpgradeDialog() { }
            @Override public void showUpgradeError(String errorStr) { }
            @Override public void postMessage(String message) { }
            @Override public void showToast(String text) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
        });
        // checkUpgrade asks the server. onUpgradeResult receives the offer, and the red-dot
        // preference is set once an upgrade is offered.
        presenter.checkUpgrade(app);
        await(() -> offered.get() != null);
        UpgradeResponseBean upgrade = offered.get();
        assertEquals(1, upgrade.upgrade);
        assertEquals("1.14.0", upgrade.version);
        // compareVersion returns -1 when the first version is older: 1.13.0 against 1.14.0.
        assertEquals(-1, UpgradeManager.getInstance().compareVersion("1.13.0", upgrade.version));
        assertTrue(PrefsUtil.getUpgradeRedPoint());

        // The same three extras that the upgrade page sends start the download directly, without
        // the page.
        Intent download = new Intent(app, UpgradeAppService.class)
                .putExtra("apkUrl", upgrade.download_url)
                .putExtra("apkName", upgrade.name)
                .putExtra("md5", upgrade.md5);
        // create and then startCommand, with flags 0 and start id 1, runs the service as a started
        // service.
        Robolectric.buildService(UpgradeAppService.class, download).create().startCommand(0, 1);
        File apk = new File(UpgradeManager.downloadDir, upgrade.name);
        // The file lands in UpgradeManager.downloadDir under the offered name. The wait ends once
        // its MD5 matches the offer's.
        await(() -> upgrade.md5.equals(UpgradeManager.getInstance().computeFileMd5(apk.getPath())));
    }

    @Test
    public void theStartCheckShowsTheUpdateDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeManager.getInstance().checkUpgrade(activity, true, null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's version field shows the offered version as it is, without the label and "V"
        // that the upgrade page adds.
        assertEquals("1.14.0", ((TextView) dialog.findViewById(R.id.tv_common_dialog_version)).getText().toString());
    }

    @Test
    public void loginPageSignsInWithTheSentCodeOnceTheAgreementIsAccepted() throws Exception {
        String phone = "13900000013";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_input_phone)).setText(phone);
        // Waiting on the server state confirms the code was sent before it is typed in.
        page.findViewById(R.id.bt_get_code).performClick();
        await(() -> server.state().codeFor(phone) != null);
        ((EditText) page.findViewById(R.id.et_input_code)).setText(server.state().codeFor(phone));
        page.findViewById(R.id.bt_sign_in).performClick();

        // a first sign-in with a code asks for the agreement before it goes on
        shadowOf(Looper.getMainLooper()).idle();
        // Until the agreement is accepted the code sign-in stops here, so nothing is stored yet.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        DialogFragment agreement = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("loginDialog");
        // Accepting resumes the sign-in, and the page finishes once the phone and token are
        // stored.
        agreement.getDialog().findViewById(com.hd.smartCharge.R.id.policy_agree).performClick();

        await(page::isFinishing);
        assertEquals(phone, LoginManager.getInstance().getUserPhone());
        assertEquals(server.state().userByPhone(phone).token, LoginManager.getInstance().getAccessToken());
    }

    @Test
    public void getCodeButtonStaysOffAfterTheCountdownWhenTheNumberWasShortened() throws Exception {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneInput = page.findViewById(R.id.et_input_phone);
        View getCode = page.findViewById(R.id.bt_get_code);
        phoneInput.setText("13900000014");
        getCode.performClick();
        // The success toast shows that the code was sent and the countdown has started.
        await(() -> page.getString(R.string.login_sms_code_send_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // The number is cut to seven digits during the countdown. 61 s of looper time runs the
        // countdown out, and the button must stay off because the number is now incomplete.
        phoneInput.setText("1390000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void passwordPageKeepsConfirmOffWhenThePasswordIsTooShortWithoutItsTrailingSpace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordModifyActivity.class)
                .putExtra("KEY_PHONE", "13900000015");
        PasswordModifyActivity page = Robolectric.buildActivity(PasswordModifyActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.password_setting_verify_code)).setText("123456");
        ((EditText) page.findViewById(R.id.password_setting_password)).setText("abc1234 ");
        // "abc1234 " has eight characters with its trailing space but only seven without it. The
        // page must count it trimmed and keep confirm disabled.
        assertFalse(page.findViewById(R.id.password_setting_confirm_btn).isEnabled());
    }
}
