// Stand-in for the backend's platform and system endpoints: shakehands, login, client info, password, version, agreement, domains, logs.
package backend;

import static backend.BackendServer.decrypt;
import static backend.BackendServer.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.UUID;

final class SystemApi {
    private static final byte[] APK = apk();

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("platform/api/clientsystem/shakehands", c -> shakehands(store, c));
        server.route("client/clientsystem/login", c -> login(store, c));
        server.route("client/clientsystem/clientinfo", c -> clientInfo(store, c));
        server.route("client/clientsystem/updatepass", c -> {
            JsonObject operator = c.session.operator;
            if (!decrypt(c.str("OldPass")).equals(operator.get("Password").getAsString())) throw fail("原密码错误");
            operator.addProperty("Password", decrypt(c.str("NewPass")));
            return new JsonObject();
        });
        server.route("platform/api/clientsystem/versionnew", c -> {
            JsonObject reply = store.seed.getAsJsonObject("Version").deepCopy();
            reply.addProperty("FileLength", APK.length);
            reply.addProperty("URL", BackendServer.BASE + "/download/dessert.apk");
            return reply;
        });
        server.route("download/dessert.apk", c -> APK);
        server.route("platform/api/Agreement/GetAgreementLink", c -> {
            JsonObject links = store.seed.getAsJsonObject("Agreement").deepCopy();
            links.remove("Info");
            return data(links);
        });
        server.route("platform/api/Agreement/AddAgreementLog", c -> {
            JsonObject agreement = store.seed.getAsJsonObject("Agreement");
            JsonObject state = new JsonObject();
            state.addProperty("Info", agreement.get("Info").getAsString());
            // 首次查询记录日志并返回未读
            state.addProperty("IsRead", !store.agreementReads.add(c.str("TenantCode") + "/" + c.str("OperCode")));
            state.addProperty("Link", agreement.get("PrivacyUrl").getAsString());
            state.addProperty("Status", true);
            return data(state);
        });
        server.route("platform/api/Domain/GetDomainList", c -> data(store.seed.getAsJsonArray("Domains").deepCopy()));
        server.route("platform/api/Tenant/AddTenantOperationLog", c -> {
            String sign = BackendServer.md5("nonce=" + c.str("nonce") + "&sendqty=" + c.str("SendQty") + "&tenantid="
                    + c.str("TenantId") + "&timestamp=" + c.str("timestamp") + "&key=YOUR_SIGN_KEY");
            JsonObject reply = new JsonObject();
            if (!sign.equalsIgnoreCase(c.str("msg_signature"))) {
                reply.addProperty("status", "error");
                reply.addProperty("message", "签名错误");
            } else {
                store.operationLogs.add(c.body.deepCopy());
                reply.addProperty("status", "success");
            }
            return reply;
        });
    }

    private static JsonObject shakehands(Store store, BackendServer.Call c) {
        // 普通: storeId\tuser；快速: \tuser；授权检查: tenantCode
        String[] code = decrypt(c.str("TenantCode")).split("\t", -1);
        JsonObject reply = new JsonObject();
        if (c.body.has("IsOnlyCheck") && c.body.get("IsOnlyCheck").getAsBoolean()) {
            JsonObject tenant = store.tenant(code[0]);
            if (tenant == null) throw fail("商户[" + code[0] + "]不存在");
            checkValid(tenant);
            reply.addProperty("ValidDate", tenant.get("ValidDate").getAsString());
            return reply;
        }
        Store.Session session = new Store.Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        String user = code.length > 1 ? code[1] : "";
        if (code[0].isEmpty()) {
            for (JsonElement t : store.seed.getAsJsonArray("Tenants")) {
                JsonObject operator = Store.find(Store.rows(t.getAsJsonObject(), "Operators"), "QuickAccount", user);
                if (operator != null) {
                    session.tenant = t.getAsJsonObject();
                    session.operator = operator;
                }
            }
            if (session.operator == null) throw fail("账号[" + user + "]不存在");
            reply.addProperty("HexOperatorId", Integer.toHexString(session.operator.get("Id").getAsInt()).toUpperCase());
        } else {
            session.tenant = store.tenant(code[0]);
            if (session.tenant == null) throw fail("门店代码[" + code[0] + "]不存在");
            reply.addProperty("RabbitPushServer", session.tenant.has("RabbitPushServer") ? session.tenant.get("RabbitPushServer").getAsString() : "");
        }
        store.sessions.put(session.token, session);
        reply.addProperty("HostName", BackendServer.BASE);
        reply.addProperty("Shakehands", session.token);
        reply.addProperty("ProductType", session.tenant.get("ProductType").getAsInt());
        reply.addProperty("CheckTdResult", "");
        return reply;
    }

    private static JsonObject login(Store store, BackendServer.Call c) {
        // SessionKey = Encrypt(shakehands)
        Store.Session session = store.sessions.get(decrypt(c.str("SessionKey")));
        if (session == null) throw fail("握手已失效，请重新登录");
        JsonObject tenant = session.tenant;
        checkValid(tenant);
        // OperatorCode = "N"+工号 或 "Y"+十六进制操作员Id
        String code = decrypt(c.str("OperatorCode"));
        String value = code.length() > 1 ? code.substring(1) : "";
        JsonObject operator = code.startsWith("Y") ? Store.find(Store.rows(tenant, "Operators"), "Id", String.valueOf(Long.parseLong("0" + value, 16)))
                : Store.find(Store.rows(tenant, "Operators"), "Code", value);
        if (operator == null) throw fail("工号[" + value + "]不存在");
        if (!decrypt(c.str("Password")).equals(operator.get("Password").getAsString())) throw fail("密码错误");
        JsonObject branch = Store.find(Store.rows(tenant, "Branches"), "Id", operator.get("BranchId").getAsString());
        session.operator = operator;
        session.checkCode = random(8);
        session.tenantKey = random(16);

        JsonObject reply = new JsonObject();
        reply.addProperty("BranchId", branch.get("Id").getAsInt());
        reply.addProperty("BranchName", branch.get("Name").getAsString());
        reply.addProperty("BranchCode", branch.get("Code").getAsString());
        reply.addProperty("BranchType", branch.get("Type").getAsString());
        reply.addProperty("TenantId", tenant.get("Id").getAsInt());
        reply.addProperty("TenantCode", tenant.get("Code").getAsString());
        reply.addProperty("TenantName", tenant.get("Name").getAsString());
        reply.addProperty("StoreId", tenant.get("Code").getAsString());
        for (String key : new String[]{"ValidDate", "CloudValidDate", "AgentName", "AgentPhone", "UnionPayStatus"}) {
            reply.add(key, tenant.get(key));
        }
        reply.addProperty("OperatorCode", operator.get("Code").getAsString());
        reply.addProperty("OperatorName", operator.get("Name").getAsString());
        for (String key : new String[]{"PosGrant", "RoleGrant", "IsCashier", "IsAdministrator", "HasInPriceGrant"}) {
            reply.add(key, operator.get(key));
        }
        reply.addProperty("TenantKey", session.tenantKey);
        reply.addProperty("LoginCode", session.checkCode);
        return reply;
    }

    private static JsonObject clientInfo(Store store, BackendServer.Call c) {
        JsonObject tenant = c.session.tenant;
        String today = LocalDate.now().toString();
        JsonObject client = store.clients.get(tenant.get("Id").getAsString() + "/" + c.str("GUID"));
        if (client == null) {
            client = new JsonObject();
            int posId = store.clients.size() + 1;
            client.addProperty("PosId", posId);
            client.addProperty("ClientCode", String.format("%02d", posId));
            client.addProperty("BillMaxNo", 0);
            client.addProperty("BillDate", today);
            store.clients.put(tenant.get("Id").getAsString() + "/" + c.str("GUID"), client);
        }
        // 流水号按日重新计数
        if (!today.equals(client.get("BillDate").getAsString())) {
            client.addProperty("BillDate", today);
            client.addProperty("BillMaxNo", 0);
        }
        client.addProperty("ClientName", c.str("ClientName"));
        c.session.client = client;

        JsonObject reply = client.deepCopy();
        reply.remove("ClientName");
        reply.add("OffTimeLimit", tenant.get("OffTimeLimit"));
        reply.add("HasMemberSavingGrant", tenant.get("HasMemberSavingGrant"));
        reply.addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return reply;
    }

    private static void checkValid(JsonObject tenant) {
        String validDate = tenant.get("ValidDate").getAsString();
        if (LocalDate.parse(validDate.substring(0, 10)).isBefore(LocalDate.now())) {
            throw fail("商户[" + tenant.get("Code").getAsString() + "]已于" + validDate.substring(0, 10) + "到期，请续费后使用");
        }
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("Data", data);
        return reply;
    }

    private static String random(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length).toUpperCase();
    }

    // 占位安装包：固定种子生成的字节
    private static byte[] apk() {
        byte[] bytes = new byte[6 * 1024];
        new Random(3033).nextBytes(bytes);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return bytes;
    }
}
