/*
 * Drives the image selector under Robolectric against a stub media-store provider holding three
 * PNGs with rising DATE_ADDED values, then checks which paths the selector hands back. Each test
 * starts a plain host activity, lets ImageSelector start the selector from it, and builds the
 * selector from the captured intent. It then waits on the main looper until the list holds all
 * three rows and is laid out, so that view holders exist. Taps go to a row view or its select
 * flag, and results are read from the shadow's result code and the "image_select_result" string
 * list.
 */
package com.hd.imageselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.imageselector.activity.ImagePreviewActivity;
import com.hd.imageselector.activity.ImageSelectorActivity;
import com.hd.imageselector.adapter.ImageSelectorAdapter;
import com.hd.stub.MediaStoreStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image selector lists the pictures in the media store, newest first, and hands back the
 * picked paths to the screen that started it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /**
     * Gives each test fresh files, so the paths stored in the media store are new for every test
     * and are removed when it ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Absolute paths of the three images; the tests expect newest first, so rows 0, 1 and 2 hold
     * newest, newer and older.
     */
    private String older;
    private String newer;
    private String newest;

    /**
     * Runs before each test; the stub provider is registered under the media-store authority
     * first, so the inserts made in addImage reach it.
     */
    @Before
    public void putImagesIntoMediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        // DATE_ADDED values of 1000, 2000 and 3000 give the order the assertions rely on, with
        // newest at row 0 and older at row 2.
        older = addImage("older.png", 1000L);
        newer = addImage("newer.png", 2000L);
        newest = addImage("newest.png", 3000L);
    }

    @Test
    public void singlePickReturnsTheTappedImage() throws Exception {
        // With a limit of 1, a tap on a row picks that image at once.
        ImageSelectorActivity selector = startSelector(1);
        RecyclerView list = waitForRows(selector, 3);
        assertEquals(newest, ((ImageSelectorAdapter) list.getAdapter()).getItemPath(0));

        // Row 1 is the newer image; a tap on the row itself, not on its flag, picks it and
        // finishes the selector.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Collections.singletonList(newer),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("image_select_result"));
    }

    @Test
    public void multiPickStopsAtTheLimitAndReturnsTheSelection() throws Exception {
        ImageSelectorActivity selector = startSelector(2);
        RecyclerView list = waitForRows(selector, 3);

        // Flags on rows 0 and 2 select newest and older, which reaches the limit of 2; the third
        // tap, on row 1, is refused with a toast, so newer is left out of the result.
        flag(list, 0).performClick();
        flag(list, 2).performClick();
        flag(list, 1).performClick();
        // Runs work queued on the main looper before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多只能选择2张图片", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The title bar's right button confirms; the result keeps the order of selection, newest
        // then older.
        selector.findViewById(cn.alrebex.baseui.R.id.base_ui_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(newest, older)),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("image_select_result"));
    }

    @Test
    public void previewChoiceIsReturnedWhenConfirmed() throws Exception {
        ImageSelectorActivity selector = startSelector(2);
        RecyclerView list = waitForRows(selector, 3);

        // With a limit above 1, a tap on a row opens the preview for a result instead of picking,
        // so the test builds the preview itself from the captured intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent previewIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        // Choosing in the preview updates its count to one of two, and a tap on that count
        // confirms.
        preview.findViewById(R.id.tv_image_preview_choose).performClick();
        assertEquals("完成(1/2)", ((TextView) preview.findViewById(R.id.tv_select_preview_count)).getText().toString());
        preview.findViewById(R.id.tv_select_preview_count).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview's result intent is delivered to the selector by hand through receiveResult,
        // together with the intent that started the preview; the selector then sets its own result
        // with the chosen path.
        shadowOf(selector).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Collections.singletonList(newer),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("image_select_result"));
    }

    @Test
    public void previewOpenedOnASelectedFirstImageShowsItChosen() throws Exception {
        ImageSelectorActivity selector = startSelector(2);
        RecyclerView list = waitForRows(selector, 3);

        // Row 0 is selected by its flag first, then the row itself is tapped to open the preview
        // on that first image.
        flag(list, 0).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent previewIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();

        // Index 0 of the compound drawables is the left one; the shadow records the resource it
        // was created from, so the check compares resource ids rather than images.
        Drawable icon = ((TextView) preview.findViewById(R.id.tv_image_preview_choose)).getCompoundDrawables()[0];
        assertEquals("the choose icon shows the image selected",
                R.drawable.icon_image_selected, shadowOf(icon).getCreatedFromResId());
    }

    /**
     * Goes through the public ImageSelector entry point so the selector gets the extras the
     * builder sets; the selector is then built from the recorded intent, because the host only
     * records the start.
     */
    private ImageSelectorActivity startSelector(int maxCount) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelector.getInstance().setMaxCount(maxCount).setSpanCount(4).start(host, 4098);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<ImageSelectorActivity> controller = Robolectric.buildActivity(ImageSelectorActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * Returns the select flag inside a row; a tap on it selects the image, while a tap on the row
     * itself picks or previews.
     */
    private static View flag(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_image_flag);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s): sleeping lets work on other threads
     * progress, and idling the main looper runs what they post back. The list is then measured and
     * laid out at 1080×1920, so findViewHolderForAdapterPosition returns holders for the rows.
     */
    private static RecyclerView waitForRows(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < rows); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, showing the count reached, if the rows never arrive within the polling
        // limit.
        assertEquals(rows, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Writes a real 8×8 gray PNG so that a file exists at the DATA path, then inserts a media row
     * with its path, name, type, size and the given DATE_ADDED; returns the path the selector is
     * expected to hand back.
     */
    private String addImage(String name, long dateAdded) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
