/*
 * Stand-in server part: the charging platform's charging endpoints (api/charging/...), the ones
 * ChargeRepository and UserActivityTracker call. A pile model in memory: piles by their 8-digit
 * number, each at a station with a day's tariff (electricity + service price per time stage).
 * An order's energy grows with the time it has run at the pile's power, its cost is that energy
 * priced by the stages it ran through; stopping ends the order and takes the cost off the balance.
 * Answers use the charging platform's envelope {code, message, data}.
 *
 * Charging time runs faster than the clock by the system property stub.charge.speed (charging
 * seconds per real second, default 60), so that a session shows progress within seconds.
 */
package com.hd.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ChargeRoutes {

    /** pile number unknown / not found (the app shows its own "no such pile" text) */
    public static final int PILE_NOT_FOUND = 11004;
    /** balance too low to start (the app offers recharging) */
    public static final int BALANCE_LOW = 11001;
    /** pile busy */
    public static final int PILE_BUSY = 11007;
    /** order unknown */
    public static final int ORDER_NOT_FOUND = 11016;
    /** least balance to start an open-ended charge, in yuan */
    public static final BigDecimal MIN_START_BALANCE = new BigDecimal("5.00");

    private static final String PILES = "charge.piles";
    private static final String ORDERS = "charge.orders";

    /** One pile (gun). */
    public static final class Pile {
        public final String deviceNo;
        public final String stationUuid;
        public final String address;
        public final String parkingSpaceNo;
        /** rated power, kW */
        public final int maxPower;
        public volatile String orderId;

        Pile(String deviceNo, String stationUuid, String address, String parkingSpaceNo, int maxPower) {
            this.deviceNo = deviceNo;
            this.stationUuid = stationUuid;
            this.address = address;
            this.parkingSpaceNo = parkingSpaceNo;
            this.maxPower = maxPower;
        }
    }

    /** One tariff stage: [startMinute, endMinute) of the day. */
    static final class Stage {
        final int id;
        final int startMinute;
        final int endMinute;
        final float elePrice;
        final float servicePrice;
        /** 1 peak, 2 flat, 3 valley (the stage the app offers reserved charging in) */
        final short stageType;

        Stage(int id, int startMinute, int endMinute, float elePrice, float servicePrice, int stageType) {
            this.id = id;
            this.startMinute = startMinute;
            this.endMinute = endMinute;
            this.elePrice = elePrice;
            this.servicePrice = servicePrice;
            this.stageType = (short) stageType;
        }

        float unitPrice() {
            return elePrice + servicePrice;
        }
    }

    /** One charging order. */
    public static final class Order {
        public final String id;
        public final StubState.User user;
        public final Pile pile;
        public final int chargeType;
        public final int ownerType;
        public final int fixedAmount;
        public final double batteryCharging;
        /** real time the order was made */
        public final long createdAt;
        /** when charging begins (later than createdAt for a reserved order) */
        public final long scheduleTime;
        public final long scheduleEndTime;
        /** 0 while running; the real time it ended */
        public volatile long endedAt;
        /** 0 none, 1 stopped by the user, 2 reservation cancelled, 3 target or balance reached */
        public volatile int finishType;
        public volatile BigDecimal billedAmount;
        public volatile double billedKwh;

        Order(String id, StubState.User user, Pile pile, int chargeType, int ownerType, int fixedAmount,
              double batteryCharging, long createdAt, long scheduleTime, long scheduleEndTime) {
            this.id = id;
            this.user = user;
            this.pile = pile;
            this.chargeType = chargeType;
            this.ownerType = ownerType;
            this.fixedAmount = fixedAmount;
            this.batteryCharging = batteryCharging;
            this.createdAt = createdAt;
            this.scheduleTime = scheduleTime;
            this.scheduleEndTime = scheduleEndTime;
        }
    }

    private ChargeRoutes() {
    }

    public static void register(StubServer server) {
        seed(server.state());
        server.post("api/charging/getChargingPileInfo", ChargeRoutes::pileInfo);
        server.post("api/charging/getChargingConsumptionRules", ChargeRoutes::rules);
        server.post("api/charging/queryScheduleTimeDistance", ChargeRoutes::scheduleSlot);
        server.post("api/charging/getChargingAccountInfo", ChargeRoutes::account);
        server.post("api/charging/startCharging", ChargeRoutes::start);
        server.post("api/charging/queryChargingInfo", ChargeRoutes::chargingInfo);
        server.post("api/charging/stopCharging", ChargeRoutes::stop);
        server.post("api/charging/stopScheduleCharging", ChargeRoutes::stopSchedule);
        server.post("api/charging/userStatistics/queryCarbonAccount", ChargeRoutes::carbon);
        server.post("api/charging/synUserActive", request ->
                request.user() == null ? unauthorized() : StubServer.ok(null));
        server.post("api/charging/syncServerTime", request -> StubServer.ok(System.currentTimeMillis()));
    }

    // ---- model ----

    private static void seed(StubState state) {
        Map<String, Object> piles = state.store(PILES);
        if (!piles.isEmpty()) {
            return;
        }
        addPile(piles, new Pile("10000001", "ST0001", "深圳市福田区深南大道1001号", "A-01", 7));
        addPile(piles, new Pile("10000002", "ST0001", "深圳市福田区深南大道1001号", "A-02", 7));
        addPile(piles, new Pile("10000003", "ST0001", "深圳市福田区深南大道1001号", "A-03", 60));
        addPile(piles, new Pile("20000001", "ST0002", "深圳市南山区科技园路88号", "B-01", 7));
        addPile(piles, new Pile("20000002", "ST0002", "深圳市南山区科技园路88号", "B-02", 120));
    }

    private static void addPile(Map<String, Object> piles, Pile pile) {
        piles.put(pile.deviceNo, pile);
    }

    /** Adds a pile (for a test's own set-up). */
    public static void addPile(StubState state, String deviceNo, String stationUuid, int maxPower) {
        addPile(state.store(PILES), new Pile(deviceNo, stationUuid, "", "", maxPower));
    }

    public static Pile pile(StubState state, String deviceNo) {
        return deviceNo == null ? null : (Pile) state.store(PILES).get(deviceNo);
    }

    public static Order order(StubState state, String orderId) {
        return orderId == null ? null : (Order) state.store(ORDERS).get(orderId);
    }

    /** The day's tariff of a station: valley at night, peaks late morning and evening. */
    static List<Stage> stages(String stationUuid) {
        // the second station charges a higher service price
        float service = "ST0002".equals(stationUuid) ? 0.80f : 0.60f;
        List<Stage> list = new ArrayList<>();
        list.add(new Stage(1, 0, 8 * 60, 0.30f, service, 3));
        list.add(new Stage(2, 8 * 60, 10 * 60, 0.65f, service, 2));
        list.add(new Stage(3, 10 * 60, 12 * 60, 1.05f, service, 1));
        list.add(new Stage(4, 12 * 60, 18 * 60, 0.65f, service, 2));
        list.add(new Stage(5, 18 * 60, 21 * 60, 1.05f, service, 1));
        list.add(new Stage(6, 21 * 60, 24 * 60, 0.65f, service, 2));
        return list;
    }

    private static Stage stageAt(List<Stage> stages, long time) {
        int minute = minuteOfDay(time);
        for (Stage s : stages) {
            if (minute >= s.startMinute && minute < s.endMinute) {
                return s;
            }
        }
        return stages.get(stages.size() - 1);
    }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static double speed() {
        try {
            return Double.parseDouble(System.getProperty("stub.charge.speed", "60"));
        } catch (NumberFormatException e) {
            return 60;
        }
    }

    /** Charging seconds the order has run by real time now (0 before it begins). */
    static long chargingSeconds(Order o, long now) {
        long end = o.endedAt > 0 ? o.endedAt : now;
        if (end <= o.scheduleTime) {
            return 0;
        }
        return (long) ((end - o.scheduleTime) / 1000.0 * speed());
    }

    /**
     * Energy (kWh) and cost (yuan) after the given charging seconds: the pile's power over each
     * minute, each minute priced by the stage its charging-clock time falls in.
     */
    static double[] meter(Order o, long seconds) {
        List<Stage> stages = stages(o.pile.stationUuid);
        double kwh = 0;
        double cost = 0;
        long step = 60;
        for (long t = 0; t < seconds; t += step) {
            long span = Math.min(step, seconds - t);
            double e = o.pile.maxPower * span / 3600.0;
            Stage s = stageAt(stages, o.scheduleTime + t * 1000);
            kwh += e;
            cost += e * s.unitPrice();
        }
        return new double[]{kwh, cost};
    }

    /**
     * Ends a running order by itself when it reaches its target (fixed amount, energy) or the
     * user's balance, at the moment it got there.
     */
    private static void settleIfDone(StubState state, Order o, long now) {
        if (o.endedAt > 0 || now <= o.scheduleTime) {
            return;
        }
        long seconds = chargingSeconds(o, now);
        double[] m = meter(o, seconds);
        double limit = o.user.balance.doubleValue();
        if (o.chargeType == 2 && o.fixedAmount > 0) {
            limit = Math.min(limit, o.fixedAmount / 100.0);
        }
        boolean energyReached = o.chargeType == 5 && o.batteryCharging > 0 && m[0] >= o.batteryCharging;
        boolean timeReached = o.scheduleEndTime > 0 && now >= o.scheduleEndTime;
        if (m[1] >= limit || energyReached || timeReached) {
            long end = now;
            if (timeReached) {
                end = Math.min(end, o.scheduleEndTime);
            }
            finish(state, o, end, 3);
        }
    }

    private static synchronized void finish(StubState state, Order o, long endedAt, int finishType) {
        if (o.endedAt > 0) {
            return;
        }
        long end = Math.max(endedAt, o.createdAt);
        o.finishType = finishType;
        double[] m = meter(o, chargingSeconds(o, end));
        BigDecimal cost = BigDecimal.valueOf(m[1]).setScale(2, RoundingMode.HALF_UP);
        if (cost.compareTo(o.user.balance) > 0) {
            cost = o.user.balance;
        }
        o.billedAmount = cost;
        o.billedKwh = m[0];
        state.debit(o.user, cost);
        if (o.id.equals(o.pile.orderId)) {
            o.pile.orderId = null;
        }
        // set last: a reader that sees the order ended also sees its bill
        o.endedAt = end;
    }

    private static Order runningOrderOf(StubState state, StubState.User user) {
        long now = System.currentTimeMillis();
        for (Object v : state.store(ORDERS).values()) {
            Order o = (Order) v;
            if (o.user == user) {
                settleIfDone(state, o, now);
                if (o.endedAt == 0) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Status as the app reads it: 1 building, 2 charging, 4 ended, 5 reserved. */
    static int status(Order o, long now) {
        if (o.endedAt > 0) {
            return 4;
        }
        if (now < o.scheduleTime) {
            return 5;
        }
        // the pile answers within two seconds of the start command
        return now - o.scheduleTime < 2000 ? 1 : 2;
    }

    // ---- handlers ----

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }

    private static Object pileInfo(StubRequest request) {
        Pile pile = pile(request.state(), request.param("deviceNo"));
        if (pile == null) {
            return StubServer.fail(PILE_NOT_FOUND, "充电桩不存在");
        }
        if (pile.orderId != null) {
            settleIfDone(request.state(), order(request.state(), pile.orderId), System.currentTimeMillis());
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceStatus", pile.orderId == null ? 0 : 1);
        d.put("deviceAddr", pile.address);
        d.put("deviceType", pile.maxPower > 7 ? 1 : 2);
        d.put("deviceMaxPower", pile.maxPower);
        d.put("deviceMaxPowerV2", (float) pile.maxPower);
        d.put("deviceMaxCurrent", pile.maxPower > 7 ? 200f : 32f);
        d.put("deviceMaxVoltage", pile.maxPower > 7 ? 750f : 220f);
        d.put("chargingPlugNo", pile.deviceNo);
        d.put("plugType", pile.maxPower > 7 ? 1 : 2);
        d.put("stationUuid", pile.stationUuid);
        d.put("parkingSpaceNo", pile.parkingSpaceNo);
        d.put("parkFee", "免费停车2小时");
        d.put("enableFlag", true);
        d.put("busineHours", "00:00-24:00");
        d.put("operatorId", "OP01");
        d.put("operatorName", "智能充电运营");
        d.put("ownerType", request.intParam("ownerType", 1));
        return StubServer.ok(d);
    }

    private static List<Map<String, Object>> ruleList(String stationUuid, long now) {
        List<Stage> stages = stages(stationUuid);
        Stage current = stageAt(stages, now);
        long day = startOfDay(now);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Stage s : stages) {
            list.add(rule(stationUuid, s, day, s == current));
        }
        return list;
    }

    private static Map<String, Object> rule(String stationUuid, Stage s, long day, boolean current) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("equipBizSeq", stationUuid + "-" + s.id);
        r.put("stageDesc", s.stageType == 3 ? "谷" : s.stageType == 1 ? "峰" : "平");
        r.put("startTime", hhmm(s.startMinute));
        r.put("endTime", hhmm(s.endMinute));
        r.put("eleUnitPrice", s.elePrice);
        r.put("serviceUnitPrice", s.servicePrice);
        r.put("unitPrice", s.unitPrice());
        r.put("unitPriceString", String.format(Locale.ROOT, "%.4f", s.unitPrice()));
        r.put("discountServiceUnitPrice", s.servicePrice);
        r.put("discountUnitPrice", s.unitPrice());
        r.put("discountUnitPriceString", String.format(Locale.ROOT, "%.4f", s.unitPrice()));
        r.put("sortNum", s.id);
        r.put("curStage", current);
        r.put("feeRuleId", 100 + s.id);
        r.put("stageType", s.stageType);
        r.put("startTimestamp", day + s.startMinute * 60_000L);
        r.put("endTimestamp", day + s.endMinute * 60_000L);
        r.put("pricingType", 1);
        r.put("discountFlag", 0);
        r.put("coefficientItemId", s.id);
        return r;
    }

    private static String hhmm(int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", minute / 60, minute % 60);
    }

    private static Object rules(StubRequest request) {
        String stationUuid = request.param("stationUuid");
        if (stationUuid == null || stationUuid.isEmpty()) {
            Pile pile = pile(request.state(), request.param("deviceNo"));
            Order order = order(request.state(), request.param("chargingOrderId"));
            if (pile == null && order != null) {
                pile = order.pile;
            }
            if (pile == null) {
                return StubServer.fail(PILE_NOT_FOUND, "充电桩不存在");
            }
            stationUuid = pile.stationUuid;
        }
        return StubServer.ok(ruleList(stationUuid, System.currentTimeMillis()));
    }

    /** The next valley stage (stageType 3) of the station that has not ended yet. */
    private static Object scheduleSlot(StubRequest request) {
        String stationUuid = request.param("stationUuid");
        long now = System.currentTimeMillis();
        long day = startOfDay(now);
        Stage best = null;
        long bestDay = day;
        for (int d = 0; d < 2 && best == null; d++) {
            long base = day + d * 24L * 3600_000L;
            for (Stage s : stages(stationUuid)) {
                if (s.stageType == 3 && base + s.endMinute * 60_000L > now) {
                    best = s;
                    bestDay = base;
                    break;
                }
            }
        }
        if (best == null) {
            return StubServer.fail(10001, "暂无可预约时段");
        }
        Map<String, Object> r = rule(stationUuid, best, bestDay, false);
        r.put("curStage", now >= bestDay + best.startMinute * 60_000L);
        return StubServer.ok(r);
    }

    private static Object account(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        Order running = runningOrderOf(state, user);
        double kwh = 0;
        long minutes = 0;
        BigDecimal consumed = BigDecimal.ZERO;
        int count = 0;
        for (Object v : state.store(ORDERS).values()) {
            Order o = (Order) v;
            if (o.user == user && o.endedAt > 0 && o.billedAmount != null) {
                kwh += o.billedKwh;
                minutes += chargingSeconds(o, o.endedAt) / 60;
                consumed = consumed.add(o.billedAmount);
                count++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", user.unionId);
        d.put("balance", user.balance.floatValue());
        d.put("electricityKwh", (float) kwh);
        d.put("totalChargingTime", minutes);
        d.put("allConsumeAmount", consumed.floatValue());
        d.put("allConsumeNum", count);
        d.put("chargingOrderId", running == null ? "" : running.id);
        d.put("chargingDeviceNo", running == null ? "" : running.pile.deviceNo);
        d.put("scheduleType", running == null ? 0 : running.chargeType);
        d.put("chargeStatus", running == null ? 0 : status(running, System.currentTimeMillis()));
        d.put("ownerType", running == null ? 1 : running.ownerType);
        d.put("carbonWeight", (float) (kwh * 0.997));
        d.put("effectiveCouponCount", MeRoutes.usableCount(state, user));
        return StubServer.ok(d);
    }

    private static long parseTime(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static synchronized Object start(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        JsonObject body = request.json();
        Pile pile = pile(state, request.param("deviceNo"));
        if (pile == null) {
            return StubServer.fail(PILE_NOT_FOUND, "充电桩不存在");
        }
        if (pile.orderId != null) {
            settleIfDone(state, order(state, pile.orderId), System.currentTimeMillis());
            if (pile.orderId != null) {
                return StubServer.fail(PILE_BUSY, "充电桩正在使用中");
            }
        }
        if (runningOrderOf(state, user) != null) {
            return StubServer.fail(PILE_BUSY, "您有正在进行的充电订单");
        }
        int chargeType = request.intParam("chargeType", 4);
        int fixedAmount = request.intParam("fixedAmount", 0);
        double battery = body.has("batteryCharging") ? body.get("batteryCharging").getAsDouble() : 0;
        BigDecimal needed = MIN_START_BALANCE;
        if (chargeType == 2 && fixedAmount > 0) {
            needed = BigDecimal.valueOf(fixedAmount).movePointLeft(2);
        }
        if (user.balance.compareTo(needed) < 0) {
            return StubServer.fail(BALANCE_LOW, "账户余额不足，请先充值");
        }
        long now = System.currentTimeMillis();
        long scheduleTime = chargeType == 3 ? parseTime(request.param("scheduleTime")) : 0;
        long begin = scheduleTime > now ? scheduleTime : now;
        long end = parseTime(request.param("scheduleEndTime"));
        Order o = new Order(state.nextId("CO"), user, pile, chargeType, request.intParam("ownerType", 1),
                fixedAmount, battery, now, begin, end > begin ? end : 0);
        state.store(ORDERS).put(o.id, o);
        pile.orderId = o.id;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chargingOrderId", o.id);
        return StubServer.ok(d);
    }

    private static Object chargingInfo(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        Order o = order(state, request.param("chargingOrderId"));
        if (o == null || o.user != user) {
            return StubServer.fail(ORDER_NOT_FOUND, "订单不存在");
        }
        long now = System.currentTimeMillis();
        settleIfDone(state, o, now);
        int status = status(o, now);
        long seconds = chargingSeconds(o, now);
        double[] m = o.endedAt > 0 ? new double[]{o.billedKwh, o.billedAmount.doubleValue()} : meter(o, seconds);
        Stage stage = stageAt(stages(o.pile.stationUuid), o.scheduleTime + seconds * 1000);
        float kwh = (float) m[0];
        float amount = (float) m[1];
        float eleFee = amount * stage.elePrice / stage.unitPrice();
        boolean live = status == 2;
        float voltage = o.pile.maxPower > 7 ? 500f : 220f;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("stationUuid", o.pile.stationUuid);
        d.put("chargeStatus", status);
        d.put("chargePower", live ? o.pile.maxPower : (status == 5 ? 0 : o.pile.maxPower));
        // W, mA and V, as the charging screen reads them
        d.put("realPower", live ? o.pile.maxPower * 1000f : 0f);
        d.put("realCurrent", live ? o.pile.maxPower * 1000f / voltage * 1000f : 0f);
        d.put("realVoltage", live ? voltage : 0f);
        d.put("electricityKwh", kwh);
        d.put("consumeAmount", amount);
        d.put("startTime", o.scheduleTime);
        d.put("endTime", o.endedAt);
        d.put("electricityFee", eleFee);
        d.put("serviceFee", amount - eleFee);
        d.put("finishType", o.finishType);
        d.put("readFlag", false);
        d.put("scheduleType", o.chargeType);
        d.put("scheduleTime", o.chargeType == 3 ? o.scheduleTime : 0L);
        d.put("scheduleEndTime", o.scheduleEndTime);
        d.put("chargingTime", seconds / 60);
        d.put("deviceCode", o.pile.deviceNo);
        d.put("deviceNo", o.pile.deviceNo);
        d.put("parkingSpaceNo", o.pile.parkingSpaceNo);
        d.put("switchStatus", o.pile.maxPower > 7 ? 1 : 3);
        d.put("carElePercent", 0f);
        d.put("fixedAmount", o.fixedAmount);
        d.put("operatorId", "OP01");
        d.put("operatorName", "智能充电运营");
        d.put("plugCode", o.pile.deviceNo);
        d.put("ownerType", o.ownerType);
        d.put("chargeType", o.chargeType);
        d.put("batteryCharging", o.batteryCharging);
        return StubServer.ok(d);
    }

    private static Object stop(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        Order o = order(state, request.param("chargingOrderId"));
        if (o == null || o.user != user) {
            return StubServer.fail(ORDER_NOT_FOUND, "订单不存在");
        }
        long now = System.currentTimeMillis();
        settleIfDone(state, o, now);
        finish(state, o, now, 1);
        return StubServer.ok(o.id);
    }

    private static Object stopSchedule(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        Order o = order(state, request.param("chargingOrderId"));
        if (o == null || o.user != user) {
            return StubServer.fail(ORDER_NOT_FOUND, "订单不存在");
        }
        long now = System.currentTimeMillis();
        if (status(o, now) != 5) {
            return StubServer.fail(10002, "订单已开始充电，无法取消预约");
        }
        finish(state, o, now, 2);
        return StubServer.ok(null);
    }

    private static Object carbon(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        double kwh = 0;
        for (Object v : request.state().store(ORDERS).values()) {
            Order o = (Order) v;
            if (o.user == user && o.endedAt > 0) {
                kwh += o.billedKwh;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uninonid", user.unionId);
        d.put("saveCo2", (float) (kwh * 0.997));
        d.put("percent", kwh > 0 ? 100f : 0f);
        return StubServer.ok(d);
    }
}
