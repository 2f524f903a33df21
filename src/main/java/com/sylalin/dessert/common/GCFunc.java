/*
 * Stores and reads the point-of-sale app's settings as named text entries through
 * DbBase.getSysParam and DbBase.setSysParam, with each setter and its getter sharing one key
 * string. Booleans are written as "1"/"0" or "Y"/"N" text, and numbers as decimal text that is
 * turned back with ExtFunc.parseInt or parseDouble. Most getters also hand getSysParam a second,
 * fallback text. The session is the one structured value: it is saved as Base64-encoded UTF-8 JSON
 * and decoded the same way on read. A few readers combine several sources, such as the product
 * type, the login or client records, or the Android Build fields, and createSign builds an MD5
 * request signature from sorted parameters.
 */
package com.sylalin.dessert.common;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.SessionInfo;
import com.sylalin.util.ExtFunc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields, so every call reads or writes the stored entry afresh and
 * nothing is cached between calls.
 */
public class GCFunc{

    /**
     * Reverses setSessionInfo: Base64-decodes the stored "sessionInfo" text, reads the bytes as
     * UTF-8 JSON and maps them onto SessionInfo with Gson. An empty entry yields a new blank
     * SessionInfo, and that includes the "" that setSessionInfo(null) writes.
     */
    public static SessionInfo getSessionInfo() {
        try {
            String sysParam = DbBase.getSysParam("sessionInfo");
            if (!TextUtils.isEmpty(sysParam)) {
                // Must use the same Base64 flags as the encoding in setSessionInfo, or text
                // written there will not decode here.
                byte[] decode = Base64.decode(sysParam, Base64.DEFAULT);
                String json = new String(decode, StandardCharsets.UTF_8);
                Gson gson = new Gson();
                return gson.fromJson(json, SessionInfo.class);
            } else {
                return new SessionInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new SessionInfo();
        }
    }

    /**
     * A null session clears the entry by storing an empty string, which getSessionInfo then treats
     * as no session. Otherwise the object becomes JSON, then UTF-8 bytes, then Base64 text, so the
     * stored value is plain ASCII whatever characters the JSON holds.
     */
    public static void setSessionInfo(SessionInfo _sessionInfo) {
        try {
            if (_sessionInfo == null) {
                DbBase.setSysParam("sessionInfo", "");
            } else {
                Gson gson = new Gson();
                String sessionInfoJson = gson.toJson(_sessionInfo);
                byte[] sessionInfoJsonBytes = sessionInfoJson.getBytes(StandardCharsets.UTF_8);
                DbBase.setSysParam("sessionInfo", Base64.encodeToString(sessionInfoJsonBytes, Base64.DEFAULT));
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller has no way to tell that the session was not
            // saved.
            e.printStackTrace();
        }
    }


    public static void setHostName(String hostName) {
        DbBase.setSysParam("hostName",hostName);
    }

    public static String getHostName(){
        return DbBase.getSysParam("hostName","");
    }

    /**
     * 设置当前产品类型
     *
     * @param productType
     */
    public static void setProductType(int productType) {
        // Saved as decimal text. isXyEdition and getProductType both parse this same entry back.
        DbBase.setSysParam("productType",String.valueOf(productType));
    }
    /**
     * True only for product types 10, 14 and 16. For example, a stored "14" parses to 14 and gives
     * true, while "12" gives false. savingIsGive, isAllowOpenMemberTopUpGift and
     * isMemberDisplayStar branch on this result, so changing the list changes those settings too.
     */
    public static boolean isXyEdition() {
        int productType = ExtFunc.parseInt(DbBase.getSysParam("productType"));
        return productType == 10 || productType == 14 ||productType == 16;
    }

    /**
     * 获取当前的产品类型
     * @return
     */
    public static int getProductType(){
        return ExtFunc.parseInt(DbBase.getSysParam("productType"));
    }
    /**
     * 设置自动登对 UserLoginInfo中的acc_item 标识
     *
     * @param b = true 刷卡后要输入金额
     */
    public static void setAutoAccItem(boolean b) {

        // Written as "1" or "0". isAutoAccItem passes "1" as its fallback, so before this setter
        // is called the reader returns true.
        DbBase.setSysParam("autoAccItem",b?"1":"0");
    }

    public static boolean isAutoAccItem(){
        return DbBase.getSysParam("autoAccItem","1").equalsIgnoreCase("1");// 默认为要金额
    }

    public static void setMustScanMemCardBeforeSale(boolean b) {
        // The key keeps the spelling "mustScanMemeberCardBeforeSale". The setter and
        // isMustScanMemCardBeforeSale must use the identical string, or values already saved stop
        // being found.
        DbBase.setSysParam("mustScanMemeberCardBeforeSale",b?"1":"0");
    }


    public static boolean isMustScanMemCardBeforeSale(){
        // The fallback "0" makes this false until the setter stores "1".
        return DbBase.getSysParam("mustScanMemeberCardBeforeSale", "0").equalsIgnoreCase("1");
    }



    public static void setKeepSaleManAfterPay(boolean b) {
        // Read back by isKeepSaleManAfterPay, whose fallback is "0".
        DbBase.setSysParam("keepSaleManAfterPay",b?"1" : "0");
    }


    public static boolean isKeepSaleManAfterPay(){
        return DbBase.getSysParam("keepSaleManAfterPay", "0").equalsIgnoreCase("1");
    }


    /**
     * 仅仅首次登录下载开关
     *
     * @param b = true 仅仅SendSession 或者SinginSession时下载  false : 登录成功后马上下载
     */
    public static void setDownloadOnlyFirstLogin(boolean b) {
        // Paired with isDownloadOnlyFirstLogin below, which reads the same key with fallback "0".
        DbBase.setSysParam("downloadOnlyFirstLogin",b?"1":"0");
    }

    public static void setLoginDate(String loginDate) {
        // Kept as raw text. Nothing here parses or checks the format; getLoginDate returns it
        // unchanged, or "" when unset.
        DbBase.setSysParam("loginDate",loginDate);
    }
    public static String getLoginDate() {
        return DbBase.getSysParam("loginDate","");
    }

    public static boolean isDownloadOnlyFirstLogin(){
        return DbBase.getSysParam("downloadOnlyFirstLogin", "0").equalsIgnoreCase("1");
    }

    public static void setCurrentDomain(String domain) {
        // Free text with no validation. getCurrentDomain returns it as stored, with fallback "".
        DbBase.setSysParam("currentDomain",domain);
    }

    public static String getCurrentDomain(){
        return DbBase.getSysParam("currentDomain","");
    }

    /**
     * 获取条码销售模式
     *
     * @return true:散货模式  false:条码模式
     */
    public static boolean isBarcodeSaleMode() {
        String value = DbBase.getSysParam("barcodeSaleMode", "N");//N:条码模式 Y:散货模式
        // The comparison ignores case, so "y" also means bulk mode. Any other text, including an
        // unexpected one, means barcode mode.
        return value.equalsIgnoreCase("Y");
    }

    /**
     * 设置条码销售模式
     *
     * @param b true 散货模式 false 条码模式
     */
    public static void setBarcodeSaleMode(boolean b) {
        DbBase.setSysParam("barcodeSaleMode", b ? "Y" : "N");
    }

    public static int getSaleItemDisplayMode() {
        // Read back without clamping. Only setSaleItemDisplayMode enforces the 0..2 range, so a
        // value that reached this key another way is returned as it is.
        return ExtFunc.parseInt(DbBase.getSysParam("SaleItemDisplayMode", "1"));
    }

    /**
     * 设置销售商品展示模式，超出0~2范围时按0保存
     *
     * @param mode 0 图片和描述 1 列表模式
     */
    public static void setSaleItemDisplayMode(int mode) {
        // For example, mode 3 or -1 is saved as "0", while 1 and 2 are saved unchanged.
        if (mode < 0 || mode > 2) {
            mode = 0;
        }
        DbBase.setSysParam("SaleItemDisplayMode", String.valueOf(mode));
    }



    /**
     * 设置当前读卡类型
     *
     * @param reader =0  表示串口读卡器 =1 表示键盘输入
     */
    public static void setCardReader(int reader) {
        DbBase.setSysParam("cardReader",String.valueOf(reader));
    }

    public static int getCardReader(){
        // Fallback "1", so keyboard entry is the reader type until setCardReader stores something
        // else.
        return ExtFunc.parseInt(DbBase.getSysParam("cardReader", "1"));
    }

    /**
     * 获取打印纸宽度，默认32
     *
     * @return
     */
    public static int getPrinterPaperWidth() {
        // The fallback width is 32. The setter does no range check, so any int saved there comes
        // back here.
        return ExtFunc.parseInt(DbBase.getSysParam("printerPaperWidth", "32"));
    }

    /**
     * 设置打印纸宽度
     *
     * @param value
     */
    public static void setPrinterPaperWidth(int value) {
        DbBase.setSysParam("printerPaperWidth",String.valueOf(value));
    }

    /**
     * 获取蓝牙打印机名称
     *
     * @return
     */
    public static String getBluetoothPrinterName() {
        return DbBase.getSysParam("bluetoothPrinterName","");
    }

    /**
     * 设置蓝牙打印机名称
     *
     * @param printerName
     */
    public static void setBluetoothPrinterName(String printerName) {
        DbBase.setSysParam("bluetoothPrinterName",printerName);
    }

    /**
     * 获取WIFI打印机IP
     *
     * @return
     */
    public static String getWifiPrinterIP() {
        // Unlike getWifiPrinterPort, no fallback text is passed, so what an unsaved IP returns
        // depends on the one-argument getSysParam.
        return DbBase.getSysParam("wifiPrinterIp");
    }





    /**
     * 设置WIFI打印机IP
     *
     * @param printerIP
     */
    public static void setWifiPrinterIP(String printerIP) {
        DbBase.setSysParam("wifiPrinterIp",printerIP);
    }

    /**
     * 获取WIFI打印机端口
     *
     * @return
     */
    public static String getWifiPrinterPort() {
        // The port stays text and is never parsed here. The fallback "9100" is returned as the
        // string itself.
        return DbBase.getSysParam("wifiPrinterPort", "9100");
    }

    /**
     * 设置WIFI打印机端口
     *
     * @param printerPort
     */
    public static void setWifiPrinterPort(String printerPort) {
        DbBase.setSysParam("wifiPrinterPort", printerPort);
    }

    /**
     * 获取USB打印机Product ID
     *
     * @return
     */
    public static int getUsbPrinterProductID() {
        // Fallback "0" when no USB product ID has been saved. The vendor ID getter below uses the
        // same fallback.
        return ExtFunc.parseInt(DbBase.getSysParam("usbPrinterProductID", "0"));
    }

    /**
     * 设置USB打印机Product ID
     *
     * @param id
     */
    public static void setUsbPrinterProductID(int id) {
        DbBase.setSysParam("usbPrinterProductID", String.valueOf(id));
    }

    /**
     * 获取USB打印机Vendor ID
     *
     * @return
     */
    public static int getUsbPrinterVendorID() {
        return ExtFunc.parseInt(DbBase.getSysParam("usbPrinterVendorID", "0"));
    }

    /**
     * 设置USB打印机Vendor ID
     *
     * @param id
     */
    public static void setUsbPrinterVendorID(int id) {
        DbBase.setSysParam("usbPrinterVendorID", String.valueOf(id));
    }

    /**
     * 获取打印机端口类型(usb port bluetooth serial)
     *
     * @return
     */
    public static String getUsbPrinterType() {
        // Free text with "" as fallback. Nothing here restricts it to the port kinds named in the
        // doc comment.
        return DbBase.getSysParam("usbPrinterType","");
    }

    /**
     * 设置打印机端口类型(usb port bluetooth serial)
     *
     * @param type
     */
    public static void setUsbPrinterType(String type) {
        DbBase.setSysParam("usbPrinterType",type);
    }


    /**
     * 获取小票打印份数
     *
     * @return
     */
    public static int getBillPrintCount() {
        // Fallback 1 copy. setBillPrintCount does not validate, so 0 or a negative count saved
        // there is returned unchanged.
        return ExtFunc.parseInt(DbBase.getSysParam("billPrintCount", "1"));
    }

    /**
     * 设置小票打印份数
     *
     * @param count
     */
    public static void setBillPrintCount(int count) {
        DbBase.setSysParam("billPrintCount",String.valueOf(count));
    }


    /**
     * 获取打印空行字符
     *
     * @return
     */
    public static int getPrintEmptyLineCount() {
        // Fallback 3 when nothing has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("printEmptyLineCount", "3"));
    }

    /**
     * 设置打印空行字符
     *
     * @param c
     */
    public static void setPrintEmptyLineCount(int c) {
        DbBase.setSysParam("printEmptyLineCount", String.valueOf(c));
    }


    /**
     * 是否打印序号
     *
     * @return
     */
    public static boolean isPrintItemNo() {
        // Like most print flags here, it uses the "1"/"0" text with fallback "0", so it is off
        // until enabled.
        return DbBase.getSysParam("printItemNo", "0").equalsIgnoreCase("1");
    }

    /**
     * 设置是否打印序号
     *
     * @param b
     */
    public static void setPrintItemNo(boolean b) {
        DbBase.setSysParam("printItemNo",b?"1":"0");
    }

    /**
     * 是否打印称重商品称重信息
     * @return
     */
    public static boolean isPrintItemSubNo(){
        // Same convention: "1" means on, and the fallback "0" means off.
        return DbBase.getSysParam("printItemSubNo","0").equalsIgnoreCase("1");
    }

    /**
     * 设置是否打印称重商品称重信息
     * @param b
     */
    public static void setPrintItemSubNo(boolean b){
        DbBase.setSysParam("printItemSubNo",b?"1":"0");
    }

    /** 小票上是否打印原价  */
    public static boolean isPrintSrcPrice(){
        // The key carries its own "is" prefix, "isPrintSrcPrice", and the setter must write that
        // exact string.
        return DbBase.getSysParam("isPrintSrcPrice", "0").equalsIgnoreCase("1");
    }
    /**
     * 设置是否打印原价
     * @param b
     */
    public static void setPrintSrcPrice(boolean b){
        DbBase.setSysParam("isPrintSrcPrice",b?"1":"0");
    }

    /** 悦享版打印终端售价  */
    public static boolean isPrintSalePrice(){
        return DbBase.getSysParam("isPrintSalePrice", "0").endsWith("1");
    }
    /**
     * 设置打印售价
     * @param b
     */
    public static void setPrintSalePrice(boolean b){
        DbBase.setSysParam("isPrintSalePrice",b?"1":"0");
    }
    public static boolean isPrintVipName(){
        // Fallback "0", so the member name is not printed until setPrintVipName(true) is called.
        return DbBase.getSysParam("isPrintVipName", "0").equalsIgnoreCase("1");
    }
    /**
     * 设置是否打印会员名称
     * @param b
     */
    public static void setPrintVipName(boolean b){
        DbBase.setSysParam("isPrintVipName",b?"1":"0");
    }
    /** 是否打印营业员 */
    public static boolean isPrintSaleMan(){
        return DbBase.getSysParam("isPrintSaleMan", "0").equalsIgnoreCase("1");
    }
    /**
     * 设置是否打印营业员
     * @param b
     */
    public static void setPrintSaleMan(boolean b){
        DbBase.setSysParam("isPrintSaleMan",b?"1":"0");
    }

    /** 悦享版打印公司或品牌名称 */
    public static boolean isPrintCompanyName(){
        // One of the few print flags with fallback "1", so the name is printed unless it has been
        // switched off.
        return DbBase.getSysParam("isPrintCompanyName", "1").equalsIgnoreCase("1");
    }
    /**
     * 设置悦享版是否打印公司或品牌名称
     * @param b
     */
    public static void setPrintCompanyName(boolean b){
        DbBase.setSysParam("isPrintCompanyName",b?"1":"0");
    }

    /**
     * 数量是否居左
     */
    public static boolean isPrintQtyAlignLeft(){
        // Fallback "0", so quantities follow the default alignment until this is set.
        return DbBase.getSysParam("isPrintQtyAlignLeft", "0").equalsIgnoreCase("1");
    }

    public static void setPrintQtyAlignLeft(boolean b){
        DbBase.setSysParam("isPrintQtyAlignLeft",b?"1":"0");
    }

    /**
     * 设置打印机
     *
     * @param device
     */
    public static void setPrinter(int device) {
        DbBase.setSysParam("printer",String.valueOf(device));
    }

    /**
     * 获取当前打印机 0 表示系统打印机 1 表示参考类
     *
     * @return
     */
    public static int getPrinter() {
        // Fallback 0 when no printer choice has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("printer", "0"));
    }

    /**
     * 设置是否支持热敏切割
     *
     * @param b
     */
    public static void setBTCut(boolean b) {

        DbBase.setSysParam("isBTCut",b?"1":"0");
    }

    /**
     * 获取当前是否支持热敏切割
     *
     * @return
     */
    public static boolean isBTCut() {
        // Reads the flag through parseInt rather than a string compare, so it is true only when
        // ExtFunc.parseInt yields exactly 1. The setter only ever writes "1" or "0".
        return ExtFunc.parseInt(DbBase.getSysParam("isBTCut", "0")) == 1;
    }

    /**
     * 是否有打印机
     * @return
     */
    public static boolean isPrinterEnable() {
        // Fallback "1", so a printer counts as present until setPrinterEnable(false) is called.
        return ExtFunc.parseInt(DbBase.getSysParam("isPrinterEnable", "1")) == 1;
    }

    /**
     * 设置是否有打印机
     * @param isPrinterEnable
     */
    public static void setPrinterEnable(boolean isPrinterEnable){
        DbBase.setSysParam("isPrinterEnable",isPrinterEnable?"1":"0");
    }

    /**
     * 设置钱箱连接
     *
     * @param device
     */
    public static void setDevice(int device) {
        DbBase.setSysParam("device",String.valueOf(device));
    }

    /**
     * 获取钱箱连接 0表示在打印机上 1表示在序口上 2表示在Vendor中
     *
     * @return
     */
    public static int getDevice() {
        // Fallback 0 when no cash box connection has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("device", "0"));
    }

    /**
     * 获取钱箱打开命令
     *
     * @return
     */
    public static String getCashBoxOpenCmd() {
        // Kept as raw comma-separated text. Nothing here splits or checks it, and the fallback
        // list comes back as text when unset.
        return DbBase.getSysParam("cashBoxOpenCmd", "27,112,0,100,100");
    }

    /**
     * 设置钱箱打开命令
     *
     * @param cmd
     */
    public static void setCashBoxOpenCmd(String cmd) {
        DbBase.setSysParam("cashBoxOpenCmd", cmd);
    }


    /**
     * 获取条码打印访问码
     *
     * @return
     */
    public static String getBalanceCode() {

        // Kept as text with fallback "22". Callers compare or parse it themselves.
        return DbBase.getSysParam("balanceCode", "22");
    }

    /**
     * 设置条码打印访问码
     *
     * @param balanceCode
     */
    public static void setBalanceCode(String balanceCode) {
        DbBase.setSysParam("balanceCode", balanceCode);
    }

    /**
     * 9位码位置
     *
     * @return
     */
    public static int getBalanceCodeM() {
        // Fallback 2. The W and C values below have fallbacks 3 and 0, and each one is stored
        // independently of the others.
        return ExtFunc.parseInt(DbBase.getSysParam("balanceCodeM", "2"));
    }

    /**
     * 设置9位码条码位置
     *
     * @param m
     */
    public static void setBalanceCodeM(int m) {
        DbBase.setSysParam("balanceCodeM", String.valueOf(m));
    }

    public static int getBalanceCodeW() {
        return ExtFunc.parseInt(DbBase.getSysParam("balanceCodeW", "3"));
    }

    public static void setBalanceCodeW(int w) {
        DbBase.setSysParam("balanceCodeW", String.valueOf(w));
    }

    public static int getBalanceCodeC() {
        return ExtFunc.parseInt(DbBase.getSysParam("balanceCodeC", "0"));
    }

    public static void setBalanceCodeC(int c) {
        DbBase.setSysParam("balanceCodeC", String.valueOf(c));
    }

    /**
     * 店内码条码是否是总金额
     *
     * @return
     */
    public static boolean balanceCode13IsValueAmount() {

        // Fallback "1", so the barcode value is treated as an amount unless
        // setBalanceCode13ValueAmount(false) is called.
        return DbBase.getSysParam("balanceCode13ValueAmount", "1").equalsIgnoreCase("1");
    }

    public static boolean isSpecialDownstream() {

        // No setter for "bs_isSpecialDownstream" exists in this class; it is only read, with
        // fallback "0".
        return DbBase.getSysParam("bs_isSpecialDownstream", "0").equalsIgnoreCase("1");
    }


    /**
     * 设置条码是否为金额
     *
     * @param b
     */
    public static void setBalanceCode13ValueAmount(boolean b) {
        DbBase.setSysParam("balanceCode13ValueAmount", b ? "1" : "0");
    }

    /**
     * 是否将称重商品数据共享至PC端,用于外接大屏幕称重显示
     *
     * @return
     */
    @Deprecated
    public static boolean isSendScalePc() {
        // Deprecated but still live. It reads and writes the same "isSendScalePc" entry, with
        // fallback "1".
        return DbBase.getSysParam("isSendScalePc", "1").equalsIgnoreCase("1");
    }

    /**
     * 设置将称重商品数据共享至PC端
     *
     * @param b =true 共享 false 不共享
     */
    @Deprecated
    public static void setSendScalePc(boolean b) {
        DbBase.setSysParam("isSendScalePc", b ? "1" : "0");
    }

    /**
     * 获取抹零规则 0  不抹零 1 表示 1分结尾不抹零
     *
     * @return
     */
    public static int getSmallChangeRound() {
        // Read-only here, with no setter in this class. The fallback is 0.
        return ExtFunc.parseInt(DbBase.getSysParam("SmallChangeRound", "0"));
    }


    /**
     * 支付宝应用编号
     */
    public static String getAliPayAppId(){
        // The payment account identifiers from here down to getWxPaySubMchId have no setters in
        // this class. Each returns "" through its fallback when unset.
        return DbBase.getSysParam("AliPayApp_Id","");
    }
    /**
     * 支付宝门店号
     */
    public static String getAliPayStoreId(){
        return DbBase.getSysParam("AliStoreId","");
    }

    /**
     * 支付code ID
     * @return
     */
    public static String getSxPayAppId(){
        return DbBase.getSysParam("SissPayCode","");
    }

    /**
     * 微信子商户号
     * @return
     */
    public static String getWxPaySubMchId(){
        return DbBase.getSysParam("wx_sub_mch_id","");
    }

    /// region 支付初始化信息
    public static String getTenantCode() {
        // Each of these getters loads the login record from DbBase on every call and returns ""
        // when there is none. When a record exists, its field is returned as it is stored.
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        if (userLoginInfo == null) {
            return "";
        }
        return userLoginInfo.tenantCode;
    }
    public static String getBranchNo(){
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        if (userLoginInfo == null) {
            return "";
        }
        return userLoginInfo.branchCode;
    }
    public static String getBranchName(){
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        if (userLoginInfo == null) {
            return "";
        }
        return userLoginInfo.branchName;
    }
    public static String getOperID(){
        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
        if (userLoginInfo == null) {
            return "";
        }
        return userLoginInfo.operatorCode;
    }
    public static String getPosID(){
        // Takes the client record rather than the login record, but follows the same rule of
        // returning "" when the record is absent.
        ClientInfo clientInfo = DbBase.getClientInfo();
        if (clientInfo == null) {
            return "";
        }
        return clientInfo.clientCode;
    }
    /// endregion

    /**
     * 按多少积分兑换一元
     */
    public static double getExchangeScoreForPaying(){
        // No fallback is passed here, unlike getExchangeScoreWorthAmount below, whose fallback is
        // "1".
        return ExtFunc.parseDouble(DbBase.getSysParam("ExchangeScoreForPaying"));
    }

    public static double getExchangeScoreWorthAmount(){
        return ExtFunc.parseDouble(DbBase.getSysParam("ExchangeScoreWorthAmount","1"));
    }
    /**
     * 设置上次结束营业时间
     *
     * @param hdOvrDate
     */
    public static void setLastHandOverTime(String hdOvrDate) {

        DbBase.setSysParam("lastHandOverTime",hdOvrDate);
    }


    public static String getLastHandOverTime() {
        // The fallback is built at call time from the current date with a fixed 00:00:00 time. So
        // until setLastHandOverTime stores a value, each call returns midnight of the day it runs.
        return DbBase.getSysParam("lastHandOverTime",ExtFunc.getDateStr(new Date(),"yyyy-MM-dd 00:00:00"));
    }

    public static void setPushServer(String webSocketAddress) {
        DbBase.setSysParam("pushServer",webSocketAddress);
    }

    public static String getPushServer(){
        // No fallback, so an unset push server depends on the one-argument getSysParam.
        return DbBase.getSysParam("pushServer");
    }

    public static void setWxOrderNum(int index) {
        DbBase.setSysParam("wxOrderNum",String.valueOf(index));
    }

    public static int getWxOrderNum(){
        // Re-parsed from text on every read, with fallback 0.
        return ExtFunc.parseInt(DbBase.getSysParam("wxOrderNum","0"));
    }

    public static void setLabelPrinter(int device) {
        // The label printer uses its own keys starting with "Label", so its settings stay separate
        // from the receipt printer entries above even when the port kind is the same.
        DbBase.setSysParam("Labelprinter",String.valueOf(device));
    }


    public static int getLabelPrinter() {
        return ExtFunc.parseInt(DbBase.getSysParam("Labelprinter", "0"));
    }

    public static String getLabelBluetoothPrinterName() {
        return DbBase.getSysParam("LabelbluetoothPrinterName","");
    }

    public static void setLabelBluetoothPrinterName(String printerName) {
        DbBase.setSysParam("LabelbluetoothPrinterName",printerName);
    }

    /**
     * 获取标签打印机WIFI打印机IP
     *
     * @return
     */
    public static String getLabelWifiPrinterIP() {
        // No fallback is passed, mirroring getWifiPrinterIP.
        return DbBase.getSysParam("LabelwifiPrinterIp");
    }

    /**
     * 设置标签打印机WIFI打印机IP
     *
     * @param printerIP
     */
    public static void setLabelWifiPrinterIP(String printerIP) {
        DbBase.setSysParam("LabelwifiPrinterIp",printerIP);
    }

    /**
     * 获取标签打印机WIFI打印机端口
     *
     * @return
     */
    public static String getLabelWifiPrinterPort() {
        // Fallback "9100" as text, the same as the receipt printer port but stored under a
        // different key.
        return DbBase.getSysParam("LabelwifiPrinterPort", "9100");
    }

    /**
     * 设置标签打印机WIFI打印机端口
     *
     * @param printerPort
     */
    public static void setLabelWifiPrinterPort(String printerPort) {
        DbBase.setSysParam("LabelwifiPrinterPort", printerPort);
    }

    /**
     * 获取标签打印机USB打印机Product ID
     *
     * @return
     */
    public static int getLabelUsbPrinterProductID() {
        return ExtFunc.parseInt(DbBase.getSysParam("LabelusbPrinterProductID", "0"));
    }

    /**
     * 设置标签打印机USB打印机Product ID
     *
     * @param id
     */
    public static void setLabelUsbPrinterProductID(int id) {
        DbBase.setSysParam("LabelusbPrinterProductID", String.valueOf(id));
    }

    /**
     * 获取标签打印机USB打印机Vendor ID
     *
     * @return
     */
    public static int getLabelUsbPrinterVendorID() {
        return ExtFunc.parseInt(DbBase.getSysParam("LabelusbPrinterVendorID", "0"));
    }

    /**
     * 设置标签打印机USB打印机Vendor ID
     *
     * @param id
     */
    public static void setLabelUsbPrinterVendorID(int id) {
        DbBase.setSysParam("LabelusbPrinterVendorID", String.valueOf(id));
    }

    /**
     * 获取标签打印机打印机端口类型(usb port bluetooth serial)
     *
     * @return
     */
    public static String getLabelUsbPrinterType() {
        return DbBase.getSysParam("LabelusbPrinterType","");
    }

    /**
     * 设置标签打印机打印机端口类型(usb port bluetooth serial)
     *
     * @param type
     */
    public static void setLabelUsbPrinterType(String type) {
        DbBase.setSysParam("LabelusbPrinterType",type);
    }


    public static void setLabelWidth(int labelPaperWidth) {
        DbBase.setSysParam("labelWidth", String.valueOf(labelPaperWidth));
    }

    public static int getLabelWidth(){
        // The label size fallbacks are width 40, height 30 and gap 5. All are stored as decimal
        // text with no range check.
        return ExtFunc.parseInt(DbBase.getSysParam("labelWidth","40"));
    }

    public static void setLabelHeight(int labelPaperHeight) {
        DbBase.setSysParam("labelHeight", String.valueOf(labelPaperHeight));
    }

    public static int getLabelHeight(){
        return ExtFunc.parseInt(DbBase.getSysParam("labelHeight","30"));
    }

    public static void setLabelGap(int labelPaperGap) {
        DbBase.setSysParam("labelGap", String.valueOf(labelPaperGap));
    }

    public static int getLabelGap(){
        return ExtFunc.parseInt(DbBase.getSysParam("labelGap","5"));
    }

    /**
     * Outside the editions isXyEdition recognises, this is always true and the stored value is
     * ignored. Only those editions read "SavingIsGive", with fallback "Y".
     */
    public static boolean savingIsGive(){
        if (!isXyEdition()){
            return true;
        }
        return DbBase.getSysParam("SavingIsGive","Y").equalsIgnoreCase("Y");
    }

    public static boolean isMemberSavingOpen(){
        // No fallback is passed. Only a stored "Y" or "y" makes this true.
        return DbBase.getSysParam("IsMemberSavingOpen").equalsIgnoreCase("Y");
    }

    /**
     * The reverse of savingIsGive: those editions always get true, and only the others read
     * "IsAllowOpenMemberTopUpGift", with fallback "N".
     */
    public static boolean isAllowOpenMemberTopUpGift() {
        if (isXyEdition()) {
            return true;
        }
        return DbBase.getSysParam("IsAllowOpenMemberTopUpGift", "N").equalsIgnoreCase("Y");
    }

    public static boolean isMemberKeyboardEnabled(){
        return DbBase.getSysParam("IsMemberKeyboardEnabled", "N").equalsIgnoreCase("Y");
    }

    public static boolean isSavingKeyboardEnabled(){
        return DbBase.getSysParam("IsSavingKeyboardEnabled", "N").equalsIgnoreCase("Y");
    }

    public static boolean isGiveChange(){
        // Fallback "N", so giving change is off until the entry holds "Y".
        return DbBase.getSysParam("IsGiveChange", "N").equalsIgnoreCase("Y");
    }

    public static void setWeightScale(int weight) {
        DbBase.setSysParam("weightScale", String.valueOf(weight));
    }

    public static int getWeightScale(){
        // Fallback 0 when no scale has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("weightScale","0"));
    }

    public static void setWeightScaleCom(String com) {
        DbBase.setSysParam("weightScaleCom",com);
    }

    public static String getWeightScaleCom(){
        // The fallback is the text "NONE", not "", so a check for "no port chosen" must compare
        // against that.
        return DbBase.getSysParam("weightScaleCom","NONE");
    }

    public static void setWeightRound(int weightRound) {
        DbBase.setSysParam("weightRound", String.valueOf(weightRound));
    }

    public static int getWeightRound() {
        // Fallback 2 when no rounding has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("weightRound","2"));
    }

    public static boolean isWeightViewEnable(){
        // An empty entry means no explicit choice has been made, and the result then comes from
        // hardware detection. Once setWeightViewEnable stores "1" or "0", detection no longer
        // matters. For example, an unset Longfly A130 gives true, but after
        // setWeightViewEnable(false) it gives false.
        String weightViewEnable = DbBase.getSysParam("isWeightViewEnable","");
        if (TextUtils.isEmpty(weightViewEnable)){
            return isLongflyWeightDevice() || (Build.BRAND.contains("SUNMI") && Build.MODEL.equals("S2"));
        }
        return weightViewEnable.equals("1");
    }

    public static boolean isWeightDevice(){
        // Uses the same detection expression as the fallback in isWeightViewEnable. Changing one
        // without the other makes the two disagree.
        return isLongflyWeightDevice() || (Build.BRAND.contains("SUNMI") && Build.MODEL.equals("S2"));
    }

    public static void setWeightViewEnable(boolean enable){
        DbBase.setSysParam("isWeightViewEnable",enable?"1":"0");
    }


    public static boolean isLongflyDevice(){
        // Lowercasing first makes the manufacturer match ignore case, so "LongFly" also matches.
        return Build.MANUFACTURER.toLowerCase().contains("longfly");
    }

    public static boolean isLongflyWeightDevice(){
        // Needs both the manufacturer match and an exact, case-sensitive model name from the list.
        // A model spelled with different case or with a suffix is not treated as a weighing
        // device.
        return Build.MANUFACTURER.toLowerCase().contains("longfly")
                && (
                Build.MODEL.equals("L1413") ||
                        Build.MODEL.equals("L151310") ||
                        Build.MODEL.equals("L151910") ||
                        Build.MODEL.equals("L151919") ||
                Build.MODEL.equals("A130") ||
                Build.MODEL.equals("A230") ||
                Build.MODEL.equals("A330") ||
                Build.MODEL.equals("A530"));
    }


    /**
     *
     * 生成MD5签名：参数按键名排序拼接后追加key
     * @param requestParams 请求参数
     * @param key 加签参数
     * @return
     */
    public static String createSign(HashMap<String, String> requestParams, String key) {
        // Sorts the parameter names by String natural order, which puts uppercase before
        // lowercase. It writes each one as name=value&, then appends key=<key> with no trailing &,
        // and hashes the whole text with ExtFunc.MD5. For example, {b=2, a=1} with key k gives
        // "a=1&b=2&key=k". Values are neither encoded nor trimmed, and a null value is appended as
        // the text "null".
        StringBuilder content = new StringBuilder();
        List<String> keys = new ArrayList<>(requestParams.keySet());
        // Sorting makes the signed text independent of HashMap iteration order, which is
        // unspecified, so the same parameters always produce the same signature.
        Collections.sort(keys);
        for (String string : keys) {
            content.append(string).append("=").append(requestParams.get(string)).append("&");
        }

        content.append("key=").append(key);
        String source = content.toString();
        return ExtFunc.MD5(source);
    }

    /**
     * 获取操作员是否允许选择多个打包促销方案设置
     * @return true 允许选择多个打包促销方案 false  只能选择一个打包促销方案
     */
    public static boolean isMultipleGivePlanPromotionSelEnable(){
        return DbBase.getSysParam("IsPromotionMulitiSelect", "N").equalsIgnoreCase("Y");
    }

    /**
     * 获取操作员是否统计多个赠品
     * @return true 允许输入赠品 false  不允许输入赠品
     */
    public static boolean isMultipleGiveItemSelEnalbe(){
        return DbBase.getSysParam("IsPromotionGiftMulitiSelect", "N").equalsIgnoreCase("Y");
    }

    /**
     * 判断是否启用一口价功能
     * @return true:启用
     */
    public static boolean isAllowPriceSale(){
        // Both conditions must hold. With the fallback cap of 200, a "Y" flag alone is enough, but
        // a stored AutoPrice of "0" or below turns the feature off.
        return DbBase.getSysParam("IsAutoPriceCreate", "N").equalsIgnoreCase("Y") && maxPriceSaleValue() > 0;
    }


    /**
     * 获取一口价设定最大值
     * @return double
     */
    public static double maxPriceSaleValue(){
        return ExtFunc.parseDouble(DbBase.getSysParam("AutoPrice","200"));
    }

    /**
     * 设置副屏播放时间间隔
     * @param time
     */
    public static void setSecondaryPlayTime(int time){
        DbBase.setSysParam("secondaryDisplayTime",String.valueOf(time));
    }

    /**
     * 获取副屏播放时间间隔
     */
    public static int getSecondaryPlayTime(){
        // Fallback 10 when no interval has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("secondaryDisplayTime","10"));
    }

    /**
     * 积分计算方式
     * @return (0:按多少金额；1:按多少件；2:按销售方式；3:按商品价格)
     */
    public static int vipScoreCalType(){
        // These score settings are read-only here. Their fallbacks are type 0, unit 0 and rounding
        // 0.
        return ExtFunc.parseInt(DbBase.getSysParam("ScoreType","0"));
    }

    /**
     * 积分计算单位
     * @return 0
     */
    public static double vipScoreCalUnit(){
        return ExtFunc.parseDouble(DbBase.getSysParam("ScoreCardinal","0"));
    }

    /**
     * 积分计算小数处理
     * 0:精确;1:四舍五入;2:抹分;3:折整数:
     * @return 0
     */
    public static int vipScoreCalRange(){
        return ExtFunc.parseInt(DbBase.getSysParam("ScoreRang","0"));
    }

    public static boolean isScorePayingNoScoring(){
        // Fallback "Y", so this is true unless the entry says otherwise.
        return DbBase.getSysParam("IsScorePayingNoScoring", "Y").equalsIgnoreCase("Y");
    }

    public static boolean isMemberDisplayStar(){
        // Editions recognised by isXyEdition read "HideMemberNo", and the others read
        // "IsMemberDisplay". Both fall back to "Y", so the result is true until the relevant entry
        // is changed.
        if (isXyEdition()) {
            return DbBase.getSysParam("HideMemberNo", "Y").equalsIgnoreCase("Y");
        }
        return DbBase.getSysParam("IsMemberDisplay", "Y").equalsIgnoreCase("Y");
    }

    public static boolean isHttpLogEnable(){
        // Fallback "0", so HTTP logging is off until setHttpLogEnable(true) is called.
        return DbBase.getSysParam("isHttpLogEnable", "0").equalsIgnoreCase("1");
    }


    public static void setHttpLogEnable(boolean enable){
        DbBase.setSysParam("isHttpLogEnable", enable?"1":"0");
    }

    public static boolean isAllowScorePaying(){
        return DbBase.getSysParam("IsAllowScorePaying", "N").equalsIgnoreCase("Y");
    }

    public static void setSecondScreenOverlay(boolean b){
        DbBase.setSysParam("secondScreenOverlay", b?"1":"0");
    }

    public static boolean isSecondScreenOverlay(){
        // Parsed as an int and compared with 1, like isBTCut.
        return ExtFunc.parseInt(DbBase.getSysParam("secondScreenOverlay", "0"))==1;
    }

    public static boolean isAutoNoneBarcodeSale(){
        return DbBase.getSysParam("IsAutoBarcode", "N").equalsIgnoreCase("Y");
    }

    public static boolean isBarcodeScaleHotKeyEqualCode() {
        // Fallback "1", so this is true until setBarcodeScaleHotKeyEqualCode(false) is called.
        return ExtFunc.parseInt(DbBase.getSysParam("isBarcodeScaleHotKeyEqualCode", "1")) == 1;
    }

    public static void setBarcodeScaleHotKeyEqualCode(boolean b) {
        DbBase.setSysParam("isBarcodeScaleHotKeyEqualCode", b ? "1" : "0");
    }

    public static boolean isAliBuddyValid() {
        // Uses a case-sensitive equals, unlike most flags here, but the setter only writes "1" or
        // "0".
        return DbBase.getSysParam("isAliBuddyValid","0").equals("1");
    }

    public static void setIsAliBuddyValid(boolean valid) {
        DbBase.setSysParam("isAliBuddyValid", valid ? "1" : "0");
    }

    /**
     * 是否商米金融机具
     *
     * @return t
     */
    public static boolean isSunmiFinanceDevice() {
        // Matches only the model name, ignoring case and not checking the brand. For example, "p2
        // pro" matches, while "P2 Pro Max" does not.
        return Build.MODEL.equalsIgnoreCase("P1N")
                || Build.MODEL.equalsIgnoreCase("P2 PRO")
                || Build.MODEL.equalsIgnoreCase("P2")
                || Build.MODEL.equalsIgnoreCase("P2-CH")
                || Build.MODEL.equalsIgnoreCase("P2-EU")
                || Build.MODEL.equalsIgnoreCase("P1(4G)")
                || Build.MODEL.equalsIgnoreCase("P1_4G")
                || Build.MODEL.equalsIgnoreCase("P2lite");
    }

    public static void setStocktakingOnline(boolean b) {
        DbBase.setSysParam("stocktakingOnline", b ? "1" : "0");
    }

    public static boolean isStocktakingOnline() {
        // Fallback "0", so stocktaking works offline until set to "1".
        return DbBase.getSysParam("stocktakingOnline", "0").equalsIgnoreCase("1");
    }


    public static void setStocktakingQtyInputMode(int qtyInputMode) {
        DbBase.setSysParam("StocktakingQtyInputMode", String.valueOf(qtyInputMode));
    }

    public static int getStocktakingQtyInputMode(){
        // Fallback 0 when no input mode has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("StocktakingQtyInputMode", "0"));
    }

    public static void setAdditionDomains(String domains) {
        DbBase.setSysParam("additionDomains", domains);
    }

    public static String getAdditionDomains() {
        // Stored as one raw text value. Nothing here splits it into separate domains.
        return DbBase.getSysParam("additionDomains", "");
    }

    /**
     * 会员登录应用协议是否打勾
     *
     * @return
     */
    public static boolean isAgreeCheckBoxOn() {
        // Fallback "0", so the agreement box starts unticked.
        return DbBase.getSysParam("agreeCheckBoxOn", "0").equalsIgnoreCase("1");
    }

    public static void setAgreeCheckBoxOn(boolean b) {
        DbBase.setSysParam("agreeCheckBoxOn", b ? "1" : "0");
    }

    public static void setCameraScanMode(String mode) {
        DbBase.setSysParam("cameraScanMode", mode);
    }

    public static String getCameraScanMode() {
        // The fallback is a fixed mode name returned as text whenever nothing has been saved.
        return DbBase.getSysParam("cameraScanMode", "HuaWeiScanKit");
    }

    public static void setD5700ScanMode(int scanMode) {
        DbBase.setSysParam("d5700ScanMode", String.valueOf(scanMode));
    }

    public static int getD5700ScanMode() {
        // Fallback 0 when no scan mode has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("d5700ScanMode", "0"));
    }

    public static void setVa25(boolean b) {
        DbBase.setSysParam("va25", b ? "1" : "0");
    }

    public static boolean isVa25(){
        return DbBase.getSysParam("va25").equalsIgnoreCase("1");
    }


    public static void setCheckTdResult(String result) {
        // Kept as raw text with fallback "". Nothing here interprets it.
        DbBase.setSysParam("CheckTdResult", result);
    }

    public static String getCheckTdResult() {
        return DbBase.getSysParam("CheckTdResult", "");
    }


    public static boolean isDiscountRepeat() {
        return DbBase.getSysParam("isDiscountRepeat").equalsIgnoreCase("1");
    }


    public static void setDiscountRepeat(boolean b) {
        DbBase.setSysParam("isDiscountRepeat", b ? "1" : "0");
    }

    public static void setStockCtlMode(int mode) {
        DbBase.setSysParam("stockCtlMode", String.valueOf(mode));
    }

    public static int getStockCtlMode() {
        // Fallback 0 when no stock control mode has been saved.
        return ExtFunc.parseInt(DbBase.getSysParam("stockCtlMode", "0"));
    }

    public static void setUnionPayStatus(int unionPayStatus) {
        // Writes the entry that isUnionPayEnable reads when the union pay type is not 1.
        DbBase.setSysParam("UnionPayStatus", String.valueOf(unionPayStatus));
    }

    public static boolean isUnionPayEnable() {
        // The checks run in order. Without a DOWN_UnionPayCode the result is false. Type 1 is
        // enabled whenever a "YLP" payment exists. Any other type also needs UnionPayStatus of 1
        // or more. For example, with a code set, type 0, a payment present and status 0 the result
        // is false, but status 1 gives true.
        Payment paymentObj = DbBase.getPayment("YLP");
        // The DOWN_ entries have no setters in this class and are only read here.
        boolean noUnionCode = TextUtils.isEmpty(DbBase.getSysParam("DOWN_UnionPayCode", ""));
        if (noUnionCode) {
            return false;
        }
        int unionPayType = ExtFunc.parseInt(DbBase.getSysParam("DOWN_UnionPayType", "0"));
        if (unionPayType == 1) {
            return paymentObj != null;
        }
        int unionPayStatus = ExtFunc.parseInt(DbBase.getSysParam("UnionPayStatus", "0"));
        return unionPayStatus >= 1 && paymentObj != null;
    }


    public static String getPayVersion(){
        return "20160701";
    }


    public static boolean pubPlanForceClearPromotion(){
        return false;
    }


}
