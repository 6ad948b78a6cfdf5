/*
 * Starts each launcher screen with Robolectric in the order the app chains them, and follows the
 * intent that each screen starts. Every test gets a fresh Application and runs
 * AppInitializer.init. The "privacy_policy_version" value in the "setting" preferences decides
 * whether SchemeActivity opens the consent page or the main screen. MainActivity's tab switching
 * and back-key handling are driven through its views and onKeyDown. Toasts and finishing are read
 * through Robolectric shadows.
 */
package com.hd.smartCharge.ui.start;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.start.activity.GuideActivity;
import com.hd.smartCharge.ui.start.activity.PrivacyPolicyActivity;
import com.hd.smartCharge.ui.start.activity.SchemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: the privacy consent on a first start, the guide after agreeing, the main screen
 * after the guide, and straight to the main screen on later starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellStartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
    }

    @Test
    public void firstStartShowsConsentThenGuideThenMain() {
        // With ACTION_MAIN and no stored policy version this is a first start, so the consent page
        // comes next.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        // Agreeing stores policy version 4 and finishes the page, and the next activity it starts
        // is the guide.
        privacy.findViewById(R.id.privacy_policy_confirm).performClick();
        assertEquals(4, SharedPrefsUtils.getInt("setting", "privacy_policy_version", 0));
        assertTrue(privacy.isFinishing());
        next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View enter = guide.findViewById(R.id.tv_enter_new_version);
        // The enter button starts invisible. setCurrentItem(2) moves to the third page, which must
        // be the one that reveals the button.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Storing the same version 4 that agreeing writes makes the launcher skip both the consent
        // page and the guide.
        SharedPrefsUtils.put("setting", "privacy_policy_version", 4);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingAsksAgainAndLeavingCloses() {
        // Built without an intent, because the consent page shows its buttons without one.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        privacy.findViewById(R.id.privacy_policy_disagree).performClick();
        // The dialog is shown through a fragment transaction, and that only runs once the main
        // looper is idled.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("charging_dialog");
        assertNotNull(dialog);
        assertFalse(privacy.isFinishing());
        // The dialog's left button is the one that finishes the consent page.
        dialog.getDialog().findViewById(R.id.common_dialog_left_btn).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // include_mine selects pager page 1 and include_nearby selects page 0.
        main.findViewById(R.id.include_mine).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.include_nearby).performClick();
        assertEquals(0, pager.getCurrentItem());

        // One ACTION_DOWN event is reused for both presses. Only the onKeyDown calls matter here.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling lets the toast posted by the first press show before it is read. The activity
        // keeps running after a single press.
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.app_exit_tip),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The second press comes right after the first with no time passing, so it falls inside
        // the exit window and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
