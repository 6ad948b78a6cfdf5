/*
 * Checks the charging home tab under Robolectric with a paused looper, against the shared
 * StubServer. The fragment is created from its class name and added to a bare AppCompatActivity,
 * so it runs without the app's main screen. One test waits for the located city and the station
 * list, then checks that a tap opens the station that was tapped. The other test checks that the
 * ad button opens the ad page and that the server's web pages link each banner. setUp initialises
 * the app and grants location before any fragment is created.
 */
package com.hd.smartCharge.ui.charge;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import androidx.fragment.app.Fragment;
import com.hd.stub.HomeRoutes;
import com.hd.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab finds the user's city and lists the stations there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargeHomeTest {

    /**
     * The fragment is loaded by reflection through its public no-argument constructor, so the test
     * depends only on this class name.
     */
    private static final String HOME = "com.hd.smartCharge.ui.charge.home.ChargeHomeFragment";

    @BeforeClass
    public static void startServer() {
        // Set before any test, so the app's network code points at the shared server.
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs up to 1000 rounds of sleeping 20 ms and advancing the paused looper's clock by 20 ms,
     * about 20 s of wall time. Advancing the clock lets delayed posts run, and the sleep lets
     * background replies arrive.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeTabListsTheStationsOfTheUsersCity() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = (Fragment) Class.forName(HOME).getConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Runs the tasks the fragment posted while creating its view, before its child views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.getView().findViewById(R.id.xrv_home);
        TextView city = home.getView().findViewById(R.id.tv_home_head_location);
        // two header rows (banner, quick entries) above the stations
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        assertEquals("深圳市", city.getText().toString());

        // tapping the first station row opens that station, not the one two rows down
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The list is measured and laid out at a fixed 480 by 4000, so the first rows exist as
        // views. findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.layout(0, 0, 480, 4000);
        // Adapter position 2 is the first station row, after the two header rows.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        row.performClick();
        // The started intent carries the station's uuid. The server's station with that uuid must
        // have the name shown on the tapped row.
        String uuid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("charge_station_uuid");
        assertEquals(((TextView) row.findViewById(R.id.tvStationName)).getText().toString(),
                HomeRoutes.stations(StubServer.shared().state()).stream().filter(s -> s.uuid.equals(uuid)).findFirst().get().name);
    }

    @Test
    public void homeAdButtonOpensTheActivityPageListingTheBanners() throws Exception {
        // The banner is added to the server state before the fragment is built, so the pages
        // fetched later include it. Its uuid forms the link checked below.
        java.util.Map<String, Object> banner = HomeRoutes.addAdvert(StubServer.shared().state(), "https://img.example/ad.png", "");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = (Fragment) Class.forName(HOME).getConstructor().newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the started intent is checked here, and HomeAdWebActivity itself is not built.
        home.getView().findViewById(R.id.iv_charge_action).performClick();
        assertEquals("com.hd.smartCharge.ui.home.ad.HomeAdWebActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the page it loads at the web base links each banner to its own page
        String link = "homePageAds.html?uuid=" + banner.get("uuid");
        assertTrue(fetch("homeAd.html").contains(link));
        assertTrue(fetch(link).contains("https://img.example/ad.png"));
    }

    /**
     * Performs a plain HTTP GET relative to the server's base URL and reads the whole body as
     * UTF-8. The stream is closed by try-with-resources.
     */
    private static String fetch(String page) throws Exception {
        try (java.io.InputStream in = new java.net.URL(StubServer.shared().baseUrl() + page).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}

