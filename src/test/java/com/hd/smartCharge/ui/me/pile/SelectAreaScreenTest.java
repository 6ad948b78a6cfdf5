/*
 * Opens SelectAreaActivity and taps the third province, then the second city of that province. The
 * test expects the activity to finish with RESULT_OK and an AreaBean named 深圳市 under
 * extra.select.area. The list supplier is evaluated again on each poll, because the provinces and
 * the cities are shown by different fragments and the list it returns changes after the first tap.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.activity.SelectAreaActivity;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker of the form's row 202: provinces first, then the cities of the one tapped; the
 * city tapped is returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectAreaScreenTest {

    @Test
    public void provinceThenCityIsReturned() {
        PileTestSupport.start("13900000901");
        SelectAreaActivity activity = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        // The last visible fragment in the manager's list wins, and null comes back until a
        // fragment and its view exist.
        Supplier<RecyclerView> list = () -> {
            Fragment shown = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            return shown == null || shown.getView() == null ? null : (RecyclerView) shown.getView().findViewById(R.id.pull_layout_content);
        };
        // Three provinces are expected; position 2 below is the third.
        PileTestSupport.await(() -> list.get() != null && list.get().getAdapter() != null && list.get().getAdapter().getItemCount() == 3);
        tap(list.get(), 2);
        // Lets the switch to the city fragment run before the new list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped province lists two cities; position 1 below is the second.
        PileTestSupport.await(() -> list.get() != null && list.get().getAdapter().getItemCount() == 2);
        tap(list.get(), 1);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AreaBean city = shadow.getResultIntent().getParcelableExtra("extra.select.area");
        assertEquals("深圳市", city.getName());
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 so that the holder at the position exists, then
     * clicks that row's view.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
