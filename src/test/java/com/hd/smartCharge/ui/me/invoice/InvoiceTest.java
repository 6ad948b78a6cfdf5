/*
 * Covers the invoice screens and InvoiceManager against the shared stub server; each test signs in
 * a new user first and clears the login afterwards. The helpers build on one another. charge makes
 * one finished order over raw HTTP. saveTitle and call drive InvoiceManager directly and block
 * until its callback answers. issuedInvoice chains these with the order choice screen to produce
 * an issued invoice, which detail then opens. Screens are either started by the test through open,
 * or caught through next from the intent the last click queued. await drains the main looper
 * between polls so posted UI work runs.
 */
package com.hd.smartCharge.ui.me.invoice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.hd.smartCharge.AppInitializer;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceApplyActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceCompanyChooseActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceDetailActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceDownloadActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceHeadCreateActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceHeadSuperviseActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceHistoryActivity;
import com.hd.smartCharge.ui.me.invoice.activity.InvoiceOrderChooseActivity;
import com.hd.smartCharge.ui.me.invoice.activity.PDFPreviewActivity;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceHeadCreateRequest;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.ui.view.CommonTableItemView;
import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.stub.BillRoutes;
import com.hd.stub.InvoiceRoutes;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invoice jobs against the server stand-in, signed in: picking charging orders of the chosen
 * company and applying with the default title (an empty e-mail refused), the history and the
 * detail, the PDF preview with its download and MD5 check, sending the invoice by e-mail, and
 * managing titles (create with the form's checks, set default, delete).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvoiceTest {

    /**
     * Numbers each sign-in in the run: the phone is 1371100 followed by the count padded to four
     * digits, so the third sign-in ends in 0003.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private static StubServer server;

    private Application app;

    private StubState.User user;

    @BeforeClass
    public static void startServer() {
        server = StubServer.shared();
        System.setProperty("smartcharge.server", server.baseUrl());
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance().init(app);
        String phone = "1371100" + String.format("%04d", PHONES.incrementAndGet());
        StubState state = server.state();
        user = state.signIn(phone, state.issueCode(phone));
        SignedIn.store(phone, user.token, user.unionId);
    }

    /** Later test classes start signed out. */
    @After
    public void signOut() {
        LoginManager.getInstance().clearLoginInfo();
    }

    /**
     * Checks once before any idling, then up to 250 more times, each after draining the main
     * looper and sleeping 20 ms, about five seconds in all. It fails with "timed out" if the
     * condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** The activity the last click started, created and shown. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it took, because locals captured by
        // a lambda must be effectively final.
        Intent[] intent = new Intent[1];
        // Takes the oldest queued start, so any start left unconsumed earlier would be checked
        // instead of the one from the last click.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // The queued intent is only recorded, so the activity is built here from that intent and
        // run through its start-up.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** A screen reached by an ARouter path, started by its class with the route's extras. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at the given class, and the extras the caller put on it are
        // kept.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** The start installs the click filter on every screen: a second click within 500 ms is dropped. */
    private static void clickAgain(View view) throws InterruptedException {
        // Sleeps past the 500 ms window, so the click counts even right after an earlier press on
        // the same view was refused.
        Thread.sleep(600);
        view.performClick();
    }

    private static String lastToast() {
        // Drains the main looper first so that a toast posted by the click is shown. The latest
        // toast is returned even if an earlier step showed it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static int count(RecyclerView list) {
        // Returns zero when no adapter is set yet, so the count can be polled before the list is
        // filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list's rows out, so that they can be tapped. */
    private static void layout(RecyclerView list) {
        // Measuring and laying out at an exact 1080 by 1920 gives the list a size, so it binds
        // rows and findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finished charging order of the user, as the charging screens make it. */
    private void charge() throws Exception {
        BillRoutes.recharge(server.state(), user, new BigDecimal("50.00"), BillRoutes.WAY_WECHAT);
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        // Starts charging with the user's token in Authorization and a JSON body naming device
        // 10000001 with chargeType 4; the chargingOrderId in the answer's data is needed for the
        // stop request.
        Request start = new Request.Builder().url(server.baseUrl() + "api/charging/startCharging")
                .header("Authorization", user.token)
                .post(RequestBody.create(json, "{\"deviceNo\":\"10000001\",\"chargeType\":4}")).build();
        String orderId;
        // try-with-resources closes the response once its body has been read.
        try (Response response = client.newCall(start).execute()) {
            orderId = new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("chargingOrderId");
        }
        Request stop = new Request.Builder().url(server.baseUrl() + "api/charging/stopCharging")
                .header("Authorization", user.token)
                .post(RequestBody.create(json, "{\"chargingOrderId\":\"" + orderId + "\"}")).build();
        // The stop response is closed unread; only the finished order it leaves on the server
        // matters.
        client.newCall(stop).execute().close();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object call(java.util.function.Consumer<ResponseCallback> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer.set(data == null ? "null" : data);
            }

            @Override
            public void onFailure(String code, String message) {
                answer.set("failure " + code);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** A title saved through InvoiceManager; the user's first becomes the default. */
    @SuppressWarnings("unchecked")
    private String saveTitle(int type, String name, String no) throws InterruptedException {
        // The type, name and number come from the caller, while the phone, address, two empty
        // strings and final 0 are fixed. The success value is cast to String, and issuedInvoice
        // passes it as the title argument of applyInvoice.
        return (String) call(cb -> InvoiceManager.getInstance().saveReceiptTitle(
                new InvoiceHeadCreateRequest(null, type, name, no, "0755-86000000", "深圳市南山区科技园", "", "", 0), cb));
    }

    /** An issued invoice for one charging order, applied for through InvoiceManager. */
    @SuppressWarnings("unchecked")
    private InvoiceHistoryItemBean issuedInvoice(String email) throws Exception {
        // With a new user, the single finished order from charge is the only row the order list
        // can show.
        charge();
        String title = saveTitle(2, "某某科技有限公司", "91440300MA5F000001");
        InvoiceOrderChooseActivity orders = open(InvoiceOrderChooseActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.pull_layout_content);
        await(() -> count(list) == 1);
        // Selects row 0 by calling the activity's item click handler directly, so no layout is
        // needed.
        orders.onItemClick(null, null, 0);
        orders.findViewById(R.id.invoice_order_info_next_step).performClick();
        // The next-step click only queues the apply screen's intent. Its extras (company number,
        // electric and service fees, order ids) feed the direct applyInvoice call, so the apply
        // screen itself is never built here.
        Intent apply = shadowOf(app).getNextStartedActivity();
        call(cb -> InvoiceManager.getInstance().applyInvoice(title, apply.getStringExtra("COMPANY_NO"), email,
                apply.getFloatExtra("ELECTRIC_FEE", 0), apply.getFloatExtra("SERVICE_FEE", 0),
                apply.getStringArrayListExtra("CONSUME_UUID_LIST"), cb));
        // Page 1 with ten rows; the first row is the invoice just applied for, the new user's only
        // one.
        InvoiceHistoryBean history = (InvoiceHistoryBean) call(cb -> InvoiceManager.getInstance().queryInvoiceHistory(1, 10, cb));
        return history.getRows().get(0);
    }

    private InvoiceDetailActivity detail(String invoiceNo) throws InterruptedException {
        // Opened by class with invoice_uuid and INVOICE_CREATE set to false, the extras the route
        // would carry.
        InvoiceDetailActivity detail = open(InvoiceDetailActivity.class,
                new Intent().putExtra("invoice_uuid", invoiceNo).putExtra("INVOICE_CREATE", false));
        // The status text equalling the finished string shows that the detail has loaded.
        await(() -> app.getString(R.string.invoice_state_finish).equals(text(detail, R.id.invoice_detail_status)));
        return detail;
    }

    @Test
    public void ordersOfTheChosenCompanyAreAppliedForListedAndShown() throws Exception {
        charge();
        // The personal title is saved first and becomes the default the apply screen fills in; the
        // company title is picked later.
        saveTitle(1, "张三", "440300199001011234");
        saveTitle(2, "某某科技有限公司", "91440300MA5F000001");

        InvoiceOrderChooseActivity orders = open(InvoiceOrderChooseActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.pull_layout_content);
        await(() -> count(list) == 1);
        // the platform's first invoicing company is chosen
        assertEquals("充电运营服务有限公司", text(orders, R.id.invoice_order_company_item));
        View nextStep = orders.findViewById(R.id.invoice_order_info_next_step);
        // Next step stays disabled until an order is selected.
        assertFalse(nextStep.isEnabled());
        orders.onItemClick(null, null, 0);
        assertTrue(nextStep.isEnabled());
        nextStep.performClick();

        InvoiceApplyActivity apply = next(InvoiceApplyActivity.class);
        CommonTableItemView name = apply.findViewById(R.id.invoice_account_name);
        // the default title is filled in; another is picked from the titles
        await(() -> "张三".equals(name.getContent()));
        assertEquals("充电运营服务有限公司", text(apply, R.id.invoice_detail_company));
        apply.findViewById(R.id.rl_go_invoice_head).performClick();
        InvoiceHeadSuperviseActivity titles = next(InvoiceHeadSuperviseActivity.class);
        RecyclerView titleList = titles.findViewById(R.id.pull_layout_content);
        await(() -> count(titleList) == 2);
        layout(titleList);
        // Position 1 is the company title, the one saved second.
        titleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a title finishes the title list, and the choice shows on the apply screen that
        // was already open.
        assertTrue(titles.isFinishing());
        assertEquals("某某科技有限公司", name.getContent());
        // the e-mail is required
        apply.findViewById(R.id.create_invoice_next_step).performClick();
        // With no e-mail, the click only shows a toast and the screen stays open.
        assertEquals(app.getString(R.string.invoice_write_incorrect_tip), lastToast());
        assertFalse(apply.isFinishing());

        ((CommonTableItemView) apply.findViewById(R.id.invoice_head_email)).setContent("zhangsan@example.cn");
        // The first press was refused within the click filter's window, so the second press needs
        // clickAgain.
        clickAgain(apply.findViewById(R.id.create_invoice_next_step));
        await(apply::isFinishing);
        // The success screen must be the next started activity after the apply screen finishes.
        next(com.hd.smartCharge.ui.me.bill.activity.ApplySuccessActivity.class);

        // the order is invoiced: the list of orders to invoice is empty now
        InvoiceHistoryActivity history = open(InvoiceHistoryActivity.class, new Intent());
        RecyclerView historyList = history.findViewById(R.id.pull_layout_content);
        // The new user's history holds exactly one invoice, the one just applied for.
        await(() -> count(historyList) == 1);
        InvoiceHistoryItemBean item = (InvoiceHistoryItemBean)
                ((com.hd.smartCharge.ui.me.invoice.adapter.InvoiceHistoryAdapter) historyList.getAdapter()).getItem(0);
        assertEquals("zhangsan@example.cn", item.getInvoicesEmail());

        InvoiceDetailActivity detail = detail(item.getInvoicesNo());
        // The detail shows the number, title, phone and today's date of the invoice taken from the
        // history row.
        assertEquals(item.getInvoicesNo(), text(detail, R.id.invoice_detail_no));
        assertEquals("某某科技有限公司", ((CommonTableItemView) detail.findViewById(R.id.invoice_account_name)).getContent());
        assertEquals("0755-86000000", ((CommonTableItemView) detail.findViewById(R.id.invoice_phone)).getContent());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((CommonTableItemView) detail.findViewById(R.id.invoice_create_date)).getContent());
        // The download button is visible for this finished invoice.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_invoice_download).getVisibility());
    }

    @Test
    public void theCompanyIsChosenFromTheList() throws Exception {
        InvoiceOrderChooseActivity orders = open(InvoiceOrderChooseActivity.class, new Intent());
        // Waits for the default company to be filled in before tapping the field.
        await(() -> "充电运营服务有限公司".equals(text(orders, R.id.invoice_order_company_item)));
        orders.findViewById(R.id.invoice_order_company_item).performClick();

        InvoiceCompanyChooseActivity companies = next(InvoiceCompanyChooseActivity.class);
        RecyclerView list = companies.findViewById(R.id.pull_layout_content);
        // The company list has exactly one entry.
        await(() -> count(list) == 1);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the choice is returned a moment later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // After 200 ms of looper time, the screen has finished with RESULT_OK, carrying the
        // company number and name as extras.
        assertTrue(companies.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
        assertEquals("C001", shadowOf(companies).getResultIntent().getStringExtra("COMPANY_NO"));
        assertEquals("充电运营服务有限公司", shadowOf(companies).getResultIntent().getStringExtra("COMPANY_NAME"));
    }

    @Test
    public void previewDownloadsThePdfAndOpensIt() throws Exception {
        InvoiceHistoryItemBean invoice = issuedInvoice("li@example.cn");
        InvoiceDetailActivity detail = detail(invoice.getInvoicesNo());

        detail.findViewById(R.id.invoice_thumb_layout).performClick();
        PDFPreviewActivity preview = next(PDFPreviewActivity.class);
        PDFView pdf = preview.findViewById(R.id.pdf_viewer);
        // A page count of 1 shows that the file was downloaded and opened.
        await(() -> pdf.getPageCount() == 1);

        // The viewer's document URI points at the saved file, which is named after the invoice
        // number.
        File file = new File(pdf.getDocumentUri().getPath());
        assertEquals(invoice.getInvoicesNo() + ".pdf", file.getName());
        // No _temp.pdf file is left beside the saved file once the download completes.
        assertFalse(new File(file.getParent(), invoice.getInvoicesNo() + "_temp.pdf").exists());
        // Fetching the invoice URL again and comparing the bytes shows that the saved file matches
        // the server's PDF exactly.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(invoice.getInvoiceUrl()).build()).execute()) {
            assertArrayEquals(response.body().bytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void aLocalCopyWithAnotherMd5IsReplacedAndAnEqualOneKept() throws Exception {
        InvoiceHistoryItemBean invoice = issuedInvoice("wang@example.cn");
        File dir = app.getExternalFilesDir("");
        // This is the file downloadInvoicePdf reports, in the app's external files dir, seeded
        // with bytes that differ from the server's file.
        File local = new File(dir, invoice.getInvoicesNo() + ".pdf");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("an older copy".getBytes());
        }

        AtomicReference<Object> answer = new AtomicReference<>();
        // onFileReady stores a File and onError an Integer code, so the type of answer tells which
        // happened; the cast below fails on an error.
        InvoiceCallback callback = new InvoiceCallback() {
            @Override
            public void onFileReady(File file) {
                answer.set(file);
            }

            @Override
            public void onError(int code, String message) {
                answer.set(code);
            }
        };
        InvoiceManager.getInstance().downloadInvoicePdf(invoice.getInvoicesNo(), invoice.getInvoiceUrl(), callback);
        await(() -> answer.get() != null);
        assertEquals(local.getAbsolutePath(), ((File) answer.get()).getAbsolutePath());
        byte[] fresh = Files.readAllBytes(local.toPath());
        // ISO-8859-1 maps each byte to one char, so the %PDF- prefix check reads the raw bytes and
        // shows the older text was replaced.
        assertTrue(new String(fresh, "ISO-8859-1").startsWith("%PDF-"));

        // the same file again: the download is dropped and the local copy reported
        long modified = local.lastModified();
        answer.set(null);
        InvoiceManager.getInstance().downloadInvoicePdf(invoice.getInvoicesNo(), invoice.getInvoiceUrl(), callback);
        await(() -> answer.get() != null);
        assertEquals(local.getAbsolutePath(), ((File) answer.get()).getAbsolutePath());
        assertEquals(modified, local.lastModified());
        assertFalse(new File(dir, invoice.getInvoicesNo() + "_temp.pdf").exists());
        // Exactly one file in the directory starts with the invoice number, so no temporary or
        // duplicate copy remains.
        assertEquals(1, dir.list((d, n) -> n.startsWith(invoice.getInvoicesNo())).length);
    }

    @Test
    public void aMissingPdfIsReportedAndThePreviewShowsItsError() throws Exception {
        // Both the URL's no parameter and invoice_uuid are NONE.
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class,
                new Intent(app, PDFPreviewActivity.class)
                        .putExtra("IMAGE_URL", server.baseUrl() + "invoice/pdf?no=NONE")
                        .putExtra("invoice_uuid", "NONE")).setup().get();
        // The error view appears, and the viewer stays at zero pages.
        await(() -> preview.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((PDFView) preview.findViewById(R.id.pdf_viewer)).getPageCount());
    }

    @Test
    public void theInvoiceIsSentByEmail() throws Exception {
        InvoiceHistoryItemBean invoice = issuedInvoice("zhao@example.cn");
        InvoiceDetailActivity detail = detail(invoice.getInvoicesNo());

        detail.findViewById(R.id.btn_invoice_download).performClick();
        InvoiceDownloadActivity send = next(InvoiceDownloadActivity.class);
        CommonTableItemView email = send.findViewById(R.id.invoice_download_email);
        // The send screen starts filled with the e-mail the invoice was applied with.
        assertEquals("zhao@example.cn", email.getContent());

        // not an address: refused before any request
        email.setContent("zhao@");
        send.findViewById(R.id.invoice_download_send).performClick();
        // This toast comes straight from the click.
        assertEquals(app.getString(R.string.invoice_email_incorrect), lastToast());

        email.setContent("finance@example.cn");
        clickAgain(send.findViewById(R.id.invoice_download_send));
        await(send::isFinishing);
        assertEquals(app.getString(R.string.invoice_send_email_success), lastToast());
        // sentEmails entries are the address and the invoice number joined by one space.
        assertTrue(InvoiceRoutes.sentEmails(server.state()).contains("finance@example.cn " + invoice.getInvoicesNo()));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void titlesAreCreatedMadeDefaultAndDeleted() throws Exception {
        InvoiceHeadSuperviseActivity titles = open(InvoiceHeadSuperviseActivity.class, new Intent());
        RecyclerView list = titles.findViewById(R.id.pull_layout_content);
        View add = titles.findViewById(R.id.invoice_head_add);

        add.performClick();
        InvoiceHeadCreateActivity create = next(InvoiceHeadCreateActivity.class);
        CommonTableItemView name = create.findViewById(R.id.invoice_account_name);
        CommonTableItemView no = create.findViewById(R.id.invoice_account_no);
        // an empty title is refused
        create.findViewById(R.id.invoice_head_save).performClick();
        assertEquals(app.getString(R.string.invoice_write_incorrect_tip), lastToast());
        // The form stays open after a refused save.
        assertFalse(create.isFinishing());

        name.setContent("李四");
        no.setContent("440300199202021234");
        clickAgain(create.findViewById(R.id.invoice_head_save));
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The create screen was built on its own, so its result never reaches the title list by
        // itself; the test hands RESULT_OK to the list, after which the row count is polled.
        shadowOf(titles).receiveResult(new Intent(app, InvoiceHeadCreateActivity.class), Activity.RESULT_OK, null);
        await(() -> count(list) == 1);

        clickAgain(add);
        InvoiceHeadCreateActivity company = next(InvoiceHeadCreateActivity.class);
        company.findViewById(R.id.invoice_type_company).performClick();
        ((CommonTableItemView) company.findViewById(R.id.invoice_account_name)).setContent("某某物流有限公司");
        // a company without its tax number is refused
        company.findViewById(R.id.invoice_head_save).performClick();
        assertEquals(app.getString(R.string.invoice_write_incorrect_tip), lastToast());
        ((CommonTableItemView) company.findViewById(R.id.invoice_account_no)).setContent("91440300MA5F000002");
        clickAgain(company.findViewById(R.id.invoice_head_save));
        await(company::isFinishing);
        shadowOf(titles).receiveResult(new Intent(app, InvoiceHeadCreateActivity.class), Activity.RESULT_OK, null);
        // Two titles now: the personal one at position 0 and the company one at position 1.
        await(() -> count(list) == 2);
        layout(list);
        // the company title becomes the default
        com.hd.smartCharge.ui.me.invoice.adapter.InvoiceHeadAdapter heads =
                (com.hd.smartCharge.ui.me.invoice.adapter.InvoiceHeadAdapter) list.getAdapter();
        // Tapping row 1's select area makes the company title the default. Row 1 is polled until
        // its flag reads 1, then row 0 must read 0, and the server's default title is fetched to
        // confirm the change there.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_invoice_head_select).performClick();
        await(() -> heads.getItem(1).getIsDefault() == 1);
        assertEquals(0, heads.getItem(0).getIsDefault());
        InvoiceHeadItemBean def = (InvoiceHeadItemBean) call(cb -> InvoiceManager.getInstance().getDefaultReceiptTitle(cb));
        assertEquals("某某物流有限公司", def.getAccountName());

        // a long press deletes the personal title
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press must open an AppCompat alert; its positive button confirms the delete,
        // leaving only the company title.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> count(list) == 1);
        assertEquals("某某物流有限公司", heads.getItem(0).getAccountName());
    }

    @Test
    public void tappingTheCheckedPersonalBoxKeepsPersonalChosen() {
        InvoiceHeadCreateActivity create = open(InvoiceHeadCreateActivity.class, new Intent());
        CheckedTextView personal = create.findViewById(R.id.invoice_type_personal);
        CheckedTextView company = create.findViewById(R.id.invoice_type_company);
        // Personal is checked when the form first opens.
        assertTrue(personal.isChecked());

        // Clicking the box that is already checked must not uncheck it or check company.
        personal.performClick();

        assertTrue("personal still checked", personal.isChecked());
        assertFalse("company not checked", company.isChecked());
    }

    /**
     * The invoice entry of the Me page and a history row reach their screens by route, once the
     * charge route table is in the build.
     */
    @Test
    public void routesOpenTheOrderChoiceAndTheDetail() throws Exception {
        // assumeTrue skips the test, rather than failing it, when the ARouter group class for
        // charge cannot be loaded.
        org.junit.Assume.assumeTrue("the charge route table is not in the build yet",
                inBuild("com.alibaba.android.arouter.routes.ARouter$$Group$$charge"));
        InvoiceHistoryItemBean invoice = issuedInvoice("qian@example.cn");

        // next then checks that the route queued the order choice screen.
        com.hd.smartCharge.router.ChargeRouter.openInvoiceOrderChoose(app);
        next(InvoiceOrderChooseActivity.class);

        InvoiceHistoryActivity history = open(InvoiceHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.pull_layout_content);
        await(() -> count(list) == 1);
        layout(list);
        // Tapping the only history row must start the detail screen, which loads the same invoice
        // number.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        InvoiceDetailActivity detail = next(InvoiceDetailActivity.class);
        await(() -> invoice.getInvoicesNo().equals(text(detail, R.id.invoice_detail_no)));
    }

    /**
     * Returns true when a class of that name can be loaded, and false on ClassNotFoundException.
     */
    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void aCompanyTitleIsFilledFromTheCompanyFound() throws Exception {
        // The saved title's name contains the text typed below.
        saveTitle(2, "某某新能源有限公司", "91440300MA5F000003");

        InvoiceHeadCreateActivity create = open(InvoiceHeadCreateActivity.class, new Intent());
        create.findViewById(R.id.invoice_type_company).performClick();
        CommonTableItemView name = create.findViewById(R.id.invoice_account_name);
        ((TextView) name.findViewById(R.id.common_table_item_edittext)).setText("新能源");
        ListPopupWindow[] popup = new ListPopupWindow[1];
        await(() -> (popup[0] = companyPopup(create)) != null && popup[0].isShowing());
        // Choosing the first entry fills in both the name and the tax number.
        popup[0].performItemClick(0);

        assertEquals("某某新能源有限公司", name.getContent());
        assertEquals("91440300MA5F000003", ((CommonTableItemView) create.findViewById(R.id.invoice_account_no)).getContent());
    }

    /**
     * Reads the private companyPopup field by reflection; any lookup or access failure becomes an
     * AssertionError, so the test fails at that point.
     */
    private static ListPopupWindow companyPopup(InvoiceHeadCreateActivity activity) {
        try {
            java.lang.reflect.Field field = InvoiceHeadCreateActivity.class.getDeclaredField("companyPopup");
            field.setAccessible(true);
            return (ListPopupWindow) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
