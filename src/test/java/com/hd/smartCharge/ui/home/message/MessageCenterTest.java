/*
 * Walks the message centre through one signed-in user at the shared stub server. It seeds a system
 * message and a user message, then checks the unread counts and the red point. Next it opens both
 * lists through their presenters and checks that the counts and the red point drop. Small view
 * classes record each presenter's answer in the test's fields, which HomeTestSupport.await polls
 * while running the main looper, and any error callback throws, failing the test.
 */
package com.hd.smartCharge.ui.home.message;

import android.app.Application;

import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.home.message.contract.MessageContract;
import com.hd.smartCharge.ui.home.message.contract.SystemMessageContract;
import com.hd.smartCharge.ui.home.message.contract.UserMessageContract;
import com.hd.smartCharge.ui.home.message.manager.RedPointManager;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean;
import com.hd.smartCharge.ui.home.message.presenter.MessageCenterPresenter;
import com.hd.smartCharge.ui.home.message.presenter.SystemMessagePresenter;
import com.hd.smartCharge.ui.home.message.presenter.UserMessagePresenter;
import com.hd.stub.HomeRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The message centre shows unread counts per type; opening a list marks its messages read, and
 * the home red point follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    /**
     * Set by view callbacks and polled until non-null. counts is reset before each fetch; each
     * list is read once.
     */
    private List<MessageCenterBean> counts;
    private SystemMessageListBean systemList;
    private List<UserMessageBean> userList;
    /**
     * Every red point state the manager reports, in order; the waits use its size to tell one
     * report from the next.
     */
    private final List<Boolean> points = new ArrayList<>();

    @Test
    public void openingListsMarksThemReadAndClearsTheRedPoint() throws Exception {
        StubState.User user = HomeTestSupport.start("13900000921");
        StubState state = StubServer.shared().state();
        HomeRoutes.addSystemMessage(state, "系统维护通知", "今晚 23:00 至 24:00 系统维护，期间暂停充电服务。");
        HomeRoutes.addUserMessage(state, user, "充电完成",
                "{\"orderNo\":\"A1001\",\"consumeAmount\":12.5,\"electricityKwh\":10.2,\"accountBalance\":87.5}");
        // The server is shared, so system messages added by earlier tests may be in the list too;
        // the counts are checked against this total, not against one.
        int systemTotal = state.list("home.systemMessages").size();

        // Kept in a variable so the same listener object can be removed in the finally block,
        // leaving the singleton manager without it for later tests.
        RedPointManager.RedPointListener listener = points::add;
        RedPointManager.getInstance().addListener(listener);
        try {
            RedPointManager.getInstance().queryUnreadMsgCount("test");
            HomeTestSupport.await(() -> points.size() == 1);
            // True is the first report, while the seeded user message is still unread.
            assertTrue(points.get(0));

            loadCounts();
            // Type 1 carries the system total and type 2 the single seeded user message.
            assertEquals(systemTotal, unread(1));
            assertEquals(1, unread(2));

            SystemMessagePresenter system = new SystemMessagePresenter();
            system.attachView(new SystemView());
            // Page 1 with page size 10 holds at most 10 messages, which is why the later system
            // count drops by 10 at most.
            system.loadSystemMessages(1, 10);
            HomeTestSupport.await(() -> systemList != null);
            assertEquals(Math.min(10, systemTotal), systemList.getParam().size());
            assertEquals(1, systemList.getCurrentPage());
            // The page arrives with its first message still flagged unread (0), although the later
            // counts show that loading it marked the page read.
            assertEquals(0, systemList.getParam().get(0).getReadFlag());
            // the page the list opens for a message, as the web view fetches it
            String url = StubServer.shared().baseUrl() + "sysNotificationView.html?uuid=" + systemList.getParam().get(0).getUuid();
            // Fetches the message page over plain HTTP from the stub server, the way the web view
            // would, and checks that the body contains the message text.
            try (java.io.InputStream page = new java.net.URL(url).openStream()) {
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains(systemList.getParam().get(0).getContent()));
            }

            UserMessagePresenter mine = new UserMessagePresenter();
            mine.attachView(new UserView());
            // User messages page from 0 here, with page size 20; the seeded message must come
            // first.
            mine.loadUserMessages(0, 20);
            HomeTestSupport.await(() -> userList != null);
            assertEquals("充电完成", userList.get(0).getTitle());

            loadCounts();
            // Only the loaded page was marked read: with 12 system messages, 2 stay unread; with
            // 3, none do.
            assertEquals(Math.max(0, systemTotal - 10), unread(1));
            assertEquals(0, unread(2));

            RedPointManager.getInstance().queryUnreadMsgCount("test");
            // The second report must be false once both lists have been opened.
            HomeTestSupport.await(() -> points.size() == 2);
            assertFalse(points.get(1));
        } finally {
            RedPointManager.getInstance().removeListener(listener);
        }
    }

    /**
     * Clears counts first, so the wait sees this fetch's answer and not the previous one; each
     * call uses a fresh presenter and view.
     */
    private void loadCounts() {
        counts = null;
        MessageCenterPresenter presenter = new MessageCenterPresenter();
        presenter.attachView(new CenterView());
        presenter.loadMessages();
        HomeTestSupport.await(() -> counts != null);
    }

    /**
     * Returns the unread count of the given type; if the type is missing, the test fails with an
     * AssertionError rather than getting 0.
     */
    private int unread(int type) {
        for (MessageCenterBean bean : counts) {
            if (bean.getType() == type) {
                return bean.getUnreadCount();
            }
        }
        throw new AssertionError("no type " + type);
    }

    /**
     * No-op toast, loading and message callbacks shared by the three view classes below.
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
     * Records the counts list. An error from the presenter throws from inside the looper run of
     * await, failing the test at once.
     */
    private class CenterView extends Quiet implements MessageContract.MessageCenterView {
        @Override
        public void showMessages(List<MessageCenterBean> list) {
            counts = list;
        }

        @Override
        public void showError(String code, String msg) {
            throw new AssertionError(code + " " + msg);
        }
    }

    /**
     * Records the loaded page. Both error callbacks fail the test, and the detail callback is
     * ignored.
     */
    private class SystemView extends Quiet implements SystemMessageContract.SystemMessageView {
        @Override
        public void showMessageDetail(SystemMessageBean bean) {
        }

        @Override
        public void showMessageList(SystemMessageListBean bean) {
            systemList = bean;
        }

        @Override
        public void showError(String code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        @Override
        public void showFailure(String code, String msg) {
            throw new AssertionError(code + " " + msg);
        }
    }

    /**
     * Records the loaded user messages and ignores hasMore.
     */
    private class UserView extends Quiet implements UserMessageContract.UserMessageView {
        @Override
        public void showError(String code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        @Override
        public void showUserMessages(List<UserMessageBean> beans, boolean hasMore) {
            userList = beans;
        }
    }
}
