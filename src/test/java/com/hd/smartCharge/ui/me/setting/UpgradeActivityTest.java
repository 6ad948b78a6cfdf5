/*
 * Launches UpgradeActivity under Robolectric with an UpgradeResponseBean passed as the extra
 * "setting_app_upgrade_bean", then reads the activity's views and the service intent that its
 * button starts. The red-dot flag is set before launch, so the test can see the activity clear it
 * during setup. The click is then checked against the next started service that the application's
 * shadow records.
 */
package com.hd.smartCharge.ui.me.setting;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.ui.me.setting.activity.UpgradeActivity;
import com.hd.smartCharge.usercenter.net.bean.response.UpgradeResponseBean;
import com.hd.smartCharge.usercenter.service.UpgradeAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade page shows the offered version and its description, clears the settings' red dot,
 * and its button hands the download to the upgrade service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeActivityTest {

    @Test
    public void showsTheVersionAndStartsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        // The flag is set to true before the activity exists, so a false reading after setup can
        // only come from the page.
        PrefsUtil.setUpgradeRedPoint(true);
        UpgradeResponseBean offer = new UpgradeResponseBean();
        offer.upgrade = 1;
        offer.version = "1.14.0";
        offer.description = "修复已知问题";
        offer.download_url = "http://127.0.0.1/files/app/smartCharge_1.14.0.apk";
        offer.name = "smartCharge_1.14.0.apk";
        offer.md5 = "0123456789abcdef0123456789abcdef";
        // setup() runs create, start and resume, so the views are filled in before the asserts
        // read them.
        UpgradeActivity page = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(app, UpgradeActivity.class).putExtra("setting_app_upgrade_bean", offer)).setup().get();

        // The shown text adds a label and "V" in front of the raw version, so "1.14.0" becomes
        // "版本：V1.14.0".
        assertEquals("版本：V1.14.0", ((TextView) page.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) page.findViewById(R.id.tv_upgrade_desc)).getText().toString());
        assertFalse(PrefsUtil.getUpgradeRedPoint());

        page.findViewById(R.id.btn_upgrade_app).performClick();
        // The service intent started by the click is read from the application's shadow, where
        // Robolectric records started services.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpgradeAppService.class.getName(), service.getComponent().getClassName());
        // The URL, file name and checksum reach the service unchanged under the extras "apkUrl",
        // "apkName" and "md5".
        assertEquals(offer.download_url, service.getStringExtra("apkUrl"));
        assertEquals(offer.name, service.getStringExtra("apkName"));
        assertEquals(offer.md5, service.getStringExtra("md5"));
    }
}
