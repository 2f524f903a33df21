/*
 * Collects helpers for rounding and formatting numbers, lenient parsing, masking member data,
 * input checks, hashing and device facts. The formatting methods round twice: first with
 * BigDecimal in round, then with a HALF_UP DecimalFormat in the US locale, so the output does not
 * depend on the device language. The parse methods return 0 instead of throwing. uuid keeps its
 * value in SharedPreferences.
 */
package com.sylalin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class ExtFunc {
    private static final Random sRandom = new Random();

    public static String setEmptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static double round(double v, int scale) {
        // BigDecimal cannot hold NaN or infinity, so they pass through unchanged.
        if (Double.isNaN(v) || Double.isInfinite(v)) return v;
        // valueOf uses the shortest decimal text of the double, so 2.675 rounds up to 2.68 rather
        // than down from its binary value.
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    // 数量、积分等：最多2位小数，去掉末尾的0
    public static String formatDoubleValue(double v) {
        // For example, 3.10 gives 3.1, 3.456 gives 3.46 and 5.0 gives 5.
        return format("0.##", round(v, 2));
    }

    public static String formatDoubleValue4(double v) {
        return format("0.####", round(v, 4));
    }

    // 金额：固定2位小数
    public static String formatDoubleValueEx(double v) {
        return format("0.00", round(v, 2));
    }

    private static String format(String pattern, double v) {
        // Locale.US fixes the dot as the decimal separator; adding 0.0 turns negative zero into
        // positive zero, so it never prints as -0.
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(v + 0.0);
    }

    public static String getExceptionTrace(Throwable e) {
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static String getDateStr(Date date, String pattern) {
        // A new formatter per call keeps this usable from any thread, since SimpleDateFormat is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Null, blank, non-numeric and out-of-range text all give 0, so 0 cannot tell a failure from a
     * real zero.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // 会员号/姓名/手机号中间部分以*显示（按系统参数）
    public static String flatVipCodeStrCenter2Start(String s) {
        if (TextUtils.isEmpty(s) || !GCFunc.isMemberDisplayStar()) return setEmptyIfNull(s);
        int len = s.length();
        // One character stays as is and two become the first plus *, so AB gives A*.
        if (len <= 2) return s.charAt(0) + (len == 2 ? "*" : "");
        int front = len / 3;
        int back = (len - front) / 2;
        // About a third is kept in front and half of the rest at the end: 13812345678 (11
        // characters) keeps 3 and 4, giving 138****5678.
        return s.substring(0, front) + String.join("", Collections.nCopies(len - front - back, "*")) + s.substring(len - back);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean useZxingBarcodeScanning() {
        return GCFunc.getCameraScanMode().equalsIgnoreCase("Zxing");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 设备唯一标识：首次生成后保存
    public static synchronized String uuid() {
        // synchronized makes concurrent first calls agree on one ID. apply writes in the
        // background, but later reads see the new value at once. The ID is 32 upper-case hex
        // characters and lasts until app data is cleared.
        SharedPreferences sp = ApplicationEx.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static String deviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isNumber(String s) {
        // \d matches ASCII digits only, and an empty string fails.
        return s != null && Pattern.matches("\\d+", s);
    }

    public static boolean isNumberDecimal(String s) {
        // Accepts 12, 12., 12.5 and .5; rejects a lone dot, a sign and an empty string.
        return s != null && Pattern.matches("\\d+(\\.\\d*)?|\\.\\d+", s);
    }

    public static boolean isNumberAlphabet(String s) {
        return s != null && Pattern.matches("[0-9a-zA-Z]+", s);
    }

    public static String[] RecvSplit(String s, String separator) {
        // quote makes the separator literal, so | or . is split on as plain text; trailing empty
        // pieces are dropped, so a||b| split on | gives a, an empty piece and b.
        return s.split(Pattern.quote(separator));
    }

    public static boolean existsExplorer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        // True when some installed activity can view an http URI.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // [min, max]内的随机整数
    public static int randomNext(int min, int max) {
        // Both ends are inclusive, so (1, 6) gives 1 to 6; max must not be below min, or nextInt
        // throws.
        return min + sRandom.nextInt(max - min + 1);
    }

    // 保存到 SD卡/dessert 目录
    public static void saveFileToDataDir(String fileName, byte[] data) throws IOException {
        File dir = new File(ApplicationEx.getSdCard(), "dessert");
        if (!dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        }
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in enumeration order; if none is
                    // found or any exception occurs, the result is 0.0.0.0.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static String getChineseNumber(int n) {
        String digits = "零一二三四五六七八九";
        if (n < 0 || n >= 100) return String.valueOf(n);
        if (n < 10) return String.valueOf(digits.charAt(n));
        // Examples: 15 gives 十五, 20 gives 二十 and 37 gives 三十七; values outside 0 to 99 come back as
        // Arabic digits.
        return (n >= 20 ? String.valueOf(digits.charAt(n / 10)) : "") + "十" + (n % 10 == 0 ? "" : String.valueOf(digits.charAt(n % 10)));
    }
}
