/*
 * Stand-in server part: the charging platform's endpoints behind the Me tab's pages — the coupon
 * wallet (api/charging/activity/queryActCouponList), the recharge activity
 * (api/charging/activity/queryActInfo), repair orders and their rating
 * (api/charging/repair/getUserRepairList, addRepairAppraise) — and two H5 pages the app opens
 * relative to its web base URL: repairService.html (files a repair order with the pictures picked
 * through the app's file chooser, asking the app for a scanned pile code through the bridge) and
 * feedBack.html (sends feedback). Answers use the charging platform's envelope {code, message,
 * data}.
 *
 * Coupons: each user's wallet starts with the welcome coupons granted the first time the user is
 * seen; {@link #grantCoupon} adds more and {@link #useCoupon} marks one used. A coupon's state is
 * computed on each request: used when it was used, expired when its end time has passed, else
 * to use (1 to use, 2 used, 3 expired, as the app's useType).
 *
 * Repairs: an order filed through the repair page is processed by the platform over time: it is
 * waiting for {@code stub.repair.seconds} seconds (system property, default 30), then in repair
 * for as long again, then done; a done order that has not been rated offers rating (appraiseFlag
 * and isAppraise 1, the flag the list shows its rate link by), and a rating of 1 to 5 stars closes
 * it.
 */
package com.hd.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each user's coupon wallet in the user's values map, created under the user's lock with
 * three welcome coupons the first time it is touched, and keeps repair orders and feedback in
 * StubState stores. A coupon's state and a repair's status are computed from the current time on
 * each read, not stored. register binds the JSON endpoints and the two HTML pages; every endpoint
 * except the activity one answers 401 without a user. Body fields are read through intOf and
 * stringOf, which fall back when a field is missing or null, and intOf also falls back when the
 * value will not parse. Lists are paged by index range. Both pages include BRIDGE_SCRIPT, which
 * asks the app for its token before posting. The repair page uploads pictures one at a time and
 * then files the order through the handler, which delegates to the public fileRepair; a trouble
 * type outside 1..6 becomes the last type.
 */
public final class MeRoutes {

    /** the order is unknown or not the user's */
    public static final int REPAIR_NOT_FOUND = 12001;
    /** the order cannot be rated (not done, or rated already) */
    public static final int REPAIR_NOT_RATABLE = 12002;
    /** the rating is outside 1..5 stars */
    public static final int RATING_INVALID = 12003;
    /** a required field of a form is empty */
    public static final int FIELD_MISSING = 12004;

    private static final String COUPONS = "me.coupons";
    private static final String REPAIRS = "me.repairs";
    private static final String FEEDBACK = "me.feedback";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One coupon in a user's wallet. couponType 1 is a cash coupon, 2 a recharge voucher. */
    public static final class Coupon {
        public final String couponId;
        public final String couponNo;
        public final String couponName;
        public final int couponType;
        /** the amount an order must reach */
        public final float deductible;
        /** the amount taken off */
        public final float deduction;
        public final long startTime;
        public final long endTime;
        public volatile long usedAt;

        Coupon(String couponId, String couponNo, String couponName, int couponType, float deductible, float deduction,
               long startTime, long endTime) {
            this.couponId = couponId;
            this.couponNo = couponNo;
            this.couponName = couponName;
            this.couponType = couponType;
            this.deductible = deductible;
            this.deduction = deduction;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /** 1 to use, 2 used, 3 expired */
        public int state(long now) {
            if (usedAt > 0) {
                return 2;
            }
            return endTime < now ? 3 : 1;
        }
    }

    /** One repair order. */
    public static final class Repair {
        public final String uuid;
        public final StubState.User user;
        public final String deviceQrCode;
        public final String troubleType;
        public final String descContent;
        public final String stationName;
        public final List<String> imgPaths;
        public final long createTime;
        public volatile int appraiseLevel;
        public volatile String appraiseContent = "";

        Repair(String uuid, StubState.User user, String deviceQrCode, String troubleType, String descContent,
               String stationName, List<String> imgPaths, long createTime) {
            this.uuid = uuid;
            this.user = user;
            this.deviceQrCode = deviceQrCode;
            this.troubleType = troubleType;
            this.descContent = descContent;
            this.stationName = stationName;
            this.imgPaths = imgPaths;
            this.createTime = createTime;
        }

