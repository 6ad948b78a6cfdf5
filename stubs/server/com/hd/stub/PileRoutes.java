/*
 * Stand-in server part: home piles and payments. Install prices per line length, provinces,
 * cities and residential communities, build-pile applications per user with their states (a test
 * reviews them with review()), document photos (stored in the object store), private piles with
 * their members, plug-and-charge time and scan-code switch, and pay orders for a recharge or a
 * service fee. The payment service is billing: an order is created unpaid and stays so; only a
 * test's own call to pay() marks it paid, which raises the balance (recharge) or moves the
 * application on (service fee).
 */
package com.hd.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the pile and payment routes from three StubState stores, keyed by application uuid, pay
 * order number and device code, so handlers and tests work on the same objects. The routes for a
 * user's own data answer 401 without a logged-in user and treat another user's application or pile
 * like a missing one. An application moves from submit (upload data) to saveImages (review), then
 * through the test's review() (pay or modify form), payService plus the test's pay() (installing)
 * and userConfirm or close. Each of these moves appends a progress entry whose preStatus is the
 * status of the entry before it, and the fee is taken from amountOf on the stored form.
 */
public final class PileRoutes {

    private static final String APPLICATIONS = "pile.applications";
    private static final String PAY_ORDERS = "pile.payOrders";
    private static final String PRIVATE_PILES = "pile.privatePiles";

    /** Line lengths in metres and their install prices in yuan, new piles (type 0). */
    private static final int[] LINE_LENGTHS = {3, 5, 7, 9};
    private static final int[] LINE_PRICES = {1200, 1500, 1800, 2100};

    /** Provinces {id, name} and their cities {id, name, provinceId}. */
    private static final Object[][] PROVINCES = {{110000, "北京市"}, {310000, "上海市"}, {440000, "广东省"}};
    private static final Object[][] CITIES = {
            {110100, "北京市", 110000},
            {310100, "上海市", 310000},
            {440100, "广州市", 440000}, {440300, "深圳市", 440000}};

    /** Communities: {uuid, stationName, propertyName, address, contact, mobile, cityCode}. */
    private static final String[][] COMMUNITIES = {
            {"c-1001", "阳光花园", "阳光物业", "朝阳区阳光路1号", "王经理", "01088880001", "110100"},
            {"c-1002", "翠湖小区", "翠湖物业", "海淀区翠湖路8号", "李经理", "01088880002", "110100"},
            {"c-3101", "滨江苑", "滨江物业", "浦东新区滨江大道9号", "陈经理", "02166660001", "310100"},
            {"c-4401", "天河雅苑", "雅苑物业", "天河区天河路20号", "周经理", "02033330001", "440100"},
            {"c-4403", "南山名苑", "名苑物业", "南山区科技路3号", "吴经理", "075522220001", "440300"}};

    /** Application states the app knows (ApplyBuildPileRecord). */
    public static final int STATUS_UPLOAD_DATA = 20;
    public static final int STATUS_REVIEW = 40;
    public static final int STATUS_MODIFY_FORM = 30;
    public static final int STATUS_PAY = 70;
    public static final int STATUS_INSTALLING = 80;
    public static final int STATUS_MAKE_SURE = 100;
    public static final int STATUS_SUCCESS = 110;
    public static final int STATUS_CLOSE = 120;

    private PileRoutes() {
    }

    /** One application of a user. */
    public static final class Application {
        public String uuid;
        public String unionId;
        public JsonObject form;
        public int status;
        public String rejectMark = "";
        public long createTime;
        public long updateTime;
        public final List<Map<String, Object>> images = new ArrayList<>();
        public final List<Map<String, Object>> progress = new ArrayList<>();
        public int payStatus;
        public String transactionId = "";
    }

    /** One pay order: a recharge (applicationUuid null) or a service fee. */
    public static final class PayOrder {
        public String orderNo;
        public String unionId;
        public BigDecimal amount;
        public String payWay;
        public String applicationUuid;
        public boolean paid;
        public long createdAt;
        public long paidAt;
    }

