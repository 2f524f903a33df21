/*
 * Builds bill numbers as branch code of the logged-in user, then client code, then the current
 * time formatted with a pattern. genNewBillNo ends with a serial taken from ClientInfo,
 * getCurrentBillNo returns the open sale bill's number if there is one, and getSavBillNo puts "CZ"
 * in front of a second-resolution timestamp.
 */
package com.sylalin.dessert.common;

import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.util.ExtFunc;

import java.util.Date;

// 单号：门店编码 + 收银机编码 + yyMMdd + 4位流水号（ClientInfo.billMaxNo + 1）
public class BillNoUtil {

    // 当前交易单号（DbSale中未结算的单据），尚无单据时为下一张单据的单号
    public static String getCurrentBillNo() {
        SaleBill saleBill = DbSale.getCurrentSaleBill();
        if (saleBill != null) {
            return saleBill.billNo;
        }
        return genNewBillNo();
    }

    public static String genNewBillNo() {
        ClientInfo clientInfo = DbBase.getClientInfo();
        // With no ClientInfo the serial is 1; otherwise it is billMaxNo + 1, e.g. billMaxNo 41
        // gives "0042". %04d only pads, so 12345 stays five digits.
        int serial = clientInfo == null ? 1 : clientInfo.billMaxNo + 1;
        return String.format("%s%04d", getPrefix(clientInfo, "yyMMdd"), serial);
    }

    // 会员充值单号
    public static String getSavBillNo() {
        // No serial is appended, so two calls in the same second for the same branch and client
        // give the same number.
        return "CZ" + getPrefix(DbBase.getClientInfo(), "yyMMddHHmmss");
    }

    /**
     * A missing login or client record, or a null code, contributes an empty segment instead of
     * failing.
     */
    private static String getPrefix(ClientInfo clientInfo, String datePattern) {
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        String branchCode = userLoginInfo == null ? "" : ExtFunc.setEmptyIfNull(userLoginInfo.branchCode);
        String clientCode = clientInfo == null ? "" : ExtFunc.setEmptyIfNull(clientInfo.clientCode);
        return branchCode + clientCode + ExtFunc.getDateStr(new Date(), datePattern);
    }
}