        /** 1 waiting, 2 in repair, 3 done, by the time passed since filing */
        public int status(long now) {
            long step = Long.getLong("stub.repair.seconds", 30L) * 1000L;
            long passed = now - createTime;
            if (passed >= 2 * step) {
                return 3;
            }
            return passed >= step ? 2 : 1;
        }

        boolean ratable(long now) {
            return status(now) == 3 && appraiseLevel == 0;
        }
    }

    private static final String[] TROUBLE_TYPES = {"无法启动充电", "充电中断", "充电枪损坏", "屏幕显示异常", "扫码无反应", "其他"};
    private static final String[] STATUS_DESC = {"", "待处理", "维修中", "已完成"};

    public static void register(StubServer server) {
        server.post("api/charging/activity/queryActCouponList", MeRoutes::couponList);
        server.post("api/charging/activity/queryActInfo", MeRoutes::activityInfo);
        server.post("api/charging/repair/getUserRepairList", MeRoutes::repairList);
        server.post("api/charging/repair/addRepairAppraise", MeRoutes::rate);
        server.post("api/charging/repair/addRepair", MeRoutes::fileRepair);
        server.post("api/charging/feedback/add", MeRoutes::feedback);
        server.get("repairService.html", request -> html(REPAIR_PAGE));
        server.get("feedBack.html", request -> html(FEEDBACK_PAGE));
    }

    // ---- coupons

    /** Adds a coupon to the user's wallet, valid from start to end (epoch millis). */
    public static Coupon grantCoupon(StubState state, StubState.User user, int couponType, float deductible,
                                     float deduction, long start, long end) {
        List<Coupon> wallet = wallet(state, user);
        String id = state.nextId("CP");
        String name = couponType == 1 ? "满" + (int) deductible + "减" + (int) deduction : "充电代金券";
        Coupon coupon = new Coupon(id, "NO" + id, name, couponType, deductible, deduction, start, end);
        synchronized (wallet) {
            wallet.add(coupon);
        }
        return coupon;
    }

    /** Marks a coupon used; false when it is not the user's or is not usable now. */
    public static boolean useCoupon(StubState state, StubState.User user, String couponId) {
        long now = System.currentTimeMillis();
        for (Coupon c : coupons(state, user)) {
            if (c.couponId.equals(couponId) && c.state(now) == 1) {
                c.usedAt = now;
                return true;
            }
        }
        return false;
    }

    /** The coupons of the user that can be used now (the account's effective coupon count). */
    public static int usableCount(StubState state, StubState.User user) {
        long now = System.currentTimeMillis();
        int n = 0;
        for (Coupon c : coupons(state, user)) {
            if (c.state(now) == 1) {
                n++;
            }
        }
        return n;
    }

    private static List<Coupon> coupons(StubState state, StubState.User user) {
        List<Coupon> wallet = wallet(state, user);
        synchronized (wallet) {
            return new ArrayList<>(wallet);
        }
    }

    /** The user's wallet; on first sight it receives the welcome coupons, valid 30 days from then. */
    @SuppressWarnings("unchecked")
    private static List<Coupon> wallet(StubState state, StubState.User user) {
        synchronized (user) {
            List<Coupon> wallet = (List<Coupon>) user.values.get(COUPONS);
            if (wallet == null) {
                wallet = new ArrayList<>();
                user.values.put(COUPONS, wallet);
                long now = System.currentTimeMillis();
                String id1 = state.nextId("CP");
                wallet.add(new Coupon(id1, "NO" + id1, "新用户满30减5", 1, 30f, 5f, now, now + 30 * DAY));
                String id2 = state.nextId("CP");
                wallet.add(new Coupon(id2, "NO" + id2, "新用户满50减10", 1, 50f, 10f, now, now + 30 * DAY));
                String id3 = state.nextId("CP");
                wallet.add(new Coupon(id3, "NO" + id3, "充电代金券", 2, 100f, 10f, now, now + 30 * DAY));
            }
            return wallet;
        }
    }

