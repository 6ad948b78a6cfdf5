/*
 * Opens RepairDetailActivity with a RepairRowBean passed as the intent extra, then checks both the
 * fields the page renders and the behaviour of CommentDialog. setUp initialises the app, builds
 * the row from fixed values, starts the activity and drains the main looper, so each test begins
 * on a rendered page. The dialog test shows a CommentDialog on that activity and records the
 * onSubmit arguments in a two-slot array. Submitting with zero stars must only toast, while three
 * stars and a comment must both reach the listener.
 */
package com.hd.smartCharge.ui.me.repair;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.repair.activity.RepairDetailActivity;
import com.hd.smartCharge.ui.me.repair.dialog.CommentDialog;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The repair detail page shows the order the list hands it, and the rating dialog refuses a
 * rating of no stars, as the code checks, while a rating of stars reaches its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepairDetailAndCommentTest {

    private RepairDetailActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so the app singletons are initialised
        // again before each activity is built.
        AppInitializer.getInstance().init(app);
        // The constructor is positional: the order number, station name, fault type, score 4 and
        // comment text given here are the values the first test expects back on screen.
        RepairRowBean row = new RepairRowBean("RP1", "30001234", "2", "充电到一半断电", "U1", "13800000000",
                "东湖电站", 0, System.currentTimeMillis(), 3, "已完成", Collections.<String>emptyList(),
                "充电中断", 0, 4, 0, "修好了");
        Intent intent = new Intent(app, RepairDetailActivity.class).putExtra("key_repair_detail", row);
        activity = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup().get();
        // Drains the main looper so anything the activity posted during setup has run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsTheOrderAndItsRating() {
        assertEquals("30001234", text(R.id.tv_charge_num));
        assertEquals("东湖电站", text(R.id.tv_charge_area));
        assertEquals("充电中断", text(R.id.tv_charge_fault_type));
        // This label is not among the bean's values, so the page derives it; the assertion pins
        // the label shown for a score of 4.
        assertEquals("满意", text(R.id.tv_charge_comment_desc));
        assertEquals("修好了", text(R.id.tv_charge_content));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.tv_charge_score)).getRating(), 0f);
    }

    @Test
    public void ratingOfNoStarsIsRefusedAndStarsAreSubmitted() {
        // Slot 0 takes the level and slot 1 the comment; both stay null unless onSubmit runs.
        final Object[] submitted = new Object[2];
        CommentDialog dialog = CommentDialog.Companion.newInstance().setListener(new CommentDialog.CommentListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(Integer level, String comment) {
                submitted[0] = level;
                submitted[1] = comment;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "RepairCommentDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Reaches the root of the dialog window through its right button, so the rating bar, label
        // and edit text can all be found from one view.
        View content = dialog.getDialog().findViewById(R.id.common_dialog_right_btn).getRootView();

        // First press with the rating still at zero: the dialog must toast and leave the listener
        // uncalled.
        content.findViewById(R.id.common_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请至少选择一颗星", ShadowToast.getTextOfLatestToast());
        assertNull(submitted[0]);

        ((RatingBar) content.findViewById(R.id.repair_comment_rating)).setRating(3f);
        // Setting the rating updates the label at once, here to the text for three stars.
        assertEquals("一般", ((TextView) content.findViewById(R.id.tv_charge_comment)).getText().toString());
        ((EditText) content.findViewById(R.id.charge_comment_edit)).setText("师傅很快");
        content.findViewById(R.id.common_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Arrays.asList on the Object array compares element by element, so the Integer 3 and the
        // comment must both match.
        assertEquals(Arrays.asList(3, "师傅很快"), Arrays.asList(submitted));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