    /** One private pile with its members (phones; the owner is the manager). */
    public static final class PrivatePile {
        public String deviceCode;
        public String ownerUnionId;
        public int plugAndChargeStatus;
        public String availableTimeDetail;
        public int codescanAndChargeStatus;
        public final List<String> memberPhones = new ArrayList<>();
    }

    public static void register(StubServer server) {
        server.post("api/charging/buildPile/queryInstallPilePrice", PileRoutes::prices);
        server.post("api/charging/buildPile/queryProvinceList", r -> StubServer.ok(provinces()));
        server.post("api/charging/buildPile/queryCityByProvince", PileRoutes::cities);
        server.post("api/charging/buildPile/queryRegionByCity", r -> StubServer.ok(new ArrayList<>()));
        server.post("api/charging/stationProperty/queryPropertyInfoList", PileRoutes::communities);
        server.post("api/charging/buildPile/addApplicationPileInfo4NewVersion", PileRoutes::submit);
        server.post("api/charging/buildPile/queryApplicationPileInfoListByPage", PileRoutes::records);
        server.post("api/charging/buildPile/queryApplicationPileInfoDetail", PileRoutes::detail);
        server.post("api/charging/buildPile/closeBuildPileInfo", r -> move(r, STATUS_CLOSE, "已取消"));
        server.post("api/charging/buildPile/userConfirm", r -> move(r, STATUS_SUCCESS, "已完工"));
        server.post("api/charging/repair/uploadRepairImage", PileRoutes::upload);
        server.post("api/charging/buildPile/saveApplicationPileImage", PileRoutes::saveImages);
        server.post("api/charging/buildPile/payApplicationPile", PileRoutes::payService);
        server.post("api/charging/recharge", PileRoutes::recharge);
        server.post("api/charging/privatePile/queryPrivatePileDetail", PileRoutes::pileDetail);
        server.post("api/charging/privatePile/bindPrivatePile", PileRoutes::bind);
        server.post("api/charging/privatePile/updateUserPileAvailableTime", PileRoutes::availableTime);
        server.post("api/charging/privatePile/setPrivatePileScanCode", PileRoutes::scanCode);
        server.post("api/charging/privatePile/getPrivatePileScanCodeList", PileRoutes::members);
        server.post("api/charging/privatePile/addPileUser", PileRoutes::addMember);
        server.post("api/charging/privatePile/deletePileUser", PileRoutes::deleteMember);
    }

    // ---- prices and places ----

    private static Object prices(StubRequest request) {
        int type = request.intParam("type", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < LINE_LENGTHS.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lineLength", String.valueOf(LINE_LENGTHS[i]));
            // a line change is priced per length as well; the app takes the difference
            m.put("price", String.valueOf(type == 0 ? LINE_PRICES[i] : LINE_PRICES[i] - LINE_PRICES[0] / 2));
            m.put("type", type);
            m.put("uuid", "price-" + type + "-" + LINE_LENGTHS[i]);
            list.add(m);
        }
        return StubServer.ok(list);
    }

