/*
 * Checks the carbon-account page under Robolectric against StubServer. signIn initializes the app
 * and signs in a new phone number with the stub's state by issuing a code and redeeming it. It
 * then stores the returned token and union id through SignedIn so the page's requests are
 * authenticated. The test builds EnvProtectionActivity and waits until the CO2 label no longer
 * starts with its placeholder. It expects zero figures for the new account, then taps the title
 * bar's right button and checks that the explanation page shows the explanation string.
 */
package com.hd.smartCharge.ui.me;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.activity.EnvProtectionActivity;
import com.hd.smartCharge.ui.me.activity.EnvProtectionExplainActivity;
import com.hd.smartCharge.usercenter.SignedIn;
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


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Carbon account: the page replaces its placeholders with the account's figures from the server,
 * and its help button opens the explanation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvProtectionJobTest {

    /**
     * Shared by the class; signIn uses its state to issue the code and sign the user in.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // "135" plus the first 8 digits of nanoTime gives 11 digits: nanoTime 123456789012345
        // yields 13512345678.
        String phone = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
        // The code issued for the phone is redeemed at once; the returned user carries the token
        // and union id stored below.
        StubState.User user = server.state().signIn(phone, server.state().issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    @Test
    public void showsTheFiguresAndTheExplanation() throws Exception {
        final EnvProtectionActivity activity = Robolectric.buildActivity(EnvProtectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnvProtectionActivity.class)).setup().get();
        final TextView co2 = activity.findViewById(R.id.tv_co2_num);
        // The label starts with -- until the server's figures replace it, so this waits for that
        // replacement.
        HomeTestSupport.await(() -> !co2.getText().toString().startsWith("--"));
        // Built with the same format and the default locale, so a new account's zero reads 0.00kg
        // where the decimal mark is a dot.
        assertEquals(String.format("%.2fkg", 0f), co2.getText().toString());
        assertEquals("已超过0%的用户", ((TextView) activity.findViewById(R.id.tv_env_rank)).getText().toString());

        // The help button is the title bar's right view, whose id comes from the base UI library's
        // R class.
        activity.findViewById(cn.alrebex.baseui.R.id.base_ui_right).performClick();
        // The explanation is started from the activity, so its shadow holds the intent, which then
        // builds the explanation screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnvProtectionExplainActivity.class.getName(), next.getComponent().getClassName());
        EnvProtectionExplainActivity explain = Robolectric.buildActivity(EnvProtectionExplainActivity.class, next).setup().get();
        assertEquals(activity.getString(R.string.charge_env_pro_explain),
                ((TextView) explain.findViewById(R.id.tvContent)).getText().toString());
    }
}
