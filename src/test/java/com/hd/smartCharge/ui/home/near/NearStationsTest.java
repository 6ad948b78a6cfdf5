/*
 * Exercises the nearby-station presenters against the shared stub server, each wired to a small
 * view that stores its answer in result or its error text in error. awaitResult runs the main
 * looper until either field is set, fails on an error, and clears result so the next call waits
 * for a fresh answer. setUp signs a user in and places both the user and the selected city at the
 * same coordinates. The fee chart test skips the server and drives a chart directly.
 */
package com.hd.smartCharge.ui.home.near;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationDetailBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.contract.ChargeStationListContract;
import com.hd.smartCharge.ui.home.near.contract.CityListContract;
import com.hd.smartCharge.ui.home.near.contract.NearListContract;
import com.hd.smartCharge.ui.home.near.contract.NearStationContract;
import com.hd.smartCharge.ui.home.near.contract.StationDetailContract;
import com.hd.smartCharge.ui.home.near.presenter.CityListPresenter;
import com.hd.smartCharge.ui.home.near.presenter.FilteredStationListPresenter;
import com.hd.smartCharge.ui.home.near.presenter.SearchStationPresenter;
import com.hd.smartCharge.ui.home.near.presenter.StationDataPresenter;
import com.hd.smartCharge.ui.home.near.presenter.StationDetailPresenter;
import com.hd.smartCharge.ui.home.near.presenter.StationListPresenter;
import com.hd.smartCharge.ui.home.near.station.StationRepository;
import com.hd.smartCharge.ui.view.ChargeRuleChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The nearby jobs through the app's presenters and the station requests, against the server
 * stand-in: the map's stations around the user, the list by distance and by price, switching city,
 * search, the station detail, and collecting, listing and removing a favourite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearStationsTest {

    /**
     * The user's position and the selected city's centre; the map query is centred here.
     */
    private static final double LAT = 22.543099;
    private static final double LNG = 114.057868;

    /**
     * The last answer from any view callback, cleared by awaitResult. error is never cleared, so
     * once set it stays set for the rest of the test.
     */
    private Object result;
    private String error;

    @Before
    public void setUp() {
        // Signs in with a fixed phone and registers the module routes, so the station requests
        // carry this user's token.
        HomeTestSupport.start("13900000902");
        StationRepository.INSTANCE.setUserLatitude(LAT);
        StationRepository.INSTANCE.setUserLongitude(LNG);
        CityListBean.CityBean shenzhen = new CityListBean.CityBean();
        shenzhen.setName("深圳市");
        shenzhen.setLat(LAT);
        shenzhen.setLng(LNG);
        // The selected city shares the user's coordinates.
        StationRepository.INSTANCE.setSelectedCity(shenzhen);
    }

    @Test
    public void mapShowsTheStationsAroundTheUser() {
        StationDataPresenter presenter = new StationDataPresenter();
        presenter.attachView(new StationView());
        // The radius argument is DistanceUtils.zoomToLevel(); every returned station must be no
        // farther than that value.
        presenter.loadNearbyStations(LAT, LNG, DistanceUtils.zoomToLevel(), 0, 0);
        List<ChargeStationBean> stations = awaitResult();
        assertFalse(stations.isEmpty());
        for (ChargeStationBean station : stations) {
            assertTrue(station.getDistance() <= DistanceUtils.zoomToLevel());
        }
    }

    @Test
    public void listSortsByDistanceThenByPrice() {
        // Order type 1 sorts by distance and type 2 by fee, as the checks below show; more than
        // two stations are needed for the order checks to mean anything.
        List<ChargeStationBean> byDistance = loadList("深圳市", 1);
        assertTrue(byDistance.size() > 2);
        for (int i = 1; i < byDistance.size(); i++) {
            assertTrue(byDistance.get(i - 1).getDistance() <= byDistance.get(i).getDistance());
        }
        List<ChargeStationBean> byPrice = loadList("深圳市", 2);
        // Both orders list the same stations, so the sizes must match.
        assertEquals(byDistance.size(), byPrice.size());
        for (int i = 1; i < byPrice.size(); i++) {
            assertTrue(byPrice.get(i - 1).getFee() <= byPrice.get(i).getFee());
        }
    }

    @Test
    public void switchingCityListsThatCitysStations() {
        CityListPresenter cities = new CityListPresenter();
        cities.attachView(new CityView());
        // Passes null as the only argument; the search through the answer expects the city named
        // 广州市 to be in it.
        cities.loadCities(null);
        List<CityListBean.CityBean> all = awaitResult();
        CityListBean.CityBean guangzhou = null;
        for (CityListBean.CityBean city : all) {
            if ("广州市".equals(city.getName())) {
                guangzhou = city;
            }
        }
        assertNotNull(guangzhou);
        // Cities carry an index letter, and this one's must be G.
        assertEquals("G", guangzhou.getSortLetters());

        // Switches the selected city before the list is loaded; each result's address must begin
        // with that city's name.
        StationRepository.INSTANCE.setSelectedCity(guangzhou);
        List<ChargeStationBean> stations = loadList(guangzhou.getName(), 1);
        assertFalse(stations.isEmpty());
        for (ChargeStationBean station : stations) {
            assertTrue(station.getStationAddr().startsWith("广州市"));
        }
    }

    @Test
    public void searchFindsStationsByKeyword() {
        SearchStationPresenter presenter = new SearchStationPresenter();
        presenter.attachView(new SearchView());
        // The keyword is passed padded with spaces, yet every row must contain the bare keyword in
        // its name or address.
        presenter.searchStations("  福田 ", 1, 10, 1);
        ChargeStationListBean found = awaitResult();
        assertFalse(found.getRows().isEmpty());
        for (ChargeStationBean station : found.getRows()) {
            assertTrue(station.getStationName().contains("福田") || station.getStationAddr().contains("福田"));
        }
    }

    @Test
    public void detailShowsPilesAndRules() {
        // Uses the first station by distance.
        ChargeStationBean first = loadList("深圳市", 1).get(0);
        StationDetailPresenter presenter = new StationDetailPresenter();
        presenter.attachView(new DetailView());
        // Asks for the detail by the station's uuid. The answer's device rows must match the
        // list's device count, and it must carry three fee rules.
        presenter.setStationStatus(1, first.getStationUuid());
        ChargeStationDetailBean detail = awaitResult();
        assertEquals(first.getStationName(), detail.getStationInfo().getStationName());
        assertEquals(first.getDeviceAmount(), detail.getDeviceInfo().getRows().size());
        assertEquals(3, detail.getFeeRuleInfo().size());
    }

    @Test
    public void touchingTheFeeChartSelectsTheRuleUnderTheFinger() {
        Application app = RuntimeEnvironment.getApplication();
        // Passes null for the attribute set; a plain FrameLayout parent is given before the rules.
        ChargeRuleChart chart = new ChargeRuleChart(app, null);
        chart.setParentView(new FrameLayout(app));
        // Two rules split the day at noon, price 1 before and 2 after, with a limit price of 1.5.
        chart.setLimitPrice(1.5f, Arrays.asList(rule("00:00", "11:59", 1f), rule("12:00", "23:59", 2f)));
        float[] selected = new float[1];
        chart.setListener((time, price) -> selected[0] = price);
        // Laying the chart out at 400 by 200 gives touch x a known width to map onto.
        chart.layout(0, 0, 400, 200);
        // just left of the middle of the chart, where 12:00 is
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 195, 100, 0));
        // If the day spans the full width, x = 195 is 195/400 of 24 h, about 11:42, which lies
        // inside the first rule, so price 1 is expected. The draw runs before the check.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(1f, selected[0], 0.001f);
    }

    /**
     * Sets only the times and unit price; the chart is given no stage or discount fields.
     */
    private static ChargeRulesBean rule(String start, String end, float price) {
        ChargeRulesBean rule = new ChargeRulesBean();
        rule.setStartTime(start);
        rule.setEndTime(end);
        rule.setUnitPrice(price);
        return rule;
    }

    @Test
    public void collectedStationIsInFavouritesUntilRemoved() {
        ChargeStationBean station = loadList("深圳市", 1).get(0);
        StationDataPresenter map = new StationDataPresenter();
        map.attachView(new StationView());
        // For the signed-in user, this must report the station back with collect flag 1.
        map.loadStationDetail(station);
        ChargeStationBean shown = awaitResult();
        assertEquals(1, shown.isCollect());

        StationListPresenter favourites = new StationListPresenter();
        favourites.attachView(new FavouritesView());
        favourites.loadStationList(1);
        List<ChargeStationBean> listed = awaitResult();
        // contains uses the bean's equals to match the listed copy to the station loaded earlier.
        assertTrue(listed.contains(station));

        // Deletion reports through showPageLoaded, here with 0; a showRefreshComplete callback
        // instead would count as a failure.
        favourites.deleteStation(station.getStationUuid(), 0);
        assertEquals(Integer.valueOf(0), awaitResult());
        favourites.loadStationList(1);
        List<ChargeStationBean> after = awaitResult();
        // The reloaded favourites must no longer hold the station.
        assertFalse(after.contains(station));
    }

    @Test
    public void collectWithoutLoginIsRefused() {
        // Takes the second station while still signed in. start(null) then re-registers the
        // user-centre route to answer empty strings, so later requests carry no token.
        ChargeStationBean station = loadList("深圳市", 1).get(1);
        HomeTestSupport.start(null);
        StationDataPresenter map = new StationDataPresenter();
        map.attachView(new StationView());
        map.loadStationDetail(station);
        HomeTestSupport.await(() -> error != null);
        // The error text is the code followed by the message; a 401 code is expected, and the bean
        // stays uncollected (0).
        assertTrue(error.startsWith("401"));
        assertEquals(0, station.isCollect());
    }

    /**
     * Loads page 1 of the city's list with no extra filters. This presenter answers through
     * showStations, hence the favourites view.
     */
    private List<ChargeStationBean> loadList(String city, int orderType) {
        FilteredStationListPresenter presenter = new FilteredStationListPresenter();
        presenter.attachView(new FavouritesView());
        presenter.loadFilteredStations(city, 1, null, null, orderType);
        return awaitResult();
    }

    /**
     * The cast is unchecked, so the caller's expected type must match what the callback stored;
     * otherwise a ClassCastException surfaces at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private <T> T awaitResult() {
        HomeTestSupport.await(() -> result != null || error != null);
        assertEquals(null, error);
        T value = (T) result;
        result = null;
        return value;
    }

    /**
     * No-op toast, loading and message callbacks shared by the view classes below.
     */
    private abstract static class Quiet {
        public void showToast(String text) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void postMessage(String message) {
        }
    }

    /**
     * Every result callback writes to the same result field, so each test expects the one its call
     * triggers; errors join code and message.
     */
    private class StationView extends Quiet implements NearStationContract.NearStationView {
        @Override
        public void showStationList(List<ChargeStationBean> stationList) {
            result = stationList;
        }

        @Override
        public void showAreaList(List<ChargeStationAreaBean> stationList, int requestType) {
            result = stationList;
        }

        @Override
        public void showStation(ChargeStationBean chargeStation) {
            result = chargeStation;
        }

        @Override
        public void updateStation(ChargeStationBean chargeStation) {
            result = chargeStation;
        }

        @Override
        public void showNearbyError(String code, String errMsg, int requestType) {
            error = code + " " + errMsg;
        }
    }

    /**
     * Page numbers and station lists both go to result; showRefreshComplete is taken to mean the
     * delete failed.
     */
    private class FavouritesView extends Quiet implements NearListContract.NearListView {
        @Override
        public void showRefreshComplete() {
            error = "delete failed";
        }

        @Override
        public void showPageLoaded(int page) {
            result = page;
        }

        @Override
        public void showStations(List<ChargeStationBean> stations, int pageType, boolean hasMore) {
            result = stations;
        }

        @Override
        public void showError(String code, String errMsg) {
            error = code + " " + errMsg;
        }
    }

    /**
     * Records the city list or joins the error code and message.
     */
    private class CityView extends Quiet implements CityListContract.CityListView {
        @Override
        public void showCityList(List<CityListBean.CityBean> cities) {
            result = cities;
        }

        @Override
        public void showCityListError(String code, String errMsg) {
            error = code + " " + errMsg;
        }
    }

    private class SearchView extends Quiet implements ChargeStationListContract.ChargeStationListView {
        @Override
        public void showStationList(int loadType, ChargeStationListBean dataBean) {
            result = dataBean;
        }

        @Override
        public void showStationListError(int loadType, String code, String errMsg) {
            error = code + " " + errMsg;
        }
    }

    /**
     * Only showStationDetail produces a result. An empty detail is ignored, so a wait on it would
     * time out after 10 s.
     */
    private class DetailView extends Quiet implements StationDetailContract.StationDetailView {
        @Override
        public void hideLoading3() {
        }

        @Override
        public void showDetailEmpty() {
        }

        @Override
        public void showStationDetail(ChargeStationDetailBean chargeStationDetailBean) {
            result = chargeStationDetailBean;
        }

        @Override
        public void showDetailError() {
            error = "detail";
        }
    }
}
