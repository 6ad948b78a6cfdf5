package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.activity.FastChargePickerItemPickActivity;
import com.hd.smartCharge.ui.me.pile.activity.PersonalPileInfoActivity;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My private pile: the bound pile shows, signing up for plug-and-charge opens the policy dialog
 * whose link covers the whole agreement title, and the time screen it leads to signs the pile up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalPileScreenTest {

    private static PersonalPileDetail queryDetail() {
        final PersonalPileDetail[] detail = new PersonalPileDetail[1];
        PrivatePileApi.instance.queryDetail(new ResponseCallback<PersonalPileDetail>() {
            public void onSuccess(PersonalPileDetail data) { detail[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> detail[0] != null);
        return detail[0];
    }

    @Test
    public void signUpForPlugAndCharge() {
        PileTestSupport.start("13900000801");
        final Object[] bound = new Object[1];
        PrivatePileApi.instance.bindPile("20240801", new ResponseCallback<Object>() {
            public void onSuccess(Object data) { bound[0] = data; }
            public void onFailure(String code, String message) { bound[0] = message; }
        });
        PileTestSupport.await(() -> bound[0] != null);

        PersonalPileInfoActivity activity = Robolectric.buildActivity(PersonalPileInfoActivity.class).setup().get();
        View detailView = activity.findViewById(R.id.personal_pile_detail);
        PileTestSupport.await(() -> detailView.getVisibility() == View.VISIBLE);
        assertEquals("20240801", ((TextView) activity.findViewById(R.id.personal_pile_no)).getText().toString());

        activity.findViewById(R.id.fast_charge_sign_out_operation_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("POLICY_DIALOG");
        assertNotNull(policy);
        TextView content = policy.getDialog().findViewById(R.id.policy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        String shown = text.toString();
        assertEquals(shown.indexOf('《'), text.getSpanStart(links[0]));
        assertEquals(shown.indexOf('》') + 1, text.getSpanEnd(links[0]));

        // agreeing leads to /charge/time_pick with these extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastChargePickerItemPickActivity.class)
                .putExtra("KEY_START_TIME", "22:00")
                .putExtra("KEY_END_TIME", "06:00")
                .putExtra("KEY_STATUS_SIGNATURE", (short) 1)
                .putExtra("DEVICE_NO", "20240801");
        FastChargePickerItemPickActivity pick = Robolectric.buildActivity(FastChargePickerItemPickActivity.class, intent).setup().get();
        pick.findViewById(R.id.common_picker_third_btn).performClick();
        PileTestSupport.await(pick::isFinishing);

        PersonalPileDetail detail = queryDetail();
        assertEquals(1, (int) detail.getPrivatePile().getPlugAndChargeStatus());
        assertEquals("22:00", detail.getPrivatePile().getPlugAndChargeDetail().get(0).getStartTime());
        assertEquals("06:00", detail.getPrivatePile().getPlugAndChargeDetail().get(0).getEndTime());
    }
}
