// Stand-in for the backend's bill, stored-value check, coupon and stock-check endpoints: commit stores the bill and moves member balance, score and coupons.
package backend;

import static backend.BackendServer.decrypt;
import static backend.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

final class BillApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(BackendServer server) {
        server.route("client/clientbill/commit", BillApi::commit);
        server.route("client/clientbill/billcheckquery", c -> {
            JsonObject bill = Store.find(Store.rows(c.session.tenant, "Bills"), "BillNo", c.str("BillNo"));
            JsonObject reply = new JsonObject();
            reply.add("Bill", bill == null ? JsonNull.INSTANCE : bill.deepCopy());
            return reply;
        });
        server.route("client/clientmember/memberpaycheck", BillApi::memberPayCheck);
        server.route("client/ClientCoupon/QueryCouponByMember", c -> {
            JsonArray coupons = new JsonArray();
            for (JsonElement row : Store.rows(c.session.tenant, "Coupons")) {
                JsonObject coupon = row.getAsJsonObject();
                String code = c.str("CouponCode");
                if (coupon.get("MemberId").getAsLong() != c.num("MemberId", -1) || !code.isEmpty() && !code.equalsIgnoreCase(coupon.get("CouponCode").getAsString())) continue;
                if (refusal(coupon, c.body.getAsJsonArray("Items")) == null) coupons.add(offer(coupon, c.body.getAsJsonArray("Items")));
            }
            JsonObject reply = new JsonObject();
            reply.add("Datas", coupons);
            return reply;
        });
        server.route("client/ClientCoupon/ValidateCouponByCode", c -> {
            JsonObject coupon = Store.find(Store.rows(c.session.tenant, "Coupons"), "CouponCode", c.str("CouponCode"));
            if (coupon == null) throw fail("优惠券[" + c.str("CouponCode") + "]不存在");
            String refusal = refusal(coupon, c.body.getAsJsonArray("Items"));
            if (refusal != null) throw fail(refusal);
            JsonObject reply = new JsonObject();
            reply.add("Data", offer(coupon, c.body.getAsJsonArray("Items")));
            return reply;
        });
        server.route("client/ClientWechatMall/SearchCoupon", BillApi::searchMallCoupon);
        server.route("client/ClientWechatMall/O2OSearchCoupon", BillApi::searchMallCoupon);
        server.route("client/ClientWechatMall/UseCoupon", BillApi::useMallCoupon);
        server.route("client/ClientWechatMall/O2OUseCoupon", BillApi::useMallCoupon);
        server.route("client/clientitems/ItemStockCheck", BillApi::itemStockCheck);
    }

    // 保存单据（分配 HexId），扣减储值、积分，核销优惠券；先校验后变更
    private static JsonObject commit(BackendServer.Call c) {
        JsonObject tenant = c.session.tenant;
        JsonObject bill = c.body.getAsJsonObject("Bill").deepCopy();
        String billNo = bill.get("BillNo").getAsString();
        JsonArray bills = Store.rows(tenant, "Bills");
        if (billNo.isEmpty()) throw fail("单据号不能为空");
        if (Store.find(bills, "BillNo", billNo) != null) throw fail("单据[" + billNo + "]已存在");
        JsonObject member = bill.get("MemberId").getAsLong() > 0 ? Store.find(Store.rows(tenant, "Members"), "Id", bill.get("MemberId").getAsString()) : null;
        Map<JsonObject, double[]> moves = new IdentityHashMap<>();
        Map<String, JsonObject> coupons = new HashMap<>();
        for (JsonElement p : bill.getAsJsonArray("PayFlows")) {
            JsonObject pay = p.getAsJsonObject();
            String code = pay.get("PaymentCode").getAsString();
            if (code.equalsIgnoreCase("SAV") || code.equalsIgnoreCase("SCO")) {
                JsonObject payer = Store.find(Store.rows(tenant, "Members"), "Code", pay.get("PayCardNo").getAsString());
                if (payer == null) payer = member;
                if (payer == null) throw fail("会员[" + pay.get("PayCardNo").getAsString() + "]不存在");
                double[] move = moves.computeIfAbsent(payer, m -> new double[2]);
                move[0] += code.equalsIgnoreCase("SAV") ? pay.get("PayAmt").getAsDouble() : 0;
                move[1] += code.equalsIgnoreCase("SCO") ? pay.get("PayScore").getAsDouble() : 0;
            } else if (code.equalsIgnoreCase("YHJ")) {
                JsonObject coupon = Store.find(Store.rows(tenant, "Coupons"), "CouponCode", pay.get("PayCardNo").getAsString());
                if (coupon == null) throw fail("优惠券[" + pay.get("PayCardNo").getAsString() + "]不存在");
                if (bill.get("SaleWay").getAsInt() == 0 && coupon.get("UseFlag").getAsInt() == 1) throw fail("优惠券[" + coupon.get("CouponCode").getAsString() + "]已使用");
                coupons.put(coupon.get("CouponCode").getAsString(), coupon);
            }
        }
        for (Map.Entry<JsonObject, double[]> move : moves.entrySet()) {
            JsonObject m = move.getKey();
            if (m.get("SavingRemainAmt").getAsDouble() < move.getValue()[0] - 0.001) throw fail("会员[" + m.get("Code").getAsString() + "]储值余额不足");
            if (m.get("RemainScore").getAsDouble() < move.getValue()[1]) throw fail("会员[" + m.get("Code").getAsString() + "]积分不足");
        }
        for (Map.Entry<JsonObject, double[]> move : moves.entrySet()) {
            JsonObject m = move.getKey();
            m.addProperty("SavingRemainAmt", Math.round((m.get("SavingRemainAmt").getAsDouble() - move.getValue()[0]) * 100) / 100.0);
            m.addProperty("RemainScore", m.get("RemainScore").getAsDouble() - move.getValue()[1]);
        }
        // 单据带回的会员积分为销售后积分（已扣减积分付款）
        if (member != null && bill.has("RemainScore") && bill.get("RemainScore").getAsDouble() > 0) {
            double earned = bill.get("RemainScore").getAsDouble() - member.get("RemainScore").getAsDouble();
            member.add("RemainScore", bill.get("RemainScore"));
            member.addProperty("AccountScore", member.get("AccountScore").getAsDouble() + Math.max(earned, 0));
            bill.addProperty("EarnedScore", Math.max(earned, 0));
        } else if (member != null && bill.get("SaleWay").getAsInt() == 1 && bill.has("SourceBillNo")) {
            // 按单退货不带积分：按退货金额占原单的比例扣回原单所得积分
            JsonObject source = Store.find(bills, "BillNo", bill.get("SourceBillNo").getAsString());
            double back = source == null || !source.has("EarnedScore") ? 0
                    : (int) (source.get("EarnedScore").getAsDouble() * Math.abs(bill.get("SaleMoney").getAsDouble()) / source.get("SaleMoney").getAsDouble());
            member.addProperty("RemainScore", member.get("RemainScore").getAsDouble() - back);
            member.addProperty("AccountScore", member.get("AccountScore").getAsDouble() - back);
        }
        for (JsonObject coupon : coupons.values()) {
            coupon.addProperty("UseFlag", bill.get("SaleWay").getAsInt() == 0 ? 1 : 0);
            coupon.addProperty("UseBillNo", billNo);
        }
        String now = LocalDateTime.now().format(TIME);
        long id = bills.size() + 1;
        bill.addProperty("Id", id);
        bill.addProperty("HexId", Long.toHexString(id));
        bill.addProperty("Status", 10);
        bill.addProperty("UploadDate", now);
        int row = 0;
        for (JsonElement f : bill.getAsJsonArray("SaleFlows")) {
            JsonObject flow = f.getAsJsonObject();
            flow.addProperty("Id", id * 1000 + (++row));
            flow.addProperty("HexId", Long.toHexString(id * 1000 + row));
            flow.addProperty("ReturnQty", 0);
            returned(bills, bill, flow);
        }
        bills.add(bill);
        // 收银的微商城订单：已支付、已完成
        JsonElement sheet = bill.get("WechatMallSheetNo");
        JsonObject order = sheet == null || sheet.isJsonNull() ? null : Store.find(Store.rows(tenant, "WechatBills"), "BillNo", sheet.getAsString());
        if (order != null && bill.get("SaleWay").getAsInt() == 0) {
            order.addProperty("Status", 1);
            order.addProperty("StatusName", "已完成");
            order.addProperty("PayStatus", 1);
            order.addProperty("PayStatusName", "已支付");
        }
        // 终端的最大流水号（单号末 4 位），重新登录时由 clientinfo 带回
        if (c.session.client != null && billNo.matches(".*\\d{4}")) c.session.client.addProperty("BillMaxNo", Math.max(c.session.client.get("BillMaxNo").getAsInt(), Integer.parseInt(billNo.substring(billNo.length() - 4))));
        JsonObject reply = new JsonObject();
        reply.addProperty("OperDate", now);
        if (member != null) reply.add("RemainSavingAmount", member.get("SavingRemainAmt"));
        return reply;
    }

    // 退货单：原单明细累计已退数量
    private static void returned(JsonArray bills, JsonObject bill, JsonObject flow) {
        JsonElement source = bill.get("SourceBillNo");
        if (bill.get("SaleWay").getAsInt() != 1 || source == null || source.getAsString().isEmpty()) return;
        JsonObject sourceBill = Store.find(bills, "BillNo", source.getAsString());
        if (sourceBill == null) return;
        for (JsonElement s : sourceBill.getAsJsonArray("SaleFlows")) {
            JsonObject sourceFlow = s.getAsJsonObject();
            if (sourceFlow.get("ItemId").getAsLong() == flow.get("ItemId").getAsLong()) {
                sourceFlow.addProperty("ReturnQty", sourceFlow.get("ReturnQty").getAsDouble() + Math.abs(flow.get("Qty").getAsDouble()));
                return;
            }
        }
    }

    private static JsonObject memberPayCheck(BackendServer.Call c) {
        JsonObject member = Store.find(Store.rows(c.session.tenant, "Members"), "Id", String.valueOf(Long.parseLong(c.str("HexMemberId"), 16)));
        if (member == null) throw fail("会员不存在");
        if (!"0".equals(member.get("Status").getAsString())) throw fail("会员状态异常");
        String password = member.has("Password") ? member.get("Password").getAsString() : "";
        if (!password.isEmpty() && !decrypt(c.str("Password")).equals(password)) throw fail("会员密码错误");
        if (c.num("SaleWay", 0) == 0 && Double.parseDouble(c.str("PayAmount")) > member.get("SavingRemainAmt").getAsDouble() + 0.001) throw fail("储值余额不足");
        if (c.num("IsCheckScore", 0) == 1 && Double.parseDouble(c.str("PayScore")) > member.get("RemainScore").getAsDouble()) throw fail("积分不足");
        return new JsonObject();
    }

    // 券不可用的原因；null 为可用
    private static String refusal(JsonObject coupon, JsonArray items) {
        String today = LocalDate.now().toString();
        if (coupon.get("UseFlag").getAsInt() == 1) return "优惠券已使用";
        if (today.compareTo(coupon.get("ValidStartDate").getAsString()) < 0 || today.compareTo(coupon.get("ValidEndDate").getAsString()) > 0) return "优惠券不在有效期内";
        double[] range = range(coupon, items);
        if (range[0] <= 0) return "购买的商品不适用此优惠券";
        if (range[0] < coupon.get("MinimumConsumeAmt").getAsDouble()) return "消费金额未满" + coupon.get("MinimumConsumeAmt").getAsDouble() + "元";
        return null;
    }

    // 可抵扣金额：代金券为面值，折扣券为适用金额的折让，兑换券为一件适用商品的价格
    private static JsonObject offer(JsonObject coupon, JsonArray items) {
        double[] range = range(coupon, items);
        int type = coupon.get("CouponType").getAsInt();
        double value = coupon.get("Value").getAsDouble();
        double amount = type == 6 ? range[1] : type >= 3 ? range[0] * (100 - value) / 100 : Math.min(value, range[0]);
        JsonObject offer = coupon.deepCopy();
        offer.addProperty("CouponAmount", Math.round(amount * 100) / 100.0);
        return offer;
    }

    // 适用商品的金额合计与单价：全场 0/4，类别 1/3，单品 2/5/6（RangeIds）
    private static double[] range(JsonObject coupon, JsonArray items) {
        int type = coupon.get("CouponType").getAsInt();
        double[] range = new double[2];
        for (JsonElement i : items) {
            JsonObject item = i.getAsJsonObject();
            String id = item.get(type == 1 || type == 3 ? "CategoryId" : "ItemId").getAsString();
            if (type == 0 || type == 4 || coupon.getAsJsonArray("RangeIds").toString().matches(".*[\\[,]" + id + "[,\\]].*")) {
                range[0] += item.get("Amount").getAsDouble();
                range[1] = Math.max(range[1], item.get("Price").getAsDouble());
            }
        }
        return range;
    }

    private static JsonObject searchMallCoupon(BackendServer.Call c) {
        JsonObject coupon = Store.find(Store.rows(c.session.tenant, "WechatMallCoupons"), "coupon_code", c.str("Code"));
        if (coupon == null) throw fail("优惠券[" + c.str("Code") + "]不存在");
        JsonObject reply = new JsonObject();
        reply.add("Coupon", coupon.deepCopy());
        return reply;
    }

    private static JsonObject useMallCoupon(BackendServer.Call c) {
        JsonObject coupon = Store.find(Store.rows(c.session.tenant, "WechatMallCoupons"), "coupon_code", c.str("Code"));
        if (coupon == null) throw fail("优惠券[" + c.str("Code") + "]不存在");
        if ("1".equals(coupon.get("useflag").getAsString())) throw fail("优惠券已使用");
        coupon.addProperty("useflag", "1");
        coupon.addProperty("useorderno", c.str("BillNo"));
        coupon.addProperty("usedate", LocalDateTime.now().format(TIME));
        return new JsonObject();
    }

    // 库存不足的商品（操作员所属门店的库存）
    private static JsonObject itemStockCheck(BackendServer.Call c) {
        JsonArray shorts = new JsonArray();
        for (JsonElement i : c.body.getAsJsonArray("ItemList")) {
            JsonObject line = i.getAsJsonObject();
            JsonObject item = Store.find(Store.rows(c.session.tenant, "Items"), "Id", line.get("ItemId").getAsString());
            double stock = 0;
            for (JsonElement s : Store.rows(c.session.tenant, "Stocks")) {
                JsonObject row = s.getAsJsonObject();
                if (item != null && row.get("ItemCode").getAsString().equals(item.get("ItemCode").getAsString()) && row.get("BranchId").equals(c.session.operator.get("BranchId"))) {
                    stock = row.get("RemainQty").getAsDouble();
                }
            }
            if (stock < line.get("ItemQty").getAsDouble()) {
                JsonObject s = new JsonObject();
                s.add("ItemId", line.get("ItemId"));
                s.addProperty("ItemQty", stock);
                shorts.add(s);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("existNegativeStockItem", shorts.size() > 0);
        reply.add("ItemList", shorts);
        return reply;
    }
}
