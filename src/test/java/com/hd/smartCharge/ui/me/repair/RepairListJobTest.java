/*
 * Exercises the repair list screen against the shared StubServer. Class setup points the app at
 * the server and sets the repair duration to zero. Each test signs in a fresh phone number and
 * stores its session through SignedIn. The test files a repair for that user in server state,
 * opens RepairListActivity and waits for one row with its rate button visible. It rates the row
 * five stars through the dialog the row opens, then waits for the success toast and for the row to
 * hide the rate button.
 */
package com.hd.smartCharge.ui.me.repair;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.repair.activity.RepairListActivity;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.MeRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My repairs: the list shows the user's repair orders from the server and a done order is rated
 * through the rating dialog, after which it no longer offers rating.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepairListJobTest {

    private static StubServer server;
    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        // The address is set before AppInitializer runs in each test, because the app picks up its
        // server address when it initialises.
        System.setProperty("smartcharge.server", server.baseUrl());
        // orders are done as soon as they are filed
        System.setProperty("stub.repair.seconds", "0");
    }

    @Before
    public void signIn() {
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // The fixed prefix plus the first eight digits of nanoTime gives an eleven-digit number
        // that is unlikely to repeat, so each test works with its own user in the shared server
        // state.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        // issueCode and signIn act directly on server state, yielding a token without going
        // through the login screen.
        user = server.state().signIn(phone, server.state().issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    @Test
    public void listsOrdersAndRatesADoneOne() throws Exception {
        MeRoutes.fileRepair(server.state(), user, "30001234", 2, "充电到一半断电", "东湖电站", Collections.<String>emptyList());
        final RepairListActivity activity = Robolectric.buildActivity(RepairListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.pull_layout_content);
        // Waits for both one adapter item and one attached child, because the row's view is read
        // directly below.
        HomeTestSupport.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View evaluate = list.getChildAt(0).findViewById(R.id.repair_charge_evaluate);
        assertEquals(View.VISIBLE, evaluate.getVisibility());

        evaluate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it was shown with, the same tag
        // RepairDetailAndCommentTest uses when it shows the dialog itself.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RepairCommentDialog");
        View content = dialog.getDialog().findViewById(R.id.common_dialog_right_btn).getRootView();
        ((RatingBar) content.findViewById(R.id.repair_comment_rating)).setRating(5f);
        content.findViewById(R.id.common_dialog_right_btn).performClick();

        // String.valueOf turns a missing toast, null, into the text "null", so the comparison
        // never throws while polling.
        HomeTestSupport.await(() -> "评价成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The row is re-read until its rate button is no longer visible, which shows the order is
        // now treated as rated.
        HomeTestSupport.await(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.repair_charge_evaluate).getVisibility() != View.VISIBLE);
    }
}
