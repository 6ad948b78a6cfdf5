/*
 * Binds a pile through PrivatePileApi, opens PileMemberListActivity for that device number, and
 * works its member grid by clicks. The add button opens the dialog tagged PileMemberInputDialog,
 * and a row's delete button opens the one tagged charging_dialog. Replies land on the main thread,
 * so each step waits until the adapter's item count reaches the expected value before going on.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.activity.PileMemberListActivity;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The members screen of a bound private pile: a member added through the phone dialog appears in
 * the grid next to the owner, and deleting it after the confirm dialog leaves the owner alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PileMemberScreenTest {

    @Test
    public void addAndRemoveAMember() {
        PileTestSupport.start("13900000701");
        final Object[] bound = new Object[1];
        PrivatePileApi.instance.bindPile("20240701", new ResponseCallback<Object>() {
            public void onSuccess(Object data) { bound[0] = data; }
            // A failure also stores the message, so the wait ends either way; the test does not
            // check which outcome it was.
            public void onFailure(String code, String message) { bound[0] = message; }
        });
        PileTestSupport.await(() -> bound[0] != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PileMemberListActivity.class)
                .putExtra("DEVICE_NO", "20240701");
        PileMemberListActivity activity = Robolectric.buildActivity(PileMemberListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pile_member_list);
        // One item, the owner, is listed before any member is added.
        PileTestSupport.await(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.pile_member_add).performClick();
        // Lets the fragment transaction run so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PileMemberInputDialog");
        View dialogView = input.getDialog().getWindow().getDecorView();
        ((EditText) dialogView.findViewById(R.id.pile_member_input_dialog_edittext)).setText("13900000702");
        // The right button confirms the phone number typed just above.
        dialogView.findViewById(R.id.common_dialog_right_btn).performClick();
        PileTestSupport.await(() -> list.getAdapter().getItemCount() == 2);

        // findViewHolderForAdapterPosition only finds holders that have been laid out, so the list
        // is measured and laid out before row 1 is looked up.
        layout(list);
        // Position 1 is the member just added; position 0 is the owner.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pile_member_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("charging_dialog");
        confirm.getDialog().getWindow().getDecorView().findViewById(R.id.common_dialog_right_btn).performClick();
        // A count back at 1 means the member row was removed and the owner's row stayed.
        PileTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Measures the list at exactly 1080 by 1920 and lays it out in that box, so that row views and
     * their holders exist.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
