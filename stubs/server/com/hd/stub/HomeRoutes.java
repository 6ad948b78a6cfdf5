/*
 * Stand-in server part: nearby stations, station detail (piles and fee rules), station search,
 * favourites per user, the city list and the area overviews, and messages with a read state per
 * user. Stations are kept in the server's state (seeded with a small catalogue on first use, more
 * can be added with addStation); every answer is computed from the request: distances from the
 * position sent, sorting, filters, paging, favourites and read marks. Three pages the app opens
 * relative to its web base URL show what is held here: sysNotificationView.html?uuid= (a system
 * message), homeAd.html (the banners) and homePageAds.html?uuid= (one banner).
 */
package com.hd.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeRoutes {

    private static final String STATIONS = "home.stations";
    private static final String FAVOURITES = "home.favourites";
    private static final String SYSTEM_MESSAGES = "home.systemMessages";
    private static final String USER_MESSAGES = "home.userMessages";
    private static final String READ = "home.read";

    private HomeRoutes() {
    }

    /** One charging station of the catalogue. */
    public static final class Station {
        public String uuid;
        public String name;
        public String address;
        public String province;
        public String city;
        public String cityPinyin;
        public double lat;
        public double lng;
        public float eleFee;
        public float serviceFee;
        public int ownerType;
        public String operatorName;
        public String serviceTel;
        /** Piles: each {deviceNo, isDirect (1 DC, 0 AC), power kW, status (0 free, 1 busy, 2 paused)}. */
        public final List<Map<String, Object>> piles = new ArrayList<>();

        float fee() {
            return eleFee + serviceFee;
        }
    }

    public static void register(StubServer server) {
        server.post("api/charging/station/queryCityOverview", HomeRoutes::cityOverview);
        server.post("api/charging/station/queryCountryOverview", HomeRoutes::countryOverview);
        server.post("api/charging/station/queryProvinceOverview", HomeRoutes::provinceOverview);
        server.post("api/charging/station/queryCityList", HomeRoutes::cityList);
        server.post("api/charging/station/queryStationListByPage", HomeRoutes::stationPage);
        server.post("api/charging/station/queryStationOverview", HomeRoutes::stationDetail);
        server.post("api/charging/station/judgeStationCollect", HomeRoutes::judgeCollect);
        server.post("api/charging/station/collectStation", HomeRoutes::collect);
        server.post("api/charging/station/collectStationList", HomeRoutes::collectList);
        server.post("api/search/station", HomeRoutes::search);
        server.post("api/charging/message/queryMessageStatistics", HomeRoutes::messageStatistics);
        server.post("api/charging/message/queryUnreadCount", HomeRoutes::unreadCount);
        server.post("api/charging/message/querySystemMessageList", HomeRoutes::systemMessageList);
        server.post("api/charging/message/querySystemMessageDetail", HomeRoutes::systemMessageDetail);
        server.post("api/charging/message/queryUserMessageList", HomeRoutes::userMessageList);
        server.post("api/charging/message/querySystemAnnouncement", HomeRoutes::announcement);
        server.post("api/charging/advert/queryAdvertList", HomeRoutes::adverts);
        server.get("sysNotificationView.html", HomeRoutes::systemMessagePage);
        server.get("homeAd.html", HomeRoutes::advertsPage);
        server.get("homePageAds.html", HomeRoutes::advertPage);
    }

    // ---------------------------------------------------------------- catalogue

    /** Adds a station to the catalogue; piles are added to the returned station. */
    public static Station addStation(StubState state, String name, String address, String province, String city,
                                     String cityPinyin, double lat, double lng, float eleFee, float serviceFee,
                                     int ownerType) {
        Station s = new Station();
        s.uuid = state.nextId("st");
        s.name = name;
        s.address = address;
        s.province = province;
        s.city = city;
        s.cityPinyin = cityPinyin;
        s.lat = lat;
        s.lng = lng;
        s.eleFee = eleFee;
        s.serviceFee = serviceFee;
        s.ownerType = ownerType;
        s.operatorName = ownerType == 2 ? name.substring(0, Math.min(4, name.length())) + "运营" : null;
        s.serviceTel = ownerType == 2 ? "0755-8" + (1000000 + state.list(STATIONS).size()) : null;
        state.list(STATIONS).add(s);
        return s;
    }

    public static void addPile(StubState state, Station station, boolean direct, int power, int status) {
        Map<String, Object> pile = new LinkedHashMap<>();
        pile.put("deviceNo", state.nextId("pile"));
        pile.put("parkingSpaceNo", "P" + (station.piles.size() + 1));
        pile.put("deviceMaxPower", power);
        pile.put("deviceMaxPowerV2", (float) power);
        pile.put("isDirect", direct ? 1 : 0);
        pile.put("status", status);
        station.piles.add(pile);
    }

    public static synchronized List<Station> stations(StubState state) {
        List<Object> list = state.list(STATIONS);
        if (list.isEmpty()) {
            seed(state);
        }
        List<Station> out = new ArrayList<>();
        for (Object o : list) {
            out.add((Station) o);
        }
        return out;
    }

    private static void seed(StubState state) {
        Station a = addStation(state, "福田中心充电站", "深圳市福田区福华三路88号", "广东省", "深圳市", "shenzhen",
                22.5410, 114.0590, 0.80f, 0.60f, 1);
        addPile(state, a, true, 60, 0);
        addPile(state, a, true, 60, 1);
        addPile(state, a, false, 7, 0);
        Station b = addStation(state, "市民广场充电站", "深圳市福田区福中三路1号", "广东省", "深圳市", "shenzhen",
                22.5480, 114.0600, 0.70f, 0.50f, 1);
        addPile(state, b, true, 120, 0);
        addPile(state, b, false, 7, 2);
        Station c = addStation(state, "南山科技园充电站", "深圳市南山区科技南路18号", "广东省", "深圳市", "shenzhen",
                22.5400, 113.9500, 0.60f, 0.40f, 2);
        addPile(state, c, true, 60, 0);
        addPile(state, c, false, 7, 0);
        Station d = addStation(state, "罗湖口岸充电站", "深圳市罗湖区人民南路2号", "广东省", "深圳市", "shenzhen",
                22.5330, 114.1180, 0.90f, 0.70f, 1);
        addPile(state, d, false, 7, 1);
        Station e = addStation(state, "天河体育中心充电站", "广州市天河区天河路299号", "广东省", "广州市", "guangzhou",
                23.1370, 113.3240, 0.75f, 0.55f, 1);
        addPile(state, e, true, 60, 0);
        Station f = addStation(state, "西湖文化广场充电站", "杭州市下城区中山北路1号", "浙江省", "杭州市", "hangzhou",
                30.2790, 120.1650, 0.85f, 0.45f, 2);
        addPile(state, f, true, 90, 0);
        addPile(state, f, false, 7, 0);
    }

    private static Station find(StubState state, String uuid) {
        for (Station s : stations(state)) {
            if (s.uuid.equals(uuid)) {
                return s;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- stations

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Double doubleParam(StubRequest r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The position distances are measured from: the user's fix, else the query centre. */
    private static double[] origin(StubRequest r) {
        Double lat = doubleParam(r, "userLatitude");
        Double lng = doubleParam(r, "userLongitude");
        if (lat == null || lng == null) {
            lat = doubleParam(r, "latitude");
            lng = doubleParam(r, "longitude");
        }
        return lat == null || lng == null ? null : new double[]{lat, lng};
    }

    private static String userKey(StubRequest r) {
        StubState.User user = r.user();
        if (user == null) {
            user = r.state().userByUnionId(r.param("unionId"));
        }
        return user == null ? null : user.unionId;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> favourites(StubRequest r, String user) {
        return (Set<String>) r.state().store(FAVOURITES)
                .computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private static boolean matchesFilter(StubRequest r, Station s) {
        int pileType = r.intParam("pileType", 0);
        int ownerType = r.intParam("ownerType", 0);
        if (ownerType > 0 && s.ownerType != ownerType) {
            return false;
        }
        if (pileType > 0) {
            // 2 fast (DC), 1 slow (AC), as the app's filter sends them
            boolean wantDirect = pileType == 2;
            for (Map<String, Object> p : s.piles) {
                if (((Integer) p.get("isDirect") == 1) == wantDirect) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** The station as ChargeStationBean reads it, with its distance in km from the origin. */
    private static Map<String, Object> bean(StubRequest r, Station s, double[] origin, String user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stationUuid", s.uuid);
        m.put("stationName", s.name);
        m.put("stationAddr", s.address);
        m.put("isOpen", 1);
        int ac = 0, acFree = 0, dc = 0, dcFree = 0;
        for (Map<String, Object> p : s.piles) {
            boolean free = (Integer) p.get("status") == 0;
            if ((Integer) p.get("isDirect") == 1) {
                dc++;
                dcFree += free ? 1 : 0;
            } else {
                ac++;
                acFree += free ? 1 : 0;
            }
        }
        m.put("isFast", dc > 0 ? 1 : 0);
        if (origin != null) {
            m.put("distance", (float) (distance(origin[0], origin[1], s.lat, s.lng) / 1000.0));
        }
        m.put("deviceAmount", ac + dc);
        m.put("idleAmount", acFree + dcFree);
        m.put("stationLng", s.lng);
        m.put("stationLat", s.lat);
        m.put("fee", s.fee());
        m.put("eleFee", s.eleFee);
        m.put("serviceFee", s.serviceFee);
        m.put("isCollect", user != null && favourites(r, user).contains(s.uuid) ? 1 : 0);
        m.put("directCount", dc);
        m.put("unDirectCount", ac);
        m.put("discountFlag", 0);
        m.put("discountFee", 0f);
        m.put("ownerType", s.ownerType);
        m.put("operatorName", s.operatorName);
        m.put("serviceTel", s.serviceTel);
        m.put("deviceAmountAc", ac);
        m.put("idleAmountAc", acFree);
        m.put("deviceAmountDc", dc);
        m.put("idleAmountDc", dcFree);
        return m;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int currentPage, int pageSize) {
        int size = Math.max(1, pageSize);
        int pageNo = Math.max(1, currentPage);
        int from = Math.min(all.size(), (pageNo - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("pages", (all.size() + size - 1) / size);
        m.put("pageSize", size);
        m.put("currentPage", pageNo);
        m.put("rows", new ArrayList<>(all.subList(from, to)));
        return m;
    }

    /** Sorts by distance (orderType 1, nearest first) or by price (2, cheapest first, then nearest). */
    private static void sort(List<Map<String, Object>> rows, int orderType) {
        Comparator<Map<String, Object>> byDistance = Comparator.comparingDouble(
                m -> m.get("distance") == null ? Double.MAX_VALUE : ((Float) m.get("distance")).doubleValue());
        Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(m -> ((Float) m.get("fee")).doubleValue());
        rows.sort(orderType == 2 ? byPrice.thenComparing(byDistance) : byDistance);
    }

    private static Object cityOverview(StubRequest r) {
        Double lat = doubleParam(r, "latitude");
        Double lng = doubleParam(r, "longitude");
        int radius = r.intParam("distance", 0);
        double[] origin = origin(r);
        String user = userKey(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Station s : stations(r.state())) {
            if (lat == null || lng == null || distance(lat, lng, s.lat, s.lng) > radius || !matchesFilter(r, s)) {
                continue;
            }
            rows.add(bean(r, s, origin, user));
        }
        sort(rows, 1);
        return StubServer.ok(rows);
    }

    private static Map<String, Object> area(long id, String name, List<Station> in) {
        double lat = 0, lng = 0;
        for (Station s : in) {
            lat += s.lat;
            lng += s.lng;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("stationCount", in.size());
        m.put("lat", lat / in.size());
        m.put("lng", lng / in.size());
        return m;
    }

    /** Provinces, numbered in order of first appearance (ids 1..n). */
    private static Map<String, List<Station>> byProvince(StubState state) {
        Map<String, List<Station>> out = new LinkedHashMap<>();
        for (Station s : stations(state)) {
            out.computeIfAbsent(s.province, k -> new ArrayList<>()).add(s);
        }
        return out;
    }

    private static Object countryOverview(StubRequest r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long id = 1;
        for (Map.Entry<String, List<Station>> e : byProvince(r.state()).entrySet()) {
            rows.add(area(id++, e.getKey(), e.getValue()));
        }
        return StubServer.ok(rows);
    }

    private static Object provinceOverview(StubRequest r) {
        long wanted = Long.parseLong(r.param("id", "0"));
        long id = 1;
        for (Map.Entry<String, List<Station>> e : byProvince(r.state()).entrySet()) {
            if (id++ != wanted) {
                continue;
            }
            Map<String, List<Station>> cities = new LinkedHashMap<>();
            for (Station s : e.getValue()) {
                cities.computeIfAbsent(s.city, k -> new ArrayList<>()).add(s);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, List<Station>> c : cities.entrySet()) {
                rows.add(area(cityId(r.state(), c.getKey()), c.getKey(), c.getValue()));
            }
            return StubServer.ok(rows);
        }
        return StubServer.fail(404, "没有该省份");
    }

    /** Cities numbered in order of first appearance, from 101. */
    private static long cityId(StubState state, String city) {
        List<String> names = new ArrayList<>();
        for (Station s : stations(state)) {
            if (!names.contains(s.city)) {
                names.add(s.city);
            }
        }
        return 101 + names.indexOf(city);
    }

    private static Object cityList(StubRequest r) {
        Map<String, Map<String, List<Station>>> byLetter = new TreeMap<>();
        for (Station s : stations(r.state())) {
            String letter = s.cityPinyin.substring(0, 1).toUpperCase();
            byLetter.computeIfAbsent(letter, k -> new LinkedHashMap<>())
                    .computeIfAbsent(s.city, k -> new ArrayList<>()).add(s);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Station>>> e : byLetter.entrySet()) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Map.Entry<String, List<Station>> c : e.getValue().entrySet()) {
                Map<String, Object> a = area(cityId(r.state(), c.getKey()), c.getKey(), c.getValue());
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("id", a.get("id"));
                city.put("name", c.getKey());
                city.put("pinyin", c.getValue().get(0).cityPinyin);
                city.put("lat", a.get("lat"));
                city.put("lng", a.get("lng"));
                cities.add(city);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("letter", e.getKey());
            g.put("city", cities);
            groups.add(g);
        }
        return StubServer.ok(groups);
    }

    private static Object stationPage(StubRequest r) {
        String city = r.param("cityName");
        double[] origin = origin(r);
        String user = userKey(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Station s : stations(r.state())) {
            if ((city == null || city.isEmpty() || city.equals(s.city)) && matchesFilter(r, s)) {
                rows.add(bean(r, s, origin, user));
            }
        }
        sort(rows, r.intParam("orderType", 1));
        return StubServer.ok(page(rows, r.intParam("currentPage", 1), r.intParam("pageSize", 20)));
    }

    private static Object stationDetail(StubRequest r) {
        Station s = find(r.state(), r.param("stationUuid"));
        if (s == null) {
            return StubServer.fail(404, "充电站不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stationInfo", bean(r, s, origin(r), userKey(r)));
        data.put("deviceInfo", page(new ArrayList<>(s.piles), r.intParam("currentPage", 1), r.intParam("pageSize", 20)));
        data.put("feeRuleInfo", feeRules(s));
        return StubServer.ok(data);
    }

    /** Three periods a day: the valley at 0.6x, the flat at the list price, the peak at 1.3x. */
    private static List<Map<String, Object>> feeRules(Station s) {
        List<Map<String, Object>> rules = new ArrayList<>();
        String[][] stages = {{"00:00", "08:00", "0.6", "4"}, {"08:00", "18:00", "1.0", "3"}, {"18:00", "24:00", "1.3", "2"}};
        int sort = 1;
        for (String[] st : stages) {
            float factor = Float.parseFloat(st[2]);
            float ele = Math.round(s.eleFee * factor * 10000) / 10000f;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("startTime", st[0]);
            m.put("endTime", st[1]);
            m.put("eleUnitPrice", ele);
            m.put("serviceUnitPrice", s.serviceFee);
            m.put("unitPrice", ele + s.serviceFee);
            m.put("unitPriceString", String.format(java.util.Locale.US, "%.4f", ele + s.serviceFee));
            m.put("sortNum", sort++);
            m.put("stageType", Integer.parseInt(st[3]));
            m.put("pricingType", 1);
            m.put("discountFlag", 0);
            rules.add(m);
        }
        return rules;
    }

    private static Object judgeCollect(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isCollect", favourites(r, user).contains(r.param("stationUuid")) ? 1 : 0);
        return StubServer.ok(data);
    }

    /** Toggles the station in the user's favourites. */
    private static Object collect(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        String uuid = r.param("stationUuid");
        if (find(r.state(), uuid) == null) {
            return StubServer.fail(404, "充电站不存在");
        }
        Set<String> fav = favourites(r, user);
        boolean collected;
        if (fav.contains(uuid)) {
            fav.remove(uuid);
            collected = false;
        } else {
            fav.add(uuid);
            collected = true;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isCollect", collected ? 1 : 0);
        return StubServer.ok(data);
    }

    private static Object collectList(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        double[] origin = origin(r);
        Set<String> fav = favourites(r, user);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Station s : stations(r.state())) {
            if (fav.contains(s.uuid)) {
                rows.add(bean(r, s, origin, user));
            }
        }
        sort(rows, 1);
        return StubServer.ok(page(rows, r.intParam("currentPage", 1), r.intParam("pageSize", 20)));
    }

    /** Stations whose name or address contains the input, nearest first. */
    private static Object search(StubRequest r) {
        String input = r.param("input", "").trim();
        double[] origin = origin(r);
        String user = userKey(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!input.isEmpty()) {
            for (Station s : stations(r.state())) {
                if (s.name.contains(input) || s.address.contains(input)) {
                    rows.add(bean(r, s, origin, user));
                }
            }
        }
        sort(rows, 1);
        return StubServer.ok(page(rows, r.intParam("currentPage", 1), r.intParam("pageSize", 10)));
    }

    // ---------------------------------------------------------------- messages

    /** Publishes a system notice to every user; it starts unread for each. */
    public static synchronized Map<String, Object> addSystemMessage(StubState state, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", state.nextId("sysmsg"));
        m.put("title", title);
        m.put("summary", content.length() > 30 ? content.substring(0, 30) : content);
        m.put("content", content);
        m.put("status", 1);
        long now = System.currentTimeMillis();
        m.put("createTime", now);
        m.put("pushTime", now);
        state.list(SYSTEM_MESSAGES).add(0, m);
        return m;
    }

    /** Sends a personal message to one user (content is the JSON the app parses); it starts unread. */
    public static synchronized Map<String, Object> addUserMessage(StubState state, StubState.User user, String title,
                                                                  String contentJson) {
        List<Object> list = state.list(USER_MESSAGES + "." + user.unionId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", list.size() + 1);
        m.put("title", title);
        m.put("content", contentJson);
        m.put("pushTime", System.currentTimeMillis());
        m.put("readFlag", 0);
        list.add(0, m);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> readSystem(StubRequest r, String user) {
        return (Set<String>) r.state().store(READ).computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> userMessages(StubRequest r, String user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : r.state().list(USER_MESSAGES + "." + user)) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> systemMessages(StubRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : r.state().list(SYSTEM_MESSAGES)) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    private static int unreadSystem(StubRequest r, String user) {
        Set<String> read = readSystem(r, user);
        int n = 0;
        for (Map<String, Object> m : systemMessages(r)) {
            n += read.contains(m.get("uuid")) ? 0 : 1;
        }
        return n;
    }

    private static int unreadUser(StubRequest r, String user) {
        int n = 0;
        for (Map<String, Object> m : userMessages(r, user)) {
            n += ((Integer) m.get("readFlag")) == 0 ? 1 : 0;
        }
        return n;
    }

    private static Object messageStatistics(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> sys = systemMessages(r);
        Map<String, Object> system = new LinkedHashMap<>();
        system.put("type", 1);
        system.put("typeDesc", "系统消息");
        system.put("title", sys.isEmpty() ? "" : sys.get(0).get("title"));
        system.put("unreadCount", unreadSystem(r, user));
        system.put("pushTime", sys.isEmpty() ? 0L : sys.get(0).get("pushTime"));
        rows.add(system);
        List<Map<String, Object>> mine = userMessages(r, user);
        Map<String, Object> personal = new LinkedHashMap<>();
        personal.put("type", 2);
        personal.put("typeDesc", "我的消息");
        personal.put("title", mine.isEmpty() ? "" : mine.get(0).get("title"));
        personal.put("unreadCount", unreadUser(r, user));
        personal.put("pushTime", mine.isEmpty() ? 0L : mine.get(0).get("pushTime"));
        rows.add(personal);
        return StubServer.ok(rows);
    }

    private static Object unreadCount(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("newMsgCount", unreadUser(r, user));
        data.put("notificationCount", unreadSystem(r, user));
        return StubServer.ok(data);
    }

    /** A page of system notices with each one's read flag as it was; the page shown is then read. */
    private static Object systemMessageList(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        Set<String> read = readSystem(r, user);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : systemMessages(r)) {
            Map<String, Object> copy = new LinkedHashMap<>(m);
            copy.put("readFlag", read.contains(m.get("uuid")) ? 1 : 0);
            rows.add(copy);
        }
        Map<String, Object> pageMap = page(rows, r.intParam("currentPage", 1), r.intParam("pageSize", 10));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", pageMap.get("total"));
        data.put("pageSize", pageMap.get("pageSize"));
        data.put("currentPage", pageMap.get("currentPage"));
        data.put("pages", pageMap.get("pages"));
        data.put("userUuid", user);
        data.put("param", pageMap.get("rows"));
        for (Object o : (List<?>) pageMap.get("rows")) {
            read.add((String) ((Map<?, ?>) o).get("uuid"));
        }
        return StubServer.ok(data);
    }

    private static Object systemMessageDetail(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        String uuid = r.param("uuid");
        for (Map<String, Object> m : systemMessages(r)) {
            if (m.get("uuid").equals(uuid)) {
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.put("readFlag", readSystem(r, user).contains(uuid) ? 1 : 0);
                readSystem(r, user).add(uuid);
                return StubServer.ok(copy);
            }
        }
        return StubServer.fail(404, "消息不存在");
    }

    private static Object systemMessagePage(StubRequest r) {
        for (Map<String, Object> m : systemMessages(r)) {
            if (m.get("uuid").equals(r.query("uuid"))) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date((Long) m.get("pushTime")));
                return MeRoutes.page(200, "系统消息", "<h3>" + MeRoutes.escape(m.get("title")) + "</h3>\n<p>" + time
                        + "</p>\n<p>" + MeRoutes.escape(m.get("content")) + "</p>");
            }
        }
        return MeRoutes.page(404, "系统消息", "<p>消息不存在</p>");
    }

    /** Personal messages after msgId (0 = from the newest), pageSize of them; those shown are then read. */
    private static Object userMessageList(StubRequest r) {
        String user = userKey(r);
        if (user == null) {
            return StubServer.fail(401, "请先登录");
        }
        int after = r.intParam("msgId", 0);
        int size = r.intParam("pageSize", 20);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : userMessages(r, user)) {
            if (rows.size() >= size) {
                break;
            }
            if (after == 0 || (Integer) m.get("id") < after) {
                rows.add(new LinkedHashMap<>(m));
                m.put("readFlag", 1);
            }
        }
        return StubServer.ok(rows);
    }

    /** The newest system notice as the home announcement, or no data when there is none. */
    private static Object announcement(StubRequest r) {
        List<Map<String, Object>> sys = systemMessages(r);
        if (sys.isEmpty()) {
            return StubServer.ok(null);
        }
        Map<String, Object> m = sys.get(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", m.get("uuid"));
        data.put("content", m.get("content"));
        data.put("remark", m.get("title"));
        data.put("startTime", m.get("pushTime"));
        data.put("endTime", (Long) m.get("pushTime") + 7L * 24 * 3600 * 1000);
        data.put("createTime", m.get("createTime"));
        return StubServer.ok(data);
    }

    // ---------------------------------------------------------------- adverts

    /** Adds a banner (visible) that opens the given page; the banner list answers the ones added. */
    public static Map<String, Object> addAdvert(StubState state, String imageUrl, String advertUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", state.nextId("ad"));
        m.put("adImgUrl", imageUrl);
        m.put("advertInfoType", 1);
        m.put("advertUrl", advertUrl);
        m.put("advertVisibleFlag", 1);
        state.list("home.adverts").add(m);
        return m;
    }

    /** The visible banners, each opening its own page. */
    private static Object advertsPage(StubRequest r) {
        StringBuilder rows = new StringBuilder();
        for (Object o : r.state().list("home.adverts")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (Integer.valueOf(1).equals(m.get("advertVisibleFlag"))) {
                rows.append("<p><a href=\"homePageAds.html?uuid=").append(MeRoutes.escape(m.get("uuid"))).append("\"><img src=\"")
                        .append(MeRoutes.escape(m.get("adImgUrl"))).append("\" style=\"width:100%\"></a></p>\n");
            }
        }
        return MeRoutes.page(200, "精彩活动", "<h3>精彩活动</h3>\n" + (rows.length() == 0 ? "<p>暂无活动</p>" : rows));
    }

    /** One banner: its picture, and the page it names when it names one. */
    private static Object advertPage(StubRequest r) {
        for (Object o : r.state().list("home.adverts")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.get("uuid").equals(r.query("uuid"))) {
                String url = m.get("advertUrl") == null ? "" : m.get("advertUrl").toString();
                return MeRoutes.page(200, "活动详情", "<p><img src=\"" + MeRoutes.escape(m.get("adImgUrl")) + "\" style=\"width:100%\"></p>"
                        + (url.isEmpty() ? "" : "\n<p><a href=\"" + MeRoutes.escape(url) + "\">查看详情</a></p>"));
            }
        }
        return MeRoutes.page(404, "活动详情", "<p>活动不存在</p>");
    }

    private static Object adverts(StubRequest r) {
        List<Object> rows = new ArrayList<>();
        for (Object o : r.state().list("home.adverts")) {
            if (Integer.valueOf(1).equals(((Map<?, ?>) o).get("advertVisibleFlag"))) {
                rows.add(o);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        return StubServer.ok(data);
    }
}
