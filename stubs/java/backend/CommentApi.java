// Stand-in (stubs/) for the backend's comment endpoints: createDiscuss stores a comment, findDiscussList pages them back.
package backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

class CommentApi implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        final Store store = server.store;
        server.on("createDiscuss", request -> {
            if (request.get("objId").isEmpty() || request.get("content").isEmpty()) {
                return BackendServer.Reply.fail("评论失败");
            }
            JsonObject row = new JsonObject();
            row.addProperty("objId", request.get("objId"));
            row.addProperty("objType", request.get("objType"));
            row.addProperty("userPhone", request.get("userPhone"));
            row.addProperty("content", request.get("content"));
            JsonObject user = store.first("users", "loginPhone", request.get("userPhone"));
            row.add("fhUser", user == null ? new JsonObject() : user);
            store.insert("discuss", row);
            JsonObject result = new JsonObject();
            result.addProperty("str", Store.str(row, "id"));
            return BackendServer.Reply.ok(result);
        });
        server.on("findDiscussList", request -> {
            List<JsonObject> rows = store.find("discuss", row -> Store.str(row, "objId").equals(request.get("objId"))
                    && Store.str(row, "objType").equals(request.get("objType")));
            Collections.reverse(rows);
            return BackendServer.Reply.ok(String.valueOf(rows.size()),
                    Store.page(rows, request.getInt("page", 0), request.getInt("size", 10)));
        });
    }
}
