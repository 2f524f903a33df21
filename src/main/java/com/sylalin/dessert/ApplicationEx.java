/*
 * Holds process-wide state for the app: on creation it saves the application context and
 * initializes the four databases (DbBase, DbSale, DbLocal, DbLog), then serves a lazily built
 * LibUtil and a cached product type to static callers. getLibUtil builds its LibUtil from sContext
 * and copies the last saved session into it, so it must not run before onCreate has set the
 * context. The product type is read from GCFunc once and kept until resetProductType clears it.
 */
package com.sylalin.dessert;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbLocal;
import com.sylalin.dessert.database.DbLog;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.pojo.SessionInfo;
import com.sylalin.util.LibUtil;

import java.io.File;

public class ApplicationEx extends Application {
    private static Context sContext;
    private static LibUtil sLibUtil;
    /**
     * -1 means "not loaded yet"; getProductType treats any negative value as unloaded and asks
     * GCFunc again.
     */
    private static int sProductType = -1;

    // 商米金融设备读卡服务（MainActivity连接SDK后赋值）
    public static ReadCardOptV2 mReadCardOptV2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because getContext and getLibUtil read this static; until
        // onCreate runs they see null.
        sContext = getApplicationContext();

        DbBase.init(this);
        DbSale.init(this);
        DbLocal.init(this);
        DbLog.init(this);
    }

    public static Context getContext() {
        return sContext;
    }

    public static String fullUrl(String path) {
        return GCFunc.getHostName() + path;
    }

    /**
     * Synchronized so that two threads making the first call build only one LibUtil; later calls
     * return the cached instance without touching the session again.
     */
    public static synchronized LibUtil getLibUtil() {
        if (sLibUtil == null) {
            sLibUtil = new LibUtil(sContext);
            // 恢复上次登录的会话
            SessionInfo sessionInfo = GCFunc.getSessionInfo();
            // The saved session is applied only when shakehands is non-empty; otherwise none of
            // the five values is copied, even if some are stored, and the new LibUtil keeps its
            // own defaults.
            if (!TextUtils.isEmpty(sessionInfo.shakehands)) {
                sLibUtil.SetShakehands(sessionInfo.shakehands);
                sLibUtil.SetUserKey(sessionInfo.userKey);
                sLibUtil.SetCheckCode(sessionInfo.checkCode);
                sLibUtil.SetOperatorCode(sessionInfo.operatorCode);
                sLibUtil.SetBranchCode(sessionInfo.branchCode);
            }
        }
        return sLibUtil;
    }

    public static int getProductType() {
        // If GCFunc itself returns a negative value, nothing is cached and every call reads it
        // again.
        if (sProductType < 0) {
            sProductType = GCFunc.getProductType();
        }
        return sProductType;
    }

    public static void resetProductType() {
        // The next getProductType call reloads the value from GCFunc.
        sProductType = -1;
    }

    public static File getSdCard() {
        return Environment.getExternalStorageDirectory();
    }
}
