// Stand-in for the backend's bill query endpoints: recent bills, one bill with returned quantities, the cashier hand over, WeChat-mall orders.
package backend;

import static backend.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BillQueryApi {
    // QueryLimit 位：1 不含退货单 2 含已退数量 4 含付款流水
    static void register(BackendServer server) {
        server.route("client/clientbill/getlastbills", c -> {
            JsonArray bills = Store.rows(c.session.tenant, "Bills");
            JsonArray found = new JsonArray();
            long limit = c.num("QueryLimit", 0);
            for (int i = bills.size() - 1; i >= 0 && found.size() < c.num("Count", 100); i--) {
                JsonObject bill = bills.get(i).getAsJsonObject();
                if ((limit & 1) != 0 && bill.get("SaleWay").getAsInt() == 1) continue;
                if (!bill.get("BillNo").getAsString().contains(c.str("BillNo"))) continue;
                JsonObject row = bill(bill, limit);
                double qty = 0;
                for (JsonElement f : row.remove("SaleFlows").getAsJsonArray()) qty += f.getAsJsonObject().get("Qty").getAsDouble();
                row.addProperty("ItemCount", (int) qty);
                found.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("Bills", found);
            return reply;
        });
        server.route("client/clientbill/returnquery", c -> {
            JsonObject bill = Store.find(Store.rows(c.session.tenant, "Bills"), "BillNo", c.str("BillNo"));
            if (bill == null) throw fail("单据[" + c.str("BillNo") + "]不存在");
            JsonObject reply = new JsonObject();
            reply.add("Bill", bill(bill, c.num("QueryLimit", 0)));
            return reply;
        });
        server.route("client/clientbill/UpPosAccont", c -> {
            JsonObject account = c.body.getAsJsonObject("posAccontModel").deepCopy();
            if (account.get("TenantId").getAsLong() != c.session.tenant.get("Id").getAsLong()) throw fail("商户不匹配");
            JsonArray accounts = Store.rows(c.session.tenant, "PosAccounts");
            account.addProperty("Id", accounts.size() + 1);
            accounts.add(account);
            return new JsonObject();
        });
        server.route("client/clientbill/billwechatquery", c -> {
            String begin = c.str("BeginDate").replace('T', ' ');
            String end = c.str("EndDate").replace('T', ' ');
            JsonArray orders = new JsonArray();
            for (JsonElement o : Store.rows(c.session.tenant, "WechatBills")) {
                JsonObject order = o.getAsJsonObject();
                String date = order.get("OperDate").getAsString();
                if (order.get("BranchId").getAsLong() != c.num("BranchId", 0) || date.compareTo(begin) < 0 || date.compareTo(end) > 0) continue;
                if (c.num("CurrentStatus", -1) != -1 && order.get("Status").getAsLong() != c.num("CurrentStatus", -1)) continue;
                String query = c.str("Query");
                if (!query.isEmpty() && !(order.get("BillNo").getAsString() + order.get("Phone").getAsString() + order.get("Contacts").getAsString()).contains(query)) continue;
                orders.add(order.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("WechatBills", orders);
            return reply;
        });
        // 状态 1 已完成 2 已撤销
        server.route("client/clientbill/billwechatupdate", c -> {
            JsonObject order = Store.find(Store.rows(c.session.tenant, "WechatBills"), "BillNo", c.str("Query"));
            if (order == null) throw fail("微订单[" + c.str("Query") + "]不存在");
            if (order.get("Status").getAsInt() != 0) throw fail("微订单[" + c.str("Query") + "]" + order.get("StatusName").getAsString());
            int status = (int) c.num("CurrentStatus", 0);
            if (status == 2 && order.get("PayStatus").getAsInt() == 1) throw fail("微订单已支付，不能撤销");
            order.addProperty("Status", status);
            order.addProperty("StatusName", status == 1 ? "已完成" : status == 2 ? "已撤销" : "未完成");
            return new JsonObject();
        });
        server.route("client/clientmember/membergetbyid", c -> {
            JsonObject member = Store.find(Store.rows(c.session.tenant, "Members"), "Id", c.str("MemberId"));
            if (member == null) throw fail("会员不存在");
            c.body.add("MemberCode", member.get("Code"));
            return MemberApi.memberGet(c);
        });
    }

    private static JsonObject bill(JsonObject bill, long limit) {
        JsonObject row = bill.deepCopy();
        if ((limit & 2) == 0) {
            for (JsonElement f : row.getAsJsonArray("SaleFlows")) f.getAsJsonObject().remove("ReturnQty");
        }
        if ((limit & 4) == 0) row.remove("PayFlows");
        return row;
    }
}
