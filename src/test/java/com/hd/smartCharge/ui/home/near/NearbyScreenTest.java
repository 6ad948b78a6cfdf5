/*
 * Runs the nearby-stations screen end to end under Robolectric against StubServer, whose base URL
 * reaches the app through the smartcharge.server system property. The test signs in through
 * HomeTestSupport, grants location permissions, builds NearMainActivity and lays out its decor
 * view at 1080x1920. It then waits for the located city label and at least one map marker. After
 * switching to the list it checks distance order, switches the sort to price and checks fee order,
 * then applies the first charge-type filter and expects fewer rows, all with a DC pile. Two
 * recursive helpers find the list's adapter through nested fragments and the first view of a given
 * type.
 */
package com.hd.smartCharge.ui.home.near;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.home.near.activity.NearMainActivity;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.city.ChargeStationAdapter;
import com.hd.smartCharge.ui.home.near.fragment.StationListFragment;
import com.hd.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby page as the user sees it: located, the city label and the stations as map markers;
 * switched to the list, the stations by distance, then by price, then filtered to fast charging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyScreenTest {

    @BeforeClass
    public static void startServer() {
        // Set once for the class, before any test builds an activity, so code that reads this
        // property sees the stub's address.
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    @Test
    public void mapThenListByDistanceThenByPrice() {
        Application app = RuntimeEnvironment.getApplication();
        HomeTestSupport.start("13900000905");
        // Granted on the shadow application before setup, so any permission check made while the
        // activity is created already sees both permissions as held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        NearMainActivity activity = Robolectric.buildActivity(NearMainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // An explicit measure and layout at 1080x1920 give the view tree real bounds before the
        // map and the list are inspected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        TextView city = activity.findViewById(R.id.near_location);
        TextureMapView map = find(root, TextureMapView.class);
        // Bounds from (-89,-179) to (89,179) span nearly the whole globe, so getMarkersInBounds
        // returns every marker wherever the stations lie.
        LatLngBounds world = new LatLngBounds.Builder().include(new LatLng(-89, -179)).include(new LatLng(89, 179)).build();
        // Polls until both hold: the label reads exactly the expected city (contentEquals compares
        // the CharSequence itself) and the map carries at least one marker.
        HomeTestSupport.await(() -> "深圳市".contentEquals(city.getText())
                && !map.getMap().getMarkersInBounds(world).isEmpty());

        // The header's right button switches to the list; idling the main looper runs the pending
        // fragment work so listAdapter can find the list fragment.
        activity.findViewById(R.id.near_head_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChargeStationAdapter list = listAdapter(activity.getSupportFragmentManager().getFragments());
        // More than two rows means the order loops compare at least two adjacent pairs; with 3
        // rows they check (0,1) and (1,2).
        HomeTestSupport.await(() -> list.getItemCount() > 2);
        List<ChargeStationBean> byDistance = list.getData();
        // Each neighbour must be no nearer than the one before it: distances 0.5, 1.2, 1.2 pass,
        // while 1.2, 0.5 fails.
        for (int i = 1; i < byDistance.size(); i++) {
            assertTrue(byDistance.get(i - 1).getDistance() <= byDistance.get(i).getDistance());
        }

        // The nearest station's id marks the old order: the price sort counts as applied once a
        // different station heads the list, so this wait expects the stub's cheapest station to
        // differ from its nearest.
        String nearest = byDistance.get(0).getStationUuid();
        activity.findViewById(R.id.tv_station_list_price).performClick();
        HomeTestSupport.await(() -> !nearest.equals(list.getData().get(0).getStationUuid()));
        List<ChargeStationBean> byPrice = list.getData();
        for (int i = 1; i < byPrice.size(); i++) {
            assertTrue(byPrice.get(i - 1).getFee() <= byPrice.get(i).getFee());
        }

        // filtered to fast charging: the stations with a fast (DC) pile, the slow-only one left out
        int all = list.getItemCount();
        // The count before filtering is kept in all; then the filter panel opens, charge type 0 is
        // picked and the choice is confirmed.
        activity.findViewById(R.id.tv_station_list_filter).performClick();
        activity.findViewById(R.id.tv_station_list_filter_charge_type_0).performClick();
        activity.findViewById(R.id.tv_station_list_filter_ok).performClick();
        // The filtered list must be non-empty and strictly shorter: with 4 stations before, only 1
        // to 3 rows pass.
        HomeTestSupport.await(() -> list.getItemCount() > 0 && list.getItemCount() < all);
        for (ChargeStationBean station : list.getData()) {
            assertTrue(station.getDirectCount() > 0);
        }
    }

    /**
     * Searches depth-first through the given fragments and their child fragments. The first
     * StationListFragment found yields the adapter of the first RecyclerView in its view, cast to
     * ChargeStationAdapter; null means no such fragment is reachable.
     */
    private static ChargeStationAdapter listAdapter(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof StationListFragment) {
                return (ChargeStationAdapter) find(fragment.getView(), RecyclerView.class).getAdapter();
            }
            ChargeStationAdapter inner = listAdapter(fragment.getChildFragmentManager().getFragments());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Pre-order, depth-first search: the view itself if it is an instance of type, otherwise the
     * first match among its descendants in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
