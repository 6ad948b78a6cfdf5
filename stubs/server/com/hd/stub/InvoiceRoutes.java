/*
 * Stand-in server part: the charging platform's invoice endpoints, the ones InvoiceManager calls.
 * Invoiceable orders are the user's finished charging orders (ChargeRoutes) not yet in an
 * application; companies are the invoicing companies of the platform; titles are kept per user;
 * an application takes the chosen orders, is dealt with at once (status 3, an electronic invoice),
 * and its PDF is generated and served with its MD5; e-mail sending is recorded. The company
 * lookup by name answers from the company titles users have saved (name, tax number, phone,
 * address, bank).
 * Answers use the charging platform's envelope {code, message, data}.
 */
package com.hd.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the invoice endpoints from per-user lists in StubState stores keyed by the user's
 * unionId: titles in one store, applications in another (each new one is inserted at the front, so
 * lists run newest first), and sent e-mails in one shared list. register binds each path to its
 * handler. Every handler except the PDF download answers 401 when the request has no user. Fields
 * are read from the JSON body, or else from the query parameters, through str and num, and lists
 * are paged through page with the page number and size raised to at least 1. An order stays
 * invoiceable only until an application of its user lists its id. The PDF endpoint searches every
 * user's applications for the number and returns pdfBytes with its MD5 in Content-MD5.
 */
public final class InvoiceRoutes {

    /** invoicing companies of the platform: number and name */
    private static final String[][] COMPANIES = {{"C001", "充电运营服务有限公司"}};

    private static final String TITLES = "invoice.titles";
    private static final String APPLICATIONS = "invoice.applications";
    private static final String EMAILS = "invoice.emails";

    private InvoiceRoutes() {
    }

    public static void register(StubServer server) {
        server.post("api/charging/invoices/queryCompanyByPage", InvoiceRoutes::companies);
        server.post("api/charging/invoices/queryCompanyCodeList", InvoiceRoutes::companyCodes);
        server.post("api/charging/invoices/queryCompanyBillsByPage", InvoiceRoutes::orders);
        server.post("api/charging/invoices/addApplicationInvoice", InvoiceRoutes::apply);
        server.post("api/charging/invoices/getInvoicesRecords", InvoiceRoutes::history);
        server.post("api/charging/invoices/getApplicationInvoiceDetail", InvoiceRoutes::detail);
        server.post("api/charging/invoices/sendInvoiceByEmail2App", InvoiceRoutes::sendEmail);
        server.post("api/charging/invoices/queryReceiptTitleByPage", InvoiceRoutes::titles);
        server.post("api/charging/invoices/saveReceiptTitle", InvoiceRoutes::saveTitle);
        server.post("api/charging/invoices/deleteReceiptTitle", InvoiceRoutes::deleteTitle);
        server.post("api/charging/invoices/setDefaultReceiptTitle", InvoiceRoutes::setDefaultTitle);
        server.post("api/charging/invoices/getDefaultReceiptTitle", InvoiceRoutes::defaultTitle);
        server.get("invoice/pdf", InvoiceRoutes::pdf);
    }

