// Stand-in for the backend's item creation endpoints: the cloud item library lookup (CloudItemQuery) and ItemCreate into the tenant's items.
package backend;

import static backend.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map.Entry;

final class SaleApi {
    static void register(BackendServer server) {
        Store store = server.store;
        server.route("client/clientitems/CloudItemQuery", c -> {
            JsonObject cloud = Store.find(store.seed.getAsJsonArray("CloudItems"), "ItemCode", c.str("ItemCode"));
            if (cloud == null) throw fail("云商品库中不存在条码[" + c.str("ItemCode") + "]");
            JsonObject item = cloud.deepCopy();
            item.addProperty("Id", 0);
            return response(c.session.tenant, item);
        });
        server.route("client/clientitems/ItemCreate", c -> {
            JsonObject tenant = c.session.tenant;
            JsonObject request = c.body.getAsJsonObject("Item");
            JsonArray items = Store.rows(tenant, "Items");
            String code = request.get("ItemCode").getAsString();
            if (Store.find(items, "ItemCode", code) != null) throw fail("商品编码[" + code + "]已存在");
            JsonObject category = Store.find(Store.rows(tenant, "Categories"), "Id", request.get("CategoryId").getAsString());
            if (category == null) throw fail("商品类别不存在");
            long id = 0;
            for (JsonElement row : items) id = Math.max(id, row.getAsJsonObject().get("Id").getAsLong());
            // 请求中的空值取默认值
            JsonObject item = store.seed.getAsJsonObject("Defaults").getAsJsonObject("Items").deepCopy();
            for (Entry<String, JsonElement> e : request.entrySet()) {
                boolean empty = e.getValue().isJsonNull() || e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty();
                if (Character.isUpperCase(e.getKey().charAt(0)) && !empty) item.add(e.getKey(), e.getValue());
            }
            item.addProperty("Id", id + 1);
            item.add("CategoryCode", category.get("Code"));
            item.add("TenantId", tenant.get("Id"));
            item.addProperty("Timestamp", System.currentTimeMillis());
            items.add(item);
            return response(tenant, item.deepCopy());
        });
    }

    private static JsonObject response(JsonObject tenant, JsonObject item) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ItemType", item.has("ItemType") ? item.get("ItemType").getAsString() : "G");
        reply.add("CreatedItem", item);
        if (item.has("CategoryId")) reply.add("Category", Store.find(Store.rows(tenant, "Categories"), "Id", item.get("CategoryId").getAsString()));
        if (item.has("BrandId")) reply.add("Brand", Store.find(Store.rows(tenant, "Brands"), "Id", item.get("BrandId").getAsString()));
        reply.add("ItemMultcodes", new JsonArray());
        return reply;
    }
}
