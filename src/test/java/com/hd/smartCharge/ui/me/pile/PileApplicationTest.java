/*
 * Exercises the build-pile application flow against StubServer's shared state. The private helper
 * submit sends a filled-in ApplyBuildPileRequest through ApplyPileApi and returns the new
 * application's uuid. Each test then drives one presenter with a small recording view. The views
 * keep only what their callbacks deliver, so each test waits with PileTestSupport.await until a
 * field is set before asserting. Tests also read and change server state directly through
 * PileRoutes, for example to review an application or mark an order paid, and then check what the
 * presenters report afterwards.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pay.contract.PayContract;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;
import com.hd.smartCharge.ui.me.pay.presenter.PayOrderPresenter;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.apply.BuildPileDetailPresenter;
import com.hd.smartCharge.ui.me.pile.apply.BuildPileRecordPresenter;
import com.hd.smartCharge.ui.me.pile.apply.UploadPileInfoPresenter;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.PileImageBean;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileContract;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;
import com.hd.stub.PileRoutes;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import kotlin.Pair;

import cn.alrebex.it.common.ui.adapter.group.DataItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Build-pile applications: submit, the records list and the detail, document photos, and the
 * service fee order that stays unpaid until the test pays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PileApplicationTest {

    /**
     * Keeps only the last record page handed to showRecord and ignores every other callback, so a
     * load that fails leaves record null.
     */
    static class RecordView implements ApplyBuildPileRecordContract.View {
        ApplyBuildPileRecord record;
        public void showRecord(ApplyBuildPileRecord r) { record = r; }
        public void showDialog(String code, String message) { }
        public void showEditItem(ApplyBuildPileRecord.BuildPileRecordItem item, int position) { }
        public void showDeleteItem(ApplyBuildPileRecord.BuildPileRecordItem item, int position) { }
        public void postMessage(String message) { }
        public void showToast(String text) { }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * Both the detail and its grouped rows arrive in the same showBuildPileDetail call, so once
     * detail is non-null, groups is set too.
     */
    static class DetailView implements BuildPileContract.View {
        BuildPileDetail detail;
        List<? extends DataItem<Integer, Pair<String, String>>> groups;
        public void showBuildPileDetail(BuildPileDetail d, List<? extends DataItem<Integer, Pair<String, String>>> list) { detail = d; groups = list; }
        public void showDialog(String code, String message) { }
        public void postMessage(String message) { }
        public void showToast(String text) { }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * saved flips on onUploadSuccess, and both showDialog and showToast store their message in
     * toast. The test can therefore stop waiting on success or on an error, and it reports the
     * message as the assertion text.
     */
    static class UploadView implements BuildPileDetailContract.View {
        boolean saved;
        String toast;
        public void showBuildPileDetail(BuildPileDetail details) { }
        public void showDialog(String error, String message) { toast = message; }
        public void onUploadSuccess() { saved = true; }
        public void postMessage(String message) { }
        public void showToast(String text) { toast = text; }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * order receives the created pay order, and showPayResult's message lands in error, which the
     * test uses as the failure text when order stays null.
     */
    static class PayView implements PayContract.PayView {
        PayOrderBean order;
        String error;
        public void showPayOrder(PayOrderBean item) { order = item; }
        public void showPayResult(String orderNo, String message) { error = message; }
        public void postMessage(String message) { }
        public void showToast(String text) { }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * Fills every field of a new-pile request with fixed values; only the line length varies per
     * test. It sends the request and waits until the success callback stores the response, then
     * returns the uuid that the response carries. The failure callback throws AssertionError, so
     * the test fails with the server's message.
     */
    private static String submit(String lineLength) {
        ApplyBuildPileRequest request = new ApplyBuildPileRequest();
        request.setContactName("张三");
        request.setContactPhone("13900000401");
        request.setIdentityNo("110101199001011234");
        request.setVehicleUuid("car-1");
        request.setVehicleName("示例车型");
        request.setProvinceId(110000);
        request.setCityId(110100);
        request.setStationUuid("c-1001");
        request.setStationName("阳光花园");
        request.setPropertyName("阳光物业");
        request.setPsNumber("B2-101");
        request.setPsNatureType(1);
        request.setPsPostionType(1);
        request.setPileType(ApplyBuildPileRequest.BUILD_PILE_TYPE_NEW);
        request.setLineLength(lineLength);
        // A one-element array lets the anonymous callback hand the response back, since a captured
        // local must be effectively final.
        final ApplyPileResponse[] answer = new ApplyPileResponse[1];
        ApplyPileApi.INSTANCE.submitApplication(request, new ResponseCallback<ApplyPileResponse>() {
            public void onSuccess(ApplyPileResponse data) { answer[0] = data; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
        });
        // Replies arrive on the main thread, so the looper has to run before answer[0] is read;
        // without this wait, getUuid would be called on null.
        PileTestSupport.await(() -> answer[0] != null);
        return answer[0].getUuid();
    }

    @Test
    public void submittedApplicationIsListedAndShownInDetail() {
        // Each test signs in with its own phone number, and the assertions below on a single row
        // and on get(0) rely on that user having no earlier application or order.
        PileTestSupport.start("13900000401");
        String uuid = submit("5米");

        RecordView records = new RecordView();
        BuildPileRecordPresenter recordPresenter = new BuildPileRecordPresenter();
        recordPresenter.attachView(records);
        // Asks for page 1 with room for 10 rows; the application just submitted should be the only
        // row.
        recordPresenter.loadRecords(1, 10);
        PileTestSupport.await(() -> records.record != null);
        assertEquals(1, records.record.getRows().size());
        assertEquals(uuid, records.record.getRows().get(0).getUuid());
        // A freshly submitted application sits at STATUS_UPLOAD_DATA; the photo test below shows
        // that uploading the documents moves it to STATUS_REVIEW.
        assertEquals(ApplyBuildPileRecord.STATUS_UPLOAD_DATA, records.record.getRows().get(0).getStatus());
        // an application still in progress keeps a new one from being submitted
        assertFalse(recordPresenter.canSubmit());

        DetailView detail = new DetailView();
        BuildPileDetailPresenter detailPresenter = new BuildPileDetailPresenter();
        detailPresenter.attachView(detail);
        // Takes the application context and the uuid returned by submit; the station name checked
        // next is the one set in the request.
        detailPresenter.fetchBuildPileDetail(RuntimeEnvironment.getApplication(), uuid);
        PileTestSupport.await(() -> detail.detail != null);
        assertEquals("阳光花园", detail.detail.getStationName());
        // The detail must also come back as at least one grouped display row.
        assertFalse(detail.groups.isEmpty());
    }

    @Test
    public void documentPhotosAreCompressedUploadedAndSaved() throws Exception {
        PileTestSupport.start("13900000411");
        String uuid = submit("3米");
        Context context = RuntimeEnvironment.getApplication();
        SparseArray<PileImageBean> images = new SparseArray<>();
        // Types 1 to 4 give four documents, each keyed by its type in the SparseArray; the later
        // check that four images are stored matches this count.
        for (int type = 1; type <= 4; type++) {
            File file = new File(context.getCacheDir(), "doc" + type + ".png");
            // A 40 by 30 bitmap written out as PNG gives a real image file on disk for the
            // presenter to read and compress.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each bean points at the file's absolute path and repeats its type.
            images.put(type, new PileImageBean(file.getAbsolutePath(), type, false, ""));
        }

        UploadView view = new UploadView();
        UploadPileInfoPresenter presenter = new UploadPileInfoPresenter();
        presenter.attachView(view);
        presenter.startUpload(context, uuid, images);
        // Waits for either outcome; the assertion then uses toast as its message, so a failed
        // upload shows the reason.
        PileTestSupport.await(() -> view.saved || view.toast != null);
        assertTrue(view.toast, view.saved);

        // Reads the server-side copy of the application straight from StubServer's state to see
        // what the upload stored.
        PileRoutes.Application stored = PileRoutes.application(StubServer.shared().state(), uuid);
        assertEquals(4, stored.images.size());
        // A completed upload moves the application from STATUS_UPLOAD_DATA to
        // PileRoutes.STATUS_REVIEW.
        assertEquals(PileRoutes.STATUS_REVIEW, stored.status);
        String url = (String) stored.images.get(0).get("url");
        // substring(1) drops the url's first character before looking the object up. The object
        // store has to hold the file, which proves that the photo itself was uploaded and not just
        // its url recorded.
        assertNotNull(com.hd.stub.ObjectStoreRoutes.get(StubServer.shared().state(), url.substring(1)));
    }

    @Test
    public void serviceFeeOrderStaysUnpaidUntilPaid() {
        StubState.User user = PileTestSupport.start("13900000421");
        String uuid = submit("7米");
        StubState state = StubServer.shared().state();
        // Reviews the application on the server side, passing true and an empty string; the test
        // then expects ApplyBuildPileRecord.STATUS_PAY once the fee order exists.
        PileRoutes.review(state, uuid, true, "");

        PayView pay = new PayView();
        PayOrderPresenter presenter = new PayOrderPresenter();
        presenter.attachView(pay);
        // Passes the amount as a string, the channel code, the application uuid and a description.
        presenter.submitPayment("1800.00", "wechat_zsj", uuid, "建桩服务费");
        PileTestSupport.await(() -> pay.order != null || pay.error != null);
        // A non-null order proves that the order was created; if showPayResult fired instead, its
        // message becomes the failure text.
        assertNotNull(pay.error, pay.order);
        assertEquals(ApplyBuildPileRecord.STATUS_PAY, PileRoutes.application(state, uuid).status);
        // get(0) is this user's only order, the one created by submitPayment, and it must stay
        // unpaid until the test pays it.
        PileRoutes.PayOrder order = PileRoutes.orders(state, user).get(0);
        assertFalse(order.paid);
        // The order handed back to the app carries the server's order number as its business id.
        assertEquals(pay.order.getBusinessId(), order.orderNo);

        // Pays the order directly in the server state, then reads the records again through a
        // fresh presenter.
        PileRoutes.pay(state, order.orderNo);
        RecordView records = new RecordView();
        BuildPileRecordPresenter recordPresenter = new BuildPileRecordPresenter();
        recordPresenter.attachView(records);
        recordPresenter.loadRecords(1, 10);
        PileTestSupport.await(() -> records.record != null);
        // After the fee is paid, the application's status moves from STATUS_PAY to
        // PileRoutes.STATUS_INSTALLING.
        assertEquals(PileRoutes.STATUS_INSTALLING, records.record.getRows().get(0).getStatus());
    }
}
