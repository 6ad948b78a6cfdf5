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
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;
import com.hd.smartCharge.ui.me.car.selection.SelectedCarModel;
import com.hd.smartCharge.ui.me.pile.activity.ApplyBuildPileActivity;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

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
        ChargeLocalStore.removeBuildPileRequest(0);

        ApplyBuildPileActivity form = open(null);
        TextView price = form.findViewById(R.id.tv_build_pile_line_price);
        // the stand-in's install price for the preselected 3 m line
        PileTestSupport.await(() -> "¥1200".contentEquals(price.getText()));

        form.findViewById(R.id.build_pile_right_button).performClick();
        idle();
        assertEquals(form.getString(R.string.build_pile_apply_item_contacts_hint), ShadowToast.getTextOfLatestToast());

        // the community row without a city asks for the city first
        row(form, 301).performClick();
        idle();
        assertEquals(form.getString(R.string.build_pile_apply_item_village_city_hint), ShadowToast.getTextOfLatestToast());

        type(form, 101, "张三");
        type(form, 102, "13900001001");
        type(form, 103, "110101199001011234");
        row(form, 104).performClick();
        CarBrandModelInfoBean model = new CarBrandModelInfoBean();
        model.setBrandName("示例");
        model.setVehicleName("车型A");
        model.setUuid("v-1");
        SelectedCarModel selection = new SelectedCarModel();
        selection.setModel(model);
        EventBus.getDefault().post(selection);
        idle();
        type(form, 203, "B2-101");
        ((View) row(form, 204).getParent()).findViewById(R.id.parking_nature_1).performClick();
        ((View) row(form, 205).getParent()).findViewById(R.id.parking_position_1).performClick();


        row(form, 202).performClick();
        AreaBean city = new AreaBean(110000, 110100);
        city.setName("北京市");
        city.setMergeName("北京市,北京市");
        result(form, 202, new Intent().putExtra("extra.select.area", city));
        row(form, 301).performClick();
        CommunityBean community = new CommunityBean("朝阳区阳光路1号", "110100", "北京市", "王经理", 0L, 0,
                "01088880001", "阳光物业", "110000", "北京市", "阳光花园", "c-1001");
        result(form, 301, new Intent().putExtra("extra.select.community", community));

        // leaving keeps the form as a draft
        form.onBackPressed();
        ApplyBuildPileRequest draft = ChargeLocalStore.loadBuildPileRequest(0);
        assertNotNull(draft);
        assertEquals("张三", draft.getContactName());

        // coming back offers the draft; taking it restores the rows
        ApplyBuildPileActivity again = open(draft);
        idle();
        DialogFragment offer = dialog(again);
        assertNotNull(offer);
        offer.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        idle();
        assertEquals("张三", ((EditText) row(again, 101)).getText().toString());
        assertEquals("阳光花园", ((EditText) row(again, 301)).getText().toString());

        ShadowToast.reset();
        again.findViewById(R.id.build_pile_right_button).performClick();
        PileTestSupport.await(() -> again.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());

        assertNull(ChargeLocalStore.loadBuildPileRequest(0));
        StubState state = StubServer.shared().state();
        java.util.Map<String, Object> stored = state.store("pile.applications");
        assertEquals(1, stored.size());
        PileRoutes.Application application = (PileRoutes.Application) stored.values().iterator().next();
        assertEquals(user.unionId, application.unionId);
        assertEquals("阳光花园", application.form.get("stationName").getAsString());
    }

    @Test
    public void aLineChangeIsPricedAsTheDifference() throws Exception {
        PileTestSupport.start("13900001011");
        ChargeLocalStore.removeBuildPileRequest(1);
        ApplyBuildPileActivity form = open(null, 1);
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
        ((View) row(form, 207).getParent()).findViewById(R.id.pile_line_change_type_2).performClick();
        idle();
        ((View) row(form, 206).getParent()).findViewById(R.id.pile_line_9).performClick();
        // the stand-in prices a change by length: 5 m 900, 9 m 1500
        assertEquals("¥600", ((TextView) form.findViewById(R.id.tv_build_pile_line_price)).getText().toString());
    }

    private static ApplyBuildPileActivity open(ApplyBuildPileRequest draft) {
        return open(draft, 0);
    }

    private static ApplyBuildPileActivity open(ApplyBuildPileRequest draft, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyBuildPileActivity.class)
                .putExtra("extra_apply_build_type", type);

        if (draft != null) {
            intent.putExtra("extra_apply_request_data", draft);
        }
        return Robolectric.buildActivity(ApplyBuildPileActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the whole form out so that every row is bound. */
    private static RecyclerView bind(Activity form) {
        RecyclerView list = form.findViewById(R.id.pull_layout_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The value field of the row with this code. */
    private static View row(Activity form, int code) {
        RecyclerView list = bind(form);
        for (int i = 0; i < list.getChildCount(); i++) {
            View field = list.getChildAt(i).findViewById(R.id.apply_item_editValue);
            if (field != null && field.getTag() instanceof PileFormItem
                    && ((PileFormItem) field.getTag()).getCode() == code) {
                return field;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static void type(Activity form, int code, String text) {
        EditText field = (EditText) row(form, code);
        field.performClick();
        field.setText(text);
    }

    private static void result(Activity form, int requestCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(form, requestCode, Activity.RESULT_OK, data);
        idle();
    }

    private static DialogFragment dialog(ApplyBuildPileActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
