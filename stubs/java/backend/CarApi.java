// Stand-in (stubs/) for the backend's car endpoints: driver registration and review state (table "drivers"), the
// quotas and rules of the service ("carRules", "carHouses"), the orders the dispatch server keeps ("carOrders"), their
// settlement by the consultant's code ("consultants"), proof photos, the drivers' balances and withdrawals ("carCashes"),
// and the house search of the booking screen ("houses").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

class CarApi implements BackendServer.Module {

    /** Driver states (isDriver): none, approved, identity sent (with the sign-up bonus), car sent, identity sent, refused. */
    private static final String NONE = "0", APPROVED = "1", BONUS = "2", REVIEW = "3", IDENTITY = "4";
    /** The trip states of an order that is still running (accepted, aboard, departed), and arrived. */
    private static final List<String> RUNNING = Arrays.asList("20", "30", "40");
    private static final String ARRIVED = "90";
    /** Settlement states of an arrived order (FhBespeakCar.state): open, proof photo under review, settled, photo refused. */
    private static final String OPEN = "0", PHOTO_REVIEW = "10", SETTLED = "95", PHOTO_REFUSED = "-95";
    /** The images of a driver's record, under the names PcarDriverInfoBean reads. */
    private static final String[] IMAGES = {"idcardImg", "meIdcardImg", "drivingLicenceImg", "vehicleLicenceImg",
            "policyForceImg", "policyBusinessImg", "driverAndCarImg"};
    private static final String[] INFO_FIELDS = {"name", "phone", "idcard", "gender", "remainder", "carno", "brand",
            "model", "driverCity", "idcardImg", "meIdcardImg", "drivingLicenceImg", "vehicleLicenceImg", "policyForceImg",
            "policyBusinessImg", "driverAndCarImg"};

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.on("isDriver", this::isDriver);
        server.on("registerDriver", this::registerDriver);
        server.on("carInfoAskFor", this::carInfoAskFor);
        server.on("getAskForInfo", request -> BackendServer.Reply.ok(info(driver(request))));
        server.on("updateDriverInfo", this::updateDriverInfo);
        server.on("getDriverUser", this::getDriverUser);
        server.on("askForDriver", this::askForDriver);
        server.on("returnCarMemter", this::returnCarMemter);
        server.on("hasFhBespeakLook", this::hasFhBespeakLook);
        server.on("upLookEndStart", this::upLookEndStart);
        server.on("getCarList", this::getCarList);
        server.on("upLookEndPhoto", this::upLookEndPhoto);
        server.on("upLookEndCode", this::upLookEndCode);
        server.on("upLookEndSave", this::upLookEndSave);
        server.on("getUserRemainer", this::getUserRemainer);
        server.on("getCash", this::getCash);
    }

    private BackendServer.Reply isDriver(BackendServer.Request request) {
        JsonObject driver = driver(request);
        String state = driver == null ? NONE : Store.str(driver, "isDriver");
        return BackendServer.Reply.ok(state.equals("20") ? Store.str(driver, "refuseReason") : "", state);
    }

    /** Step 1: identity and three photos. Answers "1" when the sign-up bonus is on (it is credited), else "0". */
    private BackendServer.Reply registerDriver(BackendServer.Request request) {
        if (request.get("phone").isEmpty()) {
            return BackendServer.Reply.fail("请先登录");
        }
        JsonObject driver = driver(request);
        if (driver != null && !Store.str(driver, "isDriver").equals(NONE)) {
            return BackendServer.Reply.fail("您已提交过专车司机注册");
        }
        String missing = missing(request, "name", "gender", "idcard", "idcardImg", "meIdcardImg", "drivingLicenceImg");
        if (missing != null) {
            return BackendServer.Reply.fail("注册信息不完整：" + missing);
        }
        if (driver == null) {
            driver = new JsonObject();
            driver.addProperty("phone", request.get("phone"));
            driver.addProperty("remainder", "0");
            driver.addProperty("evaluation", "5.0");
            store.insert("drivers", driver);
        }
        copy(request, driver, "name", "gender", "idcard");
        driver.addProperty("driverCity", request.get("city"));
        saveImages(request, driver, "idcardImg", "meIdcardImg", "drivingLicenceImg");
        BigDecimal bonus = money(Store.str(rules(), "registerBonus"));
        boolean withBonus = bonus.signum() > 0;
        if (withBonus) {
            driver.addProperty("remainder", plain(money(Store.str(driver, "remainder")).add(bonus)));
        }
        driver.addProperty("isDriver", withBonus ? BONUS : IDENTITY);
        return BackendServer.Reply.ok(withBonus ? "1" : "0");
    }

    /** Step 2: the car and four photos; the registration then waits for review. */
    private BackendServer.Reply carInfoAskFor(BackendServer.Request request) {
        JsonObject driver = driver(request);
        if (driver == null || !(Store.str(driver, "isDriver").equals(BONUS) || Store.str(driver, "isDriver").equals(IDENTITY))) {
            return BackendServer.Reply.fail("请先提交您的身份信息");
        }
        String missing = missing(request, "carNo", "brand", "model", "vehicleLicenseImg", "policyForceImg",
                "policyBusinessImg", "driverAndCarImg");
        if (missing != null) {
            return BackendServer.Reply.fail("车辆信息不完整：" + missing);
        }
        saveCar(request, driver);
        driver.addProperty("isDriver", REVIEW);
        return BackendServer.Reply.ok(null);
    }

    /** Re-submission after a refusal: every field again; a photo not sent again keeps the one on file. */
    private BackendServer.Reply updateDriverInfo(BackendServer.Request request) {
        JsonObject driver = driver(request);
        if (driver == null) {
            return BackendServer.Reply.fail("您还没有注册专车司机");
        }
        String missing = missing(request, "name", "gender", "idcard", "carNo", "brand", "model");
        if (missing != null) {
            return BackendServer.Reply.fail("注册信息不完整：" + missing);
        }
        copy(request, driver, "name", "gender", "idcard");
        driver.addProperty("driverCity", request.get("city"));
        saveImages(request, driver, "idcardImg", "meIdcardImg", "drivingLicenceImg");
        saveCar(request, driver);
        for (String image : IMAGES) {
            if (Store.str(driver, image).isEmpty()) {
                return BackendServer.Reply.fail("请上传全部证件照片");
            }
        }
        driver.addProperty("isDriver", REVIEW);
        driver.addProperty("refuseReason", "");
        return BackendServer.Reply.ok(null);
    }

    private BackendServer.Reply getDriverUser(BackendServer.Request request) {
        JsonObject driver = driver(request);
        return driver == null ? BackendServer.Reply.fail("您还不是专车司机") : BackendServer.Reply.ok(info(driver));
    }

    /** A driver changes the data on file (the gender stays when none is sent); it goes to review again. */
    private BackendServer.Reply askForDriver(BackendServer.Request request) {
        JsonObject driver = driver(request);
        if (driver == null) {
            return BackendServer.Reply.fail("您还不是专车司机");
        }
        String missing = missing(request, "name", "idcard", "carNo", "brand", "model", "vehicleLicenseImg",
                "policyForceImg", "policyBusinessImg", "driverAndCarImg");
        if (missing != null) {
            return BackendServer.Reply.fail("资料不完整：" + missing);
        }
        copy(request, driver, "name", "idcard");
        if (!request.get("gender").isEmpty()) {
            driver.addProperty("gender", request.get("gender"));
        }
        driver.addProperty("driverCity", request.get("city"));
        saveImages(request, driver, "idcardImg", "meIdcardImg", "drivingLicenceImg");
        saveCar(request, driver);
        driver.addProperty("isDriver", REVIEW);
        return BackendServer.Reply.ok(null);
    }

    /**
     * The quotas: for a passenger (isCustormer 1) the calls left today and this week for the house and the money the
     * house still has for the service; for a driver the rejections left today.
     */
    private BackendServer.Reply returnCarMemter(BackendServer.Request request) {
        final String phone = request.get("phone");
        JsonObject rules = rules();
        JsonObject quota = new JsonObject();
        int rejectMax = (int) number(Store.str(rules, "carRejectMaxNumber"));
        int dayMax = (int) number(Store.str(rules, "userEveryDayMaxNumber"));
        int weekMax = (int) number(Store.str(rules, "userEveryWeekMaxNumber"));
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        int rejectedToday = 0, callsToday = 0, callsThisWeek = 0;
        for (JsonObject order : store.table("carOrders")) {
            LocalDate day = day(order);
            if (Store.str(order, "rejectedBy").contains(phone + ",") && today.equals(day)) {
                rejectedToday++;
            }
            // a call that found no driver does not count
            if (phone.equals(Store.str(order, "userPhone")) && request.get("houseNewId").equals(Store.str(order, "houseNewId"))
                    && !Store.str(order, "state").equals("-10") && day != null) {
                callsToday += today.equals(day) ? 1 : 0;
                callsThisWeek += day.isBefore(monday) || day.isAfter(today) ? 0 : 1;
            }
        }
        quota.addProperty("carRejectMaxNumber", rejectMax);
        quota.addProperty("carRejectHasNumber", Math.max(0, rejectMax - rejectedToday));
        quota.addProperty("userEveryDayMaxNumber", dayMax);
        quota.addProperty("userEveryDayHasNumber", Math.max(0, dayMax - callsToday));
        quota.addProperty("userEveryWeekMaxNumber", weekMax);
        quota.addProperty("userEveryWeekHasNumber", Math.max(0, weekMax - callsThisWeek));
        JsonObject house = store.first("carHouses", "houseNewId", request.get("houseNewId"));
        quota.addProperty("houseCarOnePrice", house == null ? 0 : number(Store.str(house, "houseCarOnePrice")));
        quota.addProperty("companyHasMoney", house == null ? 0 : number(Store.str(house, "companyHasMoney")));
        return BackendServer.Reply.ok(quota);
    }

    /** The newest order of the passenger (isCustormer 1) or driver that is still on its way (states 20, 30, 40). */
    private BackendServer.Reply hasFhBespeakLook(BackendServer.Request request) {
        String side = request.get("isCustormer").equals("1") ? "userPhone" : "carUserPhone";
        JsonObject found = null;
        for (JsonObject order : store.table("carOrders")) {
            if (request.get("phone").equals(Store.str(order, side)) && RUNNING.contains(Store.str(order, "state"))) {
                found = order;
            }
        }
        return found == null ? BackendServer.Reply.fail("没有未完成的订单") : BackendServer.Reply.ok(CarDispatchServer.bean(found));
    }

    /** The passenger rates the driver of an arrived order, once; the driver's score is the mean of its ratings. */
    private BackendServer.Reply upLookEndStart(BackendServer.Request request) {
        JsonObject order = store.first("carOrders", "fhBespeakLookId", request.get("fhBespeakLookId"));
        if (order == null || !request.get("phone").equals(Store.str(order, "userPhone")) || !ARRIVED.equals(Store.str(order, "state"))) {
            return BackendServer.Reply.fail("订单不存在");
        }
        double score = number(request.get("evaluation"));
        if (score <= 0 || score > 5) {
            return BackendServer.Reply.fail("评价分数不正确");
        }
        if (!Store.str(order, "evaluation").isEmpty()) {
            return BackendServer.Reply.fail("您已评价过此订单");
        }
        order.addProperty("evaluation", request.get("evaluation"));
        String driverPhone = Store.str(order, "carUserPhone");
        JsonObject driver = store.first("drivers", "phone", driverPhone);
        if (driver != null) {
            double sum = 0;
            int rated = 0;
            for (JsonObject row : store.table("carOrders")) {
                if (driverPhone.equals(Store.str(row, "carUserPhone")) && !Store.str(row, "evaluation").isEmpty()) {
                    sum += number(Store.str(row, "evaluation"));
                    rated++;
                }
            }
            driver.addProperty("evaluation", String.format(Locale.US, "%.1f", sum / rated));
        }
        return BackendServer.Reply.ok(null);
    }

    /** The driver's arrived orders, newest first: type 1 the settled ones, type 0 the others. */
    private BackendServer.Reply getCarList(BackendServer.Request request) {
        boolean settled = request.get("type").equals("1");
        JsonArray list = new JsonArray();
        List<JsonObject> orders = new ArrayList<>(store.table("carOrders"));
        Collections.reverse(orders);
        for (JsonObject order : orders) {
            if (request.get("phone").equals(Store.str(order, "carUserPhone")) && ARRIVED.equals(Store.str(order, "state"))
                    && settled == SETTLED.equals(audit(order))) {
                list.add(carListRow(order));
            }
        }
        return BackendServer.Reply.ok(list);
    }

    /** A proof photo for an arrived order that is not settled; the order then waits for review. */
    private BackendServer.Reply upLookEndPhoto(BackendServer.Request request) {
        JsonObject order = store.first("carOrders", "fhBespeakLookId", request.get("fhBespeakLookId"));
        if (order == null || !request.get("phone").equals(Store.str(order, "carUserPhone")) || !ARRIVED.equals(Store.str(order, "state"))) {
            return BackendServer.Reply.fail("订单不存在");
        }
        if (!(audit(order).equals(OPEN) || audit(order).equals(PHOTO_REFUSED))) {
            return BackendServer.Reply.fail("此订单已提交审核");
        }
        if (request.get("photo").isEmpty()) {
            return BackendServer.Reply.fail("请拍摄照片");
        }
        order.addProperty("endPhoto", picture(request.get("photo"), "end_" + Store.str(order, "fhBespeakLookId")));
        order.addProperty("endState", PHOTO_REVIEW);
        return BackendServer.Reply.ok(null);
    }

    /** The property consultant's own code, which the driver scans to settle a trip to the consultant's house. */
    private BackendServer.Reply upLookEndCode(BackendServer.Request request) {
        JsonObject consultant = store.first("consultants", "phone", request.get("phone"));
        if (request.get("phone").isEmpty() || consultant == null) {
            return BackendServer.Reply.fail("您不是置业顾问");
        }
        if (Store.str(consultant, "code").isEmpty()) {
            consultant.addProperty("code", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        }
        return BackendServer.Reply.ok(Store.str(consultant, "code"));
    }

    /**
     * Settles the driver's trip with the code of a consultant of the order's house: the trip's price moves from the
     * house's funds to the driver's balance.
     */
    private BackendServer.Reply upLookEndSave(BackendServer.Request request) {
        JsonObject order = store.first("carOrders", "fhBespeakLookId", request.get("fhBespeakLookId"));
        if (order == null || !request.get("phone").equals(Store.str(order, "carUserPhone"))
                || !(Store.str(order, "state").equals("40") || ARRIVED.equals(Store.str(order, "state")))) {
            return BackendServer.Reply.fail("订单不存在");
        }
        if (SETTLED.equals(audit(order))) {
            return BackendServer.Reply.fail("此订单已结算");
        }
        JsonObject consultant = null;
        for (JsonObject row : store.find("consultants", row -> Store.str(row, "houseNewId").equals(Store.str(order, "houseNewId")))) {
            if (!request.get("code").isEmpty() && request.get("code").equals(Store.str(row, "code"))) {
                consultant = row;
            }
        }
        if (consultant == null) {
            return BackendServer.Reply.fail("二维码不正确，请扫描该楼盘置业顾问的二维码");
        }
        JsonObject house = store.first("carHouses", "houseNewId", Store.str(order, "houseNewId"));
        BigDecimal price = house == null ? BigDecimal.ZERO : money(Store.str(house, "houseCarOnePrice"));
        if (house != null) {
            house.addProperty("companyHasMoney", plain(money(Store.str(house, "companyHasMoney")).subtract(price)));
        }
        JsonObject driver = store.first("drivers", "phone", request.get("phone"));
        if (driver != null) {
            driver.addProperty("remainder", plain(money(Store.str(driver, "remainder")).add(price)));
        }
        if (!ARRIVED.equals(Store.str(order, "state"))) {
            order.addProperty("state", ARRIVED);
            order.addProperty("arriveTime", Store.now());
        }
        order.addProperty("price", plain(price));
        order.addProperty("consultantPhone", Store.str(consultant, "phone"));
        order.addProperty("settleTime", Store.now());
        order.addProperty("endState", SETTLED);
        return BackendServer.Reply.ok(null);
    }

    /** The driver's balance and the withdrawal rules: the weekday (1 = Monday), the least amount and the rule text. */
    private BackendServer.Reply getUserRemainer(BackendServer.Request request) {
        JsonObject driver = driver(request);
        if (driver == null) {
            return BackendServer.Reply.fail("您还不是专车司机");
        }
        JsonObject rules = rules();
        JsonObject rule = new JsonObject();
        rule.addProperty("remainder", plain(money(Store.str(driver, "remainder"))));
        rule.addProperty("date", Store.str(rules, "cashDate"));
        rule.addProperty("norm", Store.str(rules, "cashNorm"));
        rule.addProperty("content", Store.str(rules, "cashContent"));
        return BackendServer.Reply.ok(rule);
    }

    /** A withdrawal by the rules of getUserRemainer; it lowers the balance and is kept for payment. */
    private BackendServer.Reply getCash(BackendServer.Request request) {
        JsonObject driver = driver(request);
        if (driver == null) {
            return BackendServer.Reply.fail("您还不是专车司机");
        }
        JsonObject rules = rules();
        String weekday = Store.str(rules, "cashDate");
        if (!weekday.equals(String.valueOf(LocalDate.now().getDayOfWeek().getValue()))) {
            return BackendServer.Reply.fail("只允许星期" + weekday + "提现！");
        }
        if (missing(request, "price", "driverIdcard", "whereBank", "bankName", "bankCardNumber") != null) {
            return BackendServer.Reply.fail("请填写完整的提现信息");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(request.get("price").trim());
        } catch (NumberFormatException e) {
            return BackendServer.Reply.fail("提现金额不正确");
        }
        if (price.compareTo(money(Store.str(rules, "cashNorm"))) < 0) {
            return BackendServer.Reply.fail("提现金额不能小于" + Store.str(rules, "cashNorm"));
        }
        BigDecimal remainder = money(Store.str(driver, "remainder"));
        if (price.compareTo(remainder) > 0) {
            return BackendServer.Reply.fail("提现金额不能大于账户余额");
        }
        driver.addProperty("remainder", plain(remainder.subtract(price)));
        JsonObject cash = new JsonObject();
        copy(request, cash, "phone", "driverIdcard", "whereBank", "bankName", "bankCardNumber");
        cash.addProperty("price", plain(price));
        cash.addProperty("state", "0");
        store.insert("carCashes", cash);
        return BackendServer.Reply.ok(null);
    }

    /** The driver record of the request's phone, or null. */
    private JsonObject driver(BackendServer.Request request) {
        return request.get("phone").isEmpty() ? null : store.first("drivers", "phone", request.get("phone"));
    }

    private JsonObject rules() {
        List<JsonObject> rules = store.table("carRules");
        return rules.isEmpty() ? new JsonObject() : rules.get(0);
    }

    /** The driver's record under PcarDriverInfoBean's names, or null. */
    private static JsonObject info(JsonObject driver) {
        if (driver == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        for (String field : INFO_FIELDS) {
            info.addProperty(field, Store.str(driver, field));
        }
        return info;
    }

    /** An arrived order as the driver's order list shows it (FhBespeakCar). */
    private static JsonObject carListRow(JsonObject order) {
        JsonObject row = new JsonObject();
        String[][] fields = {{"id", "fhBespeakLookId"}, {"code", "lookCode"}, {"fhBespeakLookId", "fhBespeakLookId"},
                {"phone", "userPhone"}, {"name", "userName"}, {"beginPointAddress", "userArea"},
                {"beginPointLongitude", "userAreaLon"}, {"beginPointLatitude", "userAreaLat"}, {"houseId", "houseNewId"},
                {"endPointName", "endArea"}, {"endPointLongitude", "endAreaLon"}, {"endPointLatitude", "endAreaLat"},
                {"carUserPhone", "carUserPhone"}, {"carUserName", "carUserName"}, {"carNo", "carNo"},
                {"acceptTime", "acceptTime"}, {"comeTime", "aboardTime"}, {"endTime", "arriveTime"}, {"mileage", "mileage"},
                {"price", "price"}, {"endPhoto", "endPhoto"}};
        for (String[] field : fields) {
            row.addProperty(field[0], Store.str(order, field[1]));
        }
        row.addProperty("state", audit(order));
        return row;
    }

    private static String audit(JsonObject order) {
        return Store.str(order, "endState").isEmpty() ? OPEN : Store.str(order, "endState");
    }

    private void saveCar(BackendServer.Request request, JsonObject driver) {
        driver.addProperty("carno", request.get("carNo"));
        copy(request, driver, "brand", "model");
        // the app sends the vehicle licence as vehicleLicenseImg; the record keeps it as vehicleLicenceImg
        if (!request.get("vehicleLicenseImg").isEmpty()) {
            driver.addProperty("vehicleLicenceImg", picture(request.get("vehicleLicenseImg"), Store.str(driver, "phone") + "_vehicleLicenceImg"));
        }
        saveImages(request, driver, "policyForceImg", "policyBusinessImg", "driverAndCarImg");
    }

    /** Keeps each image sent (Base64) as a picture and puts its path in the record; one not sent stays as it was. */
    private void saveImages(BackendServer.Request request, JsonObject driver, String... images) {
        for (String image : images) {
            if (!request.get(image).isEmpty()) {
                driver.addProperty(image, picture(request.get(image), Store.str(driver, "phone") + "_" + image));
            }
        }
    }

    /** Stores a Base64 picture (table "pictures") and returns its path under photoip. */
    private String picture(String base64, String name) {
        JsonObject picture = new JsonObject();
        picture.addProperty("path", "carpic/" + name + "_" + store.nextId() + ".jpg");
        picture.addProperty("data", base64);
        store.insert("pictures", picture);
        return Store.str(picture, "path");
    }

    private static void copy(BackendServer.Request request, JsonObject row, String... fields) {
        for (String field : fields) {
            row.addProperty(field, request.get(field).trim());
        }
    }

    /** The first of the fields that is empty, or null. */
    private static String missing(BackendServer.Request request, String... fields) {
        for (String field : fields) {
            if (request.get(field).trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static LocalDate day(JsonObject order) {
        String date = Store.str(order, "createDate");
        try {
            return LocalDate.parse(date.length() >= 10 ? date.substring(0, 10) : date);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }
}
