// Stand-in for the backend's stocktaking endpoints: store sheets, batch nos, differences and stock quantities on the Store.
package backend;

import static backend.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

final class StocktakingApi {
    private static final String SD = "StockChecks";
    private static final String PRO = "CheckSheets";
    private static final String BATCH = "CheckBatchNos";
    private static int nextId = 1;

    static void register(BackendServer server) {
        server.route("client/ClientStockCheck/ItemCRSheet", c -> reply("StockCheckList", list(c, SD)));
        server.route("client/ClientStockCheck/SheetGet", c -> {
            JsonObject sheet = sheet(c, SD, c.str("Id"));
            JsonObject reply = new JsonObject();
            reply.add("Master", master(sheet));
            reply.add("Items", sheet.get("Items").deepCopy());
            return reply;
        });
        server.route("client/ClientStockCheck/save", c -> {
            JsonObject sheet = save(c, SD, "PD");
            JsonObject reply = new JsonObject();
            reply.add("Master", master(sheet));
            reply.add("Detail", sheet.get("Items").deepCopy());
            return reply;
        });
        server.route("client/ClientStockCheck/delete", c -> delete(c, SD, c.str("Id")));
        server.route("client/ClientStockCheck/approve", c -> {
            JsonObject sheet = sheet(c, SD, c.str("Id"));
            if (sheet.get("Status").getAsInt() == 1) throw fail("盘点单[" + sheet.get("SheetNo").getAsString() + "]已审核");
            if (sheet.get("ModifiedCount").getAsLong() != c.num("ModifiedCount", -1)) throw fail("盘点单已被他人修改，请刷新后重试");
            for (JsonElement item : sheet.getAsJsonArray("Items")) {
                setStock(c, item.getAsJsonObject().get("ItemCode").getAsString(), item.getAsJsonObject().get("CheckQty").getAsDouble());
            }
            approve(c, sheet, "ApproveName");
            return reply("ApproverName", sheet.get("ApproveName"));
        });
        server.route("client/clientitems/getItemsQty", c -> {
            JsonArray items = new JsonArray();
            String code = c.str("ItemCode");
            for (JsonElement i : Store.rows(c.session.tenant, "Items")) {
                JsonObject item = i.getAsJsonObject();
                boolean hit = c.body.has("IsBarCode") && c.body.get("IsBarCode").getAsBoolean() ? item.get("ItemCode").getAsString().equals(code)
                        : (item.get("ItemCode").getAsString() + item.get("ItemName").getAsString() + item.get("Mnemonic")).contains(code);
                if (hit || item(c, code) == item) items.add(item.deepCopy());
            }
            return reply("StockQtyList", items);
        });
        server.route("client/clientitems/SelsectItemStockQty", c -> {
            JsonObject stock = new JsonObject();
            stock.addProperty("ItemCode", c.str("ItemCode"));
            stock.addProperty("RemainQty", stock(c, c.str("ItemCode")));
            JsonArray stocks = new JsonArray();
            stocks.add(stock);
            return reply("Stocks", stocks);
        });

        server.route("client/clientbatchno/createbatchno", c -> {
            String detail = c.str("CheckDetail");
            if ((c.str("CheckRange").equals("1") || c.str("CheckRange").equals("2")) && detail.isEmpty()) throw fail("请选择盘点范围");
            JsonObject batch = new JsonObject();
            batch.addProperty("Id", nextId++);
            batch.addProperty("SheetNo", sheetNo("PH"));
            batch.addProperty("OperDate", now());
            batch.addProperty("CheckRange", Integer.parseInt(c.str("CheckRange")));
            batch.addProperty("Status", "");
            batch.add("OperName", c.session.operator.get("Name"));
            batch.addProperty("ApproverName", "");
            batch.addProperty("Memo", c.str("Memo"));
            batch.addProperty("CheckDetail", detail);
            batch.add("BranchId", c.session.operator.get("BranchId"));
            Store.rows(c.session.tenant, BATCH).add(batch);
            JsonObject reply = reply("SheetNo", batch.get("SheetNo"));
            reply.add("SheetId", batch.get("Id"));
            return reply;
        });
        server.route("client/clientbatchno/querybatchno", c -> {
            JsonArray batches = new JsonArray();
            JsonArray rows = Store.rows(c.session.tenant, BATCH);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject b = rows.get(i).getAsJsonObject();
                if (matches(c, b, "1".equals(b.get("Status").getAsString()))) batches.add(copy(b, "Detail"));
            }
            return reply("Data", batches);
        });
        server.route("client/clientbatchno/querybatchnodetail", c -> {
            JsonObject batch = batch(c);
            JsonArray all = batch.has("Detail") ? batch.getAsJsonArray("Detail") : diff(c, batch);
            long size = c.num("PageSize", 100);
            long from = (c.num("PageIndex", 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (long i = from; i < all.size() && i < from + size; i++) page.add(all.get((int) i).deepCopy());
            JsonObject reply = reply("Status", batch.get("Status"));
            reply.add("BatchNoDetail", page);
            return reply;
        });
        server.route("client/clientbatchno/GenerateDetail", c -> {
            JsonObject batch = batch(c);
            if (!batch.get("Status").getAsString().isEmpty()) throw fail("批号[" + batch.get("SheetNo").getAsString() + "]已生成盘点差异");
            batch.add("Detail", diff(c, batch));
            batch.addProperty("Status", "0");
            return new JsonObject();
        });
        server.route("client/clientbatchno/ApproveBatchNo", c -> {
            JsonObject batch = batch(c);
            if (!batch.get("Status").getAsString().equals("0")) throw fail("批号[" + c.str("SheetNo") + "]未生成盘点差异或已审核");
            for (JsonElement d : batch.getAsJsonArray("Detail")) {
                setStock(c, d.getAsJsonObject().get("ItemCode").getAsString(), d.getAsJsonObject().get("CheckQty").getAsDouble());
            }
            for (JsonElement s : Store.rows(c.session.tenant, PRO)) {
                if (s.getAsJsonObject().get("CheckId").getAsString().equals(batch.get("Id").getAsString())) approve(c, s.getAsJsonObject(), "ApproverName");
            }
            batch.addProperty("Status", "1");
            batch.add("ApproverName", c.session.operator.get("Name"));
            return new JsonObject();
        });
        server.route("client/clientbatchno/ApproveQuery", c -> {
            boolean done = batch(c).get("Status").getAsString().equals("1");
            JsonObject reply = reply("ApproveFlag", done ? "success" : "error");
            reply.addProperty("ProgressTitle", done ? "审核完成" : "批号未提交审核");
            return reply;
        });
        server.route("client/clientstockcheck/queryallsheet", c -> reply("Sheets", list(c, PRO)));
        server.route("client/clientstockcheck/querysheet", c -> {
            JsonObject sheet = sheet(c, PRO, c.str("SheetId"));
            JsonObject reply = new JsonObject();
            reply.add("Master", master(sheet));
            reply.add("Detail", sheet.get("Items").deepCopy());
            return reply;
        });
        server.route("client/clientstockcheck/savesheet", c -> {
            JsonObject batch = Store.find(Store.rows(c.session.tenant, BATCH), "Id", c.body.getAsJsonObject("Master").get("CheckId").getAsString());
            if (batch == null || batch.get("Status").getAsString().equals("1")) throw fail("盘点批号不存在或已审核");
            JsonObject sheet = save(c, PRO, "PC");
            JsonObject reply = reply("SheetId", sheet.get("Id"));
            reply.add("SheetNo", sheet.get("SheetNo"));
            reply.add("ModifiedCount", sheet.get("ModifiedCount"));
            reply.add("Detail", sheet.get("Items").deepCopy());
            return reply;
        });
        server.route("client/clientstockcheck/deletesheet", c -> {
            for (JsonElement id : c.body.getAsJsonArray("SheetIds")) delete(c, PRO, id.getAsString());
            return new JsonObject();
        });
    }

    // 列表：日期范围、单号、状态（1 已审核 / 0 未审核 / 2 全部）
    private static JsonArray list(BackendServer.Call c, String table) {
        JsonArray sheets = new JsonArray();
        JsonArray rows = Store.rows(c.session.tenant, table);
        // 新单在前
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject sheet = rows.get(i).getAsJsonObject();
            if (matches(c, sheet, sheet.get("Status").getAsInt() == 1)
                    && sheet.get("SheetNo").getAsString().contains(c.str("SheetNo"))) sheets.add(master(sheet));
        }
        return sheets;
    }

