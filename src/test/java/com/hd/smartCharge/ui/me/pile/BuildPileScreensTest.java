/*
 * Files an application straight through ApplyPileApi, then checks BuildPileRecordActivity and
 * BuildPileDetailActivity under Robolectric. submit fills an ApplyBuildPileRequest, waits for the
 * callback and returns the uuid the server gave the application. The test opens the records
 * screen, checks the listed row and the refused second application, then follows the row's click
 * to the detail screen. It builds that screen from the exact intent started, so the detail's
 * pileUuid can be compared with the uuid that submit returned.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.activity.BuildPileDetailActivity;
import com.hd.smartCharge.ui.me.pile.activity.BuildPileRecordActivity;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records screen lists the user's application and refuses a second one while it is open; the
 * detail screen, opened with the extras its route carries, loads that application (its injector
 * fills the uuid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildPileScreensTest {

    /**
     * The phone is used both for the contact and, by the caller, for the user. A failure throws
     * AssertionError, so the test stops with the server's message instead of waiting.
     */
    private static String submit(String phone) {
        ApplyBuildPileRequest request = new ApplyBuildPileRequest();
        request.setContactName("王五");
        request.setContactPhone(phone);
        request.setIdentityNo("110101199001011234");
        request.setVehicleUuid("car-3");
        request.setProvinceId(110000);
        request.setCityId(110100);
        request.setStationUuid("c-1001");
        request.setStationName("阳光花园");
        request.setPropertyName("阳光物业");
        request.setPsNumber("B1-8");
        request.setLineLength("5");
        // A one-element array lets the anonymous callback hand the response to the waiting thread
        // of the test.
        final ApplyPileResponse[] answer = new ApplyPileResponse[1];
        ApplyPileApi.INSTANCE.submitApplication(request, new ResponseCallback<ApplyPileResponse>() {
            public void onSuccess(ApplyPileResponse data) { answer[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> answer[0] != null);
        return answer[0].getUuid();
    }

    @Test
    public void recordsListTheApplicationAndTheDetailShowsIt() {
        PileTestSupport.start("13900000711");
        String uuid = submit("13900000711");

        BuildPileRecordActivity records = Robolectric.buildActivity(BuildPileRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.pull_layout_content);
        // Exactly one item is expected, the application that submit just filed for this user.
        PileTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes unspecified specs, and the fixed layout then binds the visible rows
        // so that village_name can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("阳光花园", ((TextView) list.findViewById(R.id.village_name)).getText().toString());
        // an application in progress keeps the apply button from opening a new one
        records.findViewById(R.id.build_pile_right_button).performClick();
        // Idling lets the refusal toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(records.getString(R.string.build_pile_no_valid_tips), ShadowToast.getTextOfLatestToast());

        // tapping the row opens the detail through its route
        list.getChildAt(0).performClick();
        PileTestSupport.await(() -> shadowOf(records).peekNextStartedActivity() != null);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(BuildPileDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the records screen started, so the detail gets the extras its
        // route carries.
        BuildPileDetailActivity detail
 = Robolectric.buildActivity(BuildPileDetailActivity.class, intent).setup().get();
        assertEquals(uuid, detail.pileUuid);
        RecyclerView rows = detail.findViewById(R.id.pull_layout_content);
        // the head view and one header per group
        PileTestSupport.await(() -> rows.getAdapter().getItemCount() > 1);
        // The adapter is expected to hold at least five entries, meaning the head view and the
        // group headers were filled.
        assertTrue(detail.mAdapter.getData().size() >= 5);
    }
}
