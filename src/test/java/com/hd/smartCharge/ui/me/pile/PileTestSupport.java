package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.os.Looper;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up for the home-pile tests: the app's initializer, the server stand-in as the API base URL
 * (module answer 2000/2001) and a user signed in at the stand-in, whose token and unionId the
 * user-centre module answers (3000/3003, 3000/3004).
 */
final class PileTestSupport {

    private PileTestSupport() {
    }

    static StubState.User start(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        final StubServer server = StubServer.shared();
        final StubState.User user = server.state().signIn(phone, server.state().issueCode(phone));
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) ->
                method == 2001 ? server.baseUrl() : "");
        ModuleRouter.getInstance().register(3000, (module, method, msgId, args) ->
                method == 3003 ? user.token : method == 3004 ? user.unionId : "");
        // signed in as the app keeps it, so routes behind the login interceptor open
        SignedIn.store(phone, user.token, user.unionId);
        return user;

    }

    /** Runs the main looper until the condition holds (replies arrive on the main thread). */
    static void await(BooleanSupplier condition) {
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
