/*
 * Exercises InvoiceManager's invoice-title and email calls against StubServer and checks what each
 * callback delivers. Before every test, setUp prepares HomeTestSupport for a phone number and sets
 * ApiConfig.BASE_URL to the stub server's address. The call helper turns each callback into a
 * plain return value. That lets createSetDefaultDelete run create, set default, read default,
 * delete and list in order, with later steps reusing the uuids that earlier steps returned.
 */
package com.hd.smartCharge.ui.me.invoice;

import android.app.Application;

import com.hd.smartCharge.ApiConfig;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.home.HomeTestSupport;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceHeadCreateRequest;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Title management through InvoiceManager against the server stand-in: create, set default, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class InvoiceTitleTest {

    @Before
    public void setUp() {
        HomeTestSupport.start("13800011011");
        // The base URL is a shared static, so it is set to StubServer's address before any request
        // in the test is made.
        ApiConfig.BASE_URL = StubServer.shared().baseUrl();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object call(java.util.function.Consumer<ResponseCallback> request) {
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
        HomeTestSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void createSetDefaultDelete() {
        InvoiceManager m = InvoiceManager.getInstance();
        // Each save's success data is cast to String and used as that title's uuid by the later
        // set-default and delete steps.
        String first = (String) call(cb -> m.saveReceiptTitle(new InvoiceHeadCreateRequest(null, 1, "张三", "", "", "", "", "", 0), cb));
        String second = (String) call(cb -> m.saveReceiptTitle(new InvoiceHeadCreateRequest(null, 2, "某某公司", "91440300MA5F000000", "", "", "", "", 0), cb));
        assertNotNull(first);

        // The second title is made the default, so the default read back must carry the uuid
        // returned when it was saved.
        call(cb -> m.setDefaultReceiptTitle(second, cb));
        InvoiceHeadItemBean def = (InvoiceHeadItemBean) call(cb -> m.getDefaultReceiptTitle(cb));
        assertEquals(second, def.getUuid());

        // After the first title is deleted, page 1 with size 10 is expected to hold just the
        // remaining company title.
        call(cb -> m.deleteReceiptTitle(first, cb));
        InvoiceHeadBean page = (InvoiceHeadBean) call(cb -> m.queryReceiptTitles(1, 10, cb));
        assertEquals(1, page.getRows().size());
        assertEquals("某某公司", page.getRows().get(0).getAccountName());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void emailForUnknownInvoiceFails() {
        // Asking to email an invoice with id "NONE" is expected to fail, and call reports code
        // 13004 as the string "failure 13004".
        Object answer = call(cb -> InvoiceManager.getInstance().sendInvoiceByEmail("a@b.cn", "NONE", cb));
        assertEquals("failure 13004", answer);
    }
}
