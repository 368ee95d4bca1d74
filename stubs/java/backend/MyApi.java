// Stand-in (stubs/) for the backend's 我的 endpoints: the profile (makeUpMe, stored on the user of table "users" by
// loginPhone), the inbox (table "messages": paging, read, delete, read all, the unread count), the saved houses (table
// "storeUp", joined to table "houses", filtered by city) and the reminder setting. Seeded from stubs/data/my.json.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class MyApi implements BackendServer.Module {

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.on("makeUpMe", this::makeUpMe);
        server.on("myMsgList", request -> {
            List<JsonObject> rows = messages(request);
            Collections.reverse(rows);
            return BackendServer.Reply.ok(Store.page(rows, request.getInt("page", 0), request.getInt("size", 10)));
        });
        server.on("signMsg", this::signMsg);
        server.on("signAllMsg", request -> {
            int count = 0;
            for (JsonObject row : messages(request)) {
                if (!"1".equals(Store.str(row, "showFlag"))) {
                    row.addProperty("showFlag", "1");
                    count++;
                }
            }
            return BackendServer.Reply.ok("已全部标为已读", BackendServer.str(String.valueOf(count)));
        });
        server.on("myNewMsgTotal", request -> {
            int count = 0;
            for (JsonObject row : messages(request)) {
                if (!"1".equals(Store.str(row, "showFlag"))) {
                    count++;
                }
            }
            return BackendServer.Reply.ok(BackendServer.str(String.valueOf(count)));
        });
        server.on("myStoreUpHouse", this::myStoreUpHouse);
        server.on("cancelStoreUpHouse", request -> {
            List<JsonObject> rows = saved(request.get("phone"), request.get("houseId"));
            if (rows.isEmpty()) {
                return BackendServer.Reply.fail("未收藏该楼盘");
            }
            store.table("storeUp").removeAll(rows);
            return BackendServer.Reply.ok("已取消收藏", BackendServer.str(request.get("houseId")));
        });
        // UserSetting/GetReminderV2: the user's message reminder setting, on ("1") unless the user turned it off.
        server.on("GetReminderV2", request -> {
            JsonObject user = store.first("users", "id", request.get("userId"));
            if (user == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            String reminder = Store.str(user, "reminder");
            return BackendServer.Reply.ok(reminder.isEmpty() ? "1" : reminder);
        });
    }

    /**
     * The profile: each non-empty field is stored on the user; a picture (Base64) is kept in table "pictures" under a
     * new path. The answer is the user as the app keeps it, with the photo and QR code as full addresses.
     */
    private BackendServer.Reply makeUpMe(BackendServer.Request request) {
        JsonObject user = store.first("users", "loginPhone", request.get("phone"));
        if (user == null) {
            return BackendServer.Reply.fail("用户不存在");
        }
        if (!request.get("gender").isEmpty() && !Arrays.asList("1", "2").contains(request.get("gender"))) {
            return BackendServer.Reply.fail("性别不正确");
        }
        if (!request.get("photo").isEmpty()) {
            JsonObject picture = new JsonObject();
            picture.addProperty("path", "photo/" + Store.str(user, "id") + "-" + store.nextId() + ".png");
            picture.addProperty("data", request.get("photo"));
            store.insert("pictures", picture);
            user.addProperty("photo", Store.str(picture, "path"));
        }
        for (String field : new String[]{"nickname", "gender", "name", "idcard"}) {
            if (!request.get(field).trim().isEmpty()) {
                user.addProperty(field, request.get(field).trim());
            }
        }
        if (!request.get("signature").trim().isEmpty()) {
            user.addProperty("signName", request.get("signature").trim());
        }
        JsonObject answer = user.deepCopy();
        answer.addProperty("photo", url(Store.str(user, "photo")));
        answer.addProperty("qrCode", url(Store.str(user, "qrCode")));
        return BackendServer.Reply.ok("保存成功", answer);
    }

    /** signType 1 marks the messages (ids separated by commas) read, 2 deletes them. */
    private BackendServer.Reply signMsg(BackendServer.Request request) {
        List<String> ids = Arrays.asList(request.get("msgIds").split(","));
        List<JsonObject> rows = store.find("messages", row -> ids.contains(Store.str(row, "id"))
                && Store.str(row, "userId").equals(request.get("userId")));
        if (rows.isEmpty()) {
            return BackendServer.Reply.fail("消息不存在");
        }
        switch (request.get("signType")) {
            case "1":
                for (JsonObject row : rows) {
                    row.addProperty("showFlag", "1");
                }
                return BackendServer.Reply.ok("已读", BackendServer.str(String.valueOf(rows.size())));
            case "2":
                store.table("messages").removeAll(rows);
                return BackendServer.Reply.ok("已删除", BackendServer.str(String.valueOf(rows.size())));
            default:
                return BackendServer.Reply.fail("操作类型不正确");
        }
    }

    /** The user's saved houses, newest first, page by page; with a cityId only the houses of that city. */
    private BackendServer.Reply myStoreUpHouse(BackendServer.Request request) {
        String cityId = request.get("cityId");
        List<JsonObject> houses = new ArrayList<>();
        for (JsonObject saved : saved(request.get("phone"), null)) {
            JsonObject house = store.first("houses", "id", Store.str(saved, "houseId"));
            if (house != null && (cityId.isEmpty() || cityId.equals(Store.str(house, "cityId")))) {
                houses.add(house);
            }
        }
        Collections.reverse(houses);
        return BackendServer.Reply.ok(Store.page(houses, request.getInt("page", 0), request.getInt("size", 10)));
    }

    private List<JsonObject> saved(String phone, String houseId) {
        return store.find("storeUp", row -> !phone.isEmpty() && phone.equals(Store.str(row, "phone"))
                && (houseId == null || houseId.equals(Store.str(row, "houseId"))));
    }

    /** The messages of the user (userId) for the app (appType), oldest first. */
    private List<JsonObject> messages(BackendServer.Request request) {
        return store.find("messages", row -> !request.get("userId").isEmpty()
                && Store.str(row, "userId").equals(request.get("userId"))
                && Store.str(row, "appType").equals(request.get("appType")));
    }

    /** The full address of a stored picture, under the photo address the app is set to (see OkHttpClientManager). */
    static String url(String path) {
        if (path.isEmpty()) {
            return "";
        }
        String ip = System.getProperty("ibroker.ip", "http://127.0.0.1:" + System.getProperty("ibroker.port", "18080") + "/");
        return System.getProperty("ibroker.photoip", ip) + path;
    }
}