    /** The e-mails sent, as "address invoiceNo", in order. */
    public static List<Object> sentEmails(StubState state) {
        return state.list(EMAILS);
    }

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }

    private static String str(StubRequest r, String name) {
        JsonObject j = r.json();
        if (j != null && j.has(name) && !j.get(name).isJsonNull()) {
            return j.get(name).getAsString();
        }
        return r.param(name);
    }

    private static int num(StubRequest r, String name, int fallback) {
        String v = str(r, name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> page(List<?> all, int currentPage, int pageSize) {
        int from = Math.min(all.size(), (currentPage - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", all.size());
        d.put("pages", (all.size() + pageSize - 1) / pageSize);
        d.put("currentPage", currentPage);
        d.put("pageSize", pageSize);
        d.put("rows", new ArrayList<>(all.subList(from, to)));
        return d;
    }

    private static Object companies(StubRequest r) {
        if (r.user() == null) {
            return unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] c : COMPANIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("companyNo", c[0]);
            m.put("companyName", c[1]);
            rows.add(m);
        }
        return StubServer.ok(page(rows, Math.max(1, num(r, "currentPage", 1)), Math.max(1, num(r, "pageSize", 10))));
    }

    /**
     * Companies whose name contains the key word, from the company titles (receipt type 2) saved by
     * any user; one entry per tax number.
     */
    @SuppressWarnings("unchecked")
    private static Object companyCodes(StubRequest r) {
        if (r.user() == null) {
            return unauthorized();
        }
        String key = str(r, "keyWord");
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        if (key != null && !key.trim().isEmpty()) {
            for (Object v : r.state().store(TITLES).values()) {
                for (Map<String, Object> t : (List<Map<String, Object>>) v) {
                    Object name = t.get("accountName");
                    Object taxNo = t.get("accountNo");
                    if (!Integer.valueOf(2).equals(t.get("receiptType")) || name == null
                            || !name.toString().contains(key.trim()) || found.containsKey(String.valueOf(taxNo))) {
                        continue;
                    }
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("code", taxNo);
                    c.put("name", name);
                    c.put("taxNo", taxNo);
                    c.put("telephone", t.get("accountPhone"));
                    c.put("address", t.get("accountAddress"));
                    c.put("buyerBankAcc", t.get("bankName"));
                    c.put("buyerBankNum", t.get("bankAccount"));
                    found.put(String.valueOf(taxNo), c);
                }
            }
        }
        return StubServer.ok(new ArrayList<>(found.values()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> userList(StubState state, String store, StubState.User user) {
        return (List<Map<String, Object>>) state.store(store).computeIfAbsent(user.unionId, k -> new ArrayList<Map<String, Object>>());
    }

    private static boolean invoiced(StubState state, StubState.User user, String orderId) {
        for (Map<String, Object> a : userList(state, APPLICATIONS, user)) {
            if (((List<?>) a.get("consumeUuidList")).contains(orderId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's finished, priced orders not yet in an application, newest first. */
    private static List<ChargeRoutes.Order> invoiceable(StubState state, StubState.User user) {
        List<ChargeRoutes.Order> out = new ArrayList<>();
        for (Object v : state.store("charge.orders").values()) {
            ChargeRoutes.Order o = (ChargeRoutes.Order) v;
            if (o.user == user && o.endedAt > 0 && o.billedAmount != null && !invoiced(state, user, o.id)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(b.endedAt, a.endedAt));
        return out;
    }

    private static Object orders(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ChargeRoutes.Order o : invoiceable(r.state(), user)) {
            double service = 0;
            for (Map<String, Object> p : BillRoutes.periods(o)) {
                Object s = p.get("serviceAmount");
                if (s instanceof Number) {
                    service += ((Number) s).doubleValue();
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNo", o.id);
            m.put("plugCode", o.pile.deviceNo);
            m.put("stationName", o.pile.address);
            m.put("endTime", o.endedAt);
            m.put("electricityKwh", o.billedKwh);
            m.put("serviceAmount", service);
            m.put("electricityAmount", o.billedAmount.doubleValue() - service);
            rows.add(m);
        }
        return StubServer.ok(page(rows, Math.max(1, num(r, "currentPage", 1)), Math.max(1, num(r, "pageSize", 10))));
    }

    private static Map<String, Object> title(StubState state, StubState.User user, String uuid) {
        for (Map<String, Object> t : userList(state, TITLES, user)) {
            if (t.get("uuid").equals(uuid)) {
                return t;
            }
        }
        return null;
    }

    private static Object apply(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject j = r.json();
        Map<String, Object> t = title(r.state(), user, str(r, "receiptTitleUuid"));
        if (t == null || j == null || !j.has("consumeUuidList")) {
            return StubServer.fail(13001, "请选择发票抬头和订单");
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("consumeUuidList")) {
            String id = e.getAsString();
            if (invoiced(r.state(), user, id)) {
                return StubServer.fail(13002, "订单已开票");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return StubServer.fail(13001, "请选择发票抬头和订单");
        }
        double electric = j.has("electricFee") ? j.get("electricFee").getAsDouble() : 0;
        double service = j.has("serviceFee") ? j.get("serviceFee").getAsDouble() : 0;
        String no = r.state().nextId("INV");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", no);
        a.put("invoicesNo", no);
        a.put("receiptUuid", t.get("uuid"));
        a.put("customerName", t.get("accountName"));
        a.put("identityNo", t.get("accountNo"));
        a.put("invoicesType", t.get("receiptType"));
        a.put("phoneNo", t.get("accountPhone"));
        a.put("address", t.get("accountAddress"));
        a.put("depositBank", t.get("bankName"));
        a.put("accountBank", t.get("bankAccount"));
        a.put("companyUuid", str(r, "companyUuid"));
        a.put("invoicesEmail", str(r, "invoicesEmail"));
        a.put("electricFee", electric);
        a.put("serviceFee", service);
        a.put("totalAmount", electric + service);
        a.put("consumeUuidList", ids);
        long now = System.currentTimeMillis();
        a.put("createTime", now);
        // dealt with at once: the detail shows this as the invoicing date
        a.put("updateTime", now);
        a.put("status", 3);
        a.put("operateType", 2);
        a.put("invoiceCode", "0" + Math.abs(no.hashCode()));
        a.put("invoiceNum", no.replaceAll("\\D", ""));
        a.put("invoiceUrl", "http://" + r.header("Host") + "/invoice/pdf?no=" + no);
        userList(r.state(), APPLICATIONS, user).add(0, a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", no);
        d.put("result", 0);
        d.put("operateType", 2);
        return StubServer.ok(d);
    }

    private static Object history(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        return StubServer.ok(page(userList(r.state(), APPLICATIONS, user), Math.max(1, num(r, "currentPage", 1)), Math.max(1, num(r, "pageSize", 10))));
    }

    private static Map<String, Object> application(StubState state, StubState.User user, String no) {
        for (Map<String, Object> a : userList(state, APPLICATIONS, user)) {
            if (a.get("invoicesNo").equals(no)) {
                return a;
            }
        }
        return null;
    }

    private static Object detail(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        Map<String, Object> a = application(r.state(), user, str(r, "invoicesNo"));
        return a == null ? StubServer.fail(13003, "发票不存在") : StubServer.ok(a);
    }

    private static Object sendEmail(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        String email = str(r, "email");
        String no = str(r, "invoiceNo");
        if (email == null || email.isEmpty() || application(r.state(), user, no) == null) {
            return StubServer.fail(13004, "发送失败");
        }
        sentEmails(r.state()).add(email + " " + no);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", 1);
        return StubServer.ok(d);
    }

    /** A one-page PDF naming the invoice and its amount; ETag-like header carries its MD5. */
    static byte[] pdfBytes(Map<String, Object> a) {
        String text = "Invoice " + a.get("invoicesNo") + " total " + a.get("totalAmount");
        String stream = "BT /F1 12 Tf 50 750 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static Object pdf(StubRequest r) throws Exception {
        String no = r.param("no");
        for (Object v : r.state().store(APPLICATIONS).values()) {
            for (Map<String, Object> a : (List<Map<String, Object>>) v) {
                if (a.get("invoicesNo").equals(no)) {
                    byte[] body = pdfBytes(a);
                    return new StubServer.Reply(200, "application/pdf", body).header("Content-MD5", md5(body));
                }
            }
        }
        return StubServer.status(404, StubServer.fail(13003, "发票不存在"));
    }

    private static Object titles(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        return StubServer.ok(page(userList(r.state(), TITLES, user), Math.max(1, num(r, "currentPage", 1)), Math.max(1, num(r, "pageSize", 10))));
    }

    private static Object saveTitle(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        String name = str(r, "accountName");
        if (name == null || name.isEmpty()) {
            return StubServer.fail(13005, "请填写发票抬头");
        }
        List<Map<String, Object>> list = userList(r.state(), TITLES, user);
        String uuid = str(r, "uuid");
        Map<String, Object> t = uuid == null || uuid.isEmpty() ? null : title(r.state(), user, uuid);
        if (t == null) {
            t = new LinkedHashMap<>();
            t.put("uuid", r.state().nextId("RT"));
            t.put("userUuid", user.unionId);
            list.add(t);
        }
        for (String f : new String[]{"accountName", "accountNo", "accountPhone", "accountAddress", "bankName", "bankAccount", "accountEmail"}) {
            t.put(f, str(r, f));
        }
        t.put("receiptType", num(r, "receiptType", 1));
        int isDefault = num(r, "isDefault", 0);
        if (isDefault == 1 || list.size() == 1) {
            markDefault(list, t);
        } else {
            t.putIfAbsent("isDefault", 0);
        }
        return StubServer.ok(t.get("uuid"));
    }

    private static void markDefault(List<Map<String, Object>> list, Map<String, Object> t) {
        for (Map<String, Object> o : list) {
            o.put("isDefault", o == t ? 1 : 0);
        }
    }

    private static Object deleteTitle(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        Map<String, Object> t = title(r.state(), user, str(r, "uuid"));
        if (t == null) {
            return StubServer.fail(13006, "发票抬头不存在");
        }
        userList(r.state(), TITLES, user).remove(t);
        return StubServer.ok(t.get("uuid"));
    }

    private static Object setDefaultTitle(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        Map<String, Object> t = title(r.state(), user, str(r, "uuid"));
        if (t == null) {
            return StubServer.fail(13006, "发票抬头不存在");
        }
        markDefault(userList(r.state(), TITLES, user), t);
        return StubServer.ok(t.get("uuid"));
    }

    private static Object defaultTitle(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            return unauthorized();
        }
        for (Map<String, Object> t : userList(r.state(), TITLES, user)) {
            if (Integer.valueOf(1).equals(t.get("isDefault"))) {
                return StubServer.ok(t);
            }
        }
        return StubServer.ok(null);
    }
}
