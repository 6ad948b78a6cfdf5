/*
 * Drives the coupon list screen under Robolectric against the shared stub server. Before each test
 * a new phone is signed in and given two extra coupons: one valid from now for a day and then
 * used, and one whose window closed a day ago. Each test opens CouponListActivity with a
 * COUPON_STATUS extra. The first test clicks through the tab bar and polls each page's row count.
 * The second opens on status 3 and checks which tab is selected and the tab text colours. The rows
 * helper finds a page's fragment by its COUPON_STATUS argument, which is the page index plus one.
 */
package com.hd.smartCharge.ui.me.coupon;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.coupon.activity.CouponListActivity;
import com.hd.smartCharge.ui.me.coupon.activity.CouponListFragment;
import com.hd.smartCharge.ui.view.tablayout.TabLayout;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.MeRoutes;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My coupons: each tab lists the coupons of its state, switching tabs shows the other lists, and
 * a page opened on a later tab styles that tab as the selected one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponListJobTest {

    /**
     * Shared by all tests in the class; its URL is published through the smartcharge.server
     * property before any screen is built.
     */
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
        // The phone is 137 followed by the first eight digits of System.nanoTime, giving an
        // eleven-digit number.
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        user = server.state().signIn(phone, server.state().issueCode(phone));
        // Records the token and unionId of the user just signed in, so screens opened afterwards
        // act as this user.
        SignedIn.store(phone, user.token, user.unionId);
        // The last two grant arguments are start and end times in epoch milliseconds, and 86400000
        // ms is one day.
        long now = System.currentTimeMillis();
        // one coupon used, one whose validity has ended; the welcome coupons stay to use
        MeRoutes.useCoupon(server.state(), user,
                MeRoutes.grantCoupon(server.state(), user, 1, 20f, 3f, now, now + 86400000L).couponId);
        // This window ends one day before now, so the coupon can only show on the third tab.
        MeRoutes.grantCoupon(server.state(), user, 1, 40f, 8f, now - 3 * 86400000L, now - 86400000L);
    }

    @Test
    public void eachTabListsItsCoupons() throws Exception {
        final CouponListActivity activity = open(1);
        final ViewPager pager = activity.findViewById(R.id.coupon_list_viewpager);
        // rows returns -1 until the page's fragment, view and adapter all exist, so this wait
        // covers fragment creation as well as the server's answer; 3 rows means every coupon that
        // was neither used nor expired.
        HomeTestSupport.await(() -> rows(activity, 0) == 3);

        ((View) ((TabLayout) activity.findViewById(R.id.coupon_tab_layout)).getTabAt(1).getCustomView().getParent()).performClick();
        // The click is performed on the parent of the tab's custom view, and the pager must
        // already be on page 1 when it returns.
        assertEquals(1, pager.getCurrentItem());
        // Page 1 is status 2 and holds only the coupon used in signIn.
        HomeTestSupport.await(() -> rows(activity, 1) == 1);

        ((View) ((TabLayout) activity.findViewById(R.id.coupon_tab_layout)).getTabAt(2).getCustomView().getParent()).performClick();
        // Page 2 is status 3 and holds only the coupon whose window ended.
        HomeTestSupport.await(() -> rows(activity, 2) == 1);
    }

    @Test
    public void openedOnTheExpiredTabStylesThatTab() throws Exception {
        // Status 3 maps to page index 2, one less than the status.
        CouponListActivity activity = open(3);
        TabLayout tabs = activity.findViewById(R.id.coupon_tab_layout);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.coupon_list_viewpager)).getCurrentItem());
        assertTrue(tabs.getTabAt(2).getCustomView().isSelected());
        // Both colours are read from resources, so the check holds whatever values color_081530
        // (selected) and color_8C939F (unselected) have.
        assertEquals(activity.getResources().getColor(R.color.color_081530),
                ((TextView) tabs.getTabAt(2).getCustomView()).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.color_8C939F),
                ((TextView) tabs.getTabAt(0).getCustomView()).getCurrentTextColor());
    }

    /**
     * Runs the activity through its full start-up with the status extra, then drains the main
     * looper so posted work such as fragment setup runs before the caller reads views.
     */
    private CouponListActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class).putExtra("COUPON_STATUS", status);
        CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the adapter's item count for page index, or -1 while that page's fragment, view or
     * adapter is missing. Example: index 0 matches the fragment whose COUPON_STATUS is 1. If
     * several fragments match, the last one in the manager's list is used.
     */
    private static int rows(CouponListActivity activity, int index) {
        CouponListFragment fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment && f.getArguments().getInt("COUPON_STATUS") == index + 1) {
                fragment = (CouponListFragment) f;
            }
        }
        RecyclerView list = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.pull_layout_content);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