    private static Object couponList(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        int useType = intOf(body, "useType", 1);
        int pageSize = Math.max(1, intOf(body, "pageSize", 10));
        int currentPage = Math.max(1, intOf(body, "currentPage", 1));
        long now = System.currentTimeMillis();
        List<Coupon> matching = new ArrayList<>();
        for (Coupon c : coupons(request.state(), user)) {
            if (c.state(now) == useType) {
                matching.add(c);
            }
        }
        // newest grant first; used coupons by the time they were used
        matching.sort((a, b) -> Long.compare(useType == 2 ? b.usedAt : b.startTime, useType == 2 ? a.usedAt : a.startTime));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (currentPage - 1) * pageSize; i < matching.size() && i < currentPage * pageSize; i++) {
            Coupon c = matching.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("couponId", c.couponId);
            m.put("couponNo", c.couponNo);
            m.put("couponName", c.couponName);
            m.put("couponType", c.couponType);
            m.put("deductible", c.deductible);
            m.put("deduction", c.deduction);
            m.put("startTime", day.format(new Date(c.startTime)));
            m.put("endTime", day.format(new Date(c.endTime)));
            m.put("usableRange", c.couponType == 1 ? 1 : 2);
            page.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("couponCount", matching.size());
        d.put("couponList", page);
        d.put("currentPage", currentPage);
        d.put("pageSize", pageSize);
        return StubServer.ok(d);
    }

    /**
     * The recharge activity of the current month: recharge tiers [lower, upper) yuan, each giving
     * coupons. entrance says which page asks (the recharge page or the home page); both see the
     * same activity.
     */
    private static Object activityInfo(StubRequest request) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.SECOND, -1);
        long now = System.currentTimeMillis();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(start.getTime());
        List<Map<String, Object>> tiers = new ArrayList<>();
        int[][] rules = {{100, 200, 1, 5}, {200, 500, 2, 10}, {500, 0, 3, 20}};
        for (int[] r : rules) {
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("couponCount", r[2]);
            // a voucher is usable on a charge of at least four times its value
            coupon.put("deductible", (float) r[3] * 4);
            coupon.put("deduction", (float) r[3]);
            coupon.put("modelCode", "RC" + r[0]);
            coupon.put("modelId", "M" + month + r[0]);
            coupon.put("modelName", "充电代金券");
            List<Map<String, Object>> coupons = new ArrayList<>();
            coupons.add(coupon);
            Map<String, Object> tier = new LinkedHashMap<>();
            tier.put("lower", r[0]);
            tier.put("upper", r[1]);
            tier.put("coupon", coupons);
            tiers.add(tier);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("actId", "ACT" + month);
        d.put("actCode", "RECHARGE" + month + "-" + request.intParam("entrance", 0));
        d.put("actFlag", now >= start.getTimeInMillis() && now <= end.getTimeInMillis() ? 1 : 0);
        d.put("startTime", time.format(start.getTime()));
        d.put("endTime", time.format(end.getTime()));
        d.put("couponList", tiers);
        return StubServer.ok(d);
    }

    // ---- repairs

    /** Files a repair order for the user, as the repair page does. */
    public static Repair fileRepair(StubState state, StubState.User user, String deviceQrCode, int troubleType,
                                    String descContent, String stationName, List<String> imgPaths) {
        Repair repair = new Repair(state.nextId("RP"), user, deviceQrCode, String.valueOf(troubleType),
                descContent, stationName, new ArrayList<>(imgPaths), System.currentTimeMillis());
        state.store(REPAIRS).put(repair.uuid, repair);
        return repair;
    }

    private static Object fileRepair(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        String device = stringOf(body, "deviceQrCode", request.param("deviceQrCode", ""));
        String desc = stringOf(body, "descContent", request.param("descContent", ""));
        if (device.isEmpty()) {
            return StubServer.fail(FIELD_MISSING, "请填写充电桩编号");
        }
        int type = intOf(body, "troubleType", request.intParam("troubleType", TROUBLE_TYPES.length));
        if (type < 1 || type > TROUBLE_TYPES.length) {
            type = TROUBLE_TYPES.length;
        }
        List<String> images = new ArrayList<>();
        if (body != null && body.has("imgPaths") && body.get("imgPaths").isJsonArray()) {
            JsonArray a = body.getAsJsonArray("imgPaths");
            for (JsonElement e : a) {
                images.add(e.getAsString());
            }
        }
        String station = stringOf(body, "stationName", request.param("stationName", ""));
        Repair repair = fileRepair(request.state(), user, device, type, desc, station, images);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", repair.uuid);
        return StubServer.ok(d);
    }

