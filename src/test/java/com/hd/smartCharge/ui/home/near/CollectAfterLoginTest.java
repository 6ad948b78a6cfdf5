/*
 * Opens the nearby screen logged out under Robolectric and finds its map fragment, with the
 * charging route answering the stub server's URL. One test collects a station, answers the login
 * page it opens by storing a login made at the server, and waits for the same station bean to be
 * marked collected. The other rebuilds the map's view and taps a station, expecting the station
 * dialog to show.
 */
package com.hd.smartCharge.ui.home.near;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alrebex.ucenter.ProfilePage;
import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.home.near.activity.NearMainActivity;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bottomsheet.NearStationDialog;
import com.hd.smartCharge.ui.home.near.fragment.NearMapFragment;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.stub.HomeRoutes;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collecting a station on the nearby map while logged out: the login page opens first, and the
 * station is collected once the login returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectAfterLoginTest {

    @BeforeClass
    public static void startServer() {
        // Set once per class, before any test builds the screen.
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    private StubServer server;
    private NearMainActivity activity;
    private NearMapFragment map;
    private ChargeStationBean station;

    /** The nearby page opened logged out, its map page, and the stand-in's first station. */
    @Before
    public void openNearbyLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.shared();
        AppInitializer.getInstance().init(app);
        // Sends requests to the stub server: method 2001 answers its base URL, and any other
        // method answers an empty string.
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) ->
                method == 2001 ? server.baseUrl() : "");
        // Clears any login left by an earlier test, so the screen opens logged out.
        LoginManager.getInstance().clearLoginInfo();

        activity = Robolectric.buildActivity(NearMainActivity.class).setup().get();
        // The map may sit inside another fragment, so the search walks child fragment managers
        // too.
        map = findMap(activity.getSupportFragmentManager().getFragments());
        assertNotNull(map);
        // A bare bean carrying only the uuid of the server's first station; the first test later
        // reads its collect flag.
        station = new ChargeStationBean();
        station.setStationUuid(HomeRoutes.stations(server.state()).get(0).uuid);
    }

    @Test
    public void loggedOutCollectLogsInFirstThenCollects() {
        map.onCollectClick(station);
        // A logged-out collect must start the login page for a result instead of collecting at
        // once.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProfilePage.class.getName(), login.getComponent().getClassName());

        // the page signs in at the stand-in and stores the login, then returns
        String phone = "13900000904";
        StubState.User user = server.state().signIn(phone, server.state().issueCode(phone));
        // Stores the login the way the page would, before the result is delivered.
        SignedIn.store(phone, user.token, user.unionId);
        // RESULT_OK for the login request lets the pending collect go ahead.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());

        // Waits on the same bean passed to onCollectClick; the flag value 1 marks it collected.
        HomeTestSupport.await(() -> station.isCollect() == 1);
        // Logs out again, so the login stored above does not carry into other tests.
        LoginManager.getInstance().clearLoginInfo();
    }

    @Test
    public void aTappedStationShowsItsInfoAfterTheMapViewIsRebuilt() {
        // the view goes and comes back while the page stays attached
        map.getParentFragmentManager().beginTransaction().detach(map).commitNow();
        // commitNow runs each transaction at once, so the view is torn down and rebuilt before the
        // tap.
        map.getParentFragmentManager().beginTransaction().attach(map).commitNow();

        // The tap reaches the rebuilt view; the latest dialog must be a showing station dialog.
        map.onMarkerSelected(station);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NearStationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search: each fragment is checked before its children, and the first match is
     * returned. Returns null when no fragment matches.
     */
    private static NearMapFragment findMap(java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof NearMapFragment) {
                return (NearMapFragment) fragment;
            }
            NearMapFragment inner = findMap(fragment.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
