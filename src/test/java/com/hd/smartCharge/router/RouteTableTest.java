/*
 * Checks that the ARouter path /charge/step, navigated with greenChannel, starts
 * ChargeStepActivity, and skips the test when the generated charge group class is not on the
 * classpath.
 */
package com.hd.smartCharge.router;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The committed route tables, registered as the app starts, resolve a path to its activity under
 * Robolectric, where ARouter's scan of the dex files finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {

    @Test
    public void pathInTheTableStartsItsActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // assumeTrue marks the test skipped, not failed, when the class is absent.
        assumeTrue("the charge route table is not in the build yet",
                inBuild("com.alibaba.android.arouter.routes.ARouter$$Group$$charge"));

        // greenChannel bypasses interceptors, so only the route lookup is exercised.
        ARouter.getInstance().build("/charge/step").greenChannel().navigation(app);

        // Under Robolectric the start is recorded on the application rather than launched, so the
        // intent is read from its shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.hd.smartCharge.ui.charge.activity.ChargeStepActivity",
                started.getComponent().getClassName());
    }

    /**
     * Loads the class by name and returns true only when it is on the test classpath.
     */
    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