    private static Object repairList(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        int pageSize = Math.max(1, intOf(body, "pageSize", 10));
        int currentPage = Math.max(1, intOf(body, "currentPage", 1));
        List<Repair> mine = new ArrayList<>();
        for (Object v : request.state().store(REPAIRS).values()) {
            Repair r = (Repair) v;
            if (r.user == user) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (currentPage - 1) * pageSize; i < mine.size() && i < currentPage * pageSize; i++) {
            rows.add(row(mine.get(i), now));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", mine.size());
        d.put("pages", (mine.size() + pageSize - 1) / pageSize);
        d.put("pageSize", pageSize);
        d.put("currentPage", currentPage);
        d.put("rows", rows);
        return StubServer.ok(d);
    }

    private static Map<String, Object> row(Repair r, long now) {
        int status = r.status(now);
        int open = r.ratable(now) ? 1 : 0;
        int type = Integer.parseInt(r.troubleType);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", r.uuid);
        m.put("deviceQrCode", r.deviceQrCode);
        m.put("troubleType", r.troubleType);
        m.put("descContent", r.descContent);
        m.put("userUuid", r.user.unionId);
        m.put("userPhone", r.user.phone);
        m.put("stationName", r.stationName);
        m.put("deleteFlag", 0);
        m.put("createTime", r.createTime);
        m.put("status", status);
        m.put("statusDesc", STATUS_DESC[status]);
        m.put("imgPaths", r.imgPaths);
        m.put("troubleTypeDesc", TROUBLE_TYPES[type - 1]);
        m.put("appraiseFlag", open);
        m.put("appraiseLevel", r.appraiseLevel);
        m.put("isAppraise", open);
        m.put("appraiseContent", r.appraiseContent);
        return m;
    }

    private static Object rate(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        String uuid = stringOf(body, "uuid", "");
        Object found = request.state().store(REPAIRS).get(uuid);
        if (!(found instanceof Repair) || ((Repair) found).user != user) {
            return StubServer.fail(REPAIR_NOT_FOUND, "报修单不存在");
        }
        Repair repair = (Repair) found;
        int level = intOf(body, "appraiseLevel", 0);
        if (level < 1 || level > 5) {
            return StubServer.fail(RATING_INVALID, "请选择1到5星评价");
        }
        synchronized (repair) {
            if (!repair.ratable(System.currentTimeMillis())) {
                return StubServer.fail(REPAIR_NOT_RATABLE, "该报修单暂不能评价");
            }
            repair.appraiseLevel = level;
            repair.appraiseContent = stringOf(body, "appraiseContent", "");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", repair.uuid);
        return StubServer.ok(d);
    }

    // ---- feedback

    private static Object feedback(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = request.json();
        String content = stringOf(body, "content", request.param("content", "")).trim();
        if (content.isEmpty()) {
            return StubServer.fail(FIELD_MISSING, "请填写反馈内容");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", request.state().nextId("FB"));
        f.put("unionId", user.unionId);
        f.put("content", content);
        f.put("contact", stringOf(body, "contact", request.param("contact", "")));
        f.put("time", System.currentTimeMillis());
        request.state().list(FEEDBACK).add(f);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", f.get("id"));
        return StubServer.ok(d);
    }

    // ---- helpers

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }

    private static StubServer.Reply html(String page) {
        return new StubServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain page with its title (the web screen shows it as its own) and body. */
    static StubServer.Reply page(int status, String title, String body) {
        return new StubServer.Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>\n"
                + body + "\n</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int intOf(JsonObject body, String name, int fallback) {
        if (body == null || !body.has(name) || body.get(name).isJsonNull()) {
            return fallback;
        }
        try {
            return body.get(name).getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String stringOf(JsonObject body, String name, String fallback) {
        if (body == null || !body.has(name) || body.get(name).isJsonNull()) {
            return fallback;
        }
        return body.get(name).getAsString();
    }

    /**
     * The page scripts' shared part: the bridge calls and a POST carrying the app's token; a page's
     * onToken runs once the token is there.
     */
    static final String BRIDGE_SCRIPT = ""
            + "<script>\n"
            + "var cbs = {}, seq = 0, token = '';\n"
            + "window.hdBridge = {\n"
            + "  callback: function (id, data) { var f = cbs[id]; delete cbs[id]; if (f) f(data); },\n"
            + "  handle: function (name, data) { if (window['on_' + name]) window['on_' + name](data); }\n"
            + "};\n"
            + "function send(name, data, cb) {\n"
            + "  var id = 'cb' + (++seq); cbs[id] = cb;\n"
            + "  if (window.HDNativeBridge) HDNativeBridge.send(name, data || '', id);\n"
            + "}\n"
            + "function post(path, body, done) {\n"
            + "  var x = new XMLHttpRequest(); x.open('POST', path);\n"
            + "  x.setRequestHeader('Content-Type', 'application/json');\n"
            + "  x.setRequestHeader('Authorization', token);\n"
            + "  x.onload = function () { done(JSON.parse(x.responseText)); };\n"
            + "  x.send(JSON.stringify(body));\n"
            + "}\n"
            + "send('getToken', '', function (p) { try { var o = JSON.parse(p); token = o.token || o.accessToken || o.access_token || ''; } catch (e) {}\n"
            + "  if (window.onToken) onToken(); });\n"
            + "</script>\n";

    private static final String REPAIR_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>我要报修</title></head><body>\n"
            + "<h3>我要报修</h3>\n"
            + "<p>充电桩编号 <input id=\"device\"> <button onclick=\"send('getQrcode')\">扫码</button></p>\n"
            + "<p>故障类型 <select id=\"type\"><option value=\"1\">无法启动充电</option><option value=\"2\">充电中断</option>"
            + "<option value=\"3\">充电枪损坏</option><option value=\"4\">屏幕显示异常</option><option value=\"5\">扫码无反应</option>"
            + "<option value=\"6\">其他</option></select></p>\n"
            + "<p>问题描述<br><textarea id=\"desc\" rows=\"4\"></textarea></p>\n"
            + "<p>图片 <input id=\"pics\" type=\"file\" accept=\"image/*\" multiple></p>\n"
            + "<p id=\"msg\"></p><button onclick=\"submitRepair()\">提交</button>\n"
            + BRIDGE_SCRIPT
            + "<script>\n"
            + "window.on_getQrcodeCallBack = function (code) { document.getElementById('device').value = code; };\n"
            + "function fail(r) { document.getElementById('msg').innerText = r.message; }\n"
            + "function submitRepair() {\n"
            + "  var files = document.getElementById('pics').files, paths = [], i = 0;\n"
            + "  (function next() {\n"
            + "    if (i < files.length) {\n"
            + "      // each picture goes to the image upload first; the report carries their addresses\n"
            + "      var form = new FormData(); form.append('file', files[i++]);\n"
            + "      var x = new XMLHttpRequest(); x.open('POST', 'api/charging/repair/uploadRepairImage');\n"
            + "      x.setRequestHeader('Authorization', token);\n"
            + "      x.onload = function () { var r = JSON.parse(x.responseText);\n"
            + "        if (r.code == 0) { paths.push(new URL(r.data.url, location.href).href); next(); } else fail(r); };\n"
            + "      x.send(form); return;\n"
            + "    }\n"
            + "    post('api/charging/repair/addRepair', {deviceQrCode: document.getElementById('device').value,\n"
            + "      troubleType: parseInt(document.getElementById('type').value), descContent: document.getElementById('desc').value,\n"
            + "      imgPaths: paths}, function (r) { if (r.code == 0) send('gotoSuccess', r.data.uuid); else fail(r); });\n"
            + "  })();\n"
            + "}\n"
            + "</script></body></html>";

    private static final String FEEDBACK_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>意见反馈</title></head><body>\n"
            + "<h3>意见反馈</h3>\n"
            + "<p><textarea id=\"content\" rows=\"6\" placeholder=\"请描述您遇到的问题或建议\"></textarea></p>\n"
            + "<p>联系方式 <input id=\"contact\"></p>\n"
            + "<p id=\"msg\"></p><button onclick=\"submitFeedback()\">提交</button>\n"
            + BRIDGE_SCRIPT
            + "<script>\n"
            + "function submitFeedback() {\n"
            + "  post('api/charging/feedback/add', {content: document.getElementById('content').value,\n"
            + "    contact: document.getElementById('contact').value},\n"
            + "    function (r) { document.getElementById('msg').innerText = r.code == 0 ? '提交成功，感谢您的反馈' : r.message;\n"
            + "      if (r.code == 0) send('popWebview'); });\n"
            + "}\n"
            + "</script></body></html>";
}
