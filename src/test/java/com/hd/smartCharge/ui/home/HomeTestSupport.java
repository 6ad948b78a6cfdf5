package com.hd.smartCharge.ui.home;

import android.app.Application;
import android.os.Looper;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up for the home tests: the app's initializer, the server stand-in as the API base URL
 * (the module answer 2000/2001 the charging module gives), and a user signed in at the stand-in
 * whose token and unionId the user-centre module answers (3000/3003, 3000/3004).
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    public static StubState.User start(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        // a screen the manifest doesn't declare fails to start, as on a device
        shadowOf(app).checkActivities(true);
        final StubServer server = StubServer.shared();
        final StubState.User user = phone == null ? null
                : server.state().signIn(phone, server.state().issueCode(phone));
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) ->
                method == 2001 ? server.baseUrl() : "");
        ModuleRouter.getInstance().register(3000, (module, method, msgId, args) -> {
            if (user == null) {
                return "";
            }
            if (method == 3003) {
                return user.token;
            }
            return method == 3004 ? user.unionId : "";
        });
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive on the main thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("no answer in time", condition.getAsBoolean());
    }
}
