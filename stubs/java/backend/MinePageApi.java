// Stand-in (stubs/) for the backend's endpoints of the 我的 page: the broker profile with the broker and driver flags
// (agencyInfo, from tables "users", "managerApplications" and "drivers"), the
// user's roles (myDetailed: a consultant of table "consultants", a driver), the channel-centre right (table
// "channelManagers"), the end of a broker's membership (cancelUser) and the push channel dropped at logout
// (cancelChannelId, on the rows upPoint keeps in "userPoints").
package backend;

import com.google.gson.JsonObject;

class MinePageApi implements BackendServer.Module {

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.on("agencyInfo", this::agencyInfo);
        server.on("myDetailed", request -> {
            JsonObject user = user(request);
            if (user == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            JsonObject permission = new JsonObject();
            permission.addProperty("PROPERTY_CONSULTANT", flag(store.first("consultants", "phone", request.get("phone")) != null));
            permission.addProperty("SPECIAL_DRIVER", flag("1".equals(driverState(request.get("phone")))));
            return BackendServer.Reply.ok(permission);
        });
        // zh/isQDManager: answers 1 only to a manager of a city company.
        server.on("isQDManager", request -> {
            JsonObject manager = store.first("channelManagers", "phone", request.get("phone"));
            return manager == null || request.get("phone").isEmpty() ? BackendServer.Reply.fail("您不是渠道经理")
                    : BackendServer.Reply.ok(Store.str(manager, "cityCompanyId"));
        });
        server.on("cancelUser", request -> {
            JsonObject user = user(request);
            if (user == null || !"1".equals(brokerState(request.get("phone")))) {
                return BackendServer.Reply.fail("您不是经纪人");
            }
            user.addProperty("isManager", "0");
            store.table("managerApplications").removeIf(row -> Store.str(row, "phone").equals(request.get("phone")));
            return BackendServer.Reply.ok("经纪人已注销", BackendServer.str("0"));
        });
        server.on("cancelChannelId", request -> {
            if (user(request) == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            for (JsonObject point : store.find("userPoints", row -> Store.str(row, "phone").equals(request.get("phone")))) {
                point.addProperty("channelId", "");
            }
            return BackendServer.Reply.ok("已退出", BackendServer.str(request.get("phone")));
        });
    }

    /** The profile of an approved broker (str "1"), with the broker and driver flags; anyone else is refused. */
    private BackendServer.Reply agencyInfo(BackendServer.Request request) {
        JsonObject user = user(request);
        if (user == null || !"1".equals(brokerState(request.get("phone")))) {
            return BackendServer.Reply.fail("您还不是经纪人");
        }
        JsonObject info = new JsonObject();
        info.addProperty("str", "1");
        for (String field : new String[]{"id", "nickname", "loginPhone", "gender", "signName", "name", "idcard",
                "officejjName", "officemdName"}) {
            info.addProperty(field, Store.str(user, field));
        }
        info.addProperty("photo", MyApi.url(Store.str(user, "photo")));
        info.addProperty("qrCode", MyApi.url(Store.str(user, "qrCode")));
        info.addProperty("isBroker", "1");
        info.addProperty("isDriver", driverState(request.get("phone")));
        return BackendServer.Reply.ok(info);
    }

    private JsonObject user(BackendServer.Request request) {
        return request.get("phone").isEmpty() ? null : store.first("users", "loginPhone", request.get("phone"));
    }

    /** As isManager answers: 1 for an approved broker, else the state of the application, 0 without one. */
    private String brokerState(String phone) {
        JsonObject user = store.first("users", "loginPhone", phone);
        if (user != null && "1".equals(Store.str(user, "isManager"))) {
            return "1";
        }
        JsonObject application = store.first("managerApplications", "phone", phone);
        return application == null ? "0" : Store.str(application, "state");
    }

    /** As isDriver answers: the state of the driver's record, 0 without one. */
    private String driverState(String phone) {
        JsonObject driver = store.first("drivers", "phone", phone);
        return driver == null ? "0" : Store.str(driver, "isDriver");
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
