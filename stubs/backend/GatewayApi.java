// Stand-in for the payment gateways (WeChat, Alipay, SylaLin Pay, UnionPay YLC): pay by auth code records a trade, query reports it, refunds add up on it.
package backend;

import static backend.BackendServer.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class GatewayApi {
    // 银联云报文 RSA 私钥（与 LibUtil.P3() 公钥成对）
    private static final String YLC_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgSVEvVYSIQ9mjqRBGOeyEplGrcArEAmjTHdLjEat5yBM7eaA/Z9fc3XjIRLTJiitDiVF55cCfEZkuyVSRuvg9rBwLVukJO8Ij7EKw3JHSwbxUNSSdyL1jh4pX7fMaT84AiYoIv1c58g+8lTgMyl0MjZx9KHqt5KGMsl/kQnDTYgzmnHHNtsFjLRDFCTmOZk1wA/nRKJXfWPHedyWjdM3bAIcMZWEYAkHyOqPmMQkoXcmZBOhNEMANinI7mX8/vqKiAYtY+a258XxTxGwR/0ICIoJgwSWrpRkgOIhIjvK5jdweM8gJJOdCpgY19JGue+MxLY3RBolPD3+r50lKN2lD2eSvpHKTZWFHN2zx1tvRDSTOmncJ15FG8+70oljX24s0EtEPwQy4tGUyV9W2O6Pzf8DQCc5tjkzkF7gtpWyRv8GQw5okBX44DOul2sQRqvtX2UHUW5ymcS0Ixzj9Zd1ylhWhjzNDfWjaUNRHC4mCvRDaNIBL4bG//ALA04ACDJKV5O78NETnm8LP4ti+kvmpj0j0OcVoD4JpBdsLfxyEdvhmpYIDtMJgyLxFGfWmvsxu5UkeNNOHKTzIwAtPDBt6vVEilTwLFa/H6/fDw+k6l48Opo/qhCMfU7f3rIwT4L8aubkn8Iue0jHeRJPHJIC/aXZ6HN3Bd0/K0UygkV6ECPsm/H3lexF2TjTq/U0SrRy7bpslvCP4MyEtCEnIk0lXKNCvUPd1BWWbUQdBm3r1wO3zy7THf10df1bZuSjSk38cGIlWKu94NGyzZbZ1zuLSSTeLdGUMnw853k";
    private static long sSeq;

    static void register(BackendServer server) throws Exception {
        Store store = server.store;
        // 微信 pay.example:18916，交易以分计
        server.route("wxpay/micropay", c -> {
            // Unlike the real WeChat Pay micropay, which can answer SUCCESS when no password is
            // needed, this stub records the trade and always answers USERPAYING for a valid code.
            // The trade becomes paid only through later orderquery calls.
            if (!"WX".equals(channel(c.str("auth_code")))) return wx("FAIL", "AUTH_CODE_INVALID", "付款码无效，请重新扫码");
            pay(store, c.body, "WX", c.str("out_trade_no"), yuan(c.num("total_fee", 0)));
            return wx("FAIL", "USERPAYING", "需要用户输入支付密码");
        });
        server.route("wxpay/orderquery", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return wx("FAIL", "ORDERNOTEXIST", "此交易订单号不存在");
            String status = query(trade);
            JsonObject reply = wx("SUCCESS", null, null);
            reply.addProperty("trade_state", status.equals("PAYING") ? "USERPAYING" : status.equals("PAID") ? "SUCCESS" : "REFUND");
            reply.add("transaction_id", trade.get("TradeNo"));
            // total_fee is echoed from the query request and not taken from the stored trade. If
            // the request has no total_fee, the answer carries 0. The real orderquery reports the
            // order's own amount.
            reply.addProperty("total_fee", c.num("total_fee", 0));
            return reply;
        });
        server.route("wxpay/refund", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return wx("FAIL", "ORDERNOTEXIST", "订单不存在");
            refund(trade, yuan(c.num("refund_fee", 0)));
            JsonObject reply = wx("SUCCESS", null, null);
            reply.add("refund_id", trade.get("TradeNo"));
            reply.addProperty("out_refund_no", c.str("out_refund_no"));
            return reply;
        });

        // 支付宝 pay.paygate.example:18911
        server.route("PayServer/AlipayV2pay", c -> {
            if (!"ALI".equals(channel(c.str("auth_code")))) {
                return ali("alipay_trade_pay_response", "40004", "ACQ.PAYMENT_AUTH_CODE_INVALID", "支付失败，获取顾客账户信息失败，请顾客刷新付款码后重新收款", null);
            }
            // Every valid code gets code 10003 (waiting for the buyer). The real Alipay trade pay
            // can also answer 10000 when the payment completes at once.
            return ali("alipay_trade_pay_response", "10003", null, "等待用户付款", pay(store, c.body, "ALI", c.str("out_trade_no"), c.str("total_amount")));
        });
        server.route("PayServer/AlipayV2query", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return ali("alipay_trade_query_response", "40004", "ACQ.TRADE_NOT_EXIST", "交易不存在", null);
            String status = query(trade);
            JsonObject reply = ali("alipay_trade_query_response", "10000", null, "Success", trade);
            reply.getAsJsonObject("alipay_trade_query_response").addProperty("trade_status",
                    status.equals("PAYING") ? "WAIT_BUYER_PAY" : status.equals("PAID") ? "TRADE_SUCCESS" : "TRADE_CLOSED");
            return reply;
        });
        // 退款单的 out_trade_no 为原付款流水的 PayOrderNo（支付宝为 trade_no）
        server.route("PayServer/AlipayV2refund", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return ali("alipay_trade_refund_response", "40004", "ACQ.TRADE_NOT_EXIST", "交易不存在", null);
            refund(trade, c.str("refund_amount"));
            return ali("alipay_trade_refund_response", "10000", null, "Success", trade);
        });

        // 思迅Pay api.paygate.example:18111
        server.route("sisspay/tradepay", c -> {
            if (channel(c.str("auth_code")) == null) return siss("FAIL", "付款码无效，请重新扫码", null);
            return siss("WAIT_BUYER_PAY", "等待用户付款", pay(store, c.body, c.str("pay_way"), c.str("out_trade_no"), c.str("total_amount")));
        });
        server.route("sisspay/tradequery", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return siss("FAIL", "订单不存在", null);
            query(trade);
            return siss("SUCCESS", "OK", trade);
        });
        server.route("sisspay/traderefund", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            if (trade == null) return siss("FAIL", "订单不存在", null);
            refund(trade, c.str("refund_amount"));
            return siss("SUCCESS", "退款成功", trade);
        });

        // 银联云 https://pay-api.example：请求 RSA 包含本次 AES 的 k、v，业务数据在 AES 包中，应答用同一 k、v 加密
        server.route("sisspay/V3TradePay", c -> {
            JsonObject rsa = JsonParser.parseString(rsaDecrypt(c.str("req_rsa_data"))).getAsJsonObject();
            JsonObject req = ylcRequest(c, rsa);
            if (channel(req.get("auth_code").getAsString()) == null) return ylc("FAIL", "付款码无效，请重新扫码", null, rsa);
            JsonObject trade = pay(store, req, req.get("pay_way").getAsString(), req.get("out_trade_no").getAsString(), req.get("total_amount").getAsString());
            JsonObject data = ylcTrade(trade);
            data.addProperty("code", "WAIT_BUYER_PAY");
            return ylc("SUCCESS", "OK", data, rsa);
        });
        server.route("sisspay/V3TradeQuery", c -> {
            JsonObject rsa = JsonParser.parseString(rsaDecrypt(c.str("req_rsa_data"))).getAsJsonObject();
            JsonObject req = ylcRequest(c, rsa);
            JsonObject trade = trade(store, req, req.get("out_trade_no").getAsString());
            if (trade == null) return ylc("FAIL", "订单不存在", null, rsa);
            query(trade);
            JsonObject data = ylcTrade(trade);
            data.addProperty("code", "SUCCESS");
            return ylc("SUCCESS", "OK", data, rsa);
        });
        server.route("sisspay/V2TradeRefund", c -> {
            JsonObject trade = trade(store, c.body, c.str("out_trade_no"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", trade == null ? "FAIL" : "SUCCESS");
            reply.addProperty("msg", trade == null ? "订单不存在" : "退款成功");
            if (trade != null) {
                refund(trade, c.str("refund_amount"));
                reply.add("out_trade_no", trade.get("OutTradeNo"));
                reply.add("trade_no", trade.get("TradeNo"));
                reply.addProperty("out_request_no", c.str("out_request_no"));
                reply.addProperty("trade_time", now());
            }
            return reply;
        });

        server.listen(18916);
        server.listen(18911);
        server.listen(18111);
        listenHttps(server, "pay-api.example", 443);
    }

    // 付款码：微信 10-15 开头 18 位，支付宝 25-30 开头 16-24 位，云闪付 62 开头 19 位
    private static String channel(String authCode) {
        if (authCode.matches("1[0-5]\\d{16}")) return "WX";
        if (authCode.matches("(2[5-9]|30)\\d{14,22}")) return "ALI";
        if (authCode.matches("62\\d{17}")) return "UNIONPAY";
        return null;
    }

    // 交易记在商户（softdog_id 即租户号）名下；顾客在手机上确认前为付款中
    private static JsonObject pay(Store store, JsonObject req, String payWay, String outTradeNo, String amount) {
        JsonObject tenant = merchant(store, req);
        if (Store.find(Store.rows(tenant, "GatewayTrades"), "OutTradeNo", outTradeNo) != null) throw fail("商户订单号重复");
        JsonObject trade = new JsonObject();
        trade.addProperty("OutTradeNo", outTradeNo);
        trade.addProperty("TradeNo", String.format("%d%04d", System.currentTimeMillis(), ++sSeq));
        trade.addProperty("AuthCode", req.get("auth_code").getAsString());
        trade.addProperty("PayWay", payWay);
        trade.addProperty("Amount", amount);
        trade.addProperty("Status", "PAYING");
        trade.addProperty("Queries", 0);
        trade.addProperty("TradeTime", now());
        Store.rows(tenant, "GatewayTrades").add(trade);
        return trade;
    }

    private static JsonObject trade(Store store, JsonObject req, String no) {
        JsonObject tenant = merchant(store, req);
        JsonObject trade = Store.find(Store.rows(tenant, "GatewayTrades"), "OutTradeNo", no);
        return trade != null ? trade : Store.find(Store.rows(tenant, "GatewayTrades"), "TradeNo", no);
    }

    private static JsonObject merchant(Store store, JsonObject req) {
        JsonObject tenant = req.has("softdog_id") ? store.tenant(req.get("softdog_id").getAsString()) : null;
        if (tenant == null) throw fail("商户未开通");
        return tenant;
    }

    // 第一次查询时顾客尚在输入密码，之后已支付
    private static String query(JsonObject trade) {
        int queries = trade.get("Queries").getAsInt() + 1;
        trade.addProperty("Queries", queries);
        if (queries >= 2 && trade.get("Status").getAsString().equals("PAYING")) {
            trade.addProperty("Status", "PAID");
            trade.addProperty("TradeTime", now());
        }
        return trade.get("Status").getAsString();
    }

    // 思迅Pay、银联云的交易状态
    private static String status(JsonObject trade) {
        String status = trade.get("Status").getAsString();
        return status.equals("PAYING") ? "WAIT_BUYER_PAY" : status.equals("PAID") ? "TRADE_SUCCESS" : "REFUND";
    }

    // 可多次部分退款，累计不超过付款金额
    private static void refund(JsonObject trade, String amount) {
        if (trade.get("Status").getAsString().equals("PAYING")) throw fail("交易状态不允许退款");
        double refunded = (trade.has("RefundAmount") ? trade.get("RefundAmount").getAsDouble() : 0) + Double.parseDouble(amount);
        if (refunded > trade.get("Amount").getAsDouble() + 0.001) throw fail("退款金额超过可退金额");
        trade.addProperty("Status", "REFUND");
        trade.addProperty("RefundAmount", String.format("%.2f", refunded));
    }

    private static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * return_code is always SUCCESS and no request signature is checked. The real WeChat Pay API
     * checks the sign field and answers a bad one with an error.
     */
    private static JsonObject wx(String result, String errCode, String errDes) {
        JsonObject reply = new JsonObject();
        reply.addProperty("return_code", "SUCCESS");
        reply.addProperty("return_msg", "OK");
        reply.addProperty("result_code", result);
        reply.addProperty("err_code", errCode);
        reply.addProperty("err_code_des", errDes);
        return reply;
    }

    private static JsonObject ali(String name, String code, String subCode, String msg, JsonObject trade) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", subCode == null ? msg : "Business Failed");
        if (subCode != null) {
            body.addProperty("sub_code", subCode);
            body.addProperty("sub_msg", msg);
        }
        if (trade != null) {
            body.add("trade_no", trade.get("TradeNo"));
            body.add("out_trade_no", trade.get("OutTradeNo"));
            body.add("total_amount", trade.get("Amount"));
            body.add("send_pay_date", trade.get("TradeTime"));
            if (trade.has("RefundAmount")) body.add("refund_fee", trade.get("RefundAmount"));
        }
        JsonObject reply = new JsonObject();
        reply.add(name, body);
        return reply;
    }

    private static JsonObject siss(String code, String msg, JsonObject trade) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (trade != null) {
            reply.addProperty("trade_status", status(trade));
            reply.add("trade_no", trade.get("TradeNo"));
            reply.add("out_trade_no", trade.get("OutTradeNo"));
            reply.add("pay_way", trade.get("PayWay"));
            reply.add("total_amount", trade.get("Amount"));
            reply.add("trade_time", trade.get("TradeTime"));
        }
        return reply;
    }

    private static JsonObject ylcRequest(BackendServer.Call c, JsonObject rsa) throws Exception {
        return JsonParser.parseString(aes(Cipher.DECRYPT_MODE, c.str("req_aes_data"), rsa)).getAsJsonObject();
    }

    private static JsonObject ylcTrade(JsonObject trade) {
        JsonObject data = new JsonObject();
        data.add("trade_no", trade.get("TradeNo"));
        data.add("out_trade_no", trade.get("OutTradeNo"));
        data.add("pay_way", trade.get("PayWay"));
        data.add("total_amount", trade.get("Amount"));
        data.add("receipt_amount", trade.get("Amount"));
        data.add("trade_time", trade.get("TradeTime"));
        data.addProperty("trade_status", status(trade));
        return data;
    }

    private static JsonObject ylc(String code, String msg, JsonObject data, JsonObject rsa) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("rsp_time", now());
        if (data != null) reply.addProperty("rsp_aes_data", aes(Cipher.ENCRYPT_MODE, data.toString(), rsa));
        return reply;
    }

    private static String aes(int mode, String text, JsonObject rsa) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(rsa.get("k").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(rsa.get("v").getAsString().getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    // RSA/ECB/PKCS1Padding，按 128 字节分段
    private static String rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(YLC_KEY))));
        byte[] data = Base64.getMimeDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // HTTPS：启动时生成该主机的自签名证书，并让本 JVM 的 HTTPS 信任它（如设备信任网关的证书）
    private static void listenHttps(BackendServer server, String host, int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] hostBytes = host.getBytes(StandardCharsets.US_ASCII);
        byte[] alg = der(0x30, der(0x06, bytes(0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b)), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, bytes(0x55, 0x04, 0x03)), der(0x0c, hostBytes))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes()), der(0x17, "491231235959Z".getBytes()));
        byte[] san = der(0xa3, der(0x30, der(0x30, der(0x06, bytes(0x55, 0x1d, 0x11)), der(0x04, der(0x30, der(0x82, hostBytes))))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, bytes(2))), der(0x02, bytes(1)), alg, name, validity, name, pair.getPublic().getEncoded(), san);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(tbs);
        byte[] sign = signer.sign();
        byte[] bits = new byte[sign.length + 1];
        System.arraycopy(sign, 0, bits, 1, sign.length);
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der(0x30, tbs, alg, der(0x03, bits))));

        char[] password = "gateway".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("key", pair.getPrivate(), password, new Certificate[]{cert});
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(host, cert);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", server::exchange);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(https::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    // DER：标签、长度、内容
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.writeBytes(part);
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            out.writeBytes(n < 0x100 ? bytes(0x81, n) : bytes(0x82, n >> 8, n & 0xff));
        }
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }
}