    private static boolean matches(BackendServer.Call c, JsonObject row, boolean approved) {
        String date = row.get("OperDate").getAsString().substring(0, 10);
        String status = c.str("Status");
        String start = day(c.str("StartDate"));
        String end = day(c.str("EndDate"));
        return (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)
                && (status.equals("1") ? approved : !status.equals("0") || !approved);
    }

    private static JsonObject save(BackendServer.Call c, String table, String prefix) {
        JsonObject master = c.body.getAsJsonObject("Master");
        JsonObject sheet = Store.find(Store.rows(c.session.tenant, table), "Id", master.get("Id").getAsString());
        if (sheet == null) {
            sheet = copy(master, "checkDetails");
            sheet.remove("originSheetNo");
            sheet.addProperty("Id", nextId++);
            sheet.addProperty("SheetNo", sheetNo(prefix));
            sheet.addProperty("OperDate", now());
            sheet.add("OperName", c.session.operator.get("Name"));
            sheet.addProperty("ModifiedCount", 0);
            sheet.add("Items", new JsonArray());
            Store.rows(c.session.tenant, table).add(sheet);
        } else if (sheet.get("Status").getAsInt() == 1) {
            throw fail("盘点单[" + sheet.get("SheetNo").getAsString() + "]已审核，不能修改");
        }
        sheet.add("Memo", master.get("Memo"));
        sheet.addProperty("Status", 0);
        JsonArray items = sheet.getAsJsonArray("Items");
        for (JsonElement d : c.body.getAsJsonArray("DeletedItems")) items.remove(Store.find(items, "Id", d.getAsJsonObject().get("Id").getAsString()));
        for (JsonElement m : c.body.getAsJsonArray("ModifiedItems")) {
            JsonObject item = Store.find(items, "Id", m.getAsJsonObject().get("Id").getAsString());
            if (item != null) item.add("CheckQty", m.getAsJsonObject().get("CheckQty"));
        }
        for (JsonElement a : c.body.getAsJsonArray("AddedItems")) {
            JsonObject added = a.getAsJsonObject();
            items.remove(Store.find(items, "ItemCode", added.get("ItemCode").getAsString()));
            JsonObject item = new JsonObject();
            item.addProperty("Id", nextId++);
            for (String key : new String[]{"ItemId", "UnitId", "ItemCode", "ItemName", "Specification", "UnitName", "PackFactor", "CheckQty", "SalePrice", "IsStock", "Memo"}) {
                if (added.has(key)) item.add(key, added.get(key));
            }
            items.add(item);
        }
        double cost = 0;
        double sale = 0;
        for (JsonElement i : items) {
            JsonObject item = i.getAsJsonObject();
            cost += figure(c, item, item.get("CheckQty").getAsDouble(), stock(c, item.get("ItemCode").getAsString()));
            sale += item.get("DiffAmtSale").getAsDouble();
        }
        sheet.addProperty("DiffAmtSum", cost);
        sheet.addProperty("DiffAmtSale", sale);
        sheet.addProperty("ModifiedCount", sheet.get("ModifiedCount").getAsInt() + 1);
        return sheet;
    }

