// Stand-in (stubs/) for the car dispatch server: a TCP server on loopback (port of setting ibroker.carport) that speaks the
// car protocol of carutil's UserChannel (driver) and PassengerChannel (passenger). It keeps the drivers on duty, offers a
// passenger's call to the nearest free driver, relays the trip's steps to both sides and keeps each order in the Store's
// "carOrders" table and each driver's duty and last position in "carDrivers".
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarDispatchServer {

    /** The app's readers take one read() as one whole message, so writes to one socket are spaced apart. */
    private static final long GAP_MS = 150;
    /** The fields of the app's order bean (PcarUserOrderBean / PcarUserOrderBean1) that a downlink carries. */
    private static final String[] BEAN_FIELDS = {"fhBespeakLookId", "lookCode", "state", "createDate", "userPhone",
            "userName", "userPhoto", "userEvaluation", "userArea", "userAreaDetailed", "userAreaLon", "userAreaLat",
            "houseNewId", "endArea", "endAreaDetailed", "endAreaLon", "endAreaLat", "carUserPhone", "carUserName",
            "carNo", "carBrand", "carPhoto", "carEvaluation", "carUserLon", "carUserLat", "mileage", "planSecond"};
    private static CarDispatchServer running;

    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Drivers by phone; guarded, like everything else here, by the store. */
    private final Map<String, Driver> drivers = new HashMap<>();
    private final Map<String, Conn> passengers = new HashMap<>();

    private CarDispatchServer(Store store, int port) throws IOException {
        this.store = store;
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        daemon("car-dispatch", () -> {
            while (true) {
                try {
                    final Conn conn = new Conn(server.accept());
                    daemon("car-conn", () -> serve(conn));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the server on the port of setting ibroker.carport, once per process, and returns it. */
    public static synchronized CarDispatchServer start(Store store) throws IOException {
        if (running == null) {
            running = new CarDispatchServer(store, Integer.parseInt(System.getProperty("ibroker.carport", "18081")));
        }
        return running;
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads the uplink, one line "code|{json}" each; lines without a code (the passenger's keep-alive) are skipped. */
    private void serve(Conn conn) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                int bar = line.indexOf('|');
                if (bar < 0) {
                    continue;
                }
                String code = line.substring(0, bar).trim();
                JsonObject json;
                try {
                    json = JsonParser.parseString(line.substring(bar + 1)).getAsJsonObject();
                } catch (RuntimeException e) {
                    conn.text("1001", "数据格式错误", false);
                    continue;
                }
                synchronized (store) {
                    if (code.startsWith("35")) {
                        driver(conn, code, json);
                    } else if (code.equals("301") || code.equals("303") || code.equals("304")) {
                        passenger(conn, code, json);
                    } else {
                        conn.text("1001", "未知协议" + code, false);
                    }
                }
            }
        } catch (IOException ignored) {
            // the app closed or dropped its channel
        } finally {
            conn.close();
            synchronized (store) {
                closed(conn);
            }
        }
    }

    private void driver(Conn conn, String code, JsonObject in) {
        String phone = val(in, "phone");
        Driver driver = drivers.get(phone);
        if (driver == null) {
            driver = new Driver();
            drivers.put(phone, driver);
        }
        driver.conn = conn;
        conn.driverPhone = phone;
        if (number(val(in, "lat")) != null && number(val(in, "lon")) != null) {
            driver.lon = val(in, "lon");
            driver.lat = val(in, "lat");
        }
        JsonObject order = orderOf(val(in, "fhBespeakLookId"), phone);
        switch (code) {
            case "351":
                driver.onDuty = true;
                conn.text("1351", "上线成功", true);
                break;
            case "352":
                if (order != null && phone.equals(Store.str(order, "carUserPhone"))) {
                    order.addProperty("carUserLon", driver.lon);
                    order.addProperty("carUserLat", driver.lat);
                    boolean toPickup = "20".equals(Store.str(order, "state"));
                    double[] way = way(driver.lon, driver.lat, Store.str(order, toPickup ? "userAreaLon" : "endAreaLon"),
                            Store.str(order, toPickup ? "userAreaLat" : "endAreaLat"));
                    JsonObject lat = new JsonObject();
                    for (String field : new String[]{"fhBespeakLookId", "carUserPhone"}) {
                        lat.addProperty(field, Store.str(order, field));
                    }
                    lat.addProperty("lon", driver.lon);
                    lat.addProperty("lat", driver.lat);
                    lat.addProperty("mileage", String.format(Locale.US, "%.1f", way[0]));
                    lat.addProperty("planSecond", String.valueOf((long) way[1]));
                    conn.bean("1352", lat);
                    toPassenger(order, "1352", lat);
                }
                break;
            case "353":
                if (order == null || !"10".equals(Store.str(order, "state"))) {
                    conn.text("1357", "订单已失效", false);
                    break;
                }
                order.addProperty("state", "20");
                order.addProperty("offeredTo", "");
                order.addProperty("carUserPhone", phone);
                order.addProperty("acceptTime", Store.now());
                describeDriver(order, phone, driver);
                conn.bean("1353", bean(order));
                toPassenger(order, "1301", bean(order));
                break;
            case "359":
                conn.text("1359", "拒单成功", true);
                if (order != null && "10".equals(Store.str(order, "state"))) {
                    order.addProperty("rejectedBy", Store.str(order, "rejectedBy") + phone + ",");
                    dispatch(order, "1003");
                }
                break;
            case "354":
                step(conn, order, "30", "aboardTime", "1354", "1354");
                break;
            case "355":
                step(conn, order, "40", "departTime", "1355", "1355");
                break;
            case "356":
                step(conn, order, "90", "arriveTime", "1356", "1000");
                break;
            case "358":
                driver.onDuty = false;
                conn.text("1358", "收车成功", true);
                withdrawOffer(phone);
                break;
            default:
                conn.text("1001", "未知协议" + code, false);
        }
        keep(phone, driver);
    }

    /** Keeps the driver's duty and last position in the store (table carDrivers), as the orders are kept there. */
    private void keep(String phone, Driver driver) {
        JsonObject row = store.first("carDrivers", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            store.insert("carDrivers", row);
        }
        row.addProperty("onDuty", driver.onDuty ? "1" : "0");
        row.addProperty("lon", driver.lon);
        row.addProperty("lat", driver.lat);
    }

    /** A trip step of the order's driver: the order takes the state, both sides hear of it. */
    private void step(Conn conn, JsonObject order, String state, String timeField, String driverCode, String passengerCode) {
        if (order == null || Store.str(order, "carUserPhone").isEmpty() || !isOpen(order)) {
            conn.text("1001", "订单不存在", false);
            return;
        }
        order.addProperty("state", state);
        order.addProperty(timeField, Store.now());
        if ("30".equals(state)) {
            setWay(order, Store.str(order, "userAreaLon"), Store.str(order, "userAreaLat"));
        }
        conn.bean(driverCode, bean(order));
        toPassenger(order, passengerCode, bean(order));
    }

    private void passenger(Conn conn, String code, JsonObject in) {
        String phone = val(in, "phone");
        passengers.put(phone, conn);
        conn.passengerPhone = phone;
        JsonObject order = null;
        for (JsonObject row : store.table("carOrders")) {
            if (phone.equals(Store.str(row, "userPhone")) && isOpen(row)) {
                order = row;
            }
        }
        if (code.equals("304")) {
            JsonObject named = store.first("carOrders", "fhBespeakLookId", val(in, "fhBespeakLookId"));
            if (named != null && phone.equals(Store.str(named, "userPhone")) && isOpen(named)) {
                order = named;
            }
            if (order == null) {
                conn.text("1001", "没有可取消的订单", false);
                return;
            }
            String state = Store.str(order, "state");
            order.addProperty("state", state.equals("30") || state.equals("40") ? "-20" : "-15");
            order.addProperty("cancelTime", Store.now());
            String driver = Store.str(order, "carUserPhone").isEmpty() ? Store.str(order, "offeredTo") : Store.str(order, "carUserPhone");
            order.addProperty("offeredTo", "");
            conn.bean("1304", bean(order));
            Driver d = drivers.get(driver);
            if (d != null && d.conn != null) {
                d.conn.text("1357", "乘客已取消订单", true);
            }
        } else if (order != null && !"10".equals(Store.str(order, "state"))) {
            // a passenger back on the line (303, or 301 resent while resuming) hears where its order stands
            String state = Store.str(order, "state");
            conn.bean(state.equals("20") ? "1301" : state.equals("30") ? "1354" : "1355", bean(order));
        } else if (code.equals("301")) {
            if (order == null) {
                order = new JsonObject();
                String id = store.nextId();
                order.addProperty("id", id);
                order.addProperty("fhBespeakLookId", id);
                order.addProperty("lookCode", id);
                order.addProperty("state", "10");
                order.addProperty("userPhone", phone);
                JsonObject user = store.first("users", "loginPhone", phone);
                order.addProperty("userName", user == null ? phone : first(user, "name", "nickname"));
                order.addProperty("userPhoto", user == null ? "" : Store.str(user, "photo"));
                order.addProperty("userEvaluation", "5.0");
                order.addProperty("userArea", val(in, "area"));
                order.addProperty("userAreaDetailed", val(in, "area"));
                order.addProperty("userAreaLon", val(in, "lon"));
                order.addProperty("userAreaLat", val(in, "lat"));
                order.addProperty("houseNewId", val(in, "housenewId"));
                order.addProperty("endArea", val(in, "endArea"));
                order.addProperty("endAreaDetailed", val(in, "endArea"));
                order.addProperty("endAreaLon", val(in, "endAreaLon"));
                order.addProperty("endAreaLat", val(in, "endAreaLat"));
                order.addProperty("toPhone", val(in, "tophone"));
                order.addProperty("carUserPhone", "");
                order.addProperty("offeredTo", "");
                order.addProperty("rejectedBy", "");
                store.insert("carOrders", order);
            }
            if (Store.str(order, "offeredTo").isEmpty()) {
                dispatch(order, "1361");
            }
        }
    }

    /** Offers a waiting order to the nearest free driver on duty (the asked-for one first), or tells the passenger none is left. */
    private void dispatch(JsonObject order, String noDriverCode) {
        String best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map.Entry<String, Driver> entry : drivers.entrySet()) {
            String phone = entry.getKey();
            Driver d = entry.getValue();
            if (!d.onDuty || d.conn == null || Store.str(order, "rejectedBy").contains(phone + ",") || busy(phone)) {
                continue;
            }
            double km = phone.equals(Store.str(order, "toPhone")) ? -1
                    : way(d.lon, d.lat, Store.str(order, "userAreaLon"), Store.str(order, "userAreaLat"))[0];
            if (best == null || km < bestKm) {
                best = phone;
                bestKm = km;
            }
        }
        if (best == null) {
            order.addProperty("state", "-10");
            order.addProperty("offeredTo", "");
            JsonObject none = bean(order);
            none.addProperty("msg", "附近暂无空闲司机，请稍后再呼叫");
            toPassenger(order, noDriverCode, none);
            return;
        }
        Driver driver = drivers.get(best);
        order.addProperty("offeredTo", best);
        setWay(order, driver.lon, driver.lat);
        driver.conn.bean("1360", bean(order));
    }

    /** A driver who goes off duty or away gives back the order offered to it. */
    private void withdrawOffer(String phone) {
        for (JsonObject order : store.find("carOrders", row -> phone.equals(Store.str(row, "offeredTo")))) {
            order.addProperty("offeredTo", "");
            dispatch(order, "1003");
        }
    }

    private void closed(Conn conn) {
        if (conn.driverPhone != null && drivers.get(conn.driverPhone).conn == conn) {
            Driver driver = drivers.get(conn.driverPhone);
            driver.conn = null;
            driver.onDuty = false;
            keep(conn.driverPhone, driver);
            withdrawOffer(conn.driverPhone);
        }
        if (conn.passengerPhone != null && passengers.get(conn.passengerPhone) == conn) {
            passengers.remove(conn.passengerPhone);
        }
    }

    /** The order a driver names, if it is offered to or run by that driver; else the one it has. */
    private JsonObject orderOf(String id, String driver) {
        JsonObject named = id.isEmpty() ? null : store.first("carOrders", "fhBespeakLookId", id);
        if (named != null && isOpen(named) && (driver.equals(Store.str(named, "offeredTo"))
                || driver.equals(Store.str(named, "carUserPhone")))) {
            return named;
        }
        for (JsonObject row : store.table("carOrders")) {
            if (isOpen(row) && (driver.equals(Store.str(row, "offeredTo")) || driver.equals(Store.str(row, "carUserPhone")))) {
                return row;
            }
        }
        return null;
    }

    private boolean busy(String driver) {
        return !store.find("carOrders", row -> isOpen(row) && (driver.equals(Store.str(row, "offeredTo"))
                || driver.equals(Store.str(row, "carUserPhone")))).isEmpty();
    }

    private static boolean isOpen(JsonObject order) {
        String state = Store.str(order, "state");
        return state.equals("10") || state.equals("20") || state.equals("30") || state.equals("40");
    }

    private void toPassenger(JsonObject order, String code, JsonObject message) {
        Conn conn = passengers.get(Store.str(order, "userPhone"));
        if (conn != null) {
            conn.bean(code, message);
        }
    }

    /** Copies the driver's card (table "drivers", else "users") into the order. */
    private void describeDriver(JsonObject order, String phone, Driver driver) {
        JsonObject card = store.first("drivers", "phone", phone);
        JsonObject user = store.first("users", "loginPhone", phone);
        order.addProperty("carUserName", card != null ? first(card, "name") : user != null ? first(user, "name", "nickname") : phone);
        order.addProperty("carNo", card == null ? "" : Store.str(card, "carno"));
        order.addProperty("carBrand", card == null ? "" : (Store.str(card, "brand") + " " + Store.str(card, "model")).trim());
        order.addProperty("carPhoto", card != null && !Store.str(card, "driverAndCarImg").isEmpty()
                ? Store.str(card, "driverAndCarImg") : user == null ? "" : Store.str(user, "photo"));
        order.addProperty("carEvaluation", card == null || Store.str(card, "evaluation").isEmpty() ? "5.0" : Store.str(card, "evaluation"));
        order.addProperty("carUserLon", driver.lon);
        order.addProperty("carUserLat", driver.lat);
        setWay(order, driver.lon, driver.lat);
    }

    /** Sets the order's mileage (km) and planSecond from a point to the pickup (before it) or to the house (after it). */
    private static void setWay(JsonObject order, String lon, String lat) {
        boolean aboard = Store.str(order, "state").equals("30") || Store.str(order, "state").equals("40");
        double[] way = way(lon, lat, Store.str(order, aboard ? "endAreaLon" : "userAreaLon"),
                Store.str(order, aboard ? "endAreaLat" : "userAreaLat"));
        order.addProperty("mileage", String.format(Locale.US, "%.1f", way[0]));
        order.addProperty("planSecond", String.valueOf((long) way[1]));
    }

    /** Great-circle km between two points, and the seconds it takes at 30 km/h; 0 when a point is unknown. */
    private static double[] way(String lon1, String lat1, String lon2, String lat2) {
        Double x1 = number(lon1), y1 = number(lat1), x2 = number(lon2), y2 = number(lat2);
        if (x1 == null || y1 == null || x2 == null || y2 == null) {
            return new double[]{0, 0};
        }
        double dy = Math.toRadians(y2 - y1), dx = Math.toRadians(x2 - x1);
        double a = Math.pow(Math.sin(dy / 2), 2) + Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(dx / 2), 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return new double[]{km, Math.round(km / 30 * 3600)};
    }

    private static Double number(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The order under the fields of the app's order bean (also answered by CarApi's hasFhBespeakLook). */
    static JsonObject bean(JsonObject order) {
        JsonObject bean = new JsonObject();
        for (String field : BEAN_FIELDS) {
            if (!Store.str(order, field).isEmpty()) {
                bean.addProperty(field, Store.str(order, field));
            }
        }
        return bean;
    }

    /** A string value of the app's hand-built JSON; the app writes a missing value as "null". */
    private static String val(JsonObject json, String key) {
        String value = Store.str(json, key).trim();
        return value.equals("null") ? "" : value;
    }

    private static String first(JsonObject row, String... fields) {
        for (String field : fields) {
            if (!Store.str(row, field).isEmpty()) {
                return Store.str(row, field);
            }
        }
        return "";
    }

    private static class Driver {
        Conn conn;
        boolean onDuty;
        String lon = "";
        String lat = "";
    }

    /** One app channel; its downlink goes out one JSON object per write, in order, spaced by GAP_MS. */
    private class Conn {
        final Socket socket;
        final ExecutorService out = Executors.newSingleThreadExecutor(body -> {
            Thread thread = new Thread(body, "car-send");
            thread.setDaemon(true);
            return thread;
        });
        String driverPhone;
        String passengerPhone;

        Conn(Socket socket) {
            this.socket = socket;
        }

        /** A reply whose message is a bean as a JSON string (returnType 1). */
        void bean(String code, JsonObject message) {
            send("1", code, gson.toJson(message), true);
        }

        /** A reply whose message is plain text. */
        void text(String code, String message, boolean ok) {
            send("0", code, message, ok);
        }

        private void send(String returnType, String code, String message, boolean ok) {
            JsonObject frame = new JsonObject();
            frame.addProperty("returnType", returnType);
            frame.addProperty("protocolCode", code);
            frame.addProperty("message", message);
            frame.addProperty("result", ok ? "1" : "0");
            final byte[] bytes = (gson.toJson(frame) + "\r\n").getBytes(StandardCharsets.UTF_8);
            try {
                out.execute(() -> {
                    try {
                        OutputStream stream = socket.getOutputStream();
                        stream.write(bytes);
                        stream.flush();
                        Thread.sleep(GAP_MS);
                    } catch (IOException | InterruptedException e) {
                        close();
                    }
                });
            } catch (RuntimeException closedAlready) {
                // the channel is gone; the app resends or reconnects
            }
        }

        void close() {
            out.shutdown();
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
