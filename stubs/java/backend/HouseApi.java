// Stand-in (stubs/) for the backend's house endpoints: the served cities, the 房源 home page (carousel, last month's
// deals, random houses), new houses by city, type, district, price and more filters, their pictures, the filter choices,
// and the estate search keywords; answered from the tables of stubs/data/house.json and what the app posted.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HouseApi implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;

        server.on("hpCarousel", request -> {
            JsonArray files = new JsonArray();
            for (JsonObject row : store.find("carousels", row -> Store.str(row, "cityId").equals(request.get("city")))) {
                files.add(file(row));
            }
            return BackendServer.Reply.ok(files);
        });

        // The figures of the latest month with deals in the city: average price per square metre and number of deals.
        server.on("countMonthOrder", request -> {
            List<JsonObject> deals = store.find("houseDeals", row -> Store.str(row, "cityId").equals(request.get("cityId")));
            String month = "";
            for (JsonObject deal : deals) {
                String dealMonth = month(deal);
                if (dealMonth.compareTo(month) > 0) {
                    month = dealMonth;
                }
            }
            double area = 0;
            double price = 0;
            int count = 0;
            for (JsonObject deal : deals) {
                if (month(deal).equals(month)) {
                    area += number(Store.str(deal, "area"), 0);
                    price += number(Store.str(deal, "totalPrice"), 0);
                    count++;
                }
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("averagePrice", String.valueOf(area > 0 ? Math.round(price / area) : 0));
            statistics.addProperty("totalTao", String.valueOf(count));
            statistics.addProperty("totalDealArea", String.valueOf(Math.round(area)));
            statistics.addProperty("totalDealPrice", String.valueOf(Math.round(price)));
            return BackendServer.Reply.ok(statistics);
        });

        server.on("findHouseRand", request -> {
            List<JsonObject> houses = store.find("houses", row -> Store.str(row, "cityId").equals(request.get("cityId")));
            Collections.shuffle(houses);
            return BackendServer.Reply.ok(Store.page(houses, 0, request.getInt("rand", 10)));
        });

        // The districts of the city that have houses of the type, with their number of houses.
        server.on("houseByCity", request -> {
            JsonArray areas = new JsonArray();
            for (JsonObject area : store.find("areas", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                int total = 0;
                for (JsonObject house : store.table("houses")) {
                    if (Store.str(house, "areaId").equals(Store.str(area, "id"))
                            && (request.get("hTypeId").isEmpty() || Store.str(house, "htype").equals(request.get("hTypeId")))) {
                        total++;
                    }
                }
                if (total > 0) {
                    JsonObject item = area(area);
                    item.addProperty("hTotal", total);
                    areas.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("areaList", areas);
            return BackendServer.Reply.ok(result);
        });

        server.on("findHouse", request -> {
            final JsonArray prices;
            final JsonArray more;
            try {
                prices = labels(request.get("priceKey"));
                more = labels(request.get("keyJson"));
            } catch (JsonParseException | IllegalStateException e) {
                return BackendServer.Reply.fail("筛选条件有误");
            }
            final String name = request.get("companyName").toLowerCase();
            final boolean allCity = "1".equals(request.get("allCity"));
            List<JsonObject> houses = store.find("houses", house ->
                    (allCity || request.get("cityId").isEmpty() || Store.str(house, "cityId").equals(request.get("cityId")))
                            && (request.get("hTypeId").isEmpty() || Store.str(house, "htype").equals(request.get("hTypeId")))
                            && (request.get("areaId").isEmpty() || Store.str(house, "areaId").equals(request.get("areaId")))
                            && (request.get("cooperation").isEmpty() || Store.str(house, "cooperation").equals(request.get("cooperation")))
                            && (request.get("debarCompanyId").isEmpty() || !Store.str(house, "id").equals(request.get("debarCompanyId")))
                            && (name.isEmpty() || Store.str(house, "companyName").toLowerCase().contains(name)
                                    || Store.str(house, "name").toLowerCase().contains(name))
                            && matchesLabels(house, prices) && matchesLabels(house, more));
            JsonArray page = new JsonArray();
            for (JsonElement house : pageOf(houses, request)) {
                page.add(estate(store, house.getAsJsonObject(), request.get("phone")));
            }
            return BackendServer.Reply.ok(page);
        });

        // The pictures of a house (objId): of one kind when imgType is sent (0 the long picture, 1 to 4 the photo
        // kinds), else all of them.
        server.on("houseImgs", request -> {
            List<JsonObject> rows = store.find("houseImgs", row -> Store.str(row, "objId").equals(request.get("houseId"))
                    && (request.get("imgType").isEmpty() || Store.str(row, "imgType").equals(request.get("imgType"))));
            return BackendServer.Reply.ok(pageOf(rows, request));
        });

        // The price ranges of a house type (the villa has unit and total prices).
        server.on("getPrice", request -> {
            List<JsonObject> groups = store.find("housePrices", row -> Store.str(row, "hTypeId").equals(request.get("hTypeId"))
                    && (!row.has("cityId") || Store.str(row, "cityId").equals(request.get("cityId"))));
            if (groups.isEmpty()) {
                return BackendServer.Reply.fail("没有该类型的价格");
            }
            return BackendServer.Reply.ok(filterLabels(groups));
        });

        server.on("getMore", request -> BackendServer.Reply.ok(filterLabels(store.find("houseMore",
                row -> !row.has("hTypeId") || Store.str(row, "hTypeId").equals(request.get("hTypeId"))))));

        server.on("cityAreaList", request -> {
            JsonArray areas = new JsonArray();
            for (JsonObject area : store.find("areas", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                areas.add(area(area));
            }
            return BackendServer.Reply.ok(areas);
        });

        // An estate the user opened from the search: kept as a keyword of the user and of the estate's city.
        server.on("sendKeyword", request -> {
            if (request.get("phone").isEmpty()) {
                return BackendServer.Reply.fail("请先登录");
            }
            JsonObject house = request.get("companyId").isEmpty() ? null : store.first("houses", "companyId", request.get("companyId"));
            if (house == null) {
                return BackendServer.Reply.fail("没有该楼盘");
            }
            JsonObject user = store.first("users", "loginPhone", request.get("phone"));
            JsonObject row = new JsonObject();
            row.addProperty("userPhone", request.get("phone"));
            row.addProperty("fhUserId", user == null ? "" : Store.str(user, "id"));
            row.addProperty("fhCompanyId", Store.str(house, "companyId"));
            row.addProperty("companyName", Store.str(house, "companyName"));
            row.addProperty("cityId", Store.str(house, "cityId"));
            store.insert("houseKeywords", row);
            return BackendServer.Reply.ok(BackendServer.str(Store.str(row, "id")));
        });

        // The user's searched estates, newest first, each once.
        server.on("getMyKWList", request -> {
            List<JsonObject> rows = store.find("houseKeywords", row -> Store.str(row, "userPhone").equals(request.get("phone")));
            Collections.reverse(rows);
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Store.str(b, "createDate").compareTo(Store.str(a, "createDate"));
                }
            });
            Map<String, JsonObject> distinct = new LinkedHashMap<>();
            for (JsonObject row : rows) {
                if (!distinct.containsKey(Store.str(row, "fhCompanyId"))) {
                    distinct.put(Store.str(row, "fhCompanyId"), keyword(row));
                }
            }
            return BackendServer.Reply.ok(Store.page(new ArrayList<>(distinct.values()), 0, 10));
        });

        server.on("removeMyKeyword", request -> {
            List<JsonObject> rows = store.table("houseKeywords");
            int before = rows.size();
            rows.removeIf(row -> Store.str(row, "userPhone").equals(request.get("phone")));
            return BackendServer.Reply.ok(BackendServer.str(String.valueOf(before - rows.size())));
        });

        // The five estates searched most in the city.
        server.on("cityKeywordTop", request -> {
            final Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, JsonObject> firsts = new LinkedHashMap<>();
            for (JsonObject row : store.find("houseKeywords", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                String id = Store.str(row, "fhCompanyId");
                counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
                if (!firsts.containsKey(id)) {
                    firsts.put(id, keyword(row));
                }
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return counts.get(b) - counts.get(a);
                }
            });
            JsonArray top = new JsonArray();
            for (int i = 0; i < ids.size() && i < 5; i++) {
                top.add(firsts.get(ids.get(i)));
            }
            return BackendServer.Reply.ok(top);
        });
    }

    /** The rows of the requested page when a size is sent, else all of them. */
    private static JsonArray pageOf(List<JsonObject> rows, BackendServer.Request request) {
        if (request.get("size").isEmpty()) {
            return Store.page(rows, 0, rows.size());
        }
        return Store.page(rows, request.getInt("page", 0), request.getInt("size", 10));
    }

    /** The filter groups the app sends: a JSON list of {title, key, WBList}; empty when none is sent. */
    private static JsonArray labels(String json) {
        if (json.trim().isEmpty()) {
            return new JsonArray();
        }
        return JsonParser.parseString(json).getAsJsonArray();
    }

    /** A house passes when, in every group with choices, it matches one of the choices. */
    private static boolean matchesLabels(JsonObject house, JsonArray labels) {
        for (JsonElement element : labels) {
            JsonObject label = element.getAsJsonObject();
            JsonArray choices = label.has("WBList") && label.get("WBList").isJsonArray() ? label.getAsJsonArray("WBList") : null;
            if (choices == null || choices.size() == 0) {
                continue;
            }
            boolean any = false;
            for (JsonElement choice : choices) {
                if (matches(house, Store.str(label, "key"), choice.getAsJsonObject())) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /**
     * A choice with min or max is a range (an empty bound is open) over the house's field named by the key; "area" is
     * the house's range minArea to maxArea, which must overlap. A choice with only a name must be one of the
     * comma-separated values of the field.
     */
    private static boolean matches(JsonObject house, String key, JsonObject choice) {
        if (choice.has("min") || choice.has("max")) {
            double min = number(Store.str(choice, "min"), Double.NEGATIVE_INFINITY);
            double max = number(Store.str(choice, "max"), Double.POSITIVE_INFINITY);
            if ("area".equals(key)) {
                Double from = number(Store.str(house, "minArea"));
                Double to = number(Store.str(house, "maxArea"));
                return from != null && to != null && from <= max && to >= min;
            }
            for (String value : Store.str(house, key).split(",")) {
                Double n = number(value);
                if (n != null && n >= min && n <= max) {
                    return true;
                }
            }
            return false;
        }
        for (String value : Store.str(house, key).split(",")) {
            if (value.trim().equals(Store.str(choice, "name"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray filterLabels(List<JsonObject> rows) {
        JsonArray labels = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject label = new JsonObject();
            label.addProperty("title", Store.str(row, "title"));
            label.addProperty("key", Store.str(row, "key"));
            label.add("WBList", row.get("WBList"));
            labels.add(label);
        }
        return labels;
    }

    private static JsonObject area(JsonObject row) {
        JsonObject area = new JsonObject();
        area.addProperty("id", Store.str(row, "id"));
        area.addProperty("name", Store.str(row, "name"));
        area.addProperty("areaName", Store.str(row, "name"));
        area.addProperty("latitude", Store.str(row, "latitude"));
        area.addProperty("longitude", Store.str(row, "longitude"));
        return area;
    }

    /**
     * A copy of a house as the lists show it: whether a viewing car serves it (carState), and how many customers the
     * asking broker has reported to it (myRecordCount).
     */
    static JsonObject estate(Store store, JsonObject house, String phone) {
        JsonObject estate = house.deepCopy();
        String id = Store.str(house, "id");
        estate.addProperty("carState", store.first("carHouses", "houseNewId", id) == null ? "0" : "1");
        estate.addProperty("myRecordCount", String.valueOf(store.find("records",
                row -> Store.str(row, "houseId").equals(id) && Store.str(row, "managerPhone").equals(phone)).size()));
        return estate;
    }

    private static JsonObject file(JsonObject row) {
        JsonObject file = new JsonObject();
        file.addProperty("filePath", Store.str(row, "filePath"));
        file.addProperty("objId", Store.str(row, "objId"));
        return file;
    }

    private static JsonObject keyword(JsonObject row) {
        JsonObject keyword = new JsonObject();
        keyword.addProperty("fhUserId", Store.str(row, "fhUserId"));
        keyword.addProperty("fhCompanyId", Store.str(row, "fhCompanyId"));
        keyword.addProperty("companyName", Store.str(row, "companyName"));
        return keyword;
    }

    private static String month(JsonObject deal) {
        String date = Store.str(deal, "dealDate");
        return date.length() >= 7 ? date.substring(0, 7) : date;
    }

    private static Double number(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String value, double fallback) {
        Double n = number(value);
        return n == null ? fallback : n;
    }
}
