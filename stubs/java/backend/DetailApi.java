// Stand-in (stubs/) for the backend's house-detail endpoints: one house, its pictures by type, the houses of the same
// developer, favourites, the project's manager and the call note, the sales status of its buildings and the rooms of a
// building (seeded from stubs/data/detail.json); it also serves the pictures in stubs/data/pictures by file name.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

class DetailApi implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;
        server.on("findHouseOne", request -> {
            JsonObject house = store.first("houses", "id", request.get("id"));
            return house == null ? BackendServer.Reply.fail("该楼盘不存在")
                    : BackendServer.Reply.ok(HouseApi.estate(store, house, request.get("phone")));
        });
        server.on("nearHouse", request -> {
            JsonObject house = store.first("houses", "id", request.get("houseId"));
            if (house == null) {
                return BackendServer.Reply.fail("该楼盘不存在");
            }
            String developer = Store.str(house, "developer");
            return BackendServer.Reply.ok(array(store.find("houses", row -> !developer.isEmpty()
                    && developer.equals(Store.str(row, "developer")) && !Store.str(row, "id").equals(request.get("houseId")))));
        });
        server.on("storeUpHouse", request -> {
            String phone = request.get("phone");
            String houseId = request.get("houseId");
            if (phone.isEmpty()) {
                return BackendServer.Reply.fail("请先登录");
            }
            if (store.first("houses", "id", houseId) == null) {
                return BackendServer.Reply.fail("该楼盘不存在");
            }
            if (!store.find("storeUp", row -> Store.str(row, "phone").equals(phone)
                    && Store.str(row, "houseId").equals(houseId)).isEmpty()) {
                return BackendServer.Reply.fail("您已收藏过该楼盘");
            }
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("houseId", houseId);
            return BackendServer.Reply.ok(result(store.insert("storeUp", row)));
        });
        // The manager the house's record names, with the picture of the user of that phone, if any.
        server.on("getSpecialManager", request -> {
            JsonObject house = store.first("houses", "id", request.get("houseId"));
            String phone = house == null ? "" : Store.str(house, "specialManagerPhone");
            if (phone.isEmpty()) {
                return BackendServer.Reply.fail("该楼盘暂无专案经理");
            }
            JsonObject user = store.first("users", "loginPhone", phone);
            JsonObject manager = new JsonObject();
            manager.addProperty("loginPhone", phone);
            manager.addProperty("name", Store.str(house, "specialManagerName"));
            manager.addProperty("photo", user == null ? "" : Store.str(user, "photo"));
            return BackendServer.Reply.ok(manager);
        });
        server.on("callNote", request -> {
            if (request.get("postPhone").isEmpty()) {
                return BackendServer.Reply.fail("没有可拨打的号码");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userPhone", request.get("userPhone"));
            row.addProperty("postPhone", request.get("postPhone"));
            row.addProperty("companyId", request.get("companyId"));
            return BackendServer.Reply.ok(result(store.insert("callNotes", row)));
        });
        server.on("houseLdy", request -> {
            JsonObject ldy = store.first("houseLdy", "houseId", request.get("id"));
            if (ldy == null) {
                return BackendServer.Reply.fail("暂无房源信息");
            }
            JsonObject status = new JsonObject();
            status.addProperty("houseImage", Store.str(ldy, "houseImage"));
            status.add("houseImageHeight", ldy.get("houseImageHeight"));
            status.add("houseImageWith", ldy.get("houseImageWith"));
            // 10 在售, 0 待售, 90 售完
            status.add("isSell", buildings(store, request.get("id"), "10"));
            status.add("willSell", buildings(store, request.get("id"), "0"));
            status.add("endSell", buildings(store, request.get("id"), "90"));
            return BackendServer.Reply.ok(status);
        });
        server.on("houseLdyInfo", request -> {
            List<JsonObject> units = store.find("buildingUnits", row -> Store.str(row, "buildingId").equals(request.get("ldyId")));
            units.sort(Comparator.comparingInt(row -> row.get("entranceNum").getAsInt()));
            return BackendServer.Reply.ok(array(units));
        });
        servePictures(server);
    }

    private static JsonArray buildings(Store store, String houseId, String state) {
        return array(store.find("buildings", row -> Store.str(row, "houseId").equals(houseId)
                && Store.str(row, "state").equals(state)));
    }

    private static JsonObject result(JsonObject row) {
        JsonObject result = new JsonObject();
        result.addProperty("str", Store.str(row, "id"));
        return result;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    /** Each picture file of stubs/data/pictures answers at any path that ends with its name. */
    private static void servePictures(BackendServer server) {
        Path folder = Paths.get(System.getProperty("ibroker.data", "stubs/data"), "pictures");
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (DirectoryStream<Path> pictures = Files.newDirectoryStream(folder)) {
            for (final Path picture : pictures) {
                final String name = picture.getFileName().toString();
                final String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
                server.on(name, request -> {
                    try {
                        return BackendServer.Reply.bytes(Files.readAllBytes(picture), type);
                    } catch (IOException e) {
                        return BackendServer.Reply.fail(e.toString());
                    }
                });
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
