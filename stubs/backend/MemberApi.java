// Stand-in for the backend's member endpoints: lookup, register/maintain, top-up with its gift rules, score change, time cards.
package backend;

import static backend.BackendServer.decrypt;
import static backend.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MemberApi {
    static void register(BackendServer server) {
        server.route("client/clientmember/memberget", MemberApi::memberGet);
        server.route("client/clientmember/membertimescard", c -> {
            JsonArray cards = new JsonArray();
            for (JsonElement card : Store.rows(c.session.tenant, "MemberTimesCards")) {
                if (card.getAsJsonObject().get("MemberId").getAsLong() == c.num("MemberId", 0)) cards.add(card.deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("MemberTimesCards", cards);
            return reply;
        });
        server.route("client/clientmember/memberupdate", MemberApi::memberUpdate);
        server.route("client/clientmember/GetMemberTopUpGift", c -> {
            JsonObject reply = new JsonObject();
            reply.add("MemberTopUpGifts", Store.rows(c.session.tenant, "MemberTopUpGifts").deepCopy());
            return reply;
        });
        server.route("client/clientmember/membersaving", MemberApi::memberSaving);
        server.route("client/clientmember/memberscoreupdate", MemberApi::memberScoreUpdate);
        server.route("client/clientmember/timescardstorage", c -> {
            JsonObject reply = new JsonObject();
            reply.add("TimesCardStorages", Store.rows(c.session.tenant, "TimesCardStorages").deepCopy());
            return reply;
        });
        server.route("client/clientmember/timescardsale", MemberApi::timesCardSale);
    }

    private static JsonObject member(BackendServer.Call c, String id) {
        JsonObject member = Store.find(Store.rows(c.session.tenant, "Members"), "Id", id);
        if (member == null) throw fail("会员不存在");
        return member;
    }

    private static long nextId(JsonArray rows) {
        long id = 0;
        for (JsonElement row : rows) id = Math.max(id, row.getAsJsonObject().get("Id").getAsLong());
        return id + 1;
    }

    // Id 为 0 时注册新会员，否则修改资料；余额、积分不由前台改
    private static JsonObject memberUpdate(BackendServer.Call c) {
        JsonObject in = c.body.getAsJsonObject("Member");
        JsonArray members = Store.rows(c.session.tenant, "Members");
        long id = in.has("Id") ? in.get("Id").getAsLong() : 0;
        for (String key : new String[]{"Code", "CardNo", "Phone"}) {
            String value = in.has(key) ? in.get(key).getAsString() : "";
            JsonObject other = value.isEmpty() ? null : Store.find(members, key, value);
            if (other != null && other.get("Id").getAsLong() != id) throw fail("会员[" + value + "]已存在");
        }
        if (Store.find(Store.rows(c.session.tenant, "MemberCategories"), "Id", in.get("MemberCategoryId").getAsString()) == null) throw fail("会员类别不存在");
        JsonObject member;
        if (id == 0) {
            member = new JsonObject();
            member.addProperty("Id", nextId(members));
            member.addProperty("AccountScore", 0);
            member.addProperty("RemainScore", 0);
            member.addProperty("SavingRemainAmt", 0);
            member.addProperty("Password", "");
            member.addProperty("Status", "0");
            members.add(member);
        } else {
            member = member(c, String.valueOf(id));
        }
        for (String key : new String[]{"Code", "CardNo", "Phone", "Name", "Birthday", "Sex", "MemberCategoryId"}) {
            if (in.has(key)) member.add(key, in.get(key));
        }
        return new JsonObject();
    }

    // RealAmount 为实收，SavingRemainAmt 为到账金额（含赠送）
    private static JsonObject memberSaving(BackendServer.Call c) {
        JsonObject member = member(c, String.valueOf(Long.parseLong(c.str("HexMemberId"), 16)));
        String billNo = c.body.has("BillNo") ? c.str("BillNo") : c.str("Paybillno");
        JsonArray savings = Store.rows(c.session.tenant, "MemberSavings");
        if (Store.find(savings, "BillNo", billNo) != null) throw fail("充值单[" + billNo + "]已存在");
        double paid = Double.parseDouble(decrypt(c.str("RealAmount")));
        double credited = Double.parseDouble(decrypt(c.str("SavingRemainAmt")));
        if (paid <= 0 || credited < paid) throw fail("充值金额不正确");
        member.addProperty("SavingRemainAmt", Math.round((member.get("SavingRemainAmt").getAsDouble() + credited) * 100) / 100.0);
        JsonObject saving = c.body.deepCopy();
        saving.addProperty("BillNo", billNo);
        saving.addProperty("MemberId", member.get("Id").getAsLong());
        saving.addProperty("RealAmount", paid);
        saving.addProperty("SavingAmount", credited);
        savings.add(saving);
        return new JsonObject();
    }

    private static JsonObject memberScoreUpdate(BackendServer.Call c) {
        JsonObject member = member(c, String.valueOf(c.num("MemberId", 0)));
        double score = c.body.get("Score").getAsDouble();
        double remain = member.get("RemainScore").getAsDouble();
        if (remain + score < 0) throw fail("会员剩余积分不足");
        member.addProperty("RemainScore", remain + score);
        if (score > 0) member.addProperty("AccountScore", member.get("AccountScore").getAsDouble() + score);
        JsonObject log = c.body.deepCopy();
        log.remove("SessionKey");
        Store.rows(c.session.tenant, "MemberScoreLogs").add(log);
        return new JsonObject();
    }

    // 售出次卡：按次卡档案生成会员次卡，次数为每张次数乘数量
    private static JsonObject timesCardSale(BackendServer.Call c) {
        JsonObject member = member(c, String.valueOf(c.num("MemberId", 0)));
        JsonObject storage = Store.find(Store.rows(c.session.tenant, "TimesCardStorages"), "Id", c.str("TimesCardStorageId"));
        if (storage == null) throw fail("次卡不存在");
        long qty = c.num("Qty", 0);
        if (qty <= 0) throw fail("购买数量不正确");
        JsonArray cards = Store.rows(c.session.tenant, "MemberTimesCards");
        JsonObject card = new JsonObject();
        card.addProperty("Id", nextId(cards));
        card.addProperty("MemberId", member.get("Id").getAsLong());
        card.addProperty("TimesCardStorageId", storage.get("Id").getAsLong());
        card.add("TimesCardName", storage.get("Name"));
        card.add("ItemName", storage.get("ItemName"));
        card.add("ItemCode", storage.get("ItemCode"));
        card.addProperty("StorageCount", storage.get("StorageCount").getAsLong() * qty);
        card.addProperty("RemainCount", storage.get("StorageCount").getAsLong() * qty);
        card.addProperty("SalePrice", storage.get("SalePrice").getAsDouble() * qty);
        card.add("ValidDate", storage.get("ValidDate"));
        card.addProperty("PaymentId", c.num("PaymentId", 0));
        cards.add(card);
        return new JsonObject();
    }

    // 按会员号、卡号或手机号查询
    static JsonObject memberGet(BackendServer.Call c) {
        JsonObject tenant = c.session.tenant;
        String code = c.str("MemberCode").trim();
        JsonArray members = Store.rows(tenant, "Members");
        JsonObject member = Store.find(members, "Code", code);
        if (member == null) member = Store.find(members, "CardNo", code);
        if (member == null) member = Store.find(members, "Phone", code);
        if (member == null || code.isEmpty()) throw fail("会员[" + code + "]不存在");
        JsonObject category = Store.find(Store.rows(tenant, "MemberCategories"), "Id", member.get("MemberCategoryId").getAsString());
        if (category == null) throw fail("会员类别不存在");
        JsonObject settings = tenant.getAsJsonObject("Settings");
        JsonObject reply = new JsonObject();
        JsonObject m = member.deepCopy();
        JsonElement password = m.remove("Password");
        m.addProperty("HasPassword", password != null && !password.getAsString().isEmpty());
        m.addProperty("IsPaidByScore", "Y".equals(settings.get("IsAllowScorePaying").getAsString()));
        m.add("ExchangeScoreForPaying", settings.get("ExchangeScoreForPaying"));
        m.add("ExchangeScoreWorthAmount", settings.get("ExchangeScoreWorthAmount"));
        reply.add("Member", m);
        reply.add("MemberCategory", category.deepCopy());
        return reply;
    }
}
