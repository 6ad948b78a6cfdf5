package com.hd.smartCharge.ui.me.pile;

import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.StubState;

import java.util.function.BooleanSupplier;

/**
 * Start-up for the home-pile tests: the home tests' start-up ({@link HomeTestSupport#start}), with the
 * sign-in also stored as the app keeps it.
 */
final class PileTestSupport {

    private PileTestSupport() {
    }

    static StubState.User start(String phone) {
        StubState.User user = HomeTestSupport.start(phone);
        // signed in as the app keeps it, so routes behind the login interceptor open
        SignedIn.store(phone, user.token, user.unionId);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive on the main thread). */
    static void await(BooleanSupplier condition) {
        HomeTestSupport.await(condition);
    }
}
