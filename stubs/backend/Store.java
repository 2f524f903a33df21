// Stand-in for the cloud backend's database: the seed file (stubs/backend/seed.json) kept in memory, plus sessions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Store {
    public static class Session {
        public String token;
        public JsonObject tenant;
        public JsonObject operator;
        public JsonObject client;
        public String checkCode;
        public String tenantKey;
    }

    public final JsonObject seed;
    public final Map<String, Session> sessions = new HashMap<>();
    // 终端，按 租户Id/GUID
    public final Map<String, JsonObject> clients = new HashMap<>();
    // 已读隐私政策的 租户/工号
    public final Set<String> agreementReads = new HashSet<>();
    public final List<JsonObject> operationLogs = new ArrayList<>();

    Store(JsonObject seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        JsonObject defaults = seed.getAsJsonObject("Defaults");
        for (JsonElement t : seed.getAsJsonArray("Tenants")) {
            JsonObject tenant = t.getAsJsonObject();
            for (Entry<String, JsonElement> d : defaults.entrySet()) {
                for (JsonElement row : rows(tenant, d.getKey())) {
                    for (Entry<String, JsonElement> e : d.getValue().getAsJsonObject().entrySet()) {
                        if (!row.getAsJsonObject().has(e.getKey())) row.getAsJsonObject().add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            for (JsonElement i : rows(tenant, "Items")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject category = find(rows(tenant, "Categories"), "Id", item.get("CategoryId").getAsString());
                item.addProperty("CategoryCode", category == null ? "" : category.get("Code").getAsString());
                item.addProperty("TenantId", tenant.get("Id").getAsInt());
                item.addProperty("Timestamp", now);
            }
        }
    }

    public static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        try (Reader reader = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public JsonObject tenant(String code) {
        return find(this.seed.getAsJsonArray("Tenants"), "Code", code);
    }

    public static JsonArray rows(JsonObject owner, String table) {
        if (!owner.has(table)) owner.add(table, new JsonArray());
        return owner.getAsJsonArray(table);
    }

    public static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) return row.getAsJsonObject();
        }
        return null;
    }
}
