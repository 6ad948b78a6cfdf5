/*
 * Shows the share dialog over a plain FragmentActivity after initializing the app by hand, then
 * taps the WeChat session target with no WeChat app installed. The test checks that the toast for
 * a missing WeChat appears and that the dialog stays open.
 */
package com.hd.smartCharge.share;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogFragmentTest {

    @Test
    public void shareWithoutWeChatTellsSoAndStays() {
        Application app = RuntimeEnvironment.getApplication();
        // AppInitializer is run by hand because the configured Application is the plain platform
        // class, not the app's own.
        AppInitializer.getInstance().init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ShareDialogFragment dialog = ShareDialogFragment.factory.newInstance("年度账单", "我的充电年度账单",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "wx_app_id_test");
        dialog.show(activity.getSupportFragmentManager(), "TAG_SHARE_DIALOG");
        // Idling runs the pending fragment transaction, so getDialog() returns the shown dialog.
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(R.id.share_wx_session).performClick();
        // Runs work the click queued on the main looper, such as the toast, before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.share_wechat_uninstall), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }
}
