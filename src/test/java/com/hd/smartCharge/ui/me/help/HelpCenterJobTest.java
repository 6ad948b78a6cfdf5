/*
 * Walks the help centre screen. It opens HelpCenterActivity and expects five groups. It then taps
 * the second group and checks the title bar text and that group's three questions. Finally it
 * presses back and checks that the title bar shows the top-level title again. The list is fetched
 * by id again after the tap rather than reusing the earlier reference.
 */
package com.hd.smartCharge.ui.me.help;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.activity.HelpCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help centre: the groups come from the FAQ asset; opening a group shows its questions and
 * answers under the group's title, and back returns to the groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpCenterJobTest {

    @Test
    public void openAGroupAndItsQuestions() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        // Drains posted main-thread work so the group list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = activity.findViewById(R.id.recycler_view);
        assertEquals(5, groups.getAdapter().getItemCount());

        // Position 1 is the second of the five groups.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("充电问题", title(activity));
        RecyclerView questions = activity.findViewById(R.id.recycler_view);
        assertEquals(3, questions.getAdapter().getItemCount());
        assertEquals("如何开始充电？", ((TextView) questions.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_help_center_problem)).getText().toString());

        // Back must return to the group level without closing the activity, since the title is
        // read from it afterwards.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帮助中心", title(activity));
    }

    /**
     * Reads the text of the base UI library's title bar, which the test reads at both levels.
     */
    private static String title(HelpCenterActivity activity) {
        return ((TextView) activity.findViewById(cn.alrebex.baseui.R.id.base_ui_title)).getText().toString();
    }
}
