// Stand-in for the app's cloud backend (platform API and tenant API): a local HTTP server over the in-memory Store.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final int PORT = 18800;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static final byte[] KEY = "SylalinDessertPK".getBytes(StandardCharsets.US_ASCII);
    private static BackendServer instance;

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    // 业务错误：Code≠0 与 Message
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Call {
        public String method;
        public String path;
        public String query;
        public Headers headers;
        public JsonObject body;
        public Store.Session session;

        public String str(String key) {
            JsonElement v = this.body.get(key);
            return v == null || v.isJsonNull() ? "" : v.getAsString();
        }

        public long num(String key, long def) {
            JsonElement v = this.body.get(key);
            return v == null || v.isJsonNull() ? def : v.getAsLong();
        }
    }

    private BackendServer(Store store) {
        this.store = store;
    }

    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                BackendServer server = new BackendServer(Store.load());
                SystemApi.register(server);
                DownloadApi.register(server);
                StocktakingApi.register(server);
                MemberApi.register(server);
                SaleApi.register(server);
                BillApi.register(server);
                BillQueryApi.register(server);
                GatewayApi.register(server);
                server.listen(PORT);
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in failed to start", e);
            }
        }
        return instance;
    }

    public void route(String path, Handler handler) {
        this.routes.put(path.toLowerCase(), handler);
    }

    void listen(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        }));
        // 在守护线程里启动，使 HTTP-Dispatcher 也是守护线程
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Call call = new Call();
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath().replaceFirst("^/+", "").toLowerCase();
            call.query = ex.getRequestURI().getQuery();
            call.headers = ex.getRequestHeaders();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            call.body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Handler handler = this.routes.get(call.path);
            if (handler == null) throw new ApiError(404, "Not Found: " + call.path);
            Object result;
            synchronized (this.store) {
                if (call.path.startsWith("client/") && !call.path.equals("client/clientsystem/login")) {
                    call.session = session(call.str("SessionKey"));
                }
                result = handler.handle(call);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/vnd.android.package-archive";
            } else {
                JsonObject reply = (JsonObject) result;
                if (!reply.has("Code")) reply.addProperty("Code", 0);
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            if (e.code == 404) status = 404;
            JsonObject reply = new JsonObject();
            reply.addProperty("Code", e.code);
            reply.addProperty("Message", e.getMessage());
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // SessionKey = Encrypt(shakehands + "\t" + checkCode)
    private Store.Session session(String sessionKey) {
        String[] parts = decrypt(sessionKey).split("\t", -1);
        Store.Session session = this.store.sessions.get(parts[0]);
        if (session == null || session.checkCode == null || parts.length < 2 || !session.checkCode.equals(parts[1])) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return session;
    }

    public static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(400, "请求数据无法解密");
        }
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static ApiError fail(String message) {
        return new ApiError(1, message);
    }
}
