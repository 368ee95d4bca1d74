// Stand-in (stubs/) for the backend's chat-group endpoints: groups with owner, members and notice (table "mxGroups", seeded
// from stubs/data/groups.json; storeGroup "1" marks a store's group, which members can neither leave nor change), the
// muted groups of each user ("mxGroupHidden"), and the chat-user lookups the group screens make (getMxUserInfos,
// mxUserChannel: a user's device channel is the last one it reported through upPoint, table "userPoints").
// Every change is mirrored into the chat client stand-in (groupManager().putGroup / dropGroup), as the real backend
// drives the chat service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

class GroupApi implements BackendServer.Module {

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        for (JsonObject group : store.table("mxGroups")) {
            mirror(group);
        }

        // The groups the user belongs to (owner or member).
        server.on("getMxUserGroup", request -> {
            JsonObject user = user(request.get("phone"));
            JsonArray list = new JsonArray();
            if (user != null) {
                for (JsonObject group : store.find("mxGroups", row -> members(row).contains(Store.str(user, "mxCode")))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("groupid", Store.str(group, "id"));
                    info.addProperty("groupname", Store.str(group, "name"));
                    list.add(info);
                }
            }
            return list.size() == 0 ? BackendServer.Reply.fail("暂无群聊") : BackendServer.Reply.ok(list);
        });

