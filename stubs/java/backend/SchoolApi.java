// Stand-in (stubs/) for the backend's school, agency and nearby-user endpoints: schools by city, district, type and name,
// the houses of a school, the school search history and hot list, and agencies and users within a range (km) of a point.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchoolApi implements BackendServer.Module {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;

        // One entry per district of the city that has schools: its centre and the number of schools.
        server.on("countSchoolByCity", request -> {
            List<JsonObject> areaList = new ArrayList<>();
            for (JsonObject area : store.find("areas", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                int total = store.find("schools", school -> Store.str(school, "areaId").equals(Store.str(area, "id"))).size();
                if (total > 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("areaId", Store.str(area, "id"));
                    item.addProperty("areaName", Store.str(area, "name"));
                    item.addProperty("schoolTotal", total);
                    item.addProperty("latitude", Store.str(area, "latitude"));
                    item.addProperty("longitude", Store.str(area, "longitude"));
                    areaList.add(item);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("areaList", toArray(areaList));
            return BackendServer.Reply.ok(obj);
        });

        // The schools of a city, narrowed by the filters that are sent (district, type, property, part of the name);
        // paged when a size is sent.
        server.on("findSchool", request -> {
            List<JsonObject> schools = new ArrayList<>();
            for (JsonObject row : store.find("schools", row -> Store.str(row, "cityId").equals(request.get("cityId"))
                    && matches(row, "areaId", request.get("areaId"))
                    && matches(row, "sgType", request.get("sgType"))
                    && matches(row, "sgProperty", request.get("sgProperty"))
                    && (Store.str(row, "name").contains(request.get("schoolName"))
                    || Store.str(row, "shortName").contains(request.get("schoolName"))))) {
                schools.add(schoolReply(row));
            }
            if (request.get("size").isEmpty()) {
                return BackendServer.Reply.ok(toArray(schools));
            }
            return BackendServer.Reply.ok(String.valueOf(schools.size()),
                    Store.page(schools, request.getInt("page", 0), request.getInt("size", 10)));
        });

        // The houses a school is linked to, in the school's order.
        server.on("findHouseBySchool", request -> {
            JsonObject school = store.first("schools", "id", request.get("id"));
            if (school == null) {
                return BackendServer.Reply.fail("学校不存在");
            }
            List<JsonObject> houses = new ArrayList<>();
            for (String houseId : houseIds(school)) {
                JsonObject house = store.first("houses", "id", houseId);
                if (house != null) {
                    houses.add(house);
                }
            }
            return BackendServer.Reply.ok(toArray(houses));
        });

        // A school the user picked from the search results joins the user's history and the city's hot list.
        server.on("sendSchoolKeyword", request -> {
            JsonObject school = store.first("schools", "id", request.get("schoolId"));
            if (school == null) {
                return BackendServer.Reply.fail("学校不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("phone", request.get("phone"));
            row.addProperty("schoolId", request.get("schoolId"));
            row.addProperty("cityId", Store.str(school, "cityId"));
            store.insert("schoolKeywords", row);
            return BackendServer.Reply.ok(BackendServer.str(Store.str(row, "id")));
        });

        // The user's picked schools, newest first, each once.
        server.on("getMySchoolKWList", request -> {
            List<JsonObject> mine = store.find("schoolKeywords", row -> Store.str(row, "phone").equals(request.get("phone")));
            Collections.reverse(mine);
            Map<String, JsonObject> names = new LinkedHashMap<>();
            for (JsonObject row : mine) {
                String schoolId = Store.str(row, "schoolId");
                JsonObject school = store.first("schools", "id", schoolId);
                if (school != null && !names.containsKey(schoolId) && names.size() < 10) {
                    names.put(schoolId, keyword(school));
                }
            }
            return BackendServer.Reply.ok(toArray(new ArrayList<>(names.values())));
        });

        server.on("removeMySchoolKeyword", request -> {
            List<JsonObject> rows = store.table("schoolKeywords");
            int before = rows.size();
            rows.removeIf(row -> Store.str(row, "phone").equals(request.get("phone")));
            return BackendServer.Reply.ok(BackendServer.str(String.valueOf(before - rows.size())));
        });

        // The city's most picked schools, most picked first (at most 10).
        server.on("citySchoolKeywordTop", request -> {
            final Map<String, Integer> counts = new HashMap<>();
            for (JsonObject row : store.find("schoolKeywords", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                String schoolId = Store.str(row, "schoolId");
                counts.put(schoolId, counts.containsKey(schoolId) ? counts.get(schoolId) + 1 : 1);
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            Collections.sort(ids, (a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
            List<JsonObject> top = new ArrayList<>();
            for (String id : ids) {
                JsonObject school = store.first("schools", "id", id);
                if (school != null && top.size() < 10) {
                    top.add(keyword(school));
                }
            }
            return BackendServer.Reply.ok(toArray(top));
        });

        // Agencies within range km of (lon, lat), nearest first.
        server.on("nearCompany", request -> {
            double[] point = point(request);
            if (point == null) {
                return BackendServer.Reply.fail("位置无效");
            }
            List<JsonObject> near = nearest(store.table("agencies"), "latitude", "longitude", point,
                    range(request), null);
            return BackendServer.Reply.ok(toArray(near));
        });

        // Users (brokers and others) within range km of (lon, lat), nearest first, leaving out the asking user.
        server.on("getNear", request -> {
            double[] point = point(request);
            if (point == null) {
                return BackendServer.Reply.fail("位置无效");
            }
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : nearest(store.table("users"), "lat", "lon", point, range(request), request.get("phone"))) {
                users.add(nearUser(user));
            }
            return BackendServer.Reply.ok(toArray(users));
        });

        // A chat user by chat code or phone.
        server.on("searchMxUserInfos", request -> {
            String key = request.get("mxCodeorTophone");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : store.find("users", row -> !key.isEmpty()
                    && (key.equals(Store.str(row, "mxCode")) || key.equals(Store.str(row, "loginPhone"))))) {
                JsonObject info = new JsonObject();
                info.addProperty("mxCode", Store.str(user, "mxCode"));
                info.addProperty("name", Store.str(user, "name"));
                info.addProperty("nickname", Store.str(user, "nickname"));
                info.addProperty("phone", Store.str(user, "loginPhone"));
                info.addProperty("photo", Store.str(user, "photo"));
                found.add(info);
            }
            if (found.isEmpty()) {
                return BackendServer.Reply.fail("该用户不存在");
            }
            return BackendServer.Reply.ok(toArray(found));
        });
    }

    /** An empty filter matches every row. */
    private static boolean matches(JsonObject row, String field, String value) {
        return value.isEmpty() || value.equals(Store.str(row, field));
    }

    /** A school as the app reads it, with its district and address, and the number of its houses. */
    private JsonObject schoolReply(JsonObject row) {
        JsonObject school = row.deepCopy();
        JsonObject area = store.first("areas", "id", Store.str(row, "areaId"));
        String areaName = area == null ? "" : Store.str(area, "name");
        school.addProperty("areaNameAddressStr", areaName + " " + Store.str(row, "address"));
        school.addProperty("schoolTotalStr", houseIds(row).size() + "个楼盘");
        return school;
    }

    private static List<String> houseIds(JsonObject school) {
        List<String> ids = new ArrayList<>();
        JsonElement list = school.get("houseIds");
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static JsonObject keyword(JsonObject school) {
        JsonObject keyword = new JsonObject();
        keyword.addProperty("schoolId", Store.str(school, "id"));
        keyword.addProperty("schoolName", Store.str(school, "name"));
        return keyword;
    }

    /** A user as the nearby screens read it; brokers carry their company and store. */
    private static JsonObject nearUser(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", Store.str(user, "id"));
        bean.addProperty("loginPhone", Store.str(user, "loginPhone"));
        bean.addProperty("nickname", Store.str(user, "nickname"));
        bean.addProperty("name", Store.str(user, "name"));
        bean.addProperty("gender", Store.str(user, "gender"));
        bean.addProperty("photo", Store.str(user, "photo"));
        bean.addProperty("mxCode", Store.str(user, "mxCode"));
        bean.addProperty("isManager", "1".equals(Store.str(user, "isManager")) ? "1" : "0");
        bean.addProperty("latitude", Store.str(user, "lat"));
        bean.addProperty("longitude", Store.str(user, "lon"));
        bean.addProperty("nameNotNull", Store.str(user, "name").isEmpty() ? Store.str(user, "nickname") : Store.str(user, "name"));
        bean.addProperty("sysOfficeId2PName", Store.str(user, "officejjName"));
        bean.addProperty("sysOfficeId2Name", Store.str(user, "officemdName"));
        return bean;
    }

    /** The (lat, lon) sent, or null when either is not a number. */
    private static double[] point(BackendServer.Request request) {
        try {
            return new double[]{Double.parseDouble(request.get("lat")), Double.parseDouble(request.get("lon"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double range(BackendServer.Request request) {
        try {
            return Double.parseDouble(request.get("range"));
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    /** The rows whose position lies within rangeKm of point, nearest first; rows without a position are left out. */
    private static List<JsonObject> nearest(List<JsonObject> rows, String latField, String lonField, double[] point,
                                            double rangeKm, String exceptPhone) {
        final Map<JsonObject, Double> distances = new IdentityHashMap<>();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject row : rows) {
            if (exceptPhone != null && !exceptPhone.isEmpty() && exceptPhone.equals(Store.str(row, "loginPhone"))) {
                continue;
            }
            try {
                double km = distanceKm(point[0], point[1],
                        Double.parseDouble(Store.str(row, latField)), Double.parseDouble(Store.str(row, lonField)));
                if (km <= rangeKm) {
                    distances.put(row, km);
                    near.add(row);
                }
            } catch (NumberFormatException e) {
                // no position
            }
        }
        Collections.sort(near, Comparator.comparingDouble(distances::get));
        return near;
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