    // 明细的库存、成本价与差异，返回成本差异额
    private static double figure(BackendServer.Call c, JsonObject row, double checkQty, double stockQty) {
        JsonObject item = item(c, row.get("ItemCode").getAsString());
        double costPrice = item == null || !item.has("PurcPrice") ? 0 : item.get("PurcPrice").getAsDouble();
        double salePrice = item == null ? 0 : item.get("SalePrice").getAsDouble();
        row.addProperty("CheckQty", checkQty);
        row.addProperty("StockQty", stockQty);
        row.addProperty("CostPrice", costPrice);
        row.addProperty("SalePrice", salePrice);
        row.addProperty("DiffQty", checkQty - stockQty);
        row.addProperty("DiffAmtCost", (checkQty - stockQty) * costPrice);
        row.addProperty("DiffAmtSale", (checkQty - stockQty) * salePrice);
        return (checkQty - stockQty) * costPrice;
    }

    // 批号差异：该批号各盘点单的盘点数按商品合计；类别、品牌、全场盘点另列范围内未盘到但有库存的商品
    private static JsonArray diff(BackendServer.Call c, JsonObject batch) {
        Map<String, Double> counted = new LinkedHashMap<>();
        for (JsonElement s : Store.rows(c.session.tenant, PRO)) {
            if (!s.getAsJsonObject().get("CheckId").getAsString().equals(batch.get("Id").getAsString())) continue;
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("Items")) {
                counted.merge(i.getAsJsonObject().get("ItemCode").getAsString(), i.getAsJsonObject().get("CheckQty").getAsDouble(), Double::sum);
            }
        }
        int range = batch.get("CheckRange").getAsInt();
        String detail = batch.get("CheckDetail").getAsString();
        JsonArray codes = detail.isEmpty() ? new JsonArray() : JsonParser.parseString(detail).getAsJsonArray();
        for (JsonElement i : Store.rows(c.session.tenant, "Items")) {
            JsonObject item = i.getAsJsonObject();
            String key = range == 1 ? item.get("CategoryCode").getAsString()
                    : range == 2 ? String.valueOf(brandCode(c, item)) : range == 3 ? "" : null;
            boolean inRange = key != null && (range == 3 || Store.find(codes, "Code", key) != null);
            if (inRange && stock(c, item.get("ItemCode").getAsString()) != 0) counted.putIfAbsent(item.get("ItemCode").getAsString(), 0d);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Double> e : counted.entrySet()) {
            JsonObject item = item(c, e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("ItemCode", e.getKey());
            row.add("ItemName", item == null ? null : item.get("ItemName"));
            row.add("UnitName", item == null ? null : item.get("UnitName"));
            figure(c, row, e.getValue(), stock(c, e.getKey()));
            rows.add(row);
        }
        return rows;
    }

