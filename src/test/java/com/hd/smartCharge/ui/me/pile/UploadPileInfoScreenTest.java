/*
 * Checks the document upload screen against the shared StubServer. An application is submitted
 * through ApplyPileApi, and UploadPileInfoActivity is opened with its uuid and type 0. For each of
 * the four slots in turn, the test writes a small PNG to the cache directory, clicks the slot, and
 * hands the file path to onImagesSelected as a picker would. The upload button must stay disabled
 * until the last slot is filled. Clicking upload must then finish the activity and leave the
 * stored application with four images and STATUS_REVIEW.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.activity.UploadPileInfoActivity;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The document upload screen: the button turns on once every slot holds a picked photo, and the
 * upload stores them with the application, which moves on to review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadPileInfoScreenTest {

    @Test
    public void uploadDocumentPhotos() throws Exception {
        PileTestSupport.start("13900001201");
        ApplyBuildPileRequest request = new ApplyBuildPileRequest();
        request.setContactName("赵六");
        request.setContactPhone("13900001201");
        request.setIdentityNo("110101199001011234");
        request.setVehicleUuid("car-6");
        request.setProvinceId(110000);
        request.setCityId(110100);
        request.setStationUuid("c-1002");
        request.setPsNumber("C-3");
        request.setLineLength("3");
        final ApplyPileResponse[] answer = new ApplyPileResponse[1];
        ApplyPileApi.INSTANCE.submitApplication(request, new ResponseCallback<ApplyPileResponse>() {
            public void onSuccess(ApplyPileResponse data) { answer[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        PileTestSupport.await(() -> answer[0] != null);
        String uuid = answer[0].getUuid();

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, UploadPileInfoActivity.class)
                .putExtra("extra.uuid", uuid)
                .putExtra("extra.type", 0);
        UploadPileInfoActivity activity = Robolectric.buildActivity(UploadPileInfoActivity.class, intent).setup().get();
        // Waits until the upload form container is visible before any slot is touched.
        PileTestSupport.await(() -> activity.findViewById(R.id.ll_upload_pile_info).getVisibility() == View.VISIBLE);
        View button = activity.findViewById(R.id.btn_upload_pile_info);

        int[] slots = {R.id.include_id_cards_1, R.id.include_id_cards_2, R.id.include_driving_license, R.id.include_parking_certificate};
        for (int i = 0; i < slots.length; i++) {
            // Checked at the top of each pass, so the button is shown disabled with zero, one, two
            // and three photos chosen.
            assertFalse(button.isEnabled());
            File photo = new File(context.getCacheDir(), "slot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 60 by 40 ARGB bitmap compressed to PNG at quality 100 gives a real image file,
                // and try-with-resources closes the stream before the path is handed on.
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            View slot = activity.findViewById(slots[i]);
            slot.findViewById(R.id.fl_upload_pile_info_bg).performClick();
            // Runs the tasks the click posted to the main looper before the picker answer is
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            // the picker's answer
            activity.onImagesSelected(Collections.singletonList(photo.getAbsolutePath()));
            // The slot's action view becomes visible once the photo is taken in, which is the sign
            // that this slot counts as filled.
            PileTestSupport.await(() -> slot.findViewById(R.id.fl_image_select_action).getVisibility() == View.VISIBLE);
        }
        assertTrue(button.isEnabled());

        button.performClick();
        // Completion of the upload is observed through the activity finishing itself, so the
        // server state is read only after that.
        PileTestSupport.await(activity::isFinishing);
        PileRoutes.Application stored = PileRoutes.application(StubServer.shared().state(), uuid);
        // One stored image per slot, four in all.
        assertEquals(4, stored.images.size());
        assertEquals(PileRoutes.STATUS_REVIEW, stored.status);
    }
}
