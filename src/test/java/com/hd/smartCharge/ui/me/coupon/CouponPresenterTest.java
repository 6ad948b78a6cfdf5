/*
 * Exercises CouponPresenterImpl directly, with no screen involved. Each load attaches a new
 * recording view and asks for one coupon state with page size 10 and page 1. It then waits until
 * the view receives either a list or an error. Before each test a new user is signed in on the
 * shared stub server. Module 2000 is also registered on ModuleRouter with a handler that returns
 * the server URL for methods 2001 and 2002, and an empty string for any other method. The test
 * checks the count for each state, then stores a token the server rejects and expects the failure
 * to reach the view.
 */
package com.hd.smartCharge.ui.me.coupon;

import android.app.Application;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.coupon.contract.CouponContract;
import com.hd.smartCharge.ui.me.coupon.net.CouponListBean;
import com.hd.smartCharge.ui.me.coupon.presenter.CouponPresenterImpl;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.MeRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;

/**
 * The coupon presenter asks for one state's coupons a page at a time: to use, used and expired
 * each bring the user's coupons of that state, and a request without a valid sign-in reaches the
 * view as the server's failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponPresenterTest {

    private static StubServer server;
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        user = server.state().signIn(phone, server.state().issueCode(phone));
        // the charging module's base URL, as its handler answers it (that module is not in the build yet)
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) ->
                method == 2001 || method == 2002 ? server.baseUrl() : "");
        // Goes through the same helper the test later uses to store a rejected token, so both
        // sign-ins keep this user's phone and unionId.
        signInAs(user.token, phone);
    }

    @Test
    public void eachStateBringsItsCoupons() throws Exception {
        // Sets up the same two coupons as the list screen test: one valid for a day from now that
        // is then used, and one whose window ended a day ago.
        long now = System.currentTimeMillis();
        MeRoutes.useCoupon(server.state(), user,
                MeRoutes.grantCoupon(server.state(), user, 1, 20f, 3f, now, now + 86400000L).couponId);
        MeRoutes.grantCoupon(server.state(), user, 1, 40f, 8f, now - 3 * 86400000L, now - 86400000L);

        // State 1 returns three coupons, state 2 the used one and state 3 the expired one.
        assertEquals(3, load(1).getCouponList().size());
        assertEquals(1, load(2).getCouponList().size());
        CouponListBean expired = load(3);
        assertEquals(1, expired.getCouponList().size());
        // The expired coupon's deduction comes back as 8f, the fourth value given to its grant.
        assertEquals(8f, expired.getCouponList().get(0).getDeduction(), 0f);

        // Only the token changes; the phone and unionId stay the same, so the rejection comes from
        // the token alone.
        signInAs("expired-token", user.phone);
        Recorder view = new Recorder();
        CouponPresenterImpl presenter = new CouponPresenterImpl();
        presenter.attachView(view);
        presenter.loadCouponList(1, 10, 1);
        HomeTestSupport.await(() -> view.error != null);
        // Recorder joins the code and message with a colon, so the expected text begins with the
        // 401 code.
        assertEquals("401:登录已失效，请重新登录", view.error);
    }

    /**
     * The wait accepts either outcome, so an error ends it at once instead of running until
     * timeout. The following assert then fails the test on any error, and the bean from
     * showCouponList is returned.
     */
    private CouponListBean load(int state) throws Exception {
        Recorder view = new Recorder();
        CouponPresenterImpl presenter = new CouponPresenterImpl();
        presenter.attachView(view);
        presenter.loadCouponList(state, 10, 1);
        HomeTestSupport.await(() -> view.list != null || view.error != null);
        assertEquals(null, view.error);
        return view.list;
    }

    /**
     * Reads user.unionId, so signIn must have set user first.
     */
    private void signInAs(String token, String phone) {
        SignedIn.store(phone, token, user.unionId);
    }

    /**
     * Keeps only the latest list and the latest error, formatted as code:message. Every other view
     * callback does nothing.
     */
    static final class Recorder implements CouponContract.CouponView {
        CouponListBean list;
        String error;

        @Override public void showCouponList(CouponListBean bean) { list = bean; }
        @Override public void showError(String code, String message) { error = code + ":" + message; }
        @Override public void postMessage(String message) { }
        @Override public void showToast(String text) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }
}
