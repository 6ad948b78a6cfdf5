/*
 * Robolectric tests for BaseFragment's lazy load and state views and for BaseFragmentActivity's
 * fragment container. ListFragment counts lazy loads and error retries and keeps the view it was
 * bound to; HostActivity shows one such fragment from initFragment. start builds the host through
 * its full setup and flushes pending fragment transactions, so the fragment has its view before
 * any assertion.
 */
package cn.alrebex.it.common.ui.base;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.alrebex.baseui.R;
import cn.alrebex.it.common.ui.activity.BaseFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentStateTest {

    public static class ListFragment extends BaseFragment {
        int lazyLoads;
        int retries;
        View boundView;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindViews(View view) {
            boundView = view;
        }

        @Override
        protected void onLazyLoad() {
            lazyLoads++;
        }

        @Override
        protected void onErrorRetry() {
            retries++;
        }
    }

    public static class HostActivity extends BaseFragmentActivity {
        /**
         * Created with the host so tests reach the initial fragment as host.first.
         */
        final ListFragment first = new ListFragment();

        @Override
        protected void initFragment(Bundle savedInstanceState) {
            showFragment(first);
        }
    }

    private HostActivity start() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Fragment commits run later by default, so without this the fragment from initFragment
        // could still have no view.
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @Test
    public void fragmentLoadsLazilyOnceAndIsBound() {
        HostActivity host = start();
        // One lazy load after the host's whole setup, and bindViews got the fragment's own root
        // view.
        assertEquals(1, host.first.lazyLoads);
        assertSame(host.first.getView(), host.first.boundView);
        assertSame(host, host.first.activity);
    }

    /** The list base's empty and no-network pages, then content again. */
    @Test
    public void emptyErrorAndNoNetworkStatesCoverTheContent() {
        ListFragment fragment = start().first;
        // The error state reuses emptyView, putting its message into the same tv_empty text.
        fragment.showError(R.drawable.base_ui_state_icon, "加载失败");
        assertEquals("加载失败", ((TextView) fragment.emptyView.findViewById(R.id.tv_empty)).getText().toString());
        assertNotNull(fragment.emptyView.getParent());

        fragment.showNoNetwork();
        // Switching to no network detaches the empty view; clicking the error view then calls
        // onErrorRetry once.
        assertNull(fragment.emptyView.getParent());
        fragment.errorView.performClick();
        assertEquals(1, fragment.retries);

        fragment.showContent();
        // showContent detaches the error view again.
        assertNull(fragment.errorView.getParent());

        // the content view, still in the root, is shown again after an error
        View content = fragment.getView().findViewById(android.R.id.text1);
        ViewParent root = content.getParent();
        fragment.showError();
        fragment.showContent(content);
        assertSame(root, content.getParent());
        assertNull(fragment.errorView.getParent());
    }

    @Test
    public void laterFragmentsGoOnTheBackStack() {
        HostActivity host = start();
        Fragment second = new ListFragment();
        // A later fragment replaces the first in the container, and a back press brings the first
        // one back.
        host.showFragment(second);
        host.getSupportFragmentManager().executePendingTransactions();
        assertSame(second, host.getSupportFragmentManager().findFragmentById(R.id.base_ui_fragment_container));
        host.onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        assertSame(host.first, host.getSupportFragmentManager().findFragmentById(R.id.base_ui_fragment_container));
    }
}
