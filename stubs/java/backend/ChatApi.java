// Stand-in (stubs/) for the backend's chat (蜜信) endpoints: chat users by code or phone, a user's friends (the table
// mxFriends, joined with the friends the chat service's roster holds), deleting and blacklisting friends, the
// scanned-code lookup, the chat QR picture (encode/2/<code>, a real QR of the user's id) and the offline push the chat
// screen sends (batch_device, stored in the table pushes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

class ChatApi implements BackendServer.Module {

    private static final String FRIENDS = "mxFriends";
    private static final String BLACKLIST = "mxBlacklist";

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;

        // Chat users by chat code or phone, comma separated (the conversation list, the chat and detail screens ask).
        server.on("getMxUserInfos", request -> {
            JsonArray list = new JsonArray();
            for (String key : request.get("mxCodeorTophone").split(",")) {
                JsonObject user = user(key.trim());
                if (user != null) {
                    list.add(info(user));
                }
            }
            return list.size() == 0 ? BackendServer.Reply.fail("该用户不存在") : BackendServer.Reply.ok(list);
        });

        // The user's contact list: the user and the friends, leaving out those the user blacklisted.
        server.on("getMxUserFriendInfo", request -> {
            JsonObject me = store.first("users", "loginPhone", request.get("phone"));
            if (me == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            String code = Store.str(me, "mxCode");
            for (String accepted : EMClient.contactsOf(code)) {
                if (!friends(code).contains(accepted)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("mxCode", code);
                    row.addProperty("friendMxCode", accepted);
                    store.insert(FRIENDS, row);
                }
            }
            JsonArray list = new JsonArray();
            list.add(info(me));
            for (String friend : friends(code)) {
                JsonObject user = store.first("users", "mxCode", friend);
                if (user != null && blocked(request.get("phone"), friend) == null) {
                    list.add(info(user));
                }
            }
            return BackendServer.Reply.ok(list);
        });

        // Ends a friendship, here and on the chat service.
        server.on("deleteMxUserFriend", request -> {
            JsonObject me = store.first("users", "loginPhone", request.get("phone"));
            JsonObject friend = user(request.get("mxCodeorTophone"));
            if (me == null || friend == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            String a = Store.str(me, "mxCode");
            String b = Store.str(friend, "mxCode");
            if (!store.table(FRIENDS).removeIf(row -> pair(row, a, b))) {
                return BackendServer.Reply.fail("对方不是您的好友");
            }
            EMClient.removeContact(a, b);
            return BackendServer.Reply.ok(new JsonArray());
        });

        // Puts a friend on the user's blacklist; the contact list leaves them out from then on.
        server.on("addMxUserFriendBlank", request -> {
            JsonObject friend = user(request.get("mxCodeorTophone"));
            if (store.first("users", "loginPhone", request.get("phone")) == null || friend == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            String code = Store.str(friend, "mxCode");
            if (blocked(request.get("phone"), code) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("phone", request.get("phone"));
                row.addProperty("mxCode", code);
                store.insert(BLACKLIST, row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("str", code);
            return BackendServer.Reply.ok(result);
        });

        // A scanned chat code holds the user's id; this gives the chat code and phone behind it.
        server.on("getPhoneOrMxcodeById", request -> {
            JsonObject user = store.first("users", "id", request.get("id"));
            if (user == null) {
                return BackendServer.Reply.fail("不是本应用的用户二维码");
            }
            JsonObject result = new JsonObject();
            result.addProperty("mxCode", Store.str(user, "mxCode"));
            result.addProperty("phone", Store.str(user, "loginPhone"));
            return BackendServer.Reply.ok(result);
        });

        // encode/2/<chat code>: the user's chat QR picture (a PNG of the user's id).
        server.on("encode", request -> {
            String[] parts = request.path.split("/");
            JsonObject user = parts.length == 4 && "2".equals(parts[2]) ? store.first("users", "mxCode", parts[3]) : null;
            byte[] png = user == null ? null : PayApi.png(Store.str(user, "id"));
            return png == null ? BackendServer.Reply.fail("二维码不存在") : BackendServer.Reply.bytes(png, "image/png");
        });

        // The offline push of a chat message to the receivers' devices (the push service's batch_device call).
        server.on("batch_device", request -> {
            if (request.get("apikey").isEmpty() || request.get("channel_ids").isEmpty() || request.get("msg").isEmpty()) {
                return BackendServer.Reply.fail("缺少推送参数");
            }
            JsonObject push = new JsonObject();
            for (String field : new String[]{"channel_ids", "device_type", "msg_type", "msg"}) {
                push.addProperty(field, request.get(field));
            }
            store.insert("pushes", push);
            JsonObject result = new JsonObject();
            result.addProperty("msg_id", Store.str(push, "id"));
            return BackendServer.Reply.ok(result);
        });
    }

    private JsonObject user(String codeOrPhone) {
        if (codeOrPhone.isEmpty()) {
            return null;
        }
        JsonObject user = store.first("users", "mxCode", codeOrPhone);
        return user != null ? user : store.first("users", "loginPhone", codeOrPhone);
    }

    /** The chat codes of the user's friends, in the order they became friends. */
    private List<String> friends(String code) {
        List<String> codes = new ArrayList<>();
        for (JsonObject row : store.table(FRIENDS)) {
            if (code.equals(Store.str(row, "mxCode"))) {
                codes.add(Store.str(row, "friendMxCode"));
            } else if (code.equals(Store.str(row, "friendMxCode"))) {
                codes.add(Store.str(row, "mxCode"));
            }
        }
        return codes;
    }

    private static boolean pair(JsonObject row, String a, String b) {
        String x = Store.str(row, "mxCode");
        String y = Store.str(row, "friendMxCode");
        return x.equals(a) && y.equals(b) || x.equals(b) && y.equals(a);
    }

    private JsonObject blocked(String phone, String code) {
        for (JsonObject row : store.table(BLACKLIST)) {
            if (phone.equals(Store.str(row, "phone")) && code.equals(Store.str(row, "mxCode"))) {
                return row;
            }
        }
        return null;
    }

    /** A user as the chat screens read it; the name falls back to the nickname, then the chat code. The push channel is the
     *  one of the user's last device report (upPoint). */
    private JsonObject info(JsonObject user) {
        JsonObject point = GroupApi.point(store, Store.str(user, "loginPhone"));
        JsonObject info = new JsonObject();
        String name = Store.str(user, "name").isEmpty() ? Store.str(user, "nickname") : Store.str(user, "name");
        info.addProperty("mxCode", Store.str(user, "mxCode"));
        info.addProperty("name", name.isEmpty() ? Store.str(user, "mxCode") : name);
        info.addProperty("nickname", Store.str(user, "nickname"));
        info.addProperty("nickName", Store.str(user, "nickname"));
        info.addProperty("phone", Store.str(user, "loginPhone"));
        info.addProperty("photo", Store.str(user, "photo"));
        info.addProperty("signName", Store.str(user, "signName"));
        info.addProperty("dev_type", point == null ? "" : Store.str(point, "devType"));
        info.addProperty("chanel_id", point == null ? "" : Store.str(point, "channelId"));
        return info;
    }
}