        // A new group owned by the user, with the owner as its only member; answers the group id.
        server.on("addMxUserGroup", request -> {
            JsonObject user = user(request.get("phone"));
            if (user == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            if (request.get("groupname").trim().isEmpty() || request.get("desc").trim().isEmpty()) {
                return BackendServer.Reply.fail("群名称/群描述不能为空！");
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", request.get("groupname").trim());
            group.addProperty("description", request.get("desc").trim());
            group.addProperty("owner", Store.str(user, "mxCode"));
            group.addProperty("storeGroup", "0");
            JsonArray members = new JsonArray();
            members.add(Store.str(user, "mxCode"));
            group.add("members", members);
            store.insert("mxGroups", group);
            mirror(group);
            return BackendServer.Reply.ok("建群成功", Store.str(group, "id"));
        });

        // Adds users (chat codes or phones, comma separated) to the group.
        server.on("addMxUserToGroup", request -> {
            JsonObject group = store.first("mxGroups", "id", request.get("groupid"));
            if (group == null) {
                return BackendServer.Reply.fail("群组不存在");
            }
            List<String> codes = new ArrayList<>();
            for (String key : request.get("mxCodeorTophone").split(",")) {
                JsonObject user = user(key.trim());
                if (user == null) {
                    return BackendServer.Reply.fail("用户不存在：" + key.trim());
                }
                codes.add(Store.str(user, "mxCode"));
            }
            JsonArray members = group.getAsJsonArray("members");
            for (String code : codes) {
                if (!members(group).contains(code)) {
                    members.add(code);
                }
            }
            mirror(group);
            return BackendServer.Reply.ok("添加成功", str(Store.str(group, "id")));
        });

        // A member leaves, or the owner removes one.
        server.on("removeMxUserToGroup", request -> {
            JsonObject group = store.first("mxGroups", "id", request.get("groupid"));
            JsonObject user = user(request.get("mxCodeorTophone"));
            if (group == null) {
                return BackendServer.Reply.fail("群组不存在");
            }
            if ("1".equals(Store.str(group, "storeGroup"))) {
                return BackendServer.Reply.fail("门店群不可退群！");
            }
            if (user == null || !members(group).contains(Store.str(user, "mxCode"))) {
                return BackendServer.Reply.fail("该用户不在群内");
            }
            if (Store.str(user, "mxCode").equals(Store.str(group, "owner"))) {
                return BackendServer.Reply.fail("群主不能退群，请解散群组");
            }
            JsonArray members = group.getAsJsonArray("members");
            members.remove(new JsonPrimitive(Store.str(user, "mxCode")));
            mirror(group);
            return BackendServer.Reply.ok("已退出群组", str(Store.str(group, "id")));
        });

        // The owner dissolves the group.
        server.on("deleteMxUserGroup", request -> {
            JsonObject group = store.first("mxGroups", "id", request.get("groupid"));
            if (group == null) {
                return BackendServer.Reply.fail("群组不存在");
            }
            if ("1".equals(Store.str(group, "storeGroup"))) {
                return BackendServer.Reply.fail("门店群不可解散！");
            }
            store.table("mxGroups").remove(group);
            store.table("mxGroupHidden").removeIf(row -> Store.str(row, "groupId").equals(Store.str(group, "id")));
            EMClient.getInstance().groupManager().dropGroup(Store.str(group, "id"));
            return BackendServer.Reply.ok("群组已解散", str(Store.str(group, "id")));
        });

        // The groups (comma-separated ids) with their members and the members' push channels.
        server.on("getMxUserGroupInfo", request -> {
            JsonArray list = new JsonArray();
            for (String id : request.get("groupids").split(",")) {
                JsonObject group = store.first("mxGroups", "id", id.trim());
                if (group != null) {
                    list.add(detail(group));
                }
            }
            return list.size() == 0 ? BackendServer.Reply.fail("群组不存在") : BackendServer.Reply.ok(list);
        });

        // The owner renames the group or changes its notice; an empty field stays as it was.
        server.on("modiMxUserGroup", request -> {
            JsonObject group = store.first("mxGroups", "id", request.get("groupid"));
            JsonObject user = user(request.get("phone"));
            if (group == null) {
                return BackendServer.Reply.fail("群组不存在");
            }
            if ("1".equals(Store.str(group, "storeGroup"))) {
                return BackendServer.Reply.fail("门店群不可更改！");
            }
            if (user == null || !Store.str(user, "mxCode").equals(Store.str(group, "owner"))) {
                return BackendServer.Reply.fail("非群主无权修改");
            }
            if (request.get("groupname").trim().isEmpty() && request.get("desc").trim().isEmpty()) {
                return BackendServer.Reply.fail("内容不能为空！");
            }
            if (!request.get("groupname").trim().isEmpty()) {
                group.addProperty("name", request.get("groupname").trim());
            }
            if (!request.get("desc").trim().isEmpty()) {
                group.addProperty("description", request.get("desc").trim());
            }
            mirror(group);
            return BackendServer.Reply.ok("修改成功", new JsonArray());
        });

        // A user's mute of one group: type 0 asks (result 1 = muted), type 1 sets hiddenContent (1 mute, 0 not).
        server.on("mxHiddenSingleGroup", request -> {
            String groupId = request.get("groupId");
            String phone = request.get("phone");
            if (store.first("mxGroups", "id", groupId) == null || user(phone) == null) {
                return BackendServer.Reply.fail("群组不存在");
            }
            JsonObject hidden = null;
            for (JsonObject row : store.find("mxGroupHidden", row -> Store.str(row, "groupId").equals(groupId)
                    && Store.str(row, "phone").equals(phone))) {
                hidden = row;
            }
            if ("1".equals(request.get("type"))) {
                if (hidden == null) {
                    hidden = new JsonObject();
                    hidden.addProperty("groupId", groupId);
                    hidden.addProperty("phone", phone);
                    store.insert("mxGroupHidden", hidden);
                }
                hidden.addProperty("hiddenContent", "1".equals(request.get("hiddenContent")) ? "1" : "0");
                return BackendServer.Reply.ok("设置成功", str(Store.str(hidden, "hiddenContent")));
            }
            return hidden != null && "1".equals(Store.str(hidden, "hiddenContent"))
                    ? BackendServer.Reply.ok("已屏蔽", str("1")) : BackendServer.Reply.fail("未屏蔽", str("0"));
        });

        // A user's push channel and device type (empty when the user never reported one).
        server.on("mxUserChannel", request -> {
            JsonObject user = user(request.get("phone"));
            if (user == null) {
                return BackendServer.Reply.fail("该用户不存在");
            }
            JsonObject point = point(store, Store.str(user, "loginPhone"));
            JsonObject channel = new JsonObject();
            channel.addProperty("channel_id", point == null ? "" : Store.str(point, "channelId"));
            channel.addProperty("dev_type", point == null ? "" : Store.str(point, "devType"));
            return BackendServer.Reply.ok(channel);
        });
    }

    /** A user by chat code or phone, or null. */
    private JsonObject user(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        JsonObject user = store.first("users", "mxCode", key);
        return user != null ? user : store.first("users", "loginPhone", key);
    }

    private static List<String> members(JsonObject group) {
        List<String> codes = new ArrayList<>();
        JsonElement members = group.get("members");
        if (members != null && members.isJsonArray()) {
            for (JsonElement code : members.getAsJsonArray()) {
                codes.add(code.getAsString());
            }
        }
        return codes;
    }

    /** The last device report of the phone (upPoint) that has a push channel, or null (also ChatApi's). */
    static JsonObject point(Store store, String phone) {
        JsonObject last = null;
        for (JsonObject row : store.find("userPoints", row -> Store.str(row, "phone").equals(phone)
                && !Store.str(row, "channelId").isEmpty())) {
            last = row;
        }
        return last;
    }

    /** A user as the chat screens read it (IMUserInfo2/3/4: nickname or nickName, chanel_id, dev_type). */
    private JsonObject info(JsonObject user) {
        JsonObject point = point(store, Store.str(user, "loginPhone"));
        JsonObject info = new JsonObject();
        info.addProperty("mxCode", Store.str(user, "mxCode"));
        info.addProperty("name", Store.str(user, "name"));
        info.addProperty("nickName", Store.str(user, "nickname"));
        info.addProperty("nickname", Store.str(user, "nickname"));
        info.addProperty("phone", Store.str(user, "loginPhone"));
        info.addProperty("signName", Store.str(user, "signName"));
        info.addProperty("photo", Store.str(user, "photo"));
        info.addProperty("dev_type", point == null ? "" : Store.str(point, "devType"));
        info.addProperty("chanel_id", point == null ? "" : Store.str(point, "channelId"));
        return info;
    }

    /** A group as IMGroupDetailInfo(2) reads it: the members (owner first) and their channels by device type. */
    private JsonObject detail(JsonObject group) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", Store.str(group, "id"));
        detail.addProperty("name", Store.str(group, "name"));
        detail.addProperty("description", Store.str(group, "description"));
        detail.addProperty("owner", Store.str(group, "owner"));
        detail.addProperty("storeGroup", Store.str(group, "storeGroup"));
        JsonArray affiliations = new JsonArray();
        List<String> android = new ArrayList<>();
        List<String> ios = new ArrayList<>();
        List<String> codes = members(group);
        codes.remove(Store.str(group, "owner"));
        codes.add(0, Store.str(group, "owner"));
        for (String code : codes) {
            JsonObject user = user(code);
            if (user == null) {
                continue;
            }
            JsonObject info = info(user);
            affiliations.add(info);
            if (!Store.str(info, "chanel_id").isEmpty()) {
                ("2".equals(Store.str(info, "dev_type")) ? ios : android).add(Store.str(info, "chanel_id"));
            }
        }
        detail.add("affiliations", affiliations);
        detail.addProperty("androidChanels", String.join(",", android));
        detail.addProperty("iosChanels", String.join(",", ios));
        return detail;
    }

    /** Creates or updates the group in the chat client stand-in. */
    private static void mirror(JsonObject group) {
        List<String> codes = members(group);
        EMClient.getInstance().groupManager().putGroup(Store.str(group, "id"), Store.str(group, "owner"),
                Store.str(group, "name"), Store.str(group, "description"), codes.toArray(new String[0]));
    }

    private static JsonObject str(String value) {
        JsonObject result = new JsonObject();
        result.addProperty("str", value);
        return result;
    }
}
