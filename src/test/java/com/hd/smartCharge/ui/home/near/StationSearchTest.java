/*
 * Tests the station search screen under Robolectric against StubServer. Before each test,
 * openSearch signs in and opens the search through ChargeRouter.openStationSearch. It checks that
 * the started intent targets ChargeStationSearchActivity, builds that activity from the same
 * intent, and keeps its input field and results view in fields both tests use. One test searches a
 * keyword, checks every result contains it in name or address, taps the first row and follows the
 * intent into NearStationDetailActivity until the station name appears. The other submits blanks
 * and checks, after a second, that the results stay hidden and empty.
 */
package com.hd.smartCharge.ui.home.near;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.home.near.activity.ChargeStationSearchActivity;
import com.hd.smartCharge.ui.home.near.activity.NearStationDetailActivity;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.city.ChargeStationAdapter;
import com.hd.smartCharge.ui.home.near.view.ChargeStationSearchView;
import com.hd.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen: a keyword typed and searched lists the stand-in's stations that match, and
 * a tapped result opens that station's detail; an empty search sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationSearchTest {

    /**
     * Rebuilt by openSearch before each test, together with input and results, so no test sees
     * another's screen.
     */
    private ChargeStationSearchActivity activity;
    private EditText input;
    private ChargeStationSearchView results;

    @BeforeClass
    public static void startServer() {
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    @Before
    public void openSearch() {
        HomeTestSupport.start("13900000903");
        // as the nearby page's search box opens it
        Application app = RuntimeEnvironment.getApplication();
        ChargeRouter.openStationSearch(app);
        // The router starts the activity through the application; Robolectric only records that
        // intent, so it is taken from the shadow application and built by hand.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeStationSearchActivity.class.getName(), search.getComponent().getClassName());
        activity = Robolectric.buildActivity(ChargeStationSearchActivity.class, search).setup().get();
        input = activity.findViewById(R.id.station_search_et);
        results = activity.findViewById(R.id.station_search_result);
    }

    @Test
    public void keywordListsMatchingStationsAndOpensTheTappedOnesDetail() {
        input.setText("福田");
        // Calls the field's editor action as the keyboard's search key would, so the screen's
        // editor-action handling runs the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ChargeStationAdapter adapter = results.getMAdapter();
        // The results view must become visible and hold at least one row before the rows are
        // checked.
        HomeTestSupport.await(() -> results.getVisibility() == View.VISIBLE && adapter.getItemCount() > 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChargeStationBean station = adapter.getItem(i);
            // A row matches if its name or its address contains the keyword; one of the two is
            // enough.
            assertTrue(station.getStationName().contains("福田") || station.getStationAddr().contains("福田"));
        }

        RecyclerView list = results.findViewById(R.id.charge_station_search_list);
        // MeasureSpec value 0 is UNSPECIFIED with size 0; measuring and then laying out the list
        // binds its rows, so the view holder at position 0 exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue; that same intent then builds
        // the detail screen, so its extras reach it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NearStationDetailActivity.class.getName(), started.getComponent().getClassName());
        // The tapped row's uuid must travel under the key charge_station_uuid.
        assertEquals(adapter.getItem(0).getStationUuid(), started.getStringExtra("charge_station_uuid"));

        String name = adapter.getItem(0).getStationName();
        NearStationDetailActivity detail = Robolectric.buildActivity(NearStationDetailActivity.class, started).setup().get();
        // Waits until some TextView in the detail screen's tree shows exactly the tapped station's
        // name, which arrives after the detail loads.
        HomeTestSupport.await(() -> shows(detail.getWindow().getDecorView(), name));
    }

    @Test
    public void emptySearchSendsNothing() {
        // Only spaces, which the screen must treat as an empty query.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // There is no condition to wait for when nothing should happen, so the wait is a fixed
        // second of polling; it gives any request time to come back before the assertions.
        long end = System.currentTimeMillis() + 1000;
        HomeTestSupport.await(() -> System.currentTimeMillis() >= end);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(0, results.getMAdapter().getItemCount());
    }

    /**
     * Depth-first search that returns true when any TextView in the tree, including subclasses
     * such as Button, has text exactly equal to text, not merely containing it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
