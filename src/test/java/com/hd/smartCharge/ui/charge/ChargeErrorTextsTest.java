package com.hd.smartCharge.ui.charge;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Error texts are found by the name charge_error_&lt;code&gt;; a code without a text of its own
 * shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChargeErrorTextsTest {

    @Test
    public void codeWithItsOwnTextAndCodeWithout() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("充电桩正在使用中，请选择其他充电桩",
                ChargeErrorTexts.errorTextWithDefault(app, "11007", "busy"));
        assertEquals("服务器说明", ChargeErrorTexts.errorTextWithDefault(app, "12345", "服务器说明"));
        assertEquals("该充电桩暂未启用", ChargeErrorTexts.deviceStatusText(app, 101));
    }
}
