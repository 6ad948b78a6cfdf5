/*
 * Drives the community picker under Robolectric. A session is started through PileTestSupport, and
 * the activity is launched with province and city code extras. The test waits until the list
 * adapter holds two rows, lays the list out by hand and clicks the second row. It then reads the
 * activity's result through its shadow, expecting RESULT_OK and a CommunityBean under the
 * selection extra.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.activity.SelectCommunityActivity;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community picker of the form's row 301: it lists the communities of the chosen city and
 * returns the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectCommunityScreenTest {

    @Test
    public void listsTheCityCommunitiesAndReturnsTheOneTapped() {
        PileTestSupport.start("13900000811");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCommunityActivity.class)
                .putExtra("extra.province.code", "110000")
                .putExtra("extra.city.code", "110100");
        SelectCommunityActivity activity = Robolectric.buildActivity(SelectCommunityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pull_layout_content);
        // The adapter is filled asynchronously, so the test polls until it reports exactly two
        // items; this keeps the click below from racing the load, and any other count keeps the
        // wait from succeeding.
        PileTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Robolectric does not lay out views by itself, so the list is measured and laid out at a
        // fixed 1080 by 1920 size; without this, findViewHolderForAdapterPosition has no bound
        // holder to return for position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Position 1 is the second community, so its station name is the one expected in the
        // returned bean.
        CommunityBean picked = shadow.getResultIntent().getParcelableExtra("extra.select.community");
        assertEquals("翠湖小区", picked.getStationName());
    }
}
