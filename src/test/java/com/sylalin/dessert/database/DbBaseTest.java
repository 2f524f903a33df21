/*
 * Saves a login record parsed from JSON through DbBase and reads it back, checking that the
 * PascalCase keys map onto tenantCode, operatorCode and posGrant. It also checks that
 * ApplicationEx.fullUrl joins a request path onto the host name set through GCFunc.
 */
package com.sylalin.dessert.database;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.UserLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbBaseTest {
    @Test
    public void loginInfoAndSysParamReadBackThroughTheOpenedDatabase() {
        UserLoginInfo info = new Gson().fromJson("{\"TenantCode\":\"88888888\",\"OperatorCode\":\"1001\",\"PosGrant\":8}", UserLoginInfo.class);
        DbBase.setUserLoginInfo(info);
        GCFunc.setHostName("http://127.0.0.1:18800/");

        UserLoginInfo back = DbBase.getUserLoginInfo();
        assertEquals("88888888", back.tenantCode);
        assertEquals("1001", back.operatorCode);
        assertEquals(8, back.posGrant);
        // The host name ends in a slash, and fullUrl appends the relative path straight after it
        // with no second slash.
        assertEquals("http://127.0.0.1:18800/client/clientsystem/login", ApplicationEx.fullUrl("client/clientsystem/login"));
    }
}
