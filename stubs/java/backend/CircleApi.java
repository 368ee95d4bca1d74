// Stand-in (stubs/) for the backend's friend-circle endpoints: posts of text (Base64, as the app sends it) with a picture,
// or a shared house (table "circlePosts"), a user's posts by day in pages, the newest pictures of a user, and the cover
// picture of a user's album ("circleCovers"). Pictures are kept in the table "pictures"; the unread comments
// ("circleComments") are counted by StartApi's countUnread.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CircleApi implements BackendServer.Module {

    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;

        // A post: contenttype 0 is text and an optional picture (photo, Base64), 1 shares the house houseId.
        server.on("saveMxUserContent", request -> {
            JsonObject user = store.first("users", "loginPhone", request.get("phone"));
            if (user == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            JsonObject house = request.get("houseId").isEmpty() ? null : store.first("houses", "id", request.get("houseId"));
            if ("1".equals(request.get("contenttype")) && house == null) {
                return BackendServer.Reply.fail("楼盘不存在");
            }
            if (request.get("content").isEmpty() && request.get("photo").isEmpty() && house == null) {
                return BackendServer.Reply.fail("发表内容不能为空");
            }
            JsonObject post = new JsonObject();
            post.addProperty("phone", request.get("phone"));
            post.addProperty("content", request.get("content"));
            post.addProperty("contenttype", "1".equals(request.get("contenttype")) ? "1" : "0");
            post.addProperty("houseId", house == null ? "" : Store.str(house, "id"));
            JsonArray images = new JsonArray();
            if (house != null) {
                images.add(image(Store.str(house, "thumbnail")));
            } else if (!request.get("photo").isEmpty()) {
                images.add(image(picture(request.get("photo"), "circle/" + Store.str(user, "id"))));
            }
            post.add("images", images);
            store.insert("circlePosts", post);
            return BackendServer.Reply.ok("发表成功", str(Store.str(post, "id")));
        });

        // The user's posts, newest first, pageSize a page (pageNo from 1), each page grouped by day.
        server.on("getMxcontentByDatePhone", request -> {
            if (store.first("users", "loginPhone", request.get("phone")) == null) {
                return BackendServer.Reply.fail("获取数据为空");
            }
            int pageNo = Math.max(1, request.getInt("pageNo", 1));
            int pageSize = Math.max(1, request.getInt("pageSize", 30));
            List<JsonObject> posts = posts(request.get("phone"));
            JsonArray days = new JsonArray();
            JsonObject day = null;
            for (JsonElement element : Store.page(posts, pageNo - 1, pageSize)) {
                JsonObject post = element.getAsJsonObject();
                String[] date = Store.str(post, "createDate").split("[- :]");
                String year = date[0];
                String month = String.valueOf(Integer.parseInt(date[1]));
                String dayOfMonth = String.valueOf(Integer.parseInt(date[2]));
                if (day == null || !year.equals(Store.str(day, "year")) || !month.equals(Store.str(day, "month"))
                        || !dayOfMonth.equals(Store.str(day, "day"))) {
                    day = new JsonObject();
                    day.addProperty("year", year);
                    day.addProperty("month", month);
                    day.addProperty("day", dayOfMonth);
                    day.add("content", new JsonArray());
                    days.add(day);
                }
                JsonObject content = new JsonObject();
                content.addProperty("id", Store.str(post, "id"));
                content.addProperty("content", Store.str(post, "content"));
                content.addProperty("createDate", Store.str(post, "createDate"));
                content.add("images", post.has("images") ? post.get("images") : new JsonArray());
                day.getAsJsonArray("content").add(content);
            }
            JsonObject page = new JsonObject();
            page.add("list", days);
            page.addProperty("count", posts.size());
            page.addProperty("pageNo", pageNo);
            page.addProperty("pageSize", pageSize);
            return BackendServer.Reply.ok(page);
        });

        // The newest four pictures of the user's posts.
        server.on("searchPhotoByUser", request -> {
            JsonArray photos = new JsonArray();
            for (JsonObject post : posts(request.get("phone"))) {
                JsonElement images = post.get("images");
                if (images != null && images.isJsonArray()) {
                    for (JsonElement image : images.getAsJsonArray()) {
                        if (photos.size() < 4) {
                            photos.add(image);
                        }
                    }
                }
            }
            return BackendServer.Reply.ok(photos);
        });

        // The album's cover: type 0 answers its path (str, empty when none), type 1 sets it from photo (Base64).
        server.on("mxFriendCircleBgManagert", request -> {
            JsonObject user = store.first("users", "loginPhone", request.get("phone"));
            if (user == null) {
                return BackendServer.Reply.fail("用户不存在");
            }
            JsonObject cover = store.first("circleCovers", "phone", request.get("phone"));
            if ("1".equals(request.get("type"))) {
                if (request.get("photo").isEmpty()) {
                    return BackendServer.Reply.fail("请选择图片");
                }
                if (cover == null) {
                    cover = new JsonObject();
                    cover.addProperty("phone", request.get("phone"));
                    store.insert("circleCovers", cover);
                }
                cover.addProperty("photo", picture(request.get("photo"), "cover/" + Store.str(user, "id")));
                return BackendServer.Reply.ok("设置成功", str(Store.str(cover, "photo")));
            }
            return BackendServer.Reply.ok(str(cover == null ? "" : Store.str(cover, "photo")));
        });
    }

    /** The user's posts, newest first (by date, then the later stored first). */
    private List<JsonObject> posts(String phone) {
        List<JsonObject> posts = store.find("circlePosts", row -> Store.str(row, "phone").equals(phone));
        Collections.reverse(posts);
        posts.sort((a, b) -> Store.str(b, "createDate").compareTo(Store.str(a, "createDate")));
        return new ArrayList<>(posts);
    }

    /** Stores a Base64 picture (table "pictures") and returns its path under photoip. */
    private String picture(String base64, String name) {
        JsonObject picture = new JsonObject();
        picture.addProperty("path", name + "-" + store.nextId() + ".jpg");
        picture.addProperty("data", base64);
        store.insert("pictures", picture);
        return Store.str(picture, "path");
    }

    private static JsonObject image(String path) {
        JsonObject image = new JsonObject();
        image.addProperty("photo", path);
        return image;
    }

    private static JsonObject str(String value) {
        JsonObject result = new JsonObject();
        result.addProperty("str", value);
        return result;
    }
}
