/*
 * Sends JSON POST requests and plain GET requests over HttpURLConnection, each in a callback form
 * and a blocking form, and wraps the platform's default X509 trust checks in a nested class. The
 * public post methods feed doAsyncPost or doSyncPost; asyncPost and syncPost first fill in five
 * request keys taken from the application, while the Raw variants send the body untouched. Every
 * request shares the same timeouts, UTF-8 headers and an optional TenantId header read from the
 * stored login record, and writes DbLog entries only when GCFunc.isHttpLogEnable() is on. Post
 * results become an HttpResultCode with the parsed JSON and an error text, while GET results carry
 * the raw body bytes.
 */
package com.sylalin.http;

import android.content.Context;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.util.ExtFunc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Random;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

    /**
     * Posts requestBody exactly as given, with no added keys; the work runs inside the lambda
     * handed to GCD.dispatch_async_in_thread, and the outcome reaches the caller only through
     * completeBlock. disableChunked is passed straight through to doAsyncPost.
     */
    public static void asyncPostRaw(final String uri, JSONObject requestBody, final boolean disableChunked, final HttpCompleteBlock completeBlock) {
        GCD.dispatch_async_in_thread(() -> {
            doAsyncPost(null, uri, requestBody, false, disableChunked, completeBlock);
        });
    }

    /**
     * Adds PKV, AppName, TenantCode, SessionKey and AppVersion before posting, each only when the
     * key is absent, so a caller value wins: a body of {"SessionKey":"abc"} keeps "abc" and gains
     * the other four. requestBody is changed in place, so the caller sees the added keys
     * afterwards.
     */
    public static void asyncPost(final String uri, JSONObject requestBody, final boolean disableChunked, final HttpCompleteBlock completeBlock) {
        try {
            if (!requestBody.has("PKV")) {
                requestBody.put("PKV", ApplicationEx.getLibUtil().PKV());
            }
            if (!requestBody.has("AppName")) {
                requestBody.put("AppName", ApplicationEx.getLibUtil().AppName());
            }
            if (!requestBody.has("TenantCode")) {
                requestBody.put("TenantCode", ApplicationEx.getLibUtil().RequestTenantCode());
            }
            if (!requestBody.has("SessionKey")) {
                requestBody.put("SessionKey", ApplicationEx.getLibUtil().RequestSessionKey());
            }
            if (!requestBody.has("AppVersion")) {
                requestBody.put("AppVersion", ExtFunc.getAppVersion(ApplicationEx.getContext()));
            }
        } catch (JSONException e) {
            // 内部错误
            e.printStackTrace();
        }
        // A JSONException while filling keys is only printed; the request still goes out with
        // whichever keys were added before the failure.
        GCD.dispatch_async_in_thread(() -> {
            doAsyncPost(null, uri, requestBody, false, disableChunked, completeBlock);
        });
    }

    /**
     * Blocking counterpart of asyncPostRaw that runs doSyncPost on the calling thread; Android
     * rejects network I/O on the main thread, so call it from a worker thread.
     */
    public static HttpSyncResult syncPostRaw(String url, JSONObject requestBody, boolean disableChunked) {
        return doSyncPost(null, url, requestBody, false, disableChunked);
    }

    /**
     * Same key filling as asyncPost, then a blocking doSyncPost; data is changed in place, and a
     * JSONException while filling is printed but does not stop the request.
     */
    public static HttpSyncResult syncPost(String url, JSONObject data, boolean disableChunked) {
        try {
            if (!data.has("PKV")) {
                data.put("PKV", ApplicationEx.getLibUtil().PKV());
            }
            if (!data.has("AppName")) {
                data.put("AppName", ApplicationEx.getLibUtil().AppName());
            }
            if (!data.has("TenantCode")) {
                data.put("TenantCode", ApplicationEx.getLibUtil().RequestTenantCode());
            }
            if (!data.has("SessionKey")) {
                data.put("SessionKey", ApplicationEx.getLibUtil().RequestSessionKey());
            }
            if (!data.has("AppVersion")) {
                data.put("AppVersion", ExtFunc.getAppVersion(ApplicationEx.getContext()));
            }
        } catch (JSONException e) {
            // 内部错误
            e.printStackTrace();
        }
        return doSyncPost(null, url, data, false, disableChunked);
    }

    /**
     * Downloads url into memory on a new Thread and reports through completeBlock with a success
     * flag, the buffered body or an error text; progressBlock, when not null, gets the running
     * byte count after each read. Both callbacks are handed to GCD.dispatch_async_in_main_thread
     * rather than called on the download thread.
     */
    public static void asyncGet(String url, final AsyncCompleteBlock<ByteArrayOutputStream> completeBlock, ProgressBlock progressBlock) {
        new Thread(() -> {
            InputStream is = null;
            // 用于包装HTTP流
            try {
                // A malformed url throws MalformedURLException here, which is an IOException and
                // so lands in the network-error branch.
                URL target = new URL(url);
                // 强制转型为HTTP的联接类
                HttpURLConnection con = (HttpURLConnection) target.openConnection();
                con.setRequestMethod("GET");
                con.setUseCaches(false);
                // 设置超时时间
                con.setConnectTimeout(15000);
                // Together with the 15000 ms connect limit above, each read may block up to 30000
                // ms; running out raises an IOException that ends in the network-error branch.
                con.setReadTimeout(30000);
                con.setRequestProperty("Accept-Charset", "utf-8");

                // 如果已经登入成功 传递租户编号
                UserLoginInfo info = DbBase.getUserLoginInfo();
                if (info != null) {
                    con.setRequestProperty("TenantId", String.valueOf(info.tenantId));
                }

                // 连接指定的资源
                con.connect();

                // The URL is logged only after connect succeeds, so a failed connect leaves just
                // the exception entry below.
                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("url", "http get", url);
                }

                final int responseCode = con.getResponseCode();
                final String responseMessage = con.getResponseMessage();

                // Any final status of 300 or above counts as failure: 404 reports Code:404 with
                // the server's reason phrase, while 200 or 204 go on to the body read. The body of
                // a failed response is never read.
                if (con.getResponseCode() >= 300) {
                    GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(false, null, "HTTP请求失败\nCode:" + responseCode + "\nMessage:" + responseMessage));
                    if (GCFunc.isHttpLogEnable()) {
                        DbLog.writeLog("http get", "response", "Code:" + responseCode + "\nMessage:" + responseMessage);
                    }
                    return;
                }

                // 获取网络响应内容
                is = con.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int read;
                // Copies the body in 1024-byte chunks; read may return fewer bytes, so only the
                // count it returns is written. Reads of 1024, 1024 and 452 bytes leave 2500 bytes
                // in baos.
                while ((read = is.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                    if (progressBlock != null) {
                        // The count is read from baos when the dispatched lambda runs, so it is
                        // the buffer size at that moment rather than at the time of this read.
                        GCD.dispatch_async_in_main_thread(() -> progressBlock.didReceived(baos.size()));
                    }
                }

                // Closing a ByteArrayOutputStream has no effect on its contents, so baos is still
                // handed over intact.
                is.close();
                baos.close();

                // Success passes the buffer itself; every failure call passes null in its place.
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(true, baos, null));

            } catch (IOException e) {
                // IOException covers malformed URLs, timeouts and dropped connections; other
                // exceptions, such as a ClassCastException when the URL is not HTTP, fall to the
                // next branch.
                e.printStackTrace();
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(false, null, "网络异常\n" + e.toString()));
                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("http get", "response", "网络异常" + ExtFunc.getExceptionTrace(e));
                }
            } catch (Exception e) {
                e.printStackTrace();
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(false, null, "未知异常\n" + e.toString()));
                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("http get", "response", "未知异常" + ExtFunc.getExceptionTrace(e));
                }
            } finally {
                // On errors this is the only close of is; on success it repeats the close above,
                // which Closeable allows without effect.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking version of asyncGet with the same connection settings and status rule, returning
     * SUCCESS with the body in data, or FAILED with errMessage. Unlike the post methods, network
     * errors here are FAILED rather than NETWORK_EXCEPTION.
     */
    public static HttpSyncResult syncGet(String url) {
        HttpSyncResult res = new HttpSyncResult();

        InputStream is = null;
        // 用于包装HTTP流
        try {
            URL target = new URL(url);
            // 强制转型为HTTP的联接类
            HttpURLConnection con = (HttpURLConnection) target.openConnection();
            con.setRequestMethod("GET");
            con.setUseCaches(false);
            // 设置超时时间
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Accept-Charset", "utf-8");

            // 如果已经登入成功 传递租户编号
            UserLoginInfo info = DbBase.getUserLoginInfo();
            if (info != null) {
                con.setRequestProperty("TenantId", String.valueOf(info.tenantId));
            }

            // 连接指定的资源
            con.connect();

            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("url", "http get", url);
            }

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            // Statuses of 300 and above return at once with data left unset; only errMessage
            // carries the code and reason phrase.
            if (con.getResponseCode() >= 300) {
                res.resultCode = HttpResultCode.FAILED;
                res.errMessage = "HTTP请求失败\nCode:" + responseCode + "\nMessage:" + responseMessage;

                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("response", "http get", "Code:" + responseCode + "\nMessage:" + responseMessage);
                }
                return res;
            }

            // 获取网络响应内容
            is = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) != -1) {
                baos.write(buf, 0, read);
            }
            is.close();
            baos.close();
            // data holds the whole body as a ByteArrayOutputStream; callers convert it themselves,
            // for instance with toByteArray().
            res.resultCode = HttpResultCode.SUCCESS;
            res.data = baos;

        } catch (IOException e) {
            e.printStackTrace();
            // Both failure branches set FAILED, so only errMessage tells a network error from any
            // other exception.
            res.resultCode = HttpResultCode.FAILED;
            res.errMessage = "网络异常\n" + e.toString();
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http get", "网络异常" + ExtFunc.getExceptionTrace(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res.resultCode = HttpResultCode.FAILED;
            res.errMessage = "未知异常\n" + e.toString();
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http get", "未知异常" + ExtFunc.getExceptionTrace(e));
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Serializes data to JSON text, posts it, and turns the reply into a completeBlock call with
     * an HttpResultCode, the parsed JSONObject when there is one, and an error text. Each exit
     * below, including both catch branches, ends in one such call dispatched through
     * GCD.dispatch_async_in_main_thread.
     */
    private static void doAsyncPost(final Context context, final String url, JSONObject data, boolean compress, final boolean disableChunked, final HttpCompleteBlock completeBlock) {
        String s = null;
        byte[] response = null;

        InputStream in = null;
        DataOutputStream out = null;
        OutputStream outtmp = null;

        try {
            // A null data is sent as {}, so the body is always JSON object text.
            if (data != null) {
                s = data.toString();
            } else {
                // 可防止空指针
                s = "{}";
            }

            // Only this post path logs the URL and request text; doSyncPost logs the response
            // alone.
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("url", "http", url);
                DbLog.writeLog("param", "http", s);
            }

            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            // Chunked mode with length 0 uses the connection's default chunk size; when
            // disableChunked is true the body is buffered and sent with a Content-Length instead.
            if (!disableChunked) {
                con.setChunkedStreamingMode(0);
            }
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Accept-Charset", "utf-8");
            con.setRequestProperty("charset", "utf-8");
            con.setRequestProperty("Content-type", "application/json");

            // 如果已经登入成功 传递租户编号
            UserLoginInfo info = DbBase.getUserLoginInfo();
            if (info != null) {
                con.setRequestProperty("TenantId", String.valueOf(info.tenantId));
            }

            // All headers and modes must be set before connect; after it, the request body is
            // written and the first getResponseCode call waits for the reply.
            con.connect();
            outtmp = con.getOutputStream();
            out = new DataOutputStream(outtmp);
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the charset headers above.
            byte[] b = s.getBytes();
            if (compress) {
                b = ZlibUtils.compress(b);
            }
            out.write(b);
            out.flush();

            // getResponseCode blocks until the status line arrives, bounded by the 30000 ms read
            // timeout.
            final int responseCode = con.getResponseCode();
            final String responseMessage = con.getResponseMessage();

            if (con.getResponseCode() >= 300) {
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.FAILED, null, "HTTP请求失败\nCode:" + responseCode + "\nMessage:" + responseMessage));

                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("response", "http", "Code:" + responseCode + "\nMessage:" + responseMessage);
                }
                return;
            }

            in = con.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            in.close();
            baos.close();
            response = baos.toByteArray();

            // A reply typed application/octet-stream is treated as zlib data; if decompression
            // throws or yields null, the raw bytes are kept and parsed as they are. Other content
            // types skip this step.
            if (con.getContentType() != null && con.getContentType().contains("application/octet-stream")) {
                byte[] res = null;
                try {
                    res = ZlibUtils.decompress(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (res != null) {
                    response = res;
                }
            }

            // Decoded as UTF-8 whatever charset the Content-Type names.
            String resStr = new String(response, "utf-8");
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", resStr);
            }

            // Any reply containing <!DOCTYPE is taken as an HTML page and reported as
            // NETWORK_EXCEPTION with the page text, without parsing.
            if (resStr.contains("<!DOCTYPE")) {
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.NETWORK_EXCEPTION, null, "返回信息异常：" + resStr));
                return;
            }

            // An empty body is FAILED but carries an empty JSONObject rather than null, so the
            // callback can read it without a null check.
            if (resStr.length() == 0) {
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.FAILED, new JSONObject(), "无数据返回"));
                return;
            }
            // Text that is not a JSON object makes this throw JSONException, reported by the
            // generic branch as EXCEPTION. The Code field then decides: missing, null or 0 means
            // success; {"Code":3,"Message":"busy"} is FAILED with text busy, and a Code without
            // Message uses the fixed fallback text. The parsed object is passed on failure too, so
            // callers can read its other fields.
            JSONObject resJo = new JSONObject(resStr);
            // 错误代码不为0 结束操作 默认认为成功
            if (!resJo.isNull("Code") && resJo.getInt("Code") != 0) {
                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("response", "http", resJo.optString("Message", "内部服务器错误"));
                }
                GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.FAILED, resJo, resJo.optString("Message", "内部服务器错误")));

                return;
            }
            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.SUCCESS, resJo, null));

        } catch (IOException e) {
            // Network problems report NETWORK_EXCEPTION and anything else EXCEPTION; both pass a
            // full trace from ExtFunc.getExceptionTrace, where the GET methods use e.toString().
            e.printStackTrace();
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", "网络异常\n" + ExtFunc.getExceptionTrace(e));
            }
            final IOException ex = e;
            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.NETWORK_EXCEPTION, null, "网络异常\n" + ExtFunc.getExceptionTrace(ex)));
        } catch (Exception e) {
            e.printStackTrace();
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", "未知异常\n" + ExtFunc.getExceptionTrace(e));
            }
            final Exception ex = e;
            GCD.dispatch_async_in_main_thread(() -> completeBlock.onComplete(HttpResultCode.EXCEPTION, null, "未知异常\n" + ExtFunc.getExceptionTrace(ex)));
        } finally {
            // Each stream is null until its step ran, so a failure before connect closes nothing
            // here.
            try {
                if (outtmp != null) {
                    outtmp.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking counterpart of doAsyncPost with the same request setup and reply rules, filling an
     * HttpSyncResult instead of calling back. Every outcome sets resultCode; failures also set
     * errMessage, and both SUCCESS and a server-side FAILED set responseData.
     */
    private static HttpSyncResult doSyncPost(Context context, String url, JSONObject data, boolean compress, boolean disableChunked) {
        HttpSyncResult res = new HttpSyncResult();

        String s = null;
        byte[] response = null;

        InputStream in = null;
        DataOutputStream out = null;
        OutputStream outtmp = null;

        int serial = new Random().nextInt(10000);

        try {
            if (data != null) {
                s = data.toString();
            } else {
                // 可防止空指针
                s = "{}";
            }

            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            if (!disableChunked) {
                con.setChunkedStreamingMode(0);
            }
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Accept-Charset", "utf-8");
            con.setRequestProperty("Content-type", "application/json");

            // 如果已经登入成功 传递租户编号
            UserLoginInfo info = DbBase.getUserLoginInfo();
            if (info != null) {
                con.setRequestProperty("TenantId", String.valueOf(info.tenantId));
            }

            con.connect();
            outtmp = con.getOutputStream();
            out = new DataOutputStream(outtmp);
            byte[] b = s.getBytes();
            // 压缩
            if (compress) {
                b = ZlibUtils.compress(b);
            }
            out.write(b);
            out.flush();

            final int responseCode = con.getResponseCode();
            final String responseMessage = con.getResponseMessage();

            // On a status of 300 or more, responseData stays unset and only errMessage describes
            // the failure.
            if (con.getResponseCode() >= 300) {
                res.resultCode = HttpResultCode.FAILED;
                res.errMessage = "HTTP请求失败\nCode:" + responseCode + "\nMessage:" + responseMessage;

                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("response", "http", "Code:" + responseCode + "\nMessage:" + responseMessage);
                }
                return res;
            }

            in = con.getInputStream();

            // 如果返回类型是压缩类型则解压
            byte[] res1 = null;
            // Here zlib data is decompressed straight from the stream; when that is not attempted
            // or throws, res1 stays null and the stream is read as plain bytes below.
            if (con.getContentType() != null && con.getContentType().contains("application/octet-stream")) {
                try {
                    res1 = ZlibUtils.decompress(in);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (res1 == null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                in.close();
                baos.close();
                response = baos.toByteArray();
            } else {
                response = res1;
            }

            s = new String(response, "utf-8");
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", s);
            }

            // 若返回的字符串包含DOC字符串 判定数据异常
            if (s.contains("<!DOCTYPE")) {
                res.resultCode = HttpResultCode.NETWORK_EXCEPTION;
                res.errMessage = "返回信息异常：" + s;
                return res;
            }
            // An empty or non-object reply makes this throw JSONException, which the generic
            // branch records as EXCEPTION; doAsyncPost instead reports an empty body as FAILED.
            JSONObject resJo = new JSONObject(s);
            // 错误代码不为0 结束操作 默认认为成功
            if (!resJo.isNull("Code") && resJo.getInt("Code") != 0) {
                // Same Code rule as doAsyncPost: missing, null or 0 means success, and any other
                // number fails with Message or the fallback text; a Code that is not a number
                // throws from getInt and ends as EXCEPTION.
                res.resultCode = HttpResultCode.FAILED;
                res.responseData = resJo;
                res.errMessage = resJo.optString("Message", "内部服务器错误");
                if (GCFunc.isHttpLogEnable()) {
                    DbLog.writeLog("response", "http", res.errMessage);
                }
                return res;
            }
            // Reached only when Code is absent, null or 0.
            res.resultCode = HttpResultCode.SUCCESS;
            res.responseData = resJo;

        } catch (IOException e) {
            e.printStackTrace();
            // Here the two failure kinds stay distinct, NETWORK_EXCEPTION for I/O and EXCEPTION
            // for the rest, as in doAsyncPost.
            res.resultCode = HttpResultCode.NETWORK_EXCEPTION;
            res.errMessage = "网络异常\n" + ExtFunc.getExceptionTrace(e);
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", "网络异常" + ExtFunc.getExceptionTrace(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res.resultCode = HttpResultCode.EXCEPTION;
            res.errMessage = "未知异常\n" + ExtFunc.getExceptionTrace(e);
            if (GCFunc.isHttpLogEnable()) {
                DbLog.writeLog("response", "http", "未知异常" + ExtFunc.getExceptionTrace(e));
            }
        } finally {
            try {
                if (outtmp != null) {
                    outtmp.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 使用系统默认证书校验的TrustManager
     */
    public static class NullX509TrustManager implements X509TrustManager {
        /**
         * Built once per instance from the platform trust store; if none can be found the
         * constructor throws IllegalStateException, so the failure shows up at creation rather
         * than during a handshake.
         */
        private final X509TrustManager delegate = platformTrustManager();

        /**
         * Each check goes straight to the platform manager, which throws CertificateException for
         * a chain it does not accept, so this class accepts exactly what the system default
         * accepts.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        /**
         * Returns the platform's list of trusted issuer certificates unchanged.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        /**
         * Passing a null KeyStore to init makes the factory use the system's default trusted
         * certificates, and the first X509TrustManager among the returned managers is used.
         * Security errors are rethrown as IllegalStateException, and a factory with no X509
         * manager falls through to the final throw.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }
    }

}
