// Stand-in (stubs/) for the backend's channel-centre endpoints: the city company above a city's brokerages, new
// brokerage companies and stores, the districts of a city, the brokerages of a city, and the reset of a user's SMS
// login code, refused for a phone that has no user (the phone arrives RSA-encrypted with the app's public key; the
// private key is rsa_private_key.txt in the seed folder).
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class ChannelApi implements BackendServer.Module {

    private static final String[] FIELDS = {"shortName", "master", "phone", "content", "address", "longitude", "latitude",
            "cooperation", "beginTime", "endTime"};

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;
        server.on("parentCompanyList", request -> {
            List<JsonObject> rows = store.find("cityCompanies", row -> Store.str(row, "cityId").equals(request.get("cityId")));
            return rows.isEmpty() ? BackendServer.Reply.fail("暂无上级公司")
                    : BackendServer.Reply.ok(Store.page(rows, 0, rows.size()));
        });
        server.on("addCompany", request -> {
            if (store.first("cityCompanies", "id", request.get("parentId")) == null) {
                return BackendServer.Reply.fail("上级公司不存在");
            }
            if (request.get("name").isEmpty() || request.get("areaId").isEmpty()) {
                return BackendServer.Reply.fail("请填写经纪公司全称");
            }
            JsonObject row = fill(request);
            row.addProperty("cityId", request.get("areaId"));
            store.insert("companies", row);
            return BackendServer.Reply.ok("创建经纪公司成功", BackendServer.str(Store.str(row, "id")));
        });
        server.on("addOffice", request -> {
            JsonObject area = store.first("areas", "id", request.get("areaId"));
            if (store.first("companies", "id", request.get("parentId")) == null) {
                return BackendServer.Reply.fail("上级公司不存在");
            }
            if (area == null) {
                return BackendServer.Reply.fail("区域不存在");
            }
            if (request.get("shortName").isEmpty()) {
                return BackendServer.Reply.fail("请填写经纪门店简称");
            }
            JsonObject row = fill(request);
            row.addProperty("cityId", Store.str(area, "cityId"));
            store.insert("offices", row);
            return BackendServer.Reply.ok("创建经纪门店成功", BackendServer.str(Store.str(row, "id")));
        });
        server.on("getAreaByCity", request -> {
            List<JsonObject> rows = store.find("areas", row -> Store.str(row, "cityId").equals(request.get("cityId")));
            return BackendServer.Reply.ok(Store.page(rows, 0, rows.size()));
        });
        server.on("companyByCity", request -> {
            List<JsonObject> rows = store.find("companies", row -> Store.str(row, "cityId").equals(request.get("cityId"))
                    && Store.str(row, "name").contains(request.get("name")));
            return BackendServer.Reply.ok(Store.page(rows, 0, rows.size()));
        });
        server.on("httpsresetIdentifyingCode", request -> {
            String plain = StartApi.decryptPhone(request.get("managerPhone"));
            final String phone = plain == null ? "" : plain.trim();
            if (phone.isEmpty()) {
                return BackendServer.Reply.fail("手机号解析失败");
            }
            if (store.first("users", "loginPhone", phone) == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            store.table("smsCodes").removeIf(row -> Store.str(row, "phone").equals(phone));
            return BackendServer.Reply.ok("重置成功", BackendServer.str(phone));
        });
    }

    /** A new company or store: its parent, area and names, and the optional fields as sent. */
    private static JsonObject fill(BackendServer.Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("parentId", request.get("parentId"));
        row.addProperty("areaId", request.get("areaId"));
        row.addProperty("name", request.get("name"));
        for (String field : FIELDS) {
            row.addProperty(field, request.get(field));
        }
        row.addProperty("creator", request.get("myPhone"));
        return row;
    }
}
