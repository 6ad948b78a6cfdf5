/*
 * Drives ApplyBuildPileActivity under Robolectric against StubServer, for a user started by
 * PileTestSupport. Helpers reach into the RecyclerView form: row lays the whole list out and finds
 * a value field by the PileFormItem code in its tag, type fills that field, picker takes the next
 * activity started for a result, and dialog finds a showing DialogFragment. Drafts are kept in
 * ChargeLocalStore under the apply type (0 or 1), so each test first removes the draft for its own
 * type. Every form opened is added to screens, and closeScreens destroys each one after the test.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore;
import com.hd.smartCharge.ui.me.car.activity.CarBrandListActivity;
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;

import com.hd.smartCharge.ui.me.car.selection.SelectedCarModel;
import com.hd.smartCharge.ui.me.pile.activity.ApplyBuildPileActivity;
import com.hd.smartCharge.ui.me.pile.activity.SelectAreaActivity;
import com.hd.smartCharge.ui.me.pile.activity.SelectCommunityActivity;

import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application form: an empty row is refused with its hint, the rows are filled (car by the
 * car list's event, city and community by their pickers' results), leaving keeps a draft that the
 * form offers again, and submitting files the application at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplyBuildPileScreenTest {

    @Test
    public void applyForANewPile() throws Exception {
        StubState.User user = PileTestSupport.start("13900001001");
        // Removes any type-0 draft, so that the form opens without a draft offer.
        ChargeLocalStore.removeBuildPileRequest(0);

        ApplyBuildPileActivity form = open(null);
        TextView price = form.findViewById(R.id.tv_build_pile_line_price);
        // the stand-in's install price for the preselected 3 m line
        PileTestSupport.await(() -> "¥1200".contentEquals(price.getText()));

        // Submitting with every row empty is refused at the first check, so the toast shows the
        // contacts hint.
        form.findViewById(R.id.build_pile_right_button).performClick();
        idle();
        assertEquals(form.getString(R.string.build_pile_apply_item_contacts_hint), ShadowToast.getTextOfLatestToast());

        // the community row without a city asks for the city first
        row(form, 301).performClick();
        idle();
        assertEquals(form.getString(R.string.build_pile_apply_item_village_city_hint), ShadowToast.getTextOfLatestToast());

        // Rows are addressed by their PileFormItem codes; 101, 102 and 103 are plain text fields
        // filled through type.
        type(form, 101, "张三");
        type(form, 102, "13900001001");
        type(form, 103, "110101199001011234");
        // the car row opens the car list, whose choice comes back on EventBus
        row(form, 104).performClick();
        // picker removes this intent from the queue, so later picker calls see only the pickers
        // started after it.
        assertEquals(CarBrandListActivity.class.getName(), picker(form).intent.getComponent().getClassName());
        CarBrandModelInfoBean model = new CarBrandModelInfoBean();
        model.setBrandName("示例");
        model.setVehicleName("车型A");
        model.setUuid("v-1");
        SelectedCarModel selection = new SelectedCarModel();
        selection.setModel(model);
        // Posting a SelectedCarModel on the default EventBus and then idling the main looper lets
        // the form fill the car row before the next row is touched.
        EventBus.getDefault().post(selection);
        idle();
        type(form, 203, "B2-101");
        ((View) row(form, 204).getParent()).findViewById(R.id.parking_nature_1).performClick();
        ((View) row(form, 205).getParent()).findViewById(R.id.parking_position_1).performClick();


        // the city and community rows open their pickers for their own request codes
        row(form, 202).performClick();
        ShadowActivity.IntentForResult areaPicker = picker(form);
        assertEquals(SelectAreaActivity.class.getName(), areaPicker.intent.getComponent().getClassName());
        assertEquals(202, areaPicker.requestCode);
        // the picker lists the stand-in's provinces, then the cities of the one tapped
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class, areaPicker.intent).setup().get();
        // The first tap picks the first province that loads, and the second tap picks the first
        // city listed for it.
        tapFirst(areas);
        tapFirst(areas);
        // The picker's result intent is delivered back to the form as a RESULT_OK answer to the
        // city request.
        shadowOf(form).receiveResult(areaPicker.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        idle();
        // The city row then shows the picked province and city names joined without a separator.
        assertEquals("北京市北京市", ((TextView) row(form, 202)).getText().toString());
        row(form, 301).performClick();
        ShadowActivity.IntentForResult communityPicker = picker(form);
        assertEquals(SelectCommunityActivity.class.getName(), communityPicker.intent.getComponent().getClassName());
        assertEquals(301, communityPicker.requestCode);
        // The community picker is handed the city code from the area step under extra.city.code.
        assertEquals("110100", communityPicker.intent.getStringExtra("extra.city.code"));
        // The community is built directly and returned under extra.select.community, so
        // SelectCommunityActivity never has to run.
        CommunityBean community = new CommunityBean("朝阳区阳光路1号", "110100", "北京市", "王经理", 0L, 0,
                "01088880001", "阳光物业", "110000", "北京市", "阳光花园", "c-1001");
        shadowOf(form).receiveResult(communityPicker.intent, Activity.RESULT_OK, new Intent().putExtra("extra.select.community", community));
        idle();

        // leaving keeps the form as a draft
        form.onBackPressed();
        // Pressing back is what stores the draft, so it can be read straight back from
        // ChargeLocalStore under type 0.
        ApplyBuildPileRequest draft = ChargeLocalStore.loadBuildPileRequest(0);
        assertNotNull(draft);
        assertEquals("张三", draft.getContactName());

        // coming back offers the draft; taking it restores the rows
        ApplyBuildPileActivity again = open(draft);
        idle();
        DialogFragment offer = dialog(again);
        assertNotNull(offer);
        // The dialog's right button accepts the draft, after which rows 101 and 301 hold the
        // draft's values again.
        offer.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        idle();
        assertEquals("张三", ((EditText) row(again, 101)).getText().toString());
        assertEquals("阳光花园", ((EditText) row(again, 301)).getText().toString());

        // Toasts are cleared so that any toast after submitting means the submission was refused.
        ShadowToast.reset();
        // Draining the started activities leaves only what the submission itself starts for the
        // later peek.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // the pickers opened earlier
        }
        again.findViewById(R.id.build_pile_right_button).performClick();

        // Waits for either outcome, the form finishing or a toast. A null toast afterwards means
        // the submission went through.
        PileTestSupport.await(() -> again.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        PileTestSupport.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("com.hd.smartCharge.ui.me.bill.activity.ApplySuccessActivity",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A successful submission also removes the type-0 draft.
        assertNull(ChargeLocalStore.loadBuildPileRequest(0));

        // Scans StubServer's "pile.applications" store for this user's unionId. The assertNull
        // inside the loop fails on a second match, so exactly one application must be found.
        StubState state = StubServer.shared().state();
        PileRoutes.Application application = null;
        for (Object stored : state.store("pile.applications").values()) {
            if (((PileRoutes.Application) stored).unionId.equals(user.unionId)) {
                assertNull("one application", application);
                application = (PileRoutes.Application) stored;
            }
        }
        assertNotNull(application);
        assertEquals("阳光花园", application.form.get("stationName").getAsString());
        assertEquals("张三", application.form.get("contactName").getAsString());

    }

    @Test
    public void aLineChangeIsPricedAsTheDifference() throws Exception {
        PileTestSupport.start("13900001011");
        // The line-change form uses type 1, so its own draft slot is cleared.
        ChargeLocalStore.removeBuildPileRequest(1);
        ApplyBuildPileActivity form = open(null, 1);
        // Reads the private pilePrices field by reflection and waits until it is non-null before
        // any line is picked, since the price assertion at the end is computed from those prices.
        java.lang.reflect.Field prices = ApplyBuildPileActivity.class.getDeclaredField("pilePrices");
        prices.setAccessible(true);
        PileTestSupport.await(() -> {
            try {
                return prices.get(form) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        ((View) row(form, 201).getParent()).findViewById(R.id.pile_line_5).performClick();
        // with the rows above it filled, an unpicked change type is refused with its hint
        type(form, 101, "李四");
        type(form, 103, "110101199001011234");
        row(form, 104).performClick();
        CarBrandModelInfoBean model = new CarBrandModelInfoBean();
        model.setVehicleName("车型A");
        SelectedCarModel selection = new SelectedCarModel();
        selection.setModel(model);
        EventBus.getDefault().post(selection);
        idle();
        // Rows 101 to 104 are filled, so the refusal comes from the change-type row, which has not
        // been picked yet.
        form.findViewById(R.id.build_pile_right_button).performClick();
        idle();
        assertEquals(form.getString(R.string.build_pile_apply_item_pile_change_line_type_hint), ShadowToast.getTextOfLatestToast());
        ((View) row(form, 207).getParent()).findViewById(R.id.pile_line_change_type_2).performClick();
        idle();
        ((View) row(form, 206).getParent()).findViewById(R.id.pile_line_9).performClick();
        // the stand-in prices a change by length: 5 m 900, 9 m 1500
        assertEquals("¥600", ((TextView) form.findViewById(R.id.tv_build_pile_line_price)).getText().toString());
    }

    /**
     * Holds every controller that open builds, so closeScreens can pause, stop and destroy each
     * one after the test.
     */
    private final java.util.List<ActivityController<ApplyBuildPileActivity>> screens = new java.util.ArrayList<>();

    /** Closes the forms a test opened: the form marks the car picker as its own until it is destroyed. */
    @After
    public void closeScreens() {
        for (ActivityController<ApplyBuildPileActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private ApplyBuildPileActivity open(ApplyBuildPileRequest draft) {
        return open(draft, 0);
    }

    /**
     * The type goes in extra_apply_build_type: 0 for the new-pile form and 1 for the line change.
     * A draft is added only when one is given.
     */
    private ApplyBuildPileActivity open(ApplyBuildPileRequest draft, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyBuildPileActivity.class)
                .putExtra("extra_apply_build_type", type);

        if (draft != null) {
            intent.putExtra("extra_apply_request_data", draft);
        }
        ActivityController<ApplyBuildPileActivity> screen = Robolectric.buildActivity(ApplyBuildPileActivity.class, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted view updates and toasts,
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the whole form out so that every row is bound. */
    private static RecyclerView bind(Activity form) {
        // The list is measured at exactly 1080 by 20000 so that the RecyclerView binds every row,
        // not only those that fit one screen. row depends on this because it searches attached
        // children only.
        RecyclerView list = form.findViewById(R.id.pull_layout_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The value field of the row with this code. */
    private static View row(Activity form, int code) {
        RecyclerView list = bind(form);
        // Returns the first child whose apply_item_editValue field is tagged with a PileFormItem
        // of the given code. If none matches it throws, for example "no row 999".
        for (int i = 0; i < list.getChildCount(); i++) {
            View field = list.getChildAt(i).findViewById(R.id.apply_item_editValue);
            if (field != null && field.getTag() instanceof PileFormItem
                    && ((PileFormItem) field.getTag()).getCode() == code) {
                return field;
            }
        }
        throw new AssertionError("no row " + code);
    }

    /** Taps the first row of the list the area picker shows, once it is loaded. */
    private static void tapFirst(SelectAreaActivity areas) {
        // A one-element array lets the polling lambda keep the list it found.
        RecyclerView[] list = new RecyclerView[1];
        PileTestSupport.await(() -> {
            // Checks every fragment that has a view; the last one wins. The wait ends only once
            // that list's adapter has at least one item.
            for (Fragment f : areas.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.pull_layout_content);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        // Laying the list out at screen size gives position 0 a view holder that can be clicked.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    private static void type(Activity form, int code, String text) {
        EditText field = (EditText) row(form, code);
        field.performClick();
        field.setText(text);
    }

    private static ShadowActivity.IntentForResult picker(Activity form) {
        // Waits for an intent started for a result, then removes it from the queue, so successive
        // calls return pickers in the order they were opened.
        PileTestSupport.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /**
     * Returns the first DialogFragment whose dialog exists, or null when none is showing.
     */
    private static DialogFragment dialog(ApplyBuildPileActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
