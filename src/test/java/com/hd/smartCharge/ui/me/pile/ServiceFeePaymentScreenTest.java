/*
 * Runs the service-fee payment flow end to end against the shared StubServer. An application is
 * submitted through ApplyPileApi and approved directly in server state through PileRoutes.review;
 * then the payment activity is opened with uuid, amount and title extras. Pressing pay must record
 * an unpaid order and move the application to STATUS_PAY while a dialog with the cancel text
 * shows. The test then marks the order paid in server state and follows it through the bill
 * history list into the build-pile bill detail. The dialogText and collect helpers flatten the
 * showing dialog's text views into one string for those checks.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.ui.me.pay.activity.PileInfoServicePaymentActivity;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.activity.BillHistoryActivity;
import com.hd.smartCharge.ui.me.bill.activity.BuildPileBillDetailActivity;
import com.hd.smartCharge.ui.me.bill.fragment.ConsumeBillFragment;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service-fee payment screen, opened with the extras its route carries: the fixed
 * amount is sent whole, an order is created and the payment service's stand-in answer (Alipay left
 * without paying) leaves it unpaid with the cancel dialog; once paid, it is a bill that opens the
 * build-pile bill detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceFeePaymentScreenTest {

    @Test
    public void payingTheServiceFeeCreatesAnOrderThatStaysUnpaid() {
        StubState.User user = PileTestSupport.start("13900000601");
        ApplyBuildPileRequest request = new ApplyBuildPileRequest();
        request.setContactName("李四");
        request.setContactPhone("13900000601");
        request.setIdentityNo("110101199001011234");
        request.setVehicleUuid("car-2");
        request.setProvinceId(110000);
        request.setCityId(110100);
        request.setStationUuid("c-1002");
        request.setPsNumber("A-12");
        request.setLineLength("9米");
        // A one-slot array lets the anonymous callback hand its answer back to the test, and await
        // polls until the slot is filled; the failure callback throws an AssertionError carrying
        // the server message instead.
        final ApplyPileResponse[] answer = new ApplyPileResponse[1];
        ApplyPileApi.INSTANCE.submitApplication(request, new ResponseCallback<ApplyPileResponse>() {
            public void onSuccess(ApplyPileResponse data) { answer[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> answer[0] != null);
        StubState state = StubServer.shared().state();
        // Approves the application directly in the shared server state, passing true and an empty
        // reason, before any payment screen is opened.
        PileRoutes.review(state, answer[0].getUuid(), true, "");

        Application app = RuntimeEnvironment.getApplication();
        // the extras the route /charge/pile_service_payment carries (its group table is not in the build yet)
        Intent intent = new Intent(app, PileInfoServicePaymentActivity.class)
                .putExtra("KEY_APPLY_PILE_UUID", answer[0].getUuid())
                .putExtra("KEY_APPLY_PILE_MONEY", 2100f)
                .putExtra("KEY_PILE_SERVICE_AMOUNT_TITLE", "建桩服务费");
        FragmentActivity activity = Robolectric.buildActivity(PileInfoServicePaymentActivity.class, intent).setup().get();

        EditText amount = activity.findViewById(R.id.pay_amount_edit);
        // The float extra 2100f is shown with a currency sign and two decimals, and the field is
        // disabled, so the fixed amount cannot be edited.
        assertEquals("¥ 2100.00", amount.getText().toString());
        assertFalse(amount.isEnabled());
        assertEquals("建桩服务费", ((TextView) activity.findViewById(R.id.pay_title)).getText().toString());

        activity.findViewById(R.id.pay_btn).performClick();
        // Waits for both the stored order and a showing dialog, since either may appear some time
        // after the click.
        PileTestSupport.await(() -> !PileRoutes.orders(state, user).isEmpty() && dialogText(activity) != null);
        PileRoutes.PayOrder order = PileRoutes.orders(state, user).get(0);
        // compareTo is used instead of equals because BigDecimal equals also compares scale, so
        // 2100.00 and 2100 would not be equal.
        assertEquals(0, order.amount.compareTo(new java.math.BigDecimal("2100")));
        assertFalse(order.paid);
        assertEquals(PileRoutes.STATUS_PAY, PileRoutes.application(state, answer[0].getUuid()).status);
        assertTrue(dialogText(activity).contains(activity.getString(R.string.pay_cancel)));

        // paid by the test, the fee is a build-pile bill in the consumption list, opening its own detail
        PileRoutes.pay(state, order.orderNo);
        BillHistoryActivity history = Robolectric.buildActivity(BillHistoryActivity.class).setup().get();
        // The consumption list is taken as the first fragment of the history screen; if another
        // fragment came first, this cast would throw.
        ConsumeBillFragment consume = (ConsumeBillFragment) history.getSupportFragmentManager().getFragments().get(0);
        RecyclerView bills = consume.getView().findViewById(R.id.pull_layout_content);
        PileTestSupport.await(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 1);
        // Calls the fragment's item listener directly with position 0, the single bill, passing
        // null for the first two arguments instead of laying out the list.
        consume.onItemClick(null, null, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(BuildPileBillDetailActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity detail = Robolectric.buildActivity(BuildPileBillDetailActivity.class, next).setup().get();
        TextView applicationNo = detail.findViewById(R.id.bill_item_charging_no).findViewById(R.id.tv_bill_detail_item_value);
        // The detail fills in asynchronously, so the test waits until the application-number row
        // shows the application uuid; contentEquals compares it with the CharSequence without
        // converting it first.
        PileTestSupport.await(() -> answer[0].getUuid().contentEquals(applicationNo.getText()));
        // The amount here is the float's default string, 2100.0, unlike the two-decimal form shown
        // on the payment screen.
        assertEquals("2100.0", ((TextView) detail.findViewById(R.id.tv_bill_detail_amount)).getText().toString());
    }

    /** The texts of the dialog fragment the screen shows, or null while none is shown. */
    private static String dialogText(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Fragments without a dialog, or whose dialog is not showing, are skipped, so the
            // first showing dialog fragment in manager order is the one read.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                StringBuilder sb = new StringBuilder();
                collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), sb);
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|', so callers
     * can search the joined string with contains; buttons and edit texts are TextViews, so their
     * text is included too.
     */
    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
