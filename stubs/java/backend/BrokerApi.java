// Stand-in (stubs/) for the backend's broker endpoints: the broker application (askForManager, isManager, companies and
// stores), the broker home (carousel, ranking), cooperating projects with their commissions and coupons, customer reports
// (one record per chosen project) with their photos and states, and the broker's settlement orders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BrokerApi implements BackendServer.Module {

    /** Fields of a customer record that the screens read without null checks, with their empty values. */
    private static final String[] RECORD_TEXT = {"customerNameNow", "customerTelNow", "customerGenderNow", "customerIdcardNow",
            "userIdcard", "htypeName", "validTime", "invalidTime", "lastComeInTime", "comeInTime", "carComeIn",
            "recordType", "rcTime", "rcPrice", "reRcTime", "finishTime", "dealRoomNo", "dealRoomTypeStr", "dealArea",
            "dealUnitPrice", "dealPrice", "payTypeStr", "newOldR", "rule10", "rule95", "fhAccountState", "managerComments"};

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;

        // --- applying to be a broker
        server.on("askForManager", request -> {
            String phone = request.get("phone");
            if (phone.isEmpty() || request.get("name").isEmpty()) {
                return BackendServer.Reply.fail("申请信息不完整");
            }
            if (!"0".equals(managerState(phone))) {
                return BackendServer.Reply.fail("您已提交过经纪人申请");
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"roleType", "phone", "name", "idcard", "gender", "city", "companyId", "officeId",
                    "idcardImg", "meIdcardImg"}) {
                row.addProperty(key, request.get(key));
            }
            row.addProperty("state", "2");
            store.insert("managerApplications", row);
            return BackendServer.Reply.ok(BackendServer.str(managerState(phone)));
        });
        server.on("isManager", request -> BackendServer.Reply.ok(BackendServer.str(managerState(request.get("phone")))));
        server.on("officeByCompany", request -> BackendServer.Reply.ok(store.find("offices",
                row -> Store.str(row, "companyId").equals(request.get("companyId")))));

        // --- broker home
        server.on("getManagerTop", request -> BackendServer.Reply.ok(ranking(request.get("cityId"))));
        server.on("getMySort", request -> {
            List<JsonObject> ranking = ranking(request.get("cityId"));
            for (JsonObject broker : ranking) {
                if (Store.str(broker, "loginPhone").equals(request.get("phone"))) {
                    JsonObject sort = new JsonObject();
                    JsonObject city = store.first("cities", "id", request.get("cityId"));
                    sort.addProperty("selectCityName", city == null ? "" : Store.str(city, "name"));
                    sort.addProperty("mySort", "第" + Store.str(broker, "index") + "名");
                    sort.addProperty("name", Store.str(broker, "name"));
                    sort.addProperty("countDeal", Store.str(broker, "countDeal"));
                    sort.addProperty("officejjName", Store.str(broker, "officejjName"));
                    sort.addProperty("officemdName", Store.str(broker, "officemdName"));
                    return BackendServer.Reply.ok(sort);
                }
            }
            return BackendServer.Reply.fail("您不是本城市的经纪人");
        });

        // --- projects and commissions
        server.on("myRecordCompany", request -> {
            String phone = request.get("phone");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject estate : store.find("houses", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                JsonObject counted = HouseApi.estate(store, estate, phone);
                if (!"0".equals(Store.str(counted, "myRecordCount"))) {
                    rows.add(counted);
                }
            }
            return BackendServer.Reply.ok(Store.page(rows, request.getInt("page", 0), request.getInt("size", 10)));
        });

        // --- customer reports
        server.on("putOnRecordAndroid", request -> {
            JsonArray chosen;
            try {
                chosen = JsonParser.parseString(request.get("recordJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                return BackendServer.Reply.fail("请选择楼盘");
            }
            if (chosen.size() == 0) {
                return BackendServer.Reply.fail("请选择楼盘");
            }
            JsonObject manager = store.first("users", "loginPhone", request.get("phone"));
            JsonArray results = new JsonArray();
            for (JsonElement element : chosen) {
                JsonObject estate = store.first("houses", "id", Store.str(element.getAsJsonObject(), "id"));
                JsonObject result = new JsonObject();
                if (estate == null) {
                    result.addProperty("id", "");
                    result.addProperty("companyName", Store.str(element.getAsJsonObject(), "companyName"));
                    result.addProperty("message", "楼盘不存在");
                } else if (reported(Store.str(estate, "id"), request.get("userPhone"))) {
                    result.addProperty("id", "");
                    result.addProperty("companyName", Store.str(estate, "companyName"));
                    result.addProperty("message", "该客户已被报备");
                } else {
                    JsonObject record = newRecord(estate, manager, request);
                    result.addProperty("id", Store.str(record, "id"));
                    result.addProperty("companyName", Store.str(estate, "companyName"));
                    result.addProperty("message", "报备成功");
                }
                results.add(result);
            }
            return BackendServer.Reply.ok(results);
        });
        server.on("comeInRequestPhoto", request -> {
            JsonObject record = store.first("records", "id", request.get("recordId"));
            if (record == null || request.get("photo").isEmpty()) {
                return BackendServer.Reply.fail("图片上传失败");
            }
            JsonObject file = new JsonObject();
            file.addProperty("filePath", savePhoto(request.get("photo")));
            file.addProperty("objId", Store.str(record, "id"));
            file.addProperty("areaString", request.get("areaString"));
            record.getAsJsonArray("fhFileList").add(file);
            return BackendServer.Reply.ok(record);
        });
        server.on("myRecord", request -> {
            final String state = request.get("state");
            final String key = request.get("searchKey");
            List<JsonObject> rows = store.find("records", row -> Store.str(row, "managerPhone").equals(request.get("phone"))
                    && (state.isEmpty() || inTab(Store.str(row, "state"), state))
                    && (key.isEmpty() || Store.str(row, "userName").contains(key) || Store.str(row, "userPhone").contains(key)));
            Collections.reverse(rows);
            return BackendServer.Reply.ok(String.valueOf(rows.size()),
                    Store.page(rows, request.getInt("page", 0), request.getInt("size", 10)));
        });
        server.on("recordOne", request -> {
            JsonObject record = store.first("records", "id", request.get("id"));
            return record == null ? BackendServer.Reply.fail("报备记录不存在") : BackendServer.Reply.ok(record);
        });
        server.on("comeInScanPhoto", request -> {
            JsonObject record = store.first("records", "id", request.get("recordId"));
            if (record == null || request.get("photo").isEmpty()) {
                return BackendServer.Reply.fail("拍照失败");
            }
            String state = Store.str(record, "state");
            if (!state.equals("10") && !state.equals("15")) {
                return BackendServer.Reply.fail("该客户当前不能拍照到访");
            }
            String now = Store.now().substring(0, 16);
            JsonObject log = new JsonObject();
            log.addProperty("putOnRecordId", Store.str(record, "id"));
            log.addProperty("comeInTime", now);
            log.addProperty("comeinPhoto", savePhoto(request.get("photo")));
            log.addProperty("comeinArea", request.get("areaString"));
            record.getAsJsonArray("fhRecordLogList").add(log);
            int visits = record.getAsJsonArray("fhRecordLogList").size();
            record.addProperty("comeInSize", String.valueOf(visits));
            record.addProperty("comeInSizeStr", "到访" + visits + "次");
            record.addProperty("lastComeInTime", now);
            record.addProperty("state", "15");
            return BackendServer.Reply.ok(record);
        });

        // --- orders
        server.on("myAccountList", request -> BackendServer.Reply.ok(store.find("accounts",
                row -> Store.str(row, "managerPhone").equals(request.get("phone"))
                        && Store.str(row, "finishDate").isEmpty() == "1".equals(request.get("accountType")))));
    }

    /** "1": an approved broker; else the state of the phone's application ("2": waiting); "0": neither. */
    private String managerState(String phone) {
        JsonObject user = store.first("users", "loginPhone", phone);
        if (user != null && "1".equals(Store.str(user, "isManager"))) {
            return "1";
        }
        JsonObject application = store.first("managerApplications", "phone", phone);
        return application == null ? "0" : Store.str(application, "state");
    }

    /** The city's brokers by closed deals (records in state 95), with their rank in index. */
    private List<JsonObject> ranking(String cityId) {
        List<JsonObject> brokers = new ArrayList<>();
        for (JsonObject user : store.find("users", row -> "1".equals(Store.str(row, "isManager"))
                && Store.str(row, "cityId").equals(cityId))) {
            JsonObject broker = user.deepCopy();
            int deals = store.find("records", row -> Store.str(row, "managerPhone").equals(Store.str(user, "loginPhone"))
                    && Store.str(row, "state").equals("95")).size();
            broker.addProperty("countDeal", String.valueOf(deals));
            broker.addProperty("sellerHouse", "[" + deals + "套]");
            brokers.add(broker);
        }
        brokers.sort(Comparator.comparingInt((JsonObject b) -> -Integer.parseInt(Store.str(b, "countDeal"))));
        for (int i = 0; i < brokers.size(); i++) {
            brokers.get(i).addProperty("index", String.valueOf(i + 1));
        }
        return brokers;
    }

    /** The filters of findHouse that the broker screens send. */
    private boolean reported(String houseId, String userPhone) {
        return !store.find("records", row -> Store.str(row, "houseId").equals(houseId)
                && Store.str(row, "userPhone").equals(userPhone) && !Store.str(row, "state").startsWith("-")).isEmpty();
    }

    /** Stores a new report (state 0, waiting for review) of the posted customer to one project. */
    private JsonObject newRecord(JsonObject estate, JsonObject manager, BackendServer.Request request) {
        JsonObject record = new JsonObject();
        for (String key : RECORD_TEXT) {
            record.addProperty(key, "");
        }
        record.addProperty("houseId", Store.str(estate, "id"));
        record.addProperty("companyId", Store.str(estate, "companyId"));
        record.addProperty("companyName", Store.str(estate, "companyName"));
        record.addProperty("htype", Store.str(estate, "htype"));
        record.addProperty("userName", request.get("userName"));
        record.addProperty("gender", request.get("gender"));
        record.addProperty("userPhone", request.get("userPhone"));
        record.addProperty("acreage", request.get("acreage"));
        record.addProperty("managerPhone", request.get("phone"));
        record.addProperty("managerId", manager == null ? "" : Store.str(manager, "id"));
        record.addProperty("managerName", manager == null ? "" : Store.str(manager, "name"));
        record.addProperty("state", "0");
        record.addProperty("countDown", "-1");
        record.addProperty("comeInSize", "0");
        record.addProperty("comeInSizeStr", "");
        JsonObject specialManager = new JsonObject();
        specialManager.addProperty("name", Store.str(estate, "specialManagerName"));
        specialManager.addProperty("loginPhone", Store.str(estate, "specialManagerPhone"));
        record.add("specialManager", specialManager);
        record.add("fhFileList", new JsonArray());
        record.add("fhRecordLogList", new JsonArray());
        record.addProperty("createDate", Store.now().substring(0, 16));
        return store.insert("records", record);
    }

    /** Keeps an uploaded picture (base64) and returns the path it is known by. */
    private String savePhoto(String base64) {
        JsonObject photo = new JsonObject();
        String path = "photo/record_" + store.nextId() + ".png";
        photo.addProperty("filePath", path);
        photo.addProperty("photo", base64);
        store.insert("photos", photo);
        return path;
    }

    /** The customer tabs: 0 报备 (0, 10), 15 到访 (11, 15), 90 认筹, 95 成交, -1 无效 (every negative state). */
    private static boolean inTab(String state, String tab) {
        switch (tab) {
            case "0":
                return state.equals("0") || state.equals("10");
            case "15":
                return state.equals("11") || state.equals("15");
            case "-1":
                return state.startsWith("-");
            default:
                return state.equals(tab);
        }
    }
}
