/*
 * Robolectric tests for the BaseUiActivity page base, run through PageActivity, which logs its
 * setup hooks into a string and counts reloads and title-bar right clicks. Each test builds a
 * fresh activity through its full setup, then drives the title bar, the network-error and empty
 * states, an edge swipe or the loading dialog, and asserts on the base class's own view fields.
 */
package cn.alrebex.it.common.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.alrebex.baseui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUiActivityTest {

    public static class PageActivity extends BaseUiActivity {
        int reloads;
        int rightClicks;
        /**
         * Each hook appends its name and initData adds no trailing comma, so the first test's
         * whole-string compare checks both the order and that each hook ran once.
         */
        String steps = "";

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void findViews() {
            steps += "findViews,";
        }

        @Override
        protected void initViews() {
            steps += "initViews,";
            setTitleText("充电记录");
            setRightButton(R.string.base_ui_confirm, 0);
        }

        @Override
        protected void initPresenter() {
            steps += "initPresenter,";
        }

        @Override
        protected void initData() {
            steps += "initData";
        }

        @Override
        protected void reloadData() {
            reloads++;
        }

        @Override
        protected void onHeadRightClick() {
            rightClicks++;
        }
    }

    private PageActivity start() {
        // setup() takes the activity through create, start and resume, so all setup hooks have
        // already run.
        return Robolectric.buildActivity(PageActivity.class).setup().get();
    }

    @Test
    public void pageIsBuiltInOrderUnderItsTitleBar() {
        PageActivity page = start();
        assertEquals("findViews,initViews,initPresenter,initData", page.steps);
        assertEquals("充电记录", page.titleView.getText().toString());
        // The page's own layout ends up inside the base's content container.
        assertSame(page.contentLayout, page.contentView.getParent());
        page.titleRightView.performClick();
        assertEquals(1, page.rightClicks);
        page.backView.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void networkErrorRetryHidesTheStateAndReloads() {
        PageActivity page = start();
        page.showNetworkError();
        assertSame(page.contentLayout, page.networkErrorView.getParent());
        // Retry detaches the error view from the container and calls reloadData once.
        page.networkErrorView.findViewById(R.id.base_ui_retry).performClick();
        assertNull(page.networkErrorView.getParent());
        assertEquals(1, page.reloads);
    }

    @Test
    public void emptyStateShowsItsTextUntilContentReturns() {
        PageActivity page = start();
        page.showEmpty(R.drawable.base_ui_state_icon, "暂无记录");
        assertEquals("暂无记录", ((TextView) page.emptyView.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        page.showContent();
        // Returning to content detaches the empty view rather than leaving it hidden.
        assertNull(page.emptyView.getParent());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesThePage() {
        PageActivity page = start();
        long now = SystemClock.uptimeMillis();
        float width = page.getWindow().getDecorView().getWidth();
        // A press starting mid-screen and dragged to the far edge does not close the page; one
        // starting 5 px from the left edge and moved to 60% of the width with 20 px of vertical
        // drift does.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 2, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width, 300, 0));
        assertFalse(page.isFinishing());
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width * 0.6f, 320, 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loadingDialogShowsAndHides() {
        PageActivity page = start();
        page.showLoading();
        // The latest dialog is the one showLoading opened; the same instance is checked after
        // hideLoading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        page.hideLoading();
        assertFalse(dialog.isShowing());
    }
}
