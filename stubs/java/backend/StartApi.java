// Stand-in (stubs/) for the backend's start-up endpoints: the SMS login (plain and RSA "https*" forms),
// served cities, the version check, the start adverts, the user's position and the friend-circle badge.
// An SMS code is kept in the table smsCodes (and written to the log), never sent to the app; login checks it once.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

class StartApi implements BackendServer.Module {

    private static final String PHONE = "^1\\d{10}$";
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;

        server.on("getIdentifying", request -> sendCode(store, request.get("phone")));
        server.on("httpsgetIdentifying", request -> sendCode(store, decryptPhone(request.get("phone"))));
        server.on("pHlogin", request -> login(store, request.get("phone"), request.get("iCode")));
        server.on("httpspHlogin", request -> login(store, decryptPhone(request.get("phone")), request.get("iCode")));

        // The served cities; isValid tells whether the located city (its AMap city code) is one of them.
        server.on("cityList", request -> {
            JsonArray list = new JsonArray();
            int served = 0;
            for (JsonObject city : store.table("cities")) {
                if (!"1".equals(Store.str(city, "isValid"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.str(city, "id"));
                item.addProperty("name", Store.str(city, "name"));
                item.addProperty("cityCode", Store.str(city, "cityCode"));
                item.addProperty("latitude", Store.str(city, "lat"));
                item.addProperty("longitude", Store.str(city, "lon"));
                list.add(item);
                if (Store.str(city, "cityCode").equals(request.get("myCity"))) {
                    served = 1;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("isValid", served);
            result.add("cityList", list);
            return BackendServer.Reply.ok(result);
        });

        // The newest released version (the last record of the table versions).
        server.on("getLastVersion", request -> {
            List<JsonObject> versions = store.table("versions");
            return versions.isEmpty() ? BackendServer.Reply.fail("暂无版本信息")
                    : BackendServer.Reply.ok(versions.get(versions.size() - 1));
        });

        // The adverts shown at start in the user's city.
        server.on("houseNotice", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject advert : store.find("adverts", row -> Store.str(row, "cityId").equals(request.get("cityId")))) {
                list.add(advert);
            }
            return list.size() == 0 ? BackendServer.Reply.fail("暂无公告") : BackendServer.Reply.ok(list);
        });

        // The user's position and device (my page sends Lon/Lat, the house page lon/lat).
        server.on("upPoint", request -> {
            String lon = request.get("Lon").isEmpty() ? request.get("lon") : request.get("Lon");
            String lat = request.get("Lat").isEmpty() ? request.get("lat") : request.get("Lat");
            JsonObject point = new JsonObject();
            for (String field : new String[]{"phone", "devType", "channelId", "mobleCompany", "mobleModel"}) {
                point.addProperty(field, request.get(field));
            }
            point.addProperty("lon", lon);
            point.addProperty("lat", lat);
            store.insert("userPoints", point);
            JsonObject user = store.first("users", "loginPhone", request.get("phone"));
            if (user != null && !lon.isEmpty() && !lat.isEmpty()) {
                user.addProperty("lon", lon);
                user.addProperty("lat", lat);
            }
            return BackendServer.Reply.ok(BackendServer.str(Store.str(point, "id")));
        });

        // The friend-circle badge: unread comments to the user, and the photo of the last one who wrote.
        server.on("countUnread", request -> {
            List<JsonObject> unread = store.find("circleComments", row -> Store.str(row, "toPhone").equals(request.get("phone"))
                    && !"1".equals(Store.str(row, "read")));
            JsonObject result = new JsonObject();
            result.addProperty("sum", unread.size());
            JsonObject last = unread.isEmpty() ? null : store.first("users", "loginPhone", Store.str(unread.get(unread.size() - 1), "fromPhone"));
            result.addProperty("photo", last == null ? "" : Store.str(last, "photo"));
            return BackendServer.Reply.ok(result);
        });
    }

    private BackendServer.Reply sendCode(Store store, String phone) {
        if (phone == null || !phone.matches(PHONE)) {
            return BackendServer.Reply.fail("请输入正确的手机号", BackendServer.str("请输入正确的手机号"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.table("smsCodes").removeIf(row -> Store.str(row, "phone").equals(phone));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        store.insert("smsCodes", row);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return BackendServer.Reply.ok("验证码已发送", BackendServer.str("验证码已发送"));
    }

    /** Checks the phone's code (once); hands out the user, a new one (no nickname yet) for a new phone. */
    private BackendServer.Reply login(Store store, String phone, String code) {
        JsonObject sent = phone == null ? null : store.first("smsCodes", "phone", phone);
        if (sent == null || code.isEmpty() || !code.equals(Store.str(sent, "code"))) {
            return BackendServer.Reply.fail("验证码错误");
        }
        store.table("smsCodes").remove(sent);
        JsonObject user = store.first("users", "loginPhone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", store.nextId());
            user.addProperty("loginPhone", phone);
            for (String field : new String[]{"nickname", "name", "gender", "photo", "signName", "qrCode", "idcard",
                    "officejjName", "officemdName"}) {
                user.addProperty(field, "");
            }
            String mxCode = String.valueOf(80000000 + Integer.parseInt(Store.str(user, "id")));
            user.addProperty("mxCode", mxCode);
            user.addProperty("mxPassword", "mx" + mxCode);
            store.insert("users", user);
        }
        EMClient.registerAccount(Store.str(user, "mxCode"), Store.str(user, "mxPassword"));
        // the app keeps and shows the user's own pictures by their full addresses
        JsonObject answer = user.deepCopy();
        answer.addProperty("photo", MyApi.url(Store.str(user, "photo")));
        answer.addProperty("qrCode", MyApi.url(Store.str(user, "qrCode")));
        return BackendServer.Reply.ok("登录成功", answer);
    }

    /** The phone of an "https*" request: RSA(time@phone) in Base64, decrypted with the server's private key. */
    static String decryptPhone(String encrypted) {
        try {
            String pem = new String(Files.readAllBytes(Paths.get(System.getProperty("ibroker.data", "stubs/data"),
                    "rsa_private_key.txt")), StandardCharsets.US_ASCII).replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
            return plain.substring(plain.indexOf('@') + 1);
        } catch (Exception e) {
            return null;
        }
    }
}
