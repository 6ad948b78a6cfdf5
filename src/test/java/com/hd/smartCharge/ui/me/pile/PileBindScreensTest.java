/*
 * Drives the two pile-binding screens under Robolectric: one where the number is typed and one
 * that receives a scanned string. Each test builds its activity with setup() after signing in a
 * fresh phone number. Success is detected in two ways: dialogTitle finds a shown dialog whose
 * title matches personal_pile_bind_success_title, and the private pile detail fetched through
 * PrivatePileApi holds the bound number. A scanned string with no pile number has to open a dialog
 * instead.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.activity.PileBindCodeActivity;
import com.hd.smartCharge.ui.me.pile.activity.PileBindNumberActivity;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

import cn.alrebex.it.common.zxing.view.InputCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a private pile by its typed number and by a scanned code; the screens open no
 * customer-service call dialog of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PileBindScreensTest {

    @Test
    public void bindByNumber() {
        PileTestSupport.start("13900001101");
        PileBindNumberActivity activity = Robolectric.buildActivity(PileBindNumberActivity.class).setup().get();
        // Runs the queued main-thread work after setup so that any dialog opened at start would
        // already be showing; none may be.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogTitle(activity));

        ((InputCodeView) activity.findViewById(R.id.inputCode)).getEditText().setText("20241101");
        // The submit click reads the number that was just typed into the InputCodeView's EditText.
        activity.findViewById(R.id.bt_submit).performClick();
        // The bind reply arrives on the main thread. The wait ends as soon as any dialog shows,
        // and the next line checks that it is the success dialog.
        PileTestSupport.await(() -> dialogTitle(activity) != null);
        assertEquals(activity.getString(R.string.personal_pile_bind_success_title), dialogTitle(activity));
        // detail() reads the bound pile back from the server, confirming that the typed number
        // really reached it.
        assertEquals("20241101", detail().getPrivatePile().getDeviceCode());
    }

    @Test
    public void bindByScan() {
        PileTestSupport.start("13900001111");
        PileBindCodeActivity activity = Robolectric.buildActivity(PileBindCodeActivity.class).setup().get();
        // what the scanner hands over for a pile's code
        activity.onScanQRCodeSuccess("https://charge.example/pile#?smartChargingNum=20241111", true);
        // Same wait as for the typed number: it ends when a dialog shows.
        PileTestSupport.await(() -> dialogTitle(activity) != null);
        assertEquals(activity.getString(R.string.personal_pile_bind_success_title), dialogTitle(activity));
        // The bound code is the value of the smartChargingNum parameter in the scanned string.
        assertEquals("20241111", detail().getPrivatePile().getDeviceCode());
    }

    @Test
    public void aScannedContactCodeShowsTheErrorDialog() {
        PileTestSupport.start("13900001112");
        PileBindCodeActivity activity = Robolectric.buildActivity(PileBindCodeActivity.class).setup().get();
        // A mailto string carries no pile number, so the screen is expected to open its error
        // dialog rather than bind.
        activity.onScanQRCodeSuccess("mailto:someone@example.com", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Only checks that a dialog is showing, not which title it has.
        assertNotNull(dialogTitle(activity));
    }

    /**
     * Queries the signed-in user's private pile detail and waits for it; a failure throws
     * AssertionError with the server's message.
     */
    private static PersonalPileDetail detail() {
        final PersonalPileDetail[] detail = new PersonalPileDetail[1];
        PrivatePileApi.instance.queryDetail(new ResponseCallback<PersonalPileDetail>() {
            public void onSuccess(PersonalPileDetail data) { detail[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> detail[0] != null);
        return detail[0];
    }

    /** The title of the dialog the screen shows, or null while none is shown. */
    private static String dialogTitle(FragmentActivity activity) {
        // Returns at the first DialogFragment whose dialog is showing. A dialog without a
        // common_dialog_title view yields an empty string, so the caller still knows that a dialog
        // is open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                TextView title = ((DialogFragment) f).getDialog().findViewById(R.id.common_dialog_title);
                return title != null ? title.getText().toString() : "";
            }
        }
        return null;
    }
}