    private static List<Map<String, Object>> provinces() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PROVINCES) {
            list.add(area((Integer) p[0], (String) p[1], 0, 1, (Integer) p[0]));
        }
        return list;
    }

    private static Object cities(StubRequest request) {
        int provinceId = request.intParam("provinceId", -1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : CITIES) {
            if ((Integer) c[2] == provinceId) {
                list.add(area((Integer) c[0], (String) c[1], provinceId, 2, provinceId));
            }
        }
        return StubServer.ok(list);
    }

    private static Map<String, Object> area(int id, String name, int parentId, int level, int provinceId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("shortName", name);
        m.put("parentId", parentId);
        m.put("levelType", level);
        m.put("cityCode", String.valueOf(id));
        // the path "country,province,city" the form cuts at its first comma
        m.put("mergeName", "中国," + (level == 2 ? provinceName(String.valueOf(provinceId)) + "," : "") + name);
        m.put("provinceId", provinceId);
        return m;
    }

    private static String provinceName(String id) {
        for (Object[] p : PROVINCES) {
            if (String.valueOf(p[0]).equals(id)) {
                return (String) p[1];
            }
        }
        return "";
    }

    private static String cityName(String id) {
        for (Object[] c : CITIES) {
            if (String.valueOf(c[0]).equals(id)) {
                return (String) c[1];
            }
        }
        return "";
    }

    private static Object communities(StubRequest request) {
        String city = request.param("cityCode", "");
        String province = request.param("provinceCode", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : COMMUNITIES) {
            if (!c[6].equals(city)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", c[0]);
            m.put("stationName", c[1]);
            m.put("propertyName", c[2]);
            m.put("address", c[3]);
            m.put("contact", c[4]);
            m.put("mobile", c[5]);
            m.put("cityCode", c[6]);
            m.put("cityName", cityName(c[6]));
            m.put("provinceCode", province);
            m.put("provinceName", provinceName(province));
            m.put("createTime", 0L);
            m.put("deleteFlag", 0);
            list.add(m);
        }
        return StubServer.ok(list);
    }

    // ---- applications ----

    private static Map<String, Object> applications(StubState state) {
        return state.store(APPLICATIONS);
    }

    private static Object submit(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject form = request.json();
        String[] required = {"contactName", "contactPhone", "identityNo", "vehicleUuid", "cityId", "stationUuid", "psNumber"};
        for (String key : required) {
            JsonElement e = form.get(key);
            if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
                return StubServer.fail(400, "缺少" + key);
            }
        }
        String uuid = str(form, "uuid");
        Application a = uuid.isEmpty() ? null : (Application) applications(request.state()).get(uuid);
        long now = System.currentTimeMillis();
        if (a == null || !a.unionId.equals(user.unionId)) {
            a = new Application();
            a.uuid = request.state().nextId("apply");
            a.unionId = user.unionId;
            a.createTime = now;
            applications(request.state()).put(a.uuid, a);
        }
        a.form = form;
        a.updateTime = now;
        a.status = STATUS_UPLOAD_DATA;
        a.rejectMark = "";
        step(a, STATUS_UPLOAD_DATA, "申请已提交，待上传资料");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", a.uuid);
        return StubServer.ok(data);
    }

    private static void step(Application a, int status, String desc) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("applicationUuid", a.uuid);
        p.put("createTime", System.currentTimeMillis());
        p.put("preStatus", a.progress.isEmpty() ? 0 : ((Number) a.progress.get(a.progress.size() - 1).get("status")).intValue());
        p.put("status", status);
        p.put("updateTime", System.currentTimeMillis());
        p.put("statusDesc", desc);
        p.put("remarks", "");
        p.put("statusColor", 0);
        a.progress.add(p);
    }

    private static List<Application> applicationsOf(StubState state, String unionId) {
        List<Application> list = new ArrayList<>();
        for (Object v : applications(state).values()) {
            Application a = (Application) v;
            if (a.unionId.equals(unionId)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> Long.compare(y.createTime, x.createTime) != 0 ? Long.compare(y.createTime, x.createTime) : y.uuid.compareTo(x.uuid));
        return list;
    }

    private static Object records(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        int page = Math.max(1, request.intParam("currentPage", 1));
        int size = Math.max(1, request.intParam("pageSize", 10));
        List<Application> all = applicationsOf(request.state(), user.unionId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(view(all.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("count", all.size());
        data.put("pages", (all.size() + size - 1) / size);
        data.put("currentPage", page);
        data.put("pageSize", size);
        data.put("rows", rows);
        return StubServer.ok(data);
    }

    /** The application as both the record row and the detail read it. */
    private static Map<String, Object> view(Application a) {
        JsonObject f = a.form;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", a.uuid);
        m.put("status", a.status);
        m.put("statusDesc", statusText(a.status));
        m.put("statusColor", 0);
        m.put("rejectMark", a.rejectMark);
        m.put("createTime", a.createTime);
        m.put("upateTime", a.updateTime);
        m.put("pileType", f.has("pileType") ? f.get("pileType").getAsInt() : 0);
        m.put("contactName", str(f, "contactName"));
        m.put("contactPhone", str(f, "contactPhone"));
        m.put("identityNumber", str(f, "identityNo"));
        m.put("number", 1);
        m.put("capacity", "7");
        m.put("provinceId", num(f, "provinceId"));
        m.put("provinceName", provinceName(str(f, "provinceId")));
        m.put("cityId", num(f, "cityId"));
        m.put("cityName", cityName(str(f, "cityId")));
        m.put("regionId", num(f, "regionId"));
        m.put("stationUuid", str(f, "stationUuid"));
        m.put("stationName", str(f, "stationName"));
        m.put("stationAddr", str(f, "stationAddr"));
        m.put("propertyName", str(f, "propertyName"));
        m.put("propertyContacts", str(f, "propertyContacts"));
        m.put("propertyPhone", str(f, "propertyPhone"));
        m.put("pileAddress", str(f, "pileAddress"));
        m.put("psNumber", str(f, "psNumber"));
        m.put("psNatureType", num(f, "psNatureType"));
        m.put("psPostionType", num(f, "psPostionType"));
        m.put("vehicleUuid", str(f, "vehicleUuid"));
        m.put("vehicleName", str(f, "vehicleName"));
        m.put("brandName", "");
        Map<String, Object> vehicle = new LinkedHashMap<>();
        vehicle.put("brandName", "");
        vehicle.put("vehicleName", str(f, "vehicleName"));
        m.put("vehicleInfo", vehicle);
        m.put("lineLength", str(f, "lineLength"));
        m.put("newLineLength", str(f, "newLineLength"));
        if (f.has("changeLineType") && !f.get("changeLineType").isJsonNull()) {
            m.put("changeLineType", f.get("changeLineType").getAsInt());
        }
        m.put("amount", amountOf(a).floatValue());
        m.put("amountName", "建桩服务费");
        m.put("payStatus", a.payStatus);
        m.put("payType", 1);
        m.put("transactionId", a.transactionId);
        m.put("refundTradeNo", "");
        m.put("images", a.images);
        m.put("progressList", a.progress);
        m.put("createUser", a.unionId);
        m.put("dealUser", "");
        m.put("deleteFlag", 0);
        return m;
    }

    /** The fee: the price of the chosen length; for a line change the new price less the old. */
    static BigDecimal amountOf(Application a) {
        int type = a.form.has("pileType") ? a.form.get("pileType").getAsInt() : 0;
        BigDecimal price = priceOf(str(a.form, type == 0 ? "lineLength" : "newLineLength"));
        if (type != 0) {
            price = price.subtract(priceOf(str(a.form, "lineLength")));
        }
        return price.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal priceOf(String length) {
        for (int i = 0; i < LINE_LENGTHS.length; i++) {
            if (length.startsWith(String.valueOf(LINE_LENGTHS[i]))) {
                return BigDecimal.valueOf(LINE_PRICES[i]);
            }
        }
        return BigDecimal.ZERO;
    }

    private static String statusText(int status) {
        switch (status) {
            case STATUS_UPLOAD_DATA: return "待上传资料";
            case STATUS_MODIFY_FORM: return "待修改";
            case STATUS_REVIEW: return "审核中";
            case STATUS_PAY: return "待支付";
            case STATUS_INSTALLING: return "安装中";
            case STATUS_MAKE_SURE: return "待确认完工";
            case STATUS_SUCCESS: return "已完成";
            case STATUS_CLOSE: return "已关闭";
            default: return "处理中";
        }
    }

    private static Application ownApplication(StubRequest request) {
        StubState.User user = request.user();
        Application a = (Application) applications(request.state()).get(request.param("uuid", ""));
        return user != null && a != null && a.unionId.equals(user.unionId) ? a : null;
    }

    private static Object detail(StubRequest request) {
        if (request.user() == null) {
            return unauthorized();
        }
        Application a = ownApplication(request);
        return a == null ? StubServer.fail(404, "申请不存在") : StubServer.ok(view(a));
    }

    private static Object move(StubRequest request, int status, String desc) {
        if (request.user() == null) {
            return unauthorized();
        }
        Application a = ownApplication(request);
        if (a == null) {
            return StubServer.fail(404, "申请不存在");
        }
        a.status = status;
        a.updateTime = System.currentTimeMillis();
        step(a, status, desc);
        return StubServer.ok(null);
    }

    /** The review a test runs: passed goes on to payment, otherwise back to the form with a mark. */
    public static void review(StubState state, String uuid, boolean passed, String mark) {
        Application a = (Application) applications(state).get(uuid);
        a.status = passed ? STATUS_PAY : STATUS_MODIFY_FORM;
        a.rejectMark = passed ? "" : mark;
        a.updateTime = System.currentTimeMillis();
        step(a, a.status, passed ? "审核通过，待支付" : "审核未通过");
    }

    public static Application application(StubState state, String uuid) {
        return (Application) applications(state).get(uuid);
    }

    // ---- document photos ----

    private static Object upload(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        byte[] file = filePart(request);
        if (file == null || file.length == 0) {
            return StubServer.fail(400, "未收到图片");
        }
        String path = "pile/img/" + request.state().nextId("img") + ".jpg";
        ObjectStoreRoutes.put(request.state(), path, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", "/" + path);
        return StubServer.ok(data);
    }

    /** The bytes of the multipart part that carries a file name. */
    private static byte[] filePart(StubRequest request) {
        String type = request.header("Content-Type");
        byte[] body = request.body();
        if (type == null || !type.contains("boundary=")) {
            return body;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String b = new String(boundary, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = raw.indexOf(b, at)) >= 0) {
            int headEnd = raw.indexOf("\r\n\r\n", at);
            if (headEnd < 0) {
                break;
            }
            String head = raw.substring(at, headEnd);
            int next = raw.indexOf("\r\n" + b, headEnd + 4);
            if (next < 0) {
                break;
            }
            if (head.contains("filename=")) {
                return raw.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    private static Object saveImages(StubRequest request) {
        if (request.user() == null) {
            return unauthorized();
        }
        JsonArray items = request.json().has("pileImageList") ? request.json().getAsJsonArray("pileImageList") : new JsonArray();
        Application a = null;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Application owner = (Application) applications(request.state()).get(str(item, "infoUuid"));
            if (owner == null || !owner.unionId.equals(request.user().unionId)) {
                return StubServer.fail(404, "申请不存在");
            }
            a = owner;
            int type = item.get("type").getAsInt();
            a.images.removeIf(m -> ((Number) m.get("type")).intValue() == type);
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("uuid", str(item, "uuid").isEmpty() ? request.state().nextId("image") : str(item, "uuid"));
            img.put("infoUuid", a.uuid);
            img.put("type", type);
            img.put("url", str(item, "url"));
            img.put("createTime", System.currentTimeMillis());
            img.put("updateTime", System.currentTimeMillis());
            img.put("createUser", a.unionId);
            img.put("deleteFlag", 0);
            img.put("formFlag", 0);
            a.images.add(img);
        }
        if (a == null) {
            return StubServer.fail(400, "未收到图片");
        }
        a.status = STATUS_REVIEW;
        a.updateTime = System.currentTimeMillis();
        step(a, STATUS_REVIEW, "资料已上传，审核中");
        return StubServer.ok(null);
    }

    // ---- payments (billing: unpaid until a test pays) ----

    private static PayOrder newOrder(StubRequest request, StubState.User user, BigDecimal amount, String payWay, String applicationUuid) {
        PayOrder o = new PayOrder();
        o.orderNo = request.state().nextId("pay");
        o.unionId = user.unionId;
        o.amount = amount.setScale(2, RoundingMode.HALF_UP);
        o.payWay = payWay;
        o.applicationUuid = applicationUuid;
        o.createdAt = System.currentTimeMillis();
        request.state().store(PAY_ORDERS).put(o.orderNo, o);
        return o;
    }

    /** The order as PayOrderBean reads it: the fields the WeChat and Alipay SDKs take. */
    private static Map<String, Object> orderView(StubRequest request, PayOrder o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("businessId", o.orderNo);
        m.put("tradeType", "APP");
        m.put("platform", o.payWay);
        m.put("appid", "wx-stand-in");
        m.put("partnerid", "stand-in");
        m.put("prepayid", "prepay-" + o.orderNo);
        m.put("noncestr", request.state().randomHex(8));
        m.put("packageValue", "Sign=WXPay");
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("sign", request.state().randomHex(16));
        m.put("orderStr", "out_trade_no=" + o.orderNo + "&total_amount=" + o.amount.toPlainString());
        m.put("returnCode", "SUCCESS");
        m.put("resultCode", "SUCCESS");
        return m;
    }

    private static Object recharge(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", "0"));
        } catch (NumberFormatException e) {
            return StubServer.fail(400, "金额错误");
        }
        if (amount.compareTo(new BigDecimal("0.01")) < 0 || amount.compareTo(new BigDecimal("1000")) > 0) {
            return StubServer.fail(400, "充值金额须在0.01至1000元之间");
        }
        return StubServer.ok(orderView(request, newOrder(request, user, amount, request.param("payWay", ""), null)));
    }

    private static Object payService(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        Application a = (Application) applications(request.state()).get(request.param("applicationUuid", ""));
        if (a == null || !a.unionId.equals(user.unionId)) {
            return StubServer.fail(404, "申请不存在");
        }
        if (a.status != STATUS_PAY) {
            return StubServer.fail(400, "当前状态无需支付");
        }
        // the fee is the server's own, whatever amount the app shows
        return StubServer.ok(orderView(request, newOrder(request, user, amountOf(a), request.param("payWay", ""), a.uuid)));
    }

    /** The orders of a user, newest last. */
    public static List<PayOrder> orders(StubState state, StubState.User user) {
        List<PayOrder> list = new ArrayList<>();
        for (Object v : state.store(PAY_ORDERS).values()) {
            PayOrder o = (PayOrder) v;
            if (o.unionId.equals(user.unionId)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> x.orderNo.compareTo(y.orderNo));
        return list;
    }

    /** A test's own payment of an order: a recharge raises the balance, a fee moves the application on. */
    public static synchronized void pay(StubState state, String orderNo) {
        PayOrder o = (PayOrder) state.store(PAY_ORDERS).get(orderNo);
        if (o == null || o.paid) {
            return;
        }
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
        if (o.applicationUuid == null) {
            state.credit(state.userByUnionId(o.unionId), o.amount);
        } else {
            Application a = (Application) applications(state).get(o.applicationUuid);
            a.payStatus = 1;
            a.transactionId = o.orderNo;
            a.status = STATUS_INSTALLING;
            step(a, STATUS_INSTALLING, "已支付，安装中");
        }
    }

    // ---- private piles ----

    private static Map<String, Object> piles(StubState state) {
        return state.store(PRIVATE_PILES);
    }

    private static PrivatePile pileOf(StubState state, StubState.User user) {
        for (Object v : piles(state).values()) {
            PrivatePile p = (PrivatePile) v;
            if (p.ownerUnionId.equals(user.unionId)) {
                return p;
            }
        }
        return null;
    }

    private static PrivatePile ownPile(StubRequest request) {
        PrivatePile p = (PrivatePile) piles(request.state()).get(request.param("deviceCode", ""));
        return p != null && request.user() != null && p.ownerUnionId.equals(request.user().unionId) ? p : null;
    }

    private static Object pileDetail(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        PrivatePile p = pileOf(request.state(), user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind", p == null ? 0 : 1);
        if (p != null) {
            Map<String, Object> pile = new LinkedHashMap<>();
            pile.put("deviceCode", p.deviceCode);
            pile.put("deviceNo", p.deviceCode);
            pile.put("deviceMaxCurrent", 32);
            pile.put("deviceMaxPower", 7);
            pile.put("deviceMaxPowerV2", 7.0f);
            pile.put("deviceType", 1);
            pile.put("plugAndChargeStatus", p.plugAndChargeStatus);
            pile.put("codescanAndChargeStatus", p.codescanAndChargeStatus);
            List<Object> config = new ArrayList<>();
            if (p.availableTimeDetail != null && !p.availableTimeDetail.isEmpty() && !"null".equals(p.availableTimeDetail)) {
                config.add(StubServer.GSON.fromJson(p.availableTimeDetail, Map.class));
            }
            pile.put("plugAndChargeDetail", config);
            data.put("privatePile", pile);
        }
        return StubServer.ok(data);
    }

    private static Object bind(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        String code = request.param("deviceCode", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deviceCode", code);
        PrivatePile existing = (PrivatePile) piles(request.state()).get(code);
        if (!code.matches("\\d{8}")) {
            data.put("result", 0);
            data.put("reason", "桩编号无效");
        } else if (existing != null && !existing.ownerUnionId.equals(user.unionId)) {
            data.put("result", 0);
            data.put("reason", "该桩已被他人绑定");
        } else if (existing == null && pileOf(request.state(), user) != null) {
            data.put("result", 0);
            data.put("reason", "您已绑定私桩");
        } else {
            if (existing == null) {
                PrivatePile p = new PrivatePile();
                p.deviceCode = code;
                p.ownerUnionId = user.unionId;
                piles(request.state()).put(code, p);
            }
            data.put("result", 1);
            data.put("reason", "");
        }
        return StubServer.ok(data);
    }

    private static Object availableTime(StubRequest request) {
        PrivatePile p = ownPile(request);
        if (p == null) {
            return request.user() == null ? unauthorized() : StubServer.fail(404, "未绑定该桩");
        }
        p.plugAndChargeStatus = request.intParam("availableChargeFlag", 0);
        p.availableTimeDetail = request.param("availableTimeDetail");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", 1);
        data.put("deviceCode", p.deviceCode);
        data.put("reason", "");
        return StubServer.ok(data);
    }

    private static Object scanCode(StubRequest request) {
        PrivatePile p = ownPile(request);
        if (p == null) {
            return request.user() == null ? unauthorized() : StubServer.fail(404, "未绑定该桩");
        }
        p.codescanAndChargeStatus = request.intParam("codescanChargeFlag", 0);
        return StubServer.ok(null);
    }

    private static Object members(StubRequest request) {
        PrivatePile p = ownPile(request);
        if (p == null) {
            return request.user() == null ? unauthorized() : StubServer.fail(404, "未绑定该桩");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        StubState.User owner = request.state().userByUnionId(p.ownerUnionId);
        list.add(member(owner.phone, owner.nickname, owner.unionId, 1));
        for (String phone : p.memberPhones) {
            StubState.User u = request.state().userByPhone(phone);
            list.add(member(phone, u != null ? u.nickname : null, u != null ? u.unionId : "", 0));
        }
        return StubServer.ok(list);
    }

    private static Map<String, Object> member(String phone, String nickname, String unionId, int manager) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatarUrl", "");
        m.put("nickName", nickname == null || nickname.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : nickname);
        m.put("phone", phone);
        m.put("unionId", unionId == null ? "" : unionId);
        m.put("manager", manager);
        return m;
    }

    private static Object addMember(StubRequest request) {
        PrivatePile p = ownPile(request);
        if (p == null) {
            return request.user() == null ? unauthorized() : StubServer.fail(404, "未绑定该桩");
        }
        String phone = request.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail(400, "手机号格式不正确");
        }
        if (phone.equals(request.user().phone) || p.memberPhones.contains(phone)) {
            return StubServer.fail(400, "该用户已在列表中");
        }
        p.memberPhones.add(phone);
        return StubServer.ok(null);
    }

    private static Object deleteMember(StubRequest request) {
        PrivatePile p = ownPile(request);
        if (p == null) {
            return request.user() == null ? unauthorized() : StubServer.fail(404, "未绑定该桩");
        }
        if (!p.memberPhones.remove(request.param("phone", ""))) {
            return StubServer.fail(404, "用户不存在");
        }
        return StubServer.ok(null);
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Object num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }
}
