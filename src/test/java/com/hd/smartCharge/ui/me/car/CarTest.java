/*
 * Runs Robolectric tests of the my-cars screens against a shared StubServer, with a freshly
 * signed-in user for each test. Each test drives the real activities, such as the car list, the
 * brand and model lists, the car editor with its plate keyboard, the feedback form and the
 * violations list. It then checks both the views and the server's records through CarRoutes.
 * Screens are built through helpers that register their controllers, so the @After step can
 * destroy them. The await helper drains the main looper until an asynchronous server answer has
 * reached the screen.
 */
package com.hd.smartCharge.ui.me.car;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.car.activity.CarBrandListActivity;
import com.hd.smartCharge.ui.me.car.activity.CarBrandModelListActivity;
import com.hd.smartCharge.ui.me.car.activity.CarFeedbackActivity;
import com.hd.smartCharge.ui.me.car.activity.CarViolationsActivity;
import com.hd.smartCharge.ui.me.car.activity.MyCarListActivity;
import com.hd.smartCharge.ui.me.car.activity.UpdateCarInfoActivity;
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean;
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.view.PlateKeyboardView;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.stub.CarRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my-cars jobs against the server stand-in, signed in: adding a car (brand, model, plate typed
 * on the plate keyboard), editing its plate, moving the default, deleting with a confirmation, the
 * plate keyboard's rule and a plate the server refuses, asking for a missing model and listing a
 * car's violations. The add job goes through the routes as the app joins the screens; the other
 * tests start a screen by its class with the extras its route puts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarTest {

    /**
     * Counter shared by every test in the class, so that each test signs in with a phone number no
     * earlier test used and starts with an empty car list.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /**
     * One server for the whole class, obtained once in startServer before any test runs.
     */
    private static StubServer server;

    private Application app;

    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        // Publishes the server's base URL under the smartcharge.server system property before any
        // activity is built, so code that reads that property reaches the StubServer.
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Builds an eleven-character number from a seven-digit prefix and the counter padded to
        // four digits; the first test gets 13712000001. Past 9999 the format grows to five digits,
        // so the number gets longer rather than repeating.
        String phone = "1371200" + String.format("%04d", PHONES.incrementAndGet());
        user = HomeTestSupport.start(phone);
        // the routes of the car screens are guarded by sign-in
        SignedIn.store(phone, user.token, user.unionId);
        // Drops any activity starts left over from sign-in or earlier tests, so the queue that
        // started() and getNextStartedActivity read holds only what this test triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The intent of the screen the last navigation started. */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda store the intent it polled, since a captured local
        // must be effectively final.
        Intent[] intent = new Intent[1];
        // Each poll consumes the next entry in the application's started-activity queue. A start
        // that is not the expected type therefore fails the assertion below and is not skipped
        // over.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The screen the last navigation started, created and shown. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) throws InterruptedException {
        // The controller is built from the intent that was actually started, so the screen
        // receives the same extras that its route put.
        ActivityController<T> controller = Robolectric.buildActivity(type, started(type));
        show(controller);
        return controller;
    }

    /**
     * Polls a condition while letting main-thread work run. Each round idles the main looper,
     * which runs callbacks posted when a server response arrives, and then sleeps 20 ms. There are
     * at most 250 rounds, roughly five seconds plus idle time, before the test fails with "timed
     * out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any idling, so a condition that already holds
        // returns without running queued work.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /**
     * Controllers of every screen the current test opened, through show, open or next;
     * closeScreens tears these down.
     */
    private final List<ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Closes the screens a test opened, so none of them hears the next test's events, and signs out. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Pauses, stops and destroys each screen in lifecycle order, so listeners it
            // registered are released before the next test starts.
            screen.pause().stop().destroy();
        }
        // Clears the login that signIn stored, so that the next test's fresh user is the only one
        // signed in.
        LoginManager.getInstance().clearLoginInfo();
    }

    /**
     * Sets the target class on the caller's intent itself, so callers can pass a bare Intent
     * carrying only the extras.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return show(Robolectric.buildActivity(type, intent.setClass(app, type)));
    }

    private <T extends Activity> T show(ActivityController<T> controller) {
        // The controller is registered before setup runs, so a screen whose setup throws is still
        // torn down after the test.
        screens.add(controller);
        // setup drives the activity through create, start, resume and making it visible, so its
        // views exist and its first requests are sent.
        return controller.setup().get();
    }

    /** The text of the last toast, plain or in its styled view. */
    private static String lastToast() {
        // Idles first, so a toast posted from a pending callback is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // When the latest toast has no plain text recorded, its text is taken from a custom
        // TextView instead; any other view yields null.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not attached yet counts as empty, so await can poll before the
        // first load arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView binds its rows only during layout, so it is measured and laid out on a 1080
        // by 4000 pixel area. Without this, findViewHolderForAdapterPosition returns null even
        // when the adapter already has items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only positions that fit in the laid-out area get a holder; a row beyond it fails the
        // assertion instead of returning null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A car added through the app's own request, as the car editor sends it. */
    private CarRoutes.Car addCar(String plate, String frame, String engine) throws Exception {
        // Takes the first model offered by the brand and model lists, which also opens those two
        // screens and registers them for teardown.
        CarBrandModelInfoBean model = firstModel();
        int before = CarRoutes.carsOf(server.state(), user).size();
        // Sends the editor's add request directly, with the model's uuid and names, the plate, the
        // frame number and the engine number; the remaining arguments are passed as the test finds
        // them.
        CarInfoApi.Companion.getInstance().addCar(model.getUuid(), model.getVehicleName(), model.getBrandName(),
                plate, "", frame, engine, null);
        // The request answers asynchronously, so the helper waits until the server holds exactly
        // one more car than before.
        await(() -> CarRoutes.carsOf(server.state(), user).size() == before + 1);
        List<CarRoutes.Car> cars = CarRoutes.carsOf(server.state(), user);
        // The new car is taken to be the last one in the server's list. The returned object is the
        // server's own record, so later asserts on its fields see what the server changed.
        return cars.get(cars.size() - 1);
    }

    private CarBrandModelInfoBean firstModel() throws Exception {
        CarBrandListActivity brands = open(CarBrandListActivity.class, new Intent());
        RecyclerView brandList = brands.findViewById(R.id.car_brand_info_list);
        await(() -> count(brandList) > 0);
        // The brand list is opened with no extras, and its adapter's first item supplies the uuid
        // and name that the model list needs.
        CarBrandInfoBean brand = (CarBrandInfoBean) ((cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter<?>) brandList.getAdapter()).getItem(0);
        // Passes the same two extras that the brand row's route puts, so the model list loads that
        // brand's models.
        CarBrandModelListActivity models = open(CarBrandModelListActivity.class, new Intent()
                .putExtra("KEY_BRAND_UUID", brand.getUuid()).putExtra("KEY_BRAND_NAME", brand.getName()));
        RecyclerView modelList = models.findViewById(R.id.car_brand_model_list);
        await(() -> count(modelList) > 0);
        return (CarBrandModelInfoBean) ((cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter<?>) modelList.getAdapter()).getItem(0);
    }

    /** Presses keys of the plate keyboard, one character each, as a touch on each key does. */
    private static void press(UpdateCarInfoActivity page, String labels) throws Exception {
        // Each character of the string is looked up as a key label, so a multi-character label
        // cannot be pressed through this helper.
        for (char c : labels.toCharArray()) {
            key(page, String.valueOf(c));
        }
    }

    /** Presses the plate keyboard's key with this label. */
    private static void key(UpdateCarInfoActivity page, String label) throws Exception {
        PlateKeyboardView keyboard = page.findViewById(R.id.keyboard_view);
        // KeyboardView keeps its action listener behind a non-public getter, so reflection is used
        // to call the same onKey that a real touch would reach.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        Keyboard.Key found = null;
        // Every key is checked, so if several keys share a label, the last one found is pressed.
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.label != null && key.label.toString().equals(label)) {
                found = key;
            }
        }
        // A label with no key on the current keyboard fails here, rather than being silently
        // ignored.
        assertNotNull("key " + label, found);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(found.codes[0], found.codes);
    }

    private static String plate(UpdateCarInfoActivity page) {
        // The editor shows the plate across eight single-character slots, read here from first to
        // last.
        int[] ids = {R.id.car_info_edit_plate_no_1, R.id.car_info_edit_plate_no_2, R.id.car_info_edit_plate_no_3,
                R.id.car_info_edit_plate_no_4, R.id.car_info_edit_plate_no_5, R.id.car_info_edit_plate_no_6,
                R.id.car_info_edit_plate_no_7, R.id.car_info_edit_plate_no_8};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Empty slots add nothing, so a seven-character plate typed into the first seven slots
            // reads back as, for example, 京A12345.
            sb.append(((TextView) page.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** The car editor in add mode with a model picked on the model list (its onNewIntent). */
    private UpdateCarInfoActivity editorWithModel() throws Exception {
        CarBrandModelInfoBean model = firstModel();
        // The editor is built first with a bare intent, which puts it in add mode with no model
        // chosen.
        ActivityController<UpdateCarInfoActivity> editor = Robolectric.buildActivity(UpdateCarInfoActivity.class,
                new Intent(app, UpdateCarInfoActivity.class));
        show(editor);
        // Delivers the model choice the way the model list reaches an already open editor: an
        // empty car JSON and the model serialized with Gson.
        editor.newIntent(new Intent(app, UpdateCarInfoActivity.class)
                .putExtra("KEY_CAR_INFO_JSON", "")
                .putExtra("KEY_CAR_BRAND_MODEL_INFO_JSON", new Gson().toJson(model)));
        UpdateCarInfoActivity page = editor.get();
        // The model row shows brand name and vehicle name joined with no separator.
        assertEquals(model.getBrandName() + model.getVehicleName(),
                ((TextView) page.findViewById(R.id.car_info_edit_car_model)).getText().toString());
        // Clicking the first slot starts typing from the beginning of the plate, so later presses
        // fill the slots in order.
        page.findViewById(R.id.car_info_edit_plate_no_1).performClick();
        return page;
    }

    @Test
    public void addCarWithModelAndPlateKeyboardShowsItInTheList() throws Exception {
        // Me -> my cars
        ChargeRouter.openMyCarList(app);
        MyCarListActivity list = next(MyCarListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A new user's list has a single row, the add-car row, once the empty car list has loaded.
        await(() -> count(rows) == 1);
        // the add-car row
        row(rows, 0).performClick();
        // The start is read from the application's queue to build the editor. It is read again
        // from the list's own record to get the request code that the result must come back with.
        Intent editorIntent = started(UpdateCarInfoActivity.class);
        org.robolectric.shadows.ShadowActivity.IntentForResult editorRequest = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1002, editorRequest.requestCode);
        ActivityController<UpdateCarInfoActivity> editor = Robolectric.buildActivity(UpdateCarInfoActivity.class, editorIntent);
        UpdateCarInfoActivity page = show(editor);

        // the model row -> brands -> models
        page.findViewById(R.id.car_info_edit_car_model).performClick();
        CarBrandListActivity brands = next(CarBrandListActivity.class).get();
        RecyclerView brandList = brands.findViewById(R.id.car_brand_info_list);
        await(() -> count(brandList) > 0);
        row(brandList, 0).performClick();
        CarBrandModelListActivity models = next(CarBrandModelListActivity.class).get();
        RecyclerView modelList = models.findViewById(R.id.car_brand_model_list);
        await(() -> count(modelList) > 0);
        // The item is read before the row is clicked, so the assertion after the choice compares
        // against the model that was actually picked.
        CarBrandModelInfoBean model = ((com.hd.smartCharge.ui.me.car.adapter.CarModelAdapter) modelList.getAdapter()).getItem(0);
        row(modelList, 0).performClick();
        // Choosing a model finishes the model list, and the choice travels on in a new intent.
        assertTrue(models.isFinishing());
        // the editor is single-task: the choice reaches the open one
        editor.newIntent(started(UpdateCarInfoActivity.class));
        assertEquals(model.getBrandName() + model.getVehicleName(),
                ((TextView) page.findViewById(R.id.car_info_edit_car_model)).getText().toString());

        page.findViewById(R.id.car_info_edit_plate_no_1).performClick();
        // Seven characters fill slots one to seven, which is the length at which submit becomes
        // enabled in these tests.
        press(page, "京A12345");
        assertEquals("京A12345", plate(page));
        View submit = page.findViewById(R.id.car_info_edit_update_btn);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The editor finishes only after the server has accepted the car, so waiting on
        // isFinishing waits for the round trip.
        await(page::isFinishing);
        assertEquals(app.getString(R.string.car_info_add_car_success), lastToast());

        // the result reloads the list
        shadowOf(list).callOnActivityResult(editorRequest.requestCode, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // Two rows means the new car plus the add-car row; the car comes first, at position 0.
        await(() -> count(rows) == 2);
        View car = row(rows, 0);
        assertEquals(app.getString(R.string.car_list_licence, "京A12345"),
                ((TextView) car.findViewById(R.id.car_info_plate_no)).getText().toString());
        // the first car is the default
        assertTrue(((Checkable) car.findViewById(R.id.car_info_check_default)).isChecked());
    }

    @Test
    public void editingThePlateSavesIt() throws Exception {
        CarRoutes.Car car = addCar("沪B23456", "", "");
        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Two rows here means the one car added through addCar plus the add-car row.
        await(() -> count(rows) == 2);
        CarInfoBean shown = ((com.hd.smartCharge.ui.me.car.adapter.CarInfoAdapter) rows.getAdapter()).getItem(0);

        // the edit button's route carries the car as JSON
        UpdateCarInfoActivity page = open(UpdateCarInfoActivity.class,
                new Intent().putExtra("KEY_CAR_INFO_JSON", new Gson().toJson(shown)));
        // The plate loaded into the slots matches the car's seven characters, with the eighth slot
        // empty.
        assertEquals("沪B23456", plate(page));
        // unchanged: nothing to save
        assertFalse(page.findViewById(R.id.car_info_edit_update_btn).isEnabled());
        // Selecting slot seven makes the next key replace the last character: 沪B23456 becomes
        // 沪B23459.
        page.findViewById(R.id.car_info_edit_plate_no_7).performClick();
        press(page, "9");
        assertEquals("沪B23459", plate(page));
        page.findViewById(R.id.car_info_edit_update_btn).performClick();
        await(page::isFinishing);
        assertEquals(app.getString(R.string.car_info_update_car_success), lastToast());
        // Read from the Car object that addCar returned, so this passes only because the server
        // changes that record in place.
        assertEquals("沪B23459", car.licensePlate);
    }

    @Test
    public void settingAnotherCarAsDefaultMovesTheDefault() throws Exception {
        CarRoutes.Car first = addCar("京A11111", "", "");
        CarRoutes.Car second = addCar("京A22222", "", "");
        // The first car a user adds is the default, as the server's isDefault value of 1 shows.
        assertEquals(1, first.isDefault);

        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Three rows: the two cars in the order they were added, then the add-car row.
        await(() -> count(rows) == 3);
        // Ticks the second car's default box, which sends the set-default request.
        row(rows, 1).findViewById(R.id.car_info_check_default).performClick();

        // the server's answer reaches the screen after the server has moved the default
        await(() -> app.getString(R.string.setting_success).equals(lastToast()));
        assertEquals(1, second.isDefault);
        assertEquals(0, first.isDefault);
        // the list is loaded again: the first car is no longer ticked, the second is
        await(() -> count(rows) == 3
                && ((com.hd.smartCharge.ui.me.car.adapter.CarInfoAdapter) rows.getAdapter()).getItem(0).isDefault() == 0);
        assertFalse(((Checkable) row(rows, 0).findViewById(R.id.car_info_check_default)).isChecked());
        assertTrue(((Checkable) row(rows, 1).findViewById(R.id.car_info_check_default)).isChecked());
    }

    @Test
    public void deletingAsksFirstThenRemovesTheCar() throws Exception {
        addCar("粤B33333", "", "");
        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> count(rows) == 2);
        // The delete button only opens a confirmation dialog. The idle lets the fragment
        // transaction that adds it complete.
        row(rows, 0).findViewById(R.id.car_info_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("charging_dialog");
        assertNotNull(dialog);
        // Before confirmation, the server still holds the car.
        assertEquals(1, CarRoutes.carsOf(server.state(), user).size());
        // The dialog's right button confirms, which sends the delete request.
        dialog.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();

        await(() -> CarRoutes.carsOf(server.state(), user).isEmpty());
        // only the add-car row is left
        await(() -> count(rows) == 1);
    }

    @Test
    public void theHelpButtonListsTheModelsThatCannotCharge() throws Exception {
        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        View help = list.findViewById(R.id.base_ui_right);
        // The help button in the title bar is visible only after the screen has made it so, which
        // may happen asynchronously, hence the wait.
        await(() -> help.getVisibility() == View.VISIBLE);
        help.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("charging_dialog");
        assertNotNull(dialog);
        String text = ((TextView) dialog.getDialog().findViewById(R.id.common_dialog_content)).getText().toString();
        // The assertion message is the dialog's whole text, so a failure shows what was listed
        // instead.
        assertTrue(text, text.contains("北汽新能源 EX3"));
    }

    @Test
    public void plateKeyboardRefusesDigitsInTheFirstTwoSlotsAndIAndOAfter() throws Exception {
        // Starts in add mode with a model already chosen, so that the plate is the only input left
        // to fill.
        UpdateCarInfoActivity page = editorWithModel();
        press(page, "苏");
        // the city slot takes letters only
        press(page, "1");
        // The digit was refused, so the second slot stays empty.
        assertEquals("苏", plate(page));
        press(page, "E");
        // I and O are no plate characters
        press(page, "IO");
        // Both letters were refused, leaving the province character and one letter.
        assertEquals("苏E", plate(page));
        press(page, "1234");
        // Six characters are not a full plate, so submit stays off.
        assertFalse(page.findViewById(R.id.car_info_edit_update_btn).isEnabled());
        press(page, "5");
        // The seventh character completes the plate and enables submit.
        assertTrue(page.findViewById(R.id.car_info_edit_update_btn).isEnabled());
        // delete clears the last slot and submit goes off again
        key(page, app.getString(R.string.car_keyboard_delete));
        assertFalse(page.findViewById(R.id.car_info_edit_update_btn).isEnabled());
    }

    @Test
    public void aPlateAlreadyAddedIsRefusedWithTheServersMessage() throws Exception {
        addCar("浙C44444", "", "");
        UpdateCarInfoActivity page = editorWithModel();
        // Types the same plate that addCar already registered for this user.
        press(page, "浙C44444");
        page.findViewById(R.id.car_info_edit_update_btn).performClick();
        // The toast text is the message the server returns with its refusal, not a string resource
        // of the app.
        await(() -> "该车牌号已添加".equals(lastToast()));
        // A refused plate leaves the editor open, and the server still holds only the first car.
        assertFalse(page.isFinishing());
        assertEquals(1, CarRoutes.carsOf(server.state(), user).size());
    }

    @Test
    public void missingModelIsSentAsFeedback() throws Exception {
        // Opens the model list through its route, with brand uuid B0 and the brand name, from a
        // brand list registered for teardown.
        ChargeRouter.chooseCarBrandModel(open(CarBrandListActivity.class, new Intent()), "B0", "五菱");
        CarBrandModelListActivity models = next(CarBrandModelListActivity.class).get();
        // the model list opens nothing by itself; its right button (其他车型) opens the feedback
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is queued after the idle, which shows that the model list did not start the
        // feedback screen itself.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        models.findViewById(R.id.base_ui_right).performClick();
        CarFeedbackActivity page = next(CarFeedbackActivity.class).get();
        TextView brand = page.findViewById(R.id.car_brand_name_edit);
        // The feedback form starts with the brand name carried from the model list.
        assertEquals("五菱", brand.getText().toString());
        View submit = page.findViewById(R.id.car_submit_button);
        // both names are needed
        assertFalse(submit.isEnabled());
        ((TextView) page.findViewById(R.id.car_vehicle_name_edit)).setText("宏光MINI EV");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // The confirmation dialog appears only after the server has answered, so the applies are
        // read after that point.
        await(() -> ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("charging_dialog") != null);
        List<CarRoutes.Apply> applies = CarRoutes.applies(server.state());
        // The newest apply is last, since other tests in the class may have sent applies to the
        // same shared server.
        CarRoutes.Apply last = applies.get(applies.size() - 1);
        assertEquals("五菱", last.brandName);
        assertEquals("宏光MINI EV", last.vehicleName);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("charging_dialog");
        dialog.getDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        // Confirming the dialog finishes the feedback screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCarsViolationsAreListed() throws Exception {
        addCar("川A55555", "LSVAB1234567890XY", "EN1234");
        // Two violations are recorded against this plate, and they are listed in the order
        // recorded.
        CarRoutes.recordViolation(server.state(), "川A55555", System.currentTimeMillis(), "人民南路", "闯红灯", 200, 6);
        CarRoutes.recordViolation(server.state(), "川A55555", System.currentTimeMillis(), "天府大道", "超速", 100, 3);

        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Two rows: the car and the add-car row.
        await(() -> count(rows) == 2);
        View violation = row(rows, 0).findViewById(R.id.car_info_violation);
        assertEquals(View.VISIBLE, violation.getVisibility());
        violation.performClick();

        // Read straight from the queue, without started(), and its class is checked on the next
        // line.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CarViolationsActivity.class.getName(), started.getComponent().getClassName());
        CarViolationsActivity page = show(Robolectric.buildActivity(CarViolationsActivity.class, started));
        RecyclerView items = page.findViewById(R.id.pull_layout_content);
        // Both recorded violations are listed, and the first one is shown at position 0.
        await(() -> count(items) == 2);
        assertEquals("闯红灯", ((TextView) row(items, 0).findViewById(R.id.tv_violations_content)).getText().toString());
    }

    @Test
    public void tickingViolationsNeedsEngineAndFrameNumbersThenOpensTheViolations() throws Exception {
        UpdateCarInfoActivity page = editorWithModel();
        press(page, "鲁B77777");
        View submit = page.findViewById(R.id.car_info_edit_update_btn);
        assertTrue(submit.isEnabled());
        // Ticking the violations option reveals the engine and frame number fields.
        page.findViewById(R.id.tv_check_violations).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_violations_info).getVisibility());
        TextView engine = page.findViewById(R.id.et_car_engine_num);
        TextView frame = page.findViewById(R.id.et_car_frame_num);
        // Engine and frame numbers are typed in lower case; the server stores them upper-cased.
        engine.setText("en123");
        frame.setText("lsvab1234567890xy");
        // an engine number needs at least 6 characters
        assertFalse(submit.isEnabled());
        engine.setText("en1234");
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(page::isFinishing);

        // The user's only car is the one just added, at index 0.
        CarRoutes.Car car = CarRoutes.carsOf(server.state(), user).get(0);
        assertEquals("EN1234", car.esn);
        assertEquals("LSVAB1234567890XY", car.vin);
        // Saving with the violations option ticked starts the violations screen, with the plate
        // and the upper-cased engine number as extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CarViolationsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("鲁B77777", started.getStringExtra("key_car_num"));
        assertEquals("EN1234", started.getStringExtra("key_engine_num"));
    }

    @Test
    public void violationsOfAnEngineNumberNotTheCarsAreRefused() throws Exception {
        addCar("川A66666", "", "EN5678");
        MyCarListActivity list = open(MyCarListActivity.class, new Intent());
        // Starts the violations screen with an engine number that differs from the car's stored
        // EN5678; the last argument is left empty.
        CarViolationsActivity.Companion.start(list, "川A66666", "WRONG1", "");
        CarViolationsActivity page = show(Robolectric.buildActivity(CarViolationsActivity.class,
                shadowOf(app).getNextStartedActivity()));
        // The server refuses the query, and the screen shows its message as a toast.
        await(() -> "车辆信息有误，未查询到该车辆".equals(lastToast()));
        RecyclerView items = page.findViewById(R.id.pull_layout_content);
        // The list holds no items after the refused query.
        assertEquals(0, count(items));
    }
}
