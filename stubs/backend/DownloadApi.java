// Stand-in for the backend's download endpoints (VMDownload): pages of the session tenant's tables by ascending Id.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

final class DownloadApi {
    static void register(BackendServer server) {
        server.route("client/clientsystem/clientsetting", c -> {
            JsonArray settings = new JsonArray();
            for (Entry<String, JsonElement> e : c.session.tenant.getAsJsonObject("Settings").entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Code", e.getKey());
                row.add("Value", e.getValue());
                settings.add(row);
            }
            return page(c, settings, "Settings");
        });
        server.route("client/clientitems/Operators", c -> page(c, operators(c.session.tenant), "Operators"));
        server.route("client/clientbill/salesmangetlist", c -> page(c, rows(c, "Salesmen"), "SalesmanList"));
        server.route("client/clientitems/categories", c -> page(c, rows(c, "Categories"), "Categories"));
        server.route("client/clientitems/brands", c -> page(c, rows(c, "Brands"), "Brands"));
        server.route("client/clientitems/items", c -> {
            // 断点续传：只发 Timestamp 之后变动的商品
            long since = c.num("Timestamp", 0);
            JsonArray items = new JsonArray();
            for (JsonElement item : rows(c, "Items")) {
                if (item.getAsJsonObject().get("Timestamp").getAsLong() > since) items.add(item);
            }
            JsonObject reply = page(c, items, "Items");
            reply.addProperty("Timestamp", System.currentTimeMillis());
            return reply;
        });
        server.route("client/clientitems/itemmultcodes", c -> page(c, rows(c, "ItemMultcodes"), "ItemMultcodes"));
        server.route("client/clientmember/membercategories", c -> page(c, rows(c, "MemberCategories"), "Categories"));
        server.route("client/clientitems/payments", c -> {
            JsonArray payments = new JsonArray();
            for (JsonElement payment : rows(c, "Payments")) {
                if (c.body.has("YLP") && c.body.get("YLP").getAsBoolean()
                        || !payment.getAsJsonObject().get("Code").getAsString().startsWith("YLP")) payments.add(payment);
            }
            return page(c, payments, "Payments");
        });
        server.route("client/clientitems/promotionitems", c -> page(c, rows(c, "PromotionItems"), "Items"));
        server.route("client/clientitems/androidpromotion", c -> {
            JsonObject reply = new JsonObject();
            reply.add("Plans", rows(c, "Plans").deepCopy());
            reply.add("Coupons", rows(c, "Coupons").deepCopy());
            return reply;
        });
    }

    private static JsonArray rows(BackendServer.Call c, String table) {
        return Store.rows(c.session.tenant, table);
    }

    // 操作员：补充租户、门店，密码发 MD5(pw+"@sylalin")
    private static JsonArray operators(JsonObject tenant) {
        JsonArray operators = new JsonArray();
        for (JsonElement o : Store.rows(tenant, "Operators")) {
            JsonObject operator = o.getAsJsonObject().deepCopy();
            JsonObject branch = Store.find(Store.rows(tenant, "Branches"), "Id", operator.get("BranchId").getAsString());
            operator.remove("QuickAccount");
            operator.addProperty("Password", BackendServer.md5(operator.get("Password").getAsString() + "@sylalin"));
            operator.addProperty("EmployeeId", operator.get("Id").getAsInt());
            operator.add("TenantId", tenant.get("Id"));
            operator.add("TenantCode", tenant.get("Code"));
            operator.add("BranchCode", branch.get("Code"));
            operator.add("BranchName", branch.get("Name"));
            operator.add("BranchType", branch.get("Type"));
            operators.add(operator);
        }
        return operators;
    }

    // 分页：Id > StartId 的前 RequestCount 行，Count 为本页行数
    private static JsonObject page(BackendServer.Call c, JsonArray rows, String key) {
        long startId = c.num("StartId", 0);
        long count = c.num("RequestCount", Integer.MAX_VALUE);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement row : rows) sorted.add(row.getAsJsonObject());
        sorted.sort(Comparator.comparingLong(row -> row.has("Id") ? row.get("Id").getAsLong() : 0));
        JsonArray page = new JsonArray();
        for (JsonObject row : sorted) {
            if (row.has("Id") && row.get("Id").getAsLong() <= startId) continue;
            if (page.size() >= count) break;
            page.add(row.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add(key, page);
        reply.addProperty("Count", page.size());
        return reply;
    }
}
