/*
 * Inflates the pull layout into an activity, drags down past the header with synthetic touch
 * events, and reads the refresh states from a listener log. The listener writes T plus the state
 * on each change, P when the pull reaches full progress while moving, and F plus the state on
 * finish. The test expects state 1 to be entered and, after stop(), the last entry to be the
 * finish of state 1.
 */
package com.hd.smartCharge.base.widget.refresh;

import android.app.Application;
import android.os.Looper;
import com.hd.smartCharge.base.R;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pulling the list's header far enough and letting go triggers a refresh, which stays open until
 * stop() rolls it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullLayoutTest {
    @Test
    public void pullingTheHeaderTriggersARefreshUntilStopped() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = View.inflate(a, R.layout.layout_pull, null);
        a.setContentView(root);
        EasyPullLayoutJ pl = root.findViewById(R.id.pull_layout);
        EmptyRecyclerView rv = root.findViewById(R.id.pull_layout_content);
        // A layout manager is set so the empty list can measure and lay out.
        rv.setLayoutManager(new LinearLayoutManager(a));
        final StringBuilder log = new StringBuilder();
        pl.setPullStateListener(new EasyPullLayoutJ.PullStateListener() {
            public void onStateChanged(int s) { log.append("T" + s); }
            public void onPulling(int s, float p, boolean m) { if (p == 1f && m) log.append("P"); }
            public void onStateFinished(int s) { log.append("F" + s); }
        });
        // Measuring and laying out at 1080×1920 gives the layout and its header real sizes for the
        // pull to work against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // All events use time 0.
        long t = 0;
        pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        // Eighteen moves from y 120 to 800 in 40 px steps, a 700 px drag in all from the down at y
        // 100.
        for (int y = 120; y <= 800; y += 40) pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        pl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 800, 0));
        // Idling for a second lets the release settle into the refreshing state before stop()
        // rolls it back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pl.stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(log.toString(), log.toString().contains("T1"));
        // endsWith shows that the finish of state 1 was the last event, after stop().
        assertTrue(log.toString(), log.toString().endsWith("F1"));
    }
}
