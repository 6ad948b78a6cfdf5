/*
 * Stand-in server part: the charging platform's car endpoints, the ones CarInfoApi calls. The
 * platform keeps a catalogue of brands and their models (some of them marked as not able to
 * charge at its piles), each user's cars with exactly one default among them, the model requests
 * users send when their model is not listed, and the traffic violations recorded against a plate
 * (see recordViolation(...)). Answers use the charging platform's envelope {code, message, data}.
 */
package com.hd.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class CarRoutes {

    /** the model named is not in the catalogue */
    public static final int MODEL_UNKNOWN = 13001;
    /** the plate is not a plate: a province, a letter, then 5 or 6 letters or digits (no I or O) */
    public static final int PLATE_INVALID = 13002;
    /** the user already has a car with this plate */
    public static final int PLATE_TAKEN = 13003;
    /** the car named is not one of the user's */
    public static final int CAR_UNKNOWN = 13004;
    /** a model request without brand or model name */
    public static final int APPLY_INVALID = 13005;
    /** the engine or frame number does not belong to the plate */
    public static final int VIOLATION_MISMATCH = 13006;

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    private static final String BRANDS = "car.brands";
    private static final String MODELS = "car.models";
    private static final String CARS = "car.cars";
    private static final String APPLIES = "car.applies";
    private static final String VIOLATIONS = "car.violations";

    /** One brand of the catalogue. */
    public static final class Brand {
        public final String uuid;
        public final String name;
        public final String nameEn;
        public final String letter;

        Brand(String uuid, String name, String nameEn, String letter) {
            this.uuid = uuid;
            this.name = name;
            this.nameEn = nameEn;
            this.letter = letter;
        }
    }

    /** One model of a brand; an incompatible one cannot charge at the platform's piles. */
    public static final class Model {
        public final String uuid;
        public final Brand brand;
        public final String name;
        public final boolean incompatible;
        public final long createdAt;

        Model(String uuid, Brand brand, String name, boolean incompatible, long createdAt) {
            this.uuid = uuid;
            this.brand = brand;
            this.name = name;
            this.incompatible = incompatible;
            this.createdAt = createdAt;
        }
    }

    /** One car of a user. */
    public static final class Car {
        public final String uuid;
        public final StubState.User user;
        public final long createdAt;
        public volatile Model model;
        public volatile String licensePlate;
        public volatile String vin;
        public volatile String esn;
        public volatile int isDefault;
        public volatile long updatedAt;

        Car(String uuid, StubState.User user, long createdAt) {
            this.uuid = uuid;
            this.user = user;
            this.createdAt = createdAt;
        }
    }

    /** A model a user asked the platform to add. */
    public static final class Apply {
        public final StubState.User user;
        public final String brandName;
        public final String vehicleName;

        Apply(StubState.User user, String brandName, String vehicleName) {
            this.user = user;
            this.brandName = brandName;
            this.vehicleName = vehicleName;
        }
    }

    /** One traffic violation recorded against a plate. */
    public static final class Violation {
        public final int id;
        public final String plate;
        public final String time;
        public final String address;
        public final String content;
        public final int price;
        public final int score;

        Violation(int id, String plate, String time, String address, String content, int price, int score) {
            this.id = id;
            this.plate = plate;
            this.time = time;
            this.address = address;
            this.content = content;
            this.price = price;
            this.score = score;
        }
    }

    private CarRoutes() {
    }

    public static void register(StubServer server) {
        server.post("api/charging/carBrandInfo/queryAllCarBrandInfo", CarRoutes::brands);
        server.post("api/charging/vehicleInfo/queryVehicleInfoByCarBrand", CarRoutes::models);
        server.post("api/charging/vehicleInfo/queryIncompatibleList", CarRoutes::incompatible);
        server.post("api/charging/myCarInfo/queryMyCarInfoListForApp", CarRoutes::cars);
        server.post("api/charging/myCarInfo/addMyCarInfo", CarRoutes::addCar);
        server.post("api/charging/myCarInfo/updateMyCarInfo", CarRoutes::updateCar);
        server.post("api/charging/myCarInfo/deleteMyCarInfo", CarRoutes::deleteCar);
        server.post("api/charging/vehicleInfo/saveVehicleApply", CarRoutes::saveApply);
        server.post("api/charging/vehicleInfo/queryTrafficViolationInfo", CarRoutes::violations);
    }

    // ---- model ----

    /** The catalogue: the brands the platform lists and their models, set up on first use. */
    private static synchronized Map<String, Object> catalogue(StubState state) {
        Map<String, Object> brands = state.store(BRANDS);
        if (brands.isEmpty()) {
            long now = System.currentTimeMillis();
            Object[][] data = {
                    {"比亚迪", "BYD", "B", new String[]{"汉EV", "秦PLUS EV", "元PLUS", "海豚"}},
                    {"北汽新能源", "BJEV", "B", new String[]{"EU5", "EX3"}},
                    {"广汽埃安", "AION", "G", new String[]{"AION S", "AION Y"}},
                    {"吉利", "Geely", "J", new String[]{"几何A", "帝豪EV"}},
                    {"特斯拉", "Tesla", "T", new String[]{"Model 3", "Model Y"}},
                    {"蔚来", "NIO", "W", new String[]{"ES6", "ET5"}},
                    {"小鹏", "XPeng", "X", new String[]{"P7", "G3"}},
            };
            Map<String, Object> models = state.store(MODELS);
            for (Object[] row : data) {
                Brand brand = new Brand(state.nextId("B"), (String) row[0], (String) row[1], (String) row[2]);
                brands.put(brand.uuid, brand);
                String[] names = (String[]) row[3];
                for (int i = 0; i < names.length; i++) {
                    // the first-generation models of one maker use another plug: not served
                    boolean incompatible = "北汽新能源".equals(brand.name) && i == 1;
                    Model m = new Model(state.nextId("V"), brand, names[i], incompatible, now);
                    models.put(m.uuid, m);
                }
            }
        }
        return brands;
    }

    private static Model model(StubState state, String uuid) {
        catalogue(state);
        return uuid == null ? null : (Model) state.store(MODELS).get(uuid);
    }

    /** The user's cars, oldest first. */
    public static List<Car> carsOf(StubState state, StubState.User user) {
        List<Car> out = new ArrayList<>();
        for (Object v : state.list(CARS)) {
            if (((Car) v).user == user) {
                out.add((Car) v);
            }
        }
        out.sort((a, b) -> Long.compare(a.createdAt, b.createdAt));
        return out;
    }

    private static Car carOf(StubState state, StubState.User user, String uuid) {
        for (Car c : carsOf(state, user)) {
            if (c.uuid.equals(uuid)) {
                return c;
            }
        }
        return null;
    }

    /** Exactly one of the user's cars is the default: the one named, else the one that was, else the oldest. */
    private static void keepOneDefault(StubState state, StubState.User user, Car chosen) {
        List<Car> cars = carsOf(state, user);
        Car keep = chosen;
        if (keep == null) {
            for (Car c : cars) {
                if (c.isDefault == 1) {
                    keep = c;
                    break;
                }
            }
        }
        if (keep == null && !cars.isEmpty()) {
            keep = cars.get(0);
        }
        for (Car c : cars) {
            c.isDefault = c == keep ? 1 : 0;
        }
    }

    /** A plate: a province, a letter, then 5 (petrol) or 6 (new energy) letters or digits, never I or O. */
    static boolean isPlate(String plate) {
        if (plate == null || (plate.length() != 7 && plate.length() != 8)) {
            return false;
        }
        if (PROVINCES.indexOf(plate.charAt(0)) < 0) {
            return false;
        }
        char city = plate.charAt(1);
        if (city < 'A' || city > 'Z') {
            return false;
        }
        for (int i = 2; i < plate.length(); i++) {
            char c = plate.charAt(i);
            boolean ok = (c >= 'A' && c <= 'Z' && c != 'I' && c != 'O') || (c >= '0' && c <= '9');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Records a traffic violation against a plate, as the traffic authority's feed brings them in. */
    public static synchronized Violation recordViolation(StubState state, String plate, long when, String address,
            String content, int price, int score) {
        List<Object> list = state.list(VIOLATIONS);
        Violation v = new Violation(list.size() + 1, plate, time(when), address, content, price, score);
        list.add(v);
        return v;
    }

    /** The model requests users have sent. */
    public static List<Apply> applies(StubState state) {
        List<Apply> out = new ArrayList<>();
        for (Object v : state.list(APPLIES)) {
            out.add((Apply) v);
        }
        return out;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static Map<String, Object> row(Car c) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", c.uuid);
        row.put("vehicleUuid", c.model.uuid);
        row.put("userUuid", c.user.unionId);
        row.put("vehicleName", c.model.name);
        row.put("image", "");
        row.put("brandName", c.model.brand.name);
        row.put("licensePlate", c.licensePlate);
        row.put("isDefault", c.isDefault);
        row.put("createTime", c.createdAt);
        row.put("updateTime", c.updatedAt);
        row.put("deleteFlag", 0);
        row.put("createUser", c.user.unionId);
        row.put("vin", c.vin);
        row.put("esn", c.esn);
        return row;
    }

    private static Map<String, Object> uuid(String uuid) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", uuid);
        return d;
    }

    // ---- handlers ----

    private static Object unauthorized() {
        return StubServer.fail(401, "登录已失效，请重新登录");
    }

    private static Object brands(StubRequest request) {
        if (request.user() == null) {
            return unauthorized();
        }
        Map<String, List<Map<String, Object>>> byLetter = new TreeMap<>();
        for (Object v : catalogue(request.state()).values()) {
            Brand b = (Brand) v;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uuid", b.uuid);
            row.put("name", b.name);
            row.put("nameEn", b.nameEn);
            row.put("logoImg", "");
            row.put("desc", "");
            row.put("firstLetterOfName", b.letter);
            byLetter.computeIfAbsent(b.letter, k -> new ArrayList<>()).add(row);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byLetter.entrySet()) {
            e.getValue().sort((x, y) -> ((String) x.get("nameEn")).compareTo((String) y.get("nameEn")));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("letter", e.getKey());
            group.put("carBrandInfoList", e.getValue());
            groups.add(group);
        }
        return StubServer.ok(groups);
    }

    private static Object models(StubRequest request) {
        if (request.user() == null) {
            return unauthorized();
        }
        String brandUuid = request.param("brandUuid");
        catalogue(request.state());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object v : request.state().store(MODELS).values()) {
            Model m = (Model) v;
            if (m.brand.uuid.equals(brandUuid)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uuid", m.uuid);
                row.put("vehicleName", m.name);
                row.put("vehicleImage", "");
                row.put("brandName", m.brand.name);
                row.put("createUser", "");
                row.put("createTime", m.createdAt);
                row.put("updateTime", m.createdAt);
                row.put("deleteFlag", 0);
                out.add(row);
            }
        }
        out.sort((x, y) -> ((String) x.get("vehicleName")).compareTo((String) y.get("vehicleName")));
        return StubServer.ok(out);
    }

    private static Object incompatible(StubRequest request) {
        if (request.user() == null) {
            return unauthorized();
        }
        catalogue(request.state());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object v : request.state().store(MODELS).values()) {
            Model m = (Model) v;
            if (m.incompatible) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uuid", m.uuid);
                row.put("vehicleName", m.name);
                row.put("brandName", m.brand.name);
                row.put("createTime", m.createdAt);
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }

    private static Object cars(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Car c : carsOf(request.state(), user)) {
            out.add(row(c));
        }
        return StubServer.ok(out);
    }

    /** Checks what an add or an update names; null when it may go ahead, else the refusal. */
    private static Object refusal(StubRequest request, StubState.User user, Model model, String plate, Car self) {
        if (model == null) {
            return StubServer.fail(MODEL_UNKNOWN, "车型不存在，请重新选择");
        }
        if (!isPlate(plate)) {
            return StubServer.fail(PLATE_INVALID, "车牌号格式不正确");
        }
        for (Car c : carsOf(request.state(), user)) {
            if (c != self && c.licensePlate.equals(plate)) {
                return StubServer.fail(PLATE_TAKEN, "该车牌号已添加");
            }
        }
        return null;
    }

    private static Object addCar(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        Model model = model(state, request.param("vehicleUuid"));
        String plate = request.param("licensePlate", "");
        synchronized (CarRoutes.class) {
            Object refused = refusal(request, user, model, plate, null);
            if (refused != null) {
                return refused;
            }
            long now = System.currentTimeMillis();
            Car car = new Car(state.nextId("CAR"), user, now);
            car.model = model;
            car.licensePlate = plate;
            car.vin = request.param("frameno", "");
            car.esn = request.param("engineno", "");
            car.updatedAt = now;
            state.list(CARS).add(car);
            // the first car is the default; a later one leaves the default where it is
            keepOneDefault(state, user, null);
            return StubServer.ok(uuid(car.uuid));
        }
    }

    private static Object updateCar(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        synchronized (CarRoutes.class) {
            Car car = carOf(state, user, request.param("uuid"));
            if (car == null) {
                return StubServer.fail(CAR_UNKNOWN, "车辆不存在");
            }
            Model model = model(state, request.param("vehicleUuid"));
            String plate = request.param("licensePlate", "");
            Object refused = refusal(request, user, model, plate, car);
            if (refused != null) {
                return refused;
            }
            car.model = model;
            car.licensePlate = plate;
            car.vin = request.param("frameno", "");
            car.esn = request.param("engineno", "");
            car.updatedAt = System.currentTimeMillis();
            if (request.intParam("isDefault", 0) == 1) {
                keepOneDefault(state, user, car);
            } else {
                car.isDefault = 0;
                keepOneDefault(state, user, null);
            }
            return StubServer.ok(uuid(car.uuid));
        }
    }

    private static Object deleteCar(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        StubState state = request.state();
        synchronized (CarRoutes.class) {
            Car car = carOf(state, user, request.param("uuid"));
            if (car == null) {
                return StubServer.fail(CAR_UNKNOWN, "车辆不存在");
            }
            state.list(CARS).remove(car);
            keepOneDefault(state, user, null);
            return StubServer.ok(uuid(car.uuid));
        }
    }

    private static Object saveApply(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        String brandName = request.param("brandName", "").trim();
        String vehicleName = request.param("vehicleName", "").trim();
        if (brandName.isEmpty() || vehicleName.isEmpty()) {
            return StubServer.fail(APPLY_INVALID, "请填写品牌和车型");
        }
        request.state().list(APPLIES).add(new Apply(user, brandName, vehicleName));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", 1);
        return StubServer.ok(d);
    }

    private static Object violations(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return unauthorized();
        }
        String plate = request.param("lsprefix", "") + request.param("lsnum", "");
        String engine = request.param("engineno", "");
        String frame = request.param("frameno", "");
        // the authority answers only for a plate with its own engine or frame number
        boolean matched = false;
        for (Object v : request.state().list(CARS)) {
            Car c = (Car) v;
            if (c.licensePlate.equals(plate)
                    && (engine.isEmpty() || engine.equalsIgnoreCase(c.esn))
                    && (frame.isEmpty() || frame.equalsIgnoreCase(c.vin))) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            return StubServer.fail(VIOLATION_MISMATCH, "车辆信息有误，未查询到该车辆");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object v : request.state().list(VIOLATIONS)) {
            Violation x = (Violation) v;
            if (x.plate.equals(plate)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", x.id);
                row.put("time", x.time);
                row.put("address", x.address);
                row.put("content", x.content);
                row.put("price", x.price);
                row.put("score", x.score);
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }
}
