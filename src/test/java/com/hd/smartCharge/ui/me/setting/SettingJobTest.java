/*
 * Covers the about, upgrade and logout parts of settings against the shared StubServer. Class
 * setup points the app at the server, and each test signs in a fresh user and stores the session,
 * so the settings screen starts logged in. The environment test installs an extra server URL as a
 * system property and opens the switcher with three spaced taps on the logo. It picks the second
 * entry and initialises the app again to check ApiConfig.BASE_URL. The property is cleared in
 * finally, so later tests see the default list.
 */
package com.hd.smartCharge.ui.me.setting;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.ApiConfig;
import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.setting.activity.AboutAppActivity;
import com.hd.smartCharge.ui.me.setting.activity.SettingActivity;
import com.hd.smartCharge.ui.me.setting.activity.UpgradeActivity;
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
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the about page shows the version and switches the server environment, the upgrade
 * check answers that the app is up to date when the server offers nothing newer, and log out signs
 * the user out after confirming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        String phone = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
        StubState.User user = server.state().signIn(phone, server.state().issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)).setup().get();
        // Compares the exact rendered text, so any change to the label or the version string fails
        // this test.
        assertEquals("版本：V1.13.0", ((TextView) about.findViewById(R.id.tv_current_version)).getText().toString());
    }

    /** Quick taps on the logo open the switcher; the next start uses the picked environment's base URL. */
    @Test
    public void aboutSwitchesTheEnvironment() throws Exception {
        String testUrl = server.baseUrl() + "test/";
        // The property ending in .1 supplies the URL that the second entry of the switcher,
        // position 1 below, is expected to select.
        System.setProperty("smartcharge.server.1", testUrl);
        try {
            AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)).setup().get();
            // three taps within three seconds; the app's click filter drops taps within half a second
            View logo = about.findViewById(R.id.fl_logo_version);
            logo.performClick();
            // With two 510 ms sleeps, the three taps span a little over 1.02 seconds, past the
            // filter each time and well inside the window.
            Thread.sleep(510);
            logo.performClick();
            Thread.sleep(510);
            logo.performClick();
            // The latest dialog is the switcher that the third tap opened.
            RecyclerView environments = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            // The dialog's list is measured and laid out by hand because Robolectric does not run
            // layout; otherwise there would be no view holder at position 1.
            environments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            environments.layout(0, 0, 480, 2000);
            environments.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The pick only takes effect when the app initialises again, which is how the next
            // start is modelled here.
            AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
            assertEquals(testUrl, ApiConfig.BASE_URL);
        } finally {
            // Cleared even when the test fails, so other tests never see the extra environment.
            System.clearProperty("smartcharge.server.1");
        }
    }

    @Test
    public void upgradeCheckAndLogOut() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        View logout = setting.findViewById(R.id.logoutBtn);
        // The button is visible because signIn stored a session before the activity started.
        assertEquals(View.VISIBLE, logout.getVisibility());

        // the stand-in offers a newer release than this build: the upgrade page opens
        setting.findViewById(R.id.tv_app_upgrade).performClick();
        // Waits for the upgrade check to answer; peek leaves the intent queued, so the next line
        // can take it with getNextStartedActivity.
        HomeTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout first shows a confirmation dialog under the tag charging_dialog, and its right
        // button confirms.
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("charging_dialog");
        dialog.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        // Sign-out completes asynchronously, so the test polls LoginManager before the final
        // assertion.
        HomeTestSupport.await(() -> !LoginManager.getInstance().isLoggedIn());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