    private static String brandCode(BackendServer.Call c, JsonObject item) {
        JsonObject brand = Store.find(Store.rows(c.session.tenant, "Brands"), "Id", item.get("BrandId").getAsString());
        return brand == null ? null : brand.get("Code").getAsString();
    }

    private static JsonObject delete(BackendServer.Call c, String table, String id) {
        JsonObject sheet = sheet(c, table, id);
        if (sheet.get("Status").getAsInt() == 1) throw fail("已审核盘点单不能删除");
        Store.rows(c.session.tenant, table).remove(sheet);
        return new JsonObject();
    }

    private static void approve(BackendServer.Call c, JsonObject sheet, String approverKey) {
        sheet.addProperty("Status", 1);
        sheet.add(approverKey, c.session.operator.get("Name"));
        sheet.addProperty("ApproveDate", now());
    }

    private static JsonObject sheet(BackendServer.Call c, String table, String id) {
        JsonObject sheet = Store.find(Store.rows(c.session.tenant, table), "Id", id);
        if (sheet == null) throw fail("单据不存在");
        return sheet;
    }

    private static JsonObject batch(BackendServer.Call c) {
        JsonObject batch = Store.find(Store.rows(c.session.tenant, BATCH), "Id", c.str("SheetId"));
        if (batch == null) throw fail("盘点批号不存在");
        return batch;
    }

    private static JsonObject item(BackendServer.Call c, String code) {
        JsonObject item = Store.find(Store.rows(c.session.tenant, "Items"), "ItemCode", code);
        JsonObject multcode = Store.find(Store.rows(c.session.tenant, "ItemMultcodes"), "Code", code);
        return item != null || multcode == null ? item : Store.find(Store.rows(c.session.tenant, "Items"), "Id", multcode.get("ItemId").getAsString());
    }

    // 门店库存（操作员所属门店），按商品编码
    private static double stock(BackendServer.Call c, String code) {
        JsonObject stock = stockRow(c, code);
        return stock == null ? 0 : stock.get("RemainQty").getAsDouble();
    }

    private static void setStock(BackendServer.Call c, String code, double qty) {
        JsonObject stock = stockRow(c, code);
        if (stock == null) {
            stock = new JsonObject();
            stock.add("BranchId", c.session.operator.get("BranchId"));
            stock.addProperty("ItemCode", code);
            Store.rows(c.session.tenant, "Stocks").add(stock);
        }
        stock.addProperty("RemainQty", qty);
    }

    private static JsonObject stockRow(BackendServer.Call c, String code) {
        for (JsonElement s : Store.rows(c.session.tenant, "Stocks")) {
            JsonObject stock = s.getAsJsonObject();
            if (stock.get("ItemCode").getAsString().equals(code) && stock.get("BranchId").equals(c.session.operator.get("BranchId"))) return stock;
        }
        return null;
    }

    private static JsonObject master(JsonObject sheet) {
        return copy(sheet, "Items");
    }

    private static JsonObject copy(JsonElement row, String without) {
        JsonObject copy = row.getAsJsonObject().deepCopy();
        copy.remove(without);
        return copy;
    }

    private static String sheetNo(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", nextId);
    }

    private static String day(String date) {
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(key, value);
        return reply;
    }

    private static JsonObject reply(String key, String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value);
        return reply;
    }
}
