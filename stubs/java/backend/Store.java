// Stand-in (stubs/) for the backend's database: tables of JSON records in memory, seeded from every *.json file in
// stubs/data (setting ibroker.data).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long lastId = 1000;

    /** Reads every table of the seed files (*.json in the folder of setting ibroker.data, by default stubs/data). */
    public static Store load() throws IOException {
        Store store = new Store();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(
                Paths.get(System.getProperty("ibroker.data", "stubs/data")), "*.json")) {
            for (Path seed : seeds) {
                try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                        for (JsonElement row : table.getValue().getAsJsonArray()) {
                            store.table(table.getKey()).add(row.getAsJsonObject());
                        }
                    }
                }
            }
        }
        return store;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record, giving it a new id and a creation date when it has none, and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId());
        }
        if (!row.has("createDate")) {
            row.addProperty("createDate", now());
        }
        table(table).add(row);
        return row;
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public List<JsonObject> find(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The page-th slice (from 0) of size rows, as a JSON array. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
