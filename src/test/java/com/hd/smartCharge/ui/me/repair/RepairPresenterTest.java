/*
 * Drives RepairPresenter directly with a recording view and no activity. Setup signs in a fresh
 * user in the shared StubServer, registers a ModuleRouter handler for module 2000 that answers
 * methods 2001 and 2002 with the server URL, and stores the session. The test files a repair in
 * server state, loads the first page and rates the row. It then reloads to see the rating applied,
 * rates the row again and expects the failure callback. Recorder keeps the last value each
 * callback delivered, and the test polls those fields.
 */
package com.hd.smartCharge.ui.me.repair;

import android.app.Application;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.repair.contract.RepairContract;
import com.hd.smartCharge.ui.me.repair.net.response.RepairCommentBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;
import com.hd.smartCharge.ui.me.repair.presenter.RepairPresenter;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.MeRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The repair presenter against the server stand-in: the list brings the user's done order open
 * for rating, a rating closes it, and a second rating of it reaches the view as the server's
 * failure code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepairPresenterTest {

    private static StubServer server;
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
        // orders are done as soon as they are filed
        System.setProperty("stub.repair.seconds", "0");
    }

    @Before
    public void signIn() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // The prefix plus eight nanoTime digits makes an eleven-digit number, giving a new user
        // for each test.
        String phone = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
        user = server.state().signIn(phone, server.state().issueCode(phone));
        // the charging module's base URL, as its handler answers it (that module is not in the build yet)
        ModuleRouter.getInstance().register(2000, (module, method, msgId, args) ->
                method == 2001 || method == 2002 ? server.baseUrl() : "");
        signInAs(user.token, phone);
    }

    @Test
    public void rateADoneOrderOnce() throws Exception {
        MeRoutes.Repair filed = MeRoutes.fileRepair(server.state(), user, "30001234", 2, "充电中断", "东湖电站",
                Collections.<String>emptyList());
        Recorder view = new Recorder();
        RepairPresenter presenter = new RepairPresenter();
        presenter.attachView(view);

        // Page 1 with page size 10; with a single order on the server, the view should receive one
        // row and no further pages.
        presenter.loadRepairs(1, 10);
        // Waits on either callback, so a load error ends the wait and is reported by the next
        // assertion instead of leaving the test waiting.
        HomeTestSupport.await(() -> view.rows != null || view.loadError != null);
        assertNull(view.loadError);
        assertEquals(1, view.rows.size());
        RepairRowBean row = view.rows.get(0);
        assertEquals(filed.uuid, row.getUuid());
        assertEquals("已完成", row.getStatusDesc());
        // isAppraise of 1 marks the done order as still open for rating; after the rating, the
        // reload below expects 0.
        assertEquals(1, row.isAppraise());
        assertEquals(Boolean.FALSE, view.hasMore);

        presenter.submitComment(row.getUuid(), 4, "很快修好");
        HomeTestSupport.await(() -> view.comment != null);
        assertEquals(filed.uuid, view.comment.getUuid());

        // Cleared so that the wait below can only be satisfied by the reload's answer, not by the
        // first page.
        view.rows = null;
        presenter.loadRepairs(1, 10);
        HomeTestSupport.await(() -> view.rows != null);
        assertEquals(4, view.rows.get(0).getAppraiseLevel());
        assertEquals(0, view.rows.get(0).isAppraise());

        // A second rating of the same order: the server refuses it, and the refusal reaches
        // onCommentFailure, which Recorder joins as code:message.
        presenter.submitComment(row.getUuid(), 5, "");
        HomeTestSupport.await(() -> view.failure != null);
        assertEquals("12002:该报修单暂不能评价", view.failure);
        // The refusal arrives only on the comment path; the load-error field stays null.
        assertNull(view.loadError);
    }

    /**
     * Stores the session with the unionId held in the user field, so it has to be called after
     * user is assigned.
     */
    private void signInAs(String token, String phone) {
        SignedIn.store(phone, token, user.unionId);
    }

    /**
     * Implements every view callback. The ones the test checks store their arguments in fields,
     * and the others do nothing.
     */
    static final class Recorder implements RepairContract.RepairView {
        List<RepairRowBean> rows;
        Boolean hasMore;
        RepairCommentBean comment;
        String failure;
        String loadError;

        @Override public void onCommentFailure(String code, String message) { failure = code + ":" + message; }
        @Override public void onCommentSuccess(RepairCommentBean bean) { comment = bean; }
        @Override public void onDataLoaded(List<RepairRowBean> list, boolean more) { rows = list; hasMore = more; }
        @Override public void onLoadError(String code, String message) { loadError = code + ":" + message; }
        @Override public void postMessage(String message) { }
        @Override public void showToast(String text) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
    }
}
