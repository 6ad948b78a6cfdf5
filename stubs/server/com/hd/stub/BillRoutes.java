/*
 * Stand-in server part: the charging platform's bill, recharge and refund endpoints, the ones
 * BillApi and RefundApi call. Consumption bills are the user's finished charging orders
 * (ChargeRoutes), each priced per tariff period as the order ran through them, and (type 2) the
 * paid service fees of the user's home-pile applications (PileRoutes). Recharges are
 * recorded by whatever pays the user's account (see recharge(...)); a refund application takes
 * the chosen amounts off those recharges and off the balance and appears in the refund records.
 * Answers use the charging platform's envelope {code, message, data}. The monthly and annual bill
 * pages the app opens relative to its web base URL (MonthlyBills.html, AnnualBills.html) show the
 * totals of the signed-in user's charging orders of a month or a year.
 */
package com.hd.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BillRoutes {

    /** bill unknown */
    public static final int BILL_NOT_FOUND = 12001;
    /** refund application not valid (too many, unknown or already refunded recharges, amounts that do not add up) */
    public static final int REFUND_INVALID = 12002;
    /** most recharges one refund application may name */
    public static final int MAX_REFUND_ITEMS = 5;

    /** recharge channels */
    public static final int WAY_WECHAT = 1;
    public static final int WAY_ALIPAY = 2;
    /** credited by customer service: shown, not refundable */
    public static final int WAY_SERVICE = 4;

    private static final String RECHARGES = "bill.recharges";
    private static final String REFUNDS = "bill.refunds";

    /** One paid recharge of a user's account. */
    public static final class Recharge {
        public final int id;
        public final StubState.User user;
        public final BigDecimal amount;
        public final int way;
        public final String tradeNo;
        public final String transactionId;
        public final long payTime;
        /** what is still refundable of it */
        public volatile BigDecimal refundable;

        Recharge(int id, StubState.User user, BigDecimal amount, int way, String tradeNo, String transactionId, long payTime) {
            this.id = id;
            this.user = user;
            this.amount = amount;
            this.way = way;
            this.tradeNo = tradeNo;
            this.transactionId = transactionId;
            this.payTime = payTime;
            this.refundable = way == WAY_SERVICE ? BigDecimal.ZERO : amount;
        }
    }

    /** One line of a refund application: a part of one recharge. */
    public static final class Refund {
        public final int id;
        public final int applyId;
        public final String applyCode;
        public final Recharge recharge;
        public final BigDecimal amount;
        public final long createdAt;
        /** 0 waiting for review, 1 refunding, 2 refunded, 3 failed */
        public volatile int status;

        Refund(int id, int applyId, String applyCode, Recharge recharge, BigDecimal amount, long createdAt) {
            this.id = id;
            this.applyId = applyId;
            this.applyCode = applyCode;
            this.recharge = recharge;
            this.amount = amount;
            this.createdAt = createdAt;
        }
    }

    private BillRoutes() {
    }

    public static void register(StubServer server) {
        server.post("api/charging/consumeOverviewList", BillRoutes::consumeOverview);
        server.post("api/charging/queryBillInfo", BillRoutes::billInfo);
        server.post("api/charging/rechargeList", BillRoutes::rechargeList);
        server.post("api/charging/getRefundList", BillRoutes::refundList);
        server.post("api/charging/applyRefund", BillRoutes::applyRefund);
        server.post("api/charging/getRefundDetailList", BillRoutes::refundRecords);
        server.post("api/charging/userStatistics/queryBillStatistics", BillRoutes::statistics);
        server.get("MonthlyBills.html", request -> MeRoutes.page(200, "月度账单", TOTALS + MONTHLY_SCRIPT));
        server.get("AnnualBills.html", request -> MeRoutes.page(200, "年度账单", TOTALS + ANNUAL_SCRIPT));
    }

    // ---- model ----

    /**
     * Records a paid recharge and credits the user's balance by it: what a payment that went
     * through does. The payment stand-ins answer unpaid, so only a test's own call gets here.
     */
    public static synchronized Recharge recharge(StubState state, StubState.User user, BigDecimal amount, int way) {
        List<Object> list = state.list(RECHARGES);
        Recharge r = new Recharge(list.size() + 1, user, amount, way, state.nextId("R"), state.randomHex(8),
                System.currentTimeMillis());
        list.add(r);
        state.credit(user, amount);
        return r;
    }

    private static List<Recharge> rechargesOf(StubState state, StubState.User user) {
        List<Recharge> out = new ArrayList<>();
        for (Object v : state.list(RECHARGES)) {
            if (((Recharge) v).user == user) {
                out.add((Recharge) v);
            }
        }
        // newest first
        out.sort((a, b) -> Integer.compare(b.id, a.id));
        return out;
    }

    private static List<Refund> refundsOf(StubState state, StubState.User user) {
        List<Refund> out = new ArrayList<>();
        for (Object v : state.list(REFUNDS)) {
            if (((Refund) v).recharge.user == user) {
                out.add((Refund) v);
            }
        }
        out.sort((a, b) -> Integer.compare(b.id, a.id));
        return out;
    }

    /** The user's finished charging orders, newest first. */
    private static List<ChargeRoutes.Order> billsOf(StubState state, StubState.User user) {
        List<ChargeRoutes.Order> out = new ArrayList<>();
        // ChargeRoutes keeps its orders in this store
        for (Object v : state.store("charge.orders").values()) {
            ChargeRoutes.Order o = (ChargeRoutes.Order) v;
            if (o.user == user && o.endedAt > 0 && o.billedAmount != null) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(b.endedAt, a.endedAt));
        return out;
    }

    private static ChargeRoutes.Stage stageAt(List<ChargeRoutes.Stage> stages, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (ChargeRoutes.Stage s : stages) {
            if (minute >= s.startMinute && minute < s.endMinute) {
                return s;
            }
        }
        return stages.get(stages.size() - 1);
    }

    /**
     * The order's tariff periods: its charging time cut where the tariff stage changes, each part
     * metered as ChargeRoutes meters the order (the pile's power, minute by minute).
     */
    static List<Map<String, Object>> periods(ChargeRoutes.Order o) {
        List<ChargeRoutes.Stage> stages = ChargeRoutes.stages(o.pile.stationUuid);
        long seconds = chargedSeconds(o);
        List<Map<String, Object>> out = new ArrayList<>();
        ChargeRoutes.Stage current = null;
        long partStart = 0;
        double kwh = 0;
        long step = 60;
        for (long t = 0; t < seconds; t += step) {
            long span = Math.min(step, seconds - t);
            ChargeRoutes.Stage s = stageAt(stages, o.scheduleTime + t * 1000);
            if (current != null && s != current) {
                out.add(period(out.size() + 1, current, o.scheduleTime + partStart * 1000, o.scheduleTime + t * 1000, kwh));
                partStart = t;
                kwh = 0;
            }
            current = s;
            kwh += o.pile.maxPower * span / 3600.0;
        }
        if (current != null) {
            out.add(period(out.size() + 1, current, o.scheduleTime + partStart * 1000, o.scheduleTime + seconds * 1000, kwh));
        }
        return out;
    }

    /** The charging time the order was billed for, from its energy at the pile's power. */
    private static long chargedSeconds(ChargeRoutes.Order o) {
        return Math.round(o.billedKwh * 3600.0 / o.pile.maxPower);
    }

    private static Map<String, Object> period(int id, ChargeRoutes.Stage s, long start, long end, double kwh) {
        BigDecimal ele = money(kwh * s.elePrice);
        BigDecimal service = money(kwh * s.servicePrice);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("eleUnitPrice", s.elePrice);
        d.put("serviceUnitPrice", s.servicePrice);
        d.put("electricityKwh", (float) kwh);
        d.put("electricityAmount", ele.floatValue());
        d.put("serviceAmount", service.floatValue());
        d.put("consumeAmount", ele.add(service).floatValue());
        d.put("startTime", start);
        d.put("endTime", end);
        return d;
    }

    private static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Page {@code page} (1-based) of {@code size} items of the list. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 0 : (count + size - 1) / size;
    }

    // ---- handlers ----

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }

    private static Object consumeOverview(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        int currentPage = Math.max(1, request.intParam("currentPage", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        List<Map<String, Object>> all = new ArrayList<>();
        for (ChargeRoutes.Order o : billsOf(request.state(), user)) {
            all.add(overviewRow(1, o.ownerType, o.id, o.endedAt, o.billedAmount));
        }
        // type 2: the paid service fees of the user's home-pile applications
        for (PileRoutes.PayOrder p : PileRoutes.orders(request.state(), user)) {
            if (p.paid && p.applicationUuid != null) {
                all.add(overviewRow(2, 1, p.orderNo, p.paidAt, p.amount));
            }
        }
        all.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
        List<Map<String, Object>> rows = page(all, currentPage, pageSize);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", all.size());
        d.put("pages", pages(all.size(), pageSize));
        d.put("currentPage", currentPage);
        d.put("pageSize", pageSize);
        d.put("rows", rows);
        return StubServer.ok(d);
    }

    private static Map<String, Object> overviewRow(int type, int ownerType, String orderNo, long time, BigDecimal amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", type);
        row.put("ownerType", ownerType);
        row.put("orderNo", orderNo);
        row.put("updateTime", time);
        row.put("amount", amount.floatValue());
        return row;
    }

    /** A build-pile bill (type 2): a paid service-fee order of the user's pile application. */
    private static Object pileBillInfo(StubState.User user, PileRoutes.PayOrder p) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", p.orderNo.hashCode() & 0x7fffffff);
        d.put("createUser", user.unionId);
        d.put("createTime", p.createdAt);
        d.put("updateUser", user.unionId);
        d.put("updateTime", p.paidAt);
        d.put("deleteFlag", 0);
        d.put("orderNo", p.orderNo);
        d.put("amount", p.amount.floatValue());
        d.put("payTime", p.paidAt);
        d.put("tradeNo", p.orderNo);
        d.put("transactionId", p.orderNo);
        // the detail shows 1 as WeChat, anything else as Alipay
        d.put("payType", p.payWay != null && p.payWay.startsWith("wechat") ? 1 : 2);
        d.put("payStatus", 1);
        d.put("refundStatus", 0);
        d.put("refundTradeNo", "");
        d.put("applicationUuid", p.applicationUuid);
        d.put("amountName", "建桩服务费");
        d.put("userUuid", user.unionId);
        d.put("userPhone", user.phone);
        return StubServer.ok(d);
    }

    private static Object billInfo(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        if (request.intParam("type", 1) == 2) {
            for (PileRoutes.PayOrder p : PileRoutes.orders(request.state(), user)) {
                if (p.paid && p.applicationUuid != null && p.orderNo.equals(request.param("orderNo"))) {
                    return pileBillInfo(user, p);
                }
            }
            return StubServer.fail(BILL_NOT_FOUND, "账单不存在");
        }
        ChargeRoutes.Order o = ChargeRoutes.order(request.state(), request.param("orderNo"));
        // type 1 is a charging bill
        if (request.intParam("type", 1) != 1 || o == null || o.user != user || o.endedAt == 0 || o.billedAmount == null) {
            return StubServer.fail(BILL_NOT_FOUND, "账单不存在");
        }
        List<Map<String, Object>> periods = periods(o);
        BigDecimal ele = BigDecimal.ZERO;
        BigDecimal service = BigDecimal.ZERO;
        for (Map<String, Object> p : periods) {
            ele = ele.add(BigDecimal.valueOf((Float) p.get("electricityAmount")));
            service = service.add(BigDecimal.valueOf((Float) p.get("serviceAmount")));
        }
        long seconds = chargedSeconds(o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id.hashCode() & 0x7fffffff);
        d.put("ownerType", o.ownerType);
        d.put("stationUuid", o.pile.stationUuid);
        d.put("userUuid", user.unionId);
        d.put("orderNo", o.id);
        d.put("chargeCode", o.pile.deviceNo);
        d.put("plugCode", o.pile.deviceNo);
        d.put("chargeStatus", 4);
        d.put("consumeAmount", o.billedAmount.floatValue());
        d.put("deduction", 0f);
        d.put("finishType", o.finishType);
        d.put("electricityKwh", (float) o.billedKwh);
        d.put("electricityAmount", ele.floatValue());
        d.put("serviceAmount", service.floatValue());
        d.put("startTime", o.scheduleTime);
        d.put("endTime", o.scheduleTime + seconds * 1000);
        d.put("consumeDetail", periods);
        d.put("couponName", "");
        d.put("actFlag", 0);
        return StubServer.ok(d);
    }

    /**
     * The count, energy and amount of the user's charging orders that ended in the month ("month",
     * yyyyMM) or else the year ("year", yyyy): what the bill pages show.
     */
    private static Object statistics(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        String month = request.param("month", "");
        String period = month.isEmpty() ? request.param("year", "") : month;
        if (!period.matches(month.isEmpty() ? "\\d{4}" : "\\d{6}")) {
            return StubServer.fail(400, "请选择月份或年份");
        }
        SimpleDateFormat format = new SimpleDateFormat(month.isEmpty() ? "yyyy" : "yyyyMM", Locale.CHINA);
        int count = 0;
        double kwh = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (ChargeRoutes.Order o : billsOf(request.state(), user)) {
            if (format.format(new Date(o.endedAt)).equals(period)) {
                count++;
                kwh += o.billedKwh;
                amount = amount.add(o.billedAmount);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("period", period);
        d.put("count", count);
        d.put("electricityKwh", (float) kwh);
        d.put("amount", amount.floatValue());
        return StubServer.ok(d);
    }

    /** The bill pages' totals and the script that fills them from queryBillStatistics. */
    private static final String TOTALS = "<h3 id=\"period\"></h3>\n"
            + "<p>充电次数 <span id=\"count\">-</span> 次</p>\n"
            + "<p>充电电量 <span id=\"kwh\">-</span> 度</p>\n"
            + "<p>消费金额 <span id=\"amount\">-</span> 元</p>\n"
            + "<p id=\"msg\"></p>\n"
            + MeRoutes.BRIDGE_SCRIPT
            + "<script>\n"
            + "function show(body, title, done) {\n"
            + "  post('api/charging/userStatistics/queryBillStatistics', body, function (r) {\n"
            + "    if (r.code != 0) { document.getElementById('msg').innerText = r.message; return; }\n"
            + "    document.getElementById('period').innerText = title;\n"
            + "    document.getElementById('count').innerText = r.data.count;\n"
            + "    document.getElementById('kwh').innerText = r.data.electricityKwh.toFixed(2);\n"
            + "    document.getElementById('amount').innerText = r.data.amount.toFixed(2);\n"
            + "    if (done) done();\n"
            + "  });\n"
            + "}\n"
            + "</script>\n";

    /** The month the app's picker starts on (the last one ended) first, then each month it picks (yyyyMM). */
    private static final String MONTHLY_SCRIPT = "<script>\n"
            + "function load(m) { show({month: m}, m.substring(0, 4) + '年' + m.substring(4) + '月'); }\n"
            + "window.on_selectMonth = load;\n"
            + "window.onToken = function () { var d = new Date(); d.setDate(1); d.setMonth(d.getMonth() - 1);\n"
            + "  load('' + d.getFullYear() + ('0' + (d.getMonth() + 1)).slice(-2)); };\n"
            + "</script>";

    /** This year's totals; once shown, the app's share button is offered. */
    private static final String ANNUAL_SCRIPT = "<script>\n"
            + "window.onToken = function () { var y = '' + new Date().getFullYear();\n"
            + "  show({year: y}, y + '年', function () { send('showShareButton', JSON.stringify({show: 1})); }); };\n"
            + "</script>";

    private static Object rechargeList(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        // paged by cursor: the id of the last item shown, 0 for the first page
        int lastItemId = request.intParam("lastItemId", 0);
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        List<Recharge> all = rechargesOf(request.state(), user);
        List<Map<String, Object>> rows = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < all.size() && rows.size() < pageSize; i++) {
            Recharge r = all.get(i);
            if (lastItemId > 0 && r.id >= lastItemId) {
                continue;
            }
            if (start < 0) {
                start = i;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", r.id);
            row.put("amount", r.amount.floatValue());
            row.put("payTime", r.payTime);
            // the list labels type 1 WeChat, anything else Alipay
            row.put("rechargeType", r.way == WAY_WECHAT ? 1 : 2);
            row.put("tradeNo", r.tradeNo);
            rows.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", all.size());
        d.put("pageSize", pageSize);
        d.put("currentPage", start < 0 ? 0 : start / pageSize + 1);
        d.put("start", Math.max(start, 0));
        d.put("end", Math.max(start, 0) + rows.size());
        d.put("rows", rows);
        return StubServer.ok(d);
    }

    private static Object refundList(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        int currentPage = Math.max(1, request.intParam("currentPage", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        List<Recharge> all = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Recharge r : rechargesOf(request.state(), user)) {
            if (r.way == WAY_SERVICE || r.refundable.signum() > 0) {
                all.add(r);
                total = total.add(r.refundable);
            }
        }
        // never more than the balance can give back
        if (total.compareTo(user.balance) > 0) {
            total = user.balance;
        }
        List<Map<String, Object>> param = new ArrayList<>();
        for (Recharge r : page(all, currentPage, pageSize)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rechargeId", r.id);
            row.put("tradeNo", r.tradeNo);
            row.put("transactionId", r.transactionId);
            row.put("rechargeAmount", r.amount.floatValue());
            row.put("createTime", time(r.payTime));
            // the refund list shows way 1 as Alipay, anything else as WeChat
            row.put("refundWay", r.way == WAY_ALIPAY ? 1 : 2);
            row.put("allowRefundAmount", r.refundable.floatValue());
            // 0: refundable by the app; a service credit is not
            row.put("payChannelType", r.way == WAY_SERVICE ? 1 : 0);
            param.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", user.unionId);
        d.put("currentPage", currentPage);
        d.put("pageSize", pageSize);
        d.put("count", all.size());
        d.put("pages", pages(all.size(), pageSize));
        d.put("totalAmount", total.floatValue());
        d.put("param", param);
        return StubServer.ok(d);
    }

    private static synchronized Object applyRefund(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        JsonObject body = request.json();
        JsonElement lines = body.get("param");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0) {
            return StubServer.fail(REFUND_INVALID, "请选择要退款的充值");
        }
        JsonArray array = lines.getAsJsonArray();
        if (array.size() > MAX_REFUND_ITEMS) {
            return StubServer.fail(REFUND_INVALID, "每次最多选择" + MAX_REFUND_ITEMS + "笔充值");
        }
        List<Recharge> mine = rechargesOf(state, user);
        List<Recharge> chosen = new ArrayList<>();
        List<BigDecimal> amounts = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : array) {
            JsonObject line = e.getAsJsonObject();
            int rechargeId = line.has("rechargeId") ? line.get("rechargeId").getAsInt() : 0;
            BigDecimal amount = line.has("refundAmount") ? money(line.get("refundAmount").getAsDouble()) : BigDecimal.ZERO;
            Recharge r = null;
            for (Recharge c : mine) {
                if (c.id == rechargeId) {
                    r = c;
                }
            }
            if (r == null || !seen.add(rechargeId) || r.way == WAY_SERVICE || amount.signum() <= 0
                    || amount.compareTo(r.refundable) > 0) {
                return StubServer.fail(REFUND_INVALID, "所选充值不可退款");
            }
            chosen.add(r);
            amounts.add(amount);
            sum = sum.add(amount);
        }
        BigDecimal total = body.has("refundAmount") ? money(body.get("refundAmount").getAsDouble()) : BigDecimal.ZERO;
        if (total.compareTo(sum) != 0) {
            return StubServer.fail(REFUND_INVALID, "退款金额与所选充值不符");
        }
        if (!state.debit(user, sum)) {
            return StubServer.fail(REFUND_INVALID, "余额不足，无法退款");
        }
        List<Object> refunds = state.list(REFUNDS);
        int applyId = refunds.size() + 1;
        String applyCode = state.nextId("TK");
        long now = System.currentTimeMillis();
        for (int i = 0; i < chosen.size(); i++) {
            Recharge r = chosen.get(i);
            r.refundable = r.refundable.subtract(amounts.get(i));
            refunds.add(new Refund(refunds.size() + 1, applyId, applyCode, r, amounts.get(i), now));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("applyId", String.valueOf(applyId));
        d.put("applyDesc", "退款申请已提交，共" + sum.toPlainString() + "元");
        return StubServer.ok(d);
    }

    private static Object refundRecords(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        int currentPage = Math.max(1, request.intParam("currentPage", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        List<Refund> all = refundsOf(request.state(), user);
        List<Map<String, Object>> param = new ArrayList<>();
        for (Refund f : page(all, currentPage, pageSize)) {
            int count = 0;
            for (Refund other : all) {
                if (other.recharge == f.recharge) {
                    count++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", f.id);
            row.put("userUuid", user.unionId);
            row.put("userPhone", user.phone);
            row.put("rechargeAmount", f.recharge.amount.floatValue());
            row.put("refundAmount", f.amount.floatValue());
            row.put("refundApplyCode", f.applyCode);
            row.put("tradeNo", f.recharge.tradeNo);
            row.put("transactionId", f.recharge.transactionId);
            // the record list shows way 1 as Alipay, 4 as service, anything else as WeChat
            row.put("rechargeWay", f.recharge.way == WAY_ALIPAY ? 1 : f.recharge.way == WAY_SERVICE ? 4 : 2);
            row.put("createTime", time(f.createdAt));
            row.put("refundCount", count);
            row.put("refundStatus", f.status);
            row.put("refundApplyId", f.applyId);
            param.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", all.size());
        d.put("count", all.size());
        d.put("pages", pages(all.size(), pageSize));
        d.put("currentPage", currentPage);
        d.put("pageSize", pageSize);
        d.put("param", param);
        return StubServer.ok(d);
    }
}
