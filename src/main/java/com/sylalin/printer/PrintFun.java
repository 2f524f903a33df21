/*
 * Turns sales, payment, member and cashier data into receipt text, using the line, scale, QR-code
 * and cut primitives inherited from PrintBase. printSaleBill is the main path: for each configured
 * copy it prints the title block, the header, the item table (three or four columns, chosen by a
 * GCFunc setting), the totals, the payments, the member block, the footers and any gift vouchers,
 * then cuts the paper. The other public methods print shorter slips the same way: member top-ups,
 * score changes, time-card purchases, the cashier reconciliation report and online orders. Each
 * one ends by feeding blank lines and cutting. Column widths come from bytesOfLine and are
 * measured in bytes of encodingType.
 */
package com.sylalin.printer;

import android.content.Context;
import android.text.TextUtils;

import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.CouponInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.PrintItemFormat;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.pojo.CashierReport;
import com.sylalin.dessert.pojo.PaymentSummery;
import com.sylalin.dessert.pojo.WeiXinOrder;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The class is abstract, so it is used through a subclass of PrintBase. Every method here works
 * only through the inherited print primitives and the shared bytesOfLine and encodingType values.
 * Those set the printable width and the byte unit that text is measured in.
 */
public abstract class PrintFun extends PrintBase {
    public PrintFun(Context context) {
        super(context);
    }

    // 打印零售单
    public void printSaleBill(SaleBill saleBill, ArrayList<SaleFlow> arrSaleFlow, ArrayList<PayFlow> arrPayFlow, boolean rePrintFlag) {
        // Passing null for the extras map means the voucher section of the full overload is
        // skipped entirely.
        printSaleBill(saleBill, arrSaleFlow, arrPayFlow, rePrintFlag, null);
    }

    // 打印零售单
    public void printSaleBill(SaleBill saleBill, ArrayList<SaleFlow> arrSaleFlow, ArrayList<PayFlow> arrPayFlow, boolean rePrintFlag,
            HashMap<String, Object> hlColect) {
        // A single catch wraps every copy. Any exception, such as a failed lookup or a
        // ClassCastException from the extras map, stops the rest of this copy and all later
        // copies, and is only written to the stack trace.
        try {
            // One full receipt is printed per pass. If getBillPrintCount returns 0 or less,
            // nothing is printed at all.
            for (int i = GCFunc.getBillPrintCount(); i > 0; i--) {
                DbBase.getUserLoginInfo();
                // 标题
                PrintItemFormat.Format fmt = PrintItemFormat.GET("PrintFormatTitle");
                enableDoubleScale(fmt.w, fmt.h);
                String title1 = DbBase.getSysParam("BillPrintTitle");
                if (!TextUtils.isEmpty(title1)) {
                    PrintCenterString(title1);
                }
                String title2 = DbBase.getSysParam("BillPrintBranch");
                PrintCenterString(title2);
                // The reprint marker sits inside the scaled title block, so it prints at the
                // title's size.
                if (rePrintFlag) {
                    PrintCenterString("*重打印小票*");
                }
                disableDoubleScale();
                // 单头
                fmt = PrintItemFormat.GET("PrintFormatHeader");
                enableDoubleScale(fmt.w, fmt.h);
                PrintLeftString("单号:" + saleBill.billNo);
                PrintLeftString("时间:" + saleBill.operDate);
                // The two-column cashier/salesperson line is used only when the setting is on and
                // a salesperson name exists. Otherwise only the cashier code is printed.
                if ((GCFunc.isPrintSaleMan() ? true : false) && !TextUtils.isEmpty(saleBill.saleManName)) {
                    String strSalerEx = this.make2AlignSideLeft("收银员:" + saleBill.operatorCode, "营业员:" + saleBill.saleManName);
                    PrintLeftString(strSalerEx);
                } else {
                    PrintLeftString("收银员:" + saleBill.operatorCode);
                }
                disableDoubleScale();
                // Separator lines are printed between disableDoubleScale and the next
                // enableDoubleScale, so they always come out at normal size.
                PrintOneLine();
                fmt = PrintItemFormat.GET("PrintFormatSaleFlow");
                enableDoubleScale(fmt.w, fmt.h);
                printSaleBillItemInfo(arrSaleFlow);
                disableDoubleScale();
                PrintOneLine();
                // The totals are recomputed from the sale lines rather than read from saleBill.
                // dSum is what the items would cost at their higher list price, and dAmount is
                // what was actually charged.
                double dSum = 0;
                double dAmount = 0;
                double dSumDacPrice = 0;
                for (SaleFlow saleFlow : arrSaleFlow) {
                    // Each line counts at the larger of originalPrice and price, so a price raised
                    // above the original does not produce a negative discount. Example: qty 2,
                    // originalPrice 10, price 8, amount 16 adds 20 to dSum and 16 to dAmount.
                    dSum += saleFlow.qty * (saleFlow.originalPrice > saleFlow.price ? saleFlow.originalPrice : saleFlow.price);
                    dAmount += saleFlow.amount;
                }
                // The discount is the difference rounded to two decimals. In the example above, 20
                // − 16 gives 4.00.
                dSumDacPrice = dSum - dAmount;
                dSumDacPrice = ExtFunc.round(dSumDacPrice, 2);
                // 单尾
                fmt = PrintItemFormat.GET("PrintFormatPayFlow");
                enableDoubleScale(fmt.w, fmt.h);
                // With IsPrintSumDiscount set to Y and a positive discount, the slip shows three
                // lines: total, discount and amount due. In every other case only the amount due
                // (应收) is printed.
                String isPrintSumDiscount = DbBase.getSysParam("IsPrintSumDiscount");
                if (isPrintSumDiscount.equalsIgnoreCase("Y")) {
                    if (dSumDacPrice > 0) {
                        PrintLeftString(makeAlignSideLeft("合计", ExtFunc.formatDoubleValueEx(dSum)));
                        PrintLeftString(makeAlignSideLeft("优惠", ExtFunc.formatDoubleValueEx(dSumDacPrice)));
                        PrintLeftString(makeAlignSideLeft("应收", ExtFunc.formatDoubleValueEx(dAmount)));
                    } else {
                        PrintLeftString(makeAlignSideLeft("应收", ExtFunc.formatDoubleValueEx(dAmount)));
                    }
                } else {
                    PrintLeftString(makeAlignSideLeft("应收", ExtFunc.formatDoubleValueEx(dAmount)));
                }
                // Payments are printed with the pay-flow scale still active, so they match the
                // totals above them.
                printSaleBillPayFlow(arrPayFlow);
                // The member block appears only when the bill carries a member code.
                if (!TextUtils.isEmpty(saleBill.memberCode)) {
                    // The scale is dropped just for the separator and then restored with the
                    // pay-flow format, so the member lines keep the same size as the totals.
                    disableDoubleScale();
                    PrintOneLine();
                    enableDoubleScale(fmt.w, fmt.h);

                    final String strVipCode = saleBill.memberCode;
                    PrintLeftString(makeAlignSideLeft("会员", ExtFunc.flatVipCodeStrCenter2Start(strVipCode)));
                    if (!TextUtils.isEmpty(saleBill.memberName)) {
                        if (GCFunc.isPrintVipName()) {
                            PrintLeftString(makeAlignSideLeft("姓名", ExtFunc.flatVipCodeStrCenter2Start(saleBill.memberName)));
                        }
                    }
                    // The stored-value balance and the score are each printed only when positive.
                    // A zero or negative value leaves its line out.
                    if (saleBill.savingRemainAmt > 0) {
                        PrintLeftString(makeAlignSideLeft("余额", ExtFunc.formatDoubleValueEx(saleBill.savingRemainAmt)));
                    }
                    if (saleBill.remainScore > 0) {
                        // In this edition the score is labelled as of yesterday. The calendar is
                        // moved back one day, and the closing parenthesis is part of the date
                        // pattern, so it closes the "(截至" opened in the text.
                        if (GCFunc.isXyEdition()) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DATE, -1);
                            String strDateTime = ExtFunc.getDateStr(calendar.getTime(), "yyyy年MM月dd日)");
                            String strScore = ExtFunc.formatDoubleValue(saleBill.remainScore) + "(截至" + strDateTime;
                            PrintLeftString(makeAlignSideLeft("积分", strScore));
                        } else {
                            PrintLeftString(makeAlignSideLeft("积分", ExtFunc.formatDoubleValue(saleBill.remainScore)));
                        }
                    }

                    // Every time card the member holds is listed with its remaining uses, looked
                    // up by memberId at print time.
                    ArrayList<CardItem> mList = DbBase.getTimeCards(saleBill.memberId);
                    for (int j = 0; j < mList.size(); ++j) {
                        PrintLeftString(makeAlignSideLeft(mList.get(j).CardName + "(剩余次数)", mList.get(j).usableNum));
                    }
                }
                disableDoubleScale();
                PrintOneLine();

                // The memo is printed at normal scale, before the tail format is applied.
                if (!TextUtils.isEmpty(saleBill.memo)) {
                    PrintLeftString("备注:" + saleBill.memo);
                }
                // Up to eight footer lines come from system parameters BillPrintFooter1 to
                // BillPrintFooter8. Empty ones are skipped, so the gaps close up.
                fmt = PrintItemFormat.GET("PrintFormatTail");
                enableDoubleScale(fmt.w, fmt.h);
                String footer = DbBase.getSysParam("BillPrintFooter1");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter2");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter3");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter4");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter5");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter6");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter7");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }
                footer = DbBase.getSysParam("BillPrintFooter8");
                if (!TextUtils.isEmpty(footer)) {
                    PrintCenterString(footer);
                }

                disableDoubleScale();

                // Vouchers print only when the extras map is given, holds a "vouchers" list, and a
                // login record exists.
                if (hlColect != null) {
                    // The entry is cast without a check. If it holds any other type, the
                    // ClassCastException falls to the outer catch and the rest of the receipt is
                    // lost.
                    ArrayList<PubPlanSendExt> arrVouchers = (ArrayList<PubPlanSendExt>) hlColect.get("vouchers");
                    if (arrVouchers != null) {
                        UserLoginInfo userLoginInfo = DbBase.getUserLoginInfo();
                        if (userLoginInfo != null) {
                            // 租户号固定取6位
                            String tenantId;
                            // The tenant id always takes six characters in the voucher number.
                            // 1234567 gives its first six digits, "123456", and 42 is zero-padded
                            // to "000042".
                            if (userLoginInfo.tenantId >= 1000000) {
                                tenantId = String.valueOf(userLoginInfo.tenantId).substring(0, 6);
                            } else {
                                tenantId = String.format("%06d", userLoginInfo.tenantId);
                            }

                            // A voucher entry whose item_no has no CouponInfo is skipped silently.
                            for (PubPlanSendExt ps : arrVouchers) {
                                CouponInfo couponInfo = DbBase.getCouponInfo(ps.item_no);
                                if (couponInfo == null) {
                                    continue;
                                }

                                // One voucher is printed per unit of qty. The count is decremented
                                // in place on the caller's PubPlanSendExt, which leaves it at -1
                                // after the loop, so another pass over the same object prints
                                // nothing more for it.
                                while (ps.qty-- > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("恭喜你");
                                    // For couponType 6 the face value is left out of the
                                    // congratulation text. All other types state the amount in
                                    // yuan before the type name.
                                    if (couponInfo.couponType != 6) {
                                        sb.append("获得");
                                        sb.append(ExtFunc.formatDoubleValue(couponInfo.value));
                                        sb.append("元");
                                        sb.append(couponInfo.typeName());
                                    } else {
                                        sb.append("获得");
                                        sb.append(couponInfo.typeName());
                                    }

                                    // With validType 0 the validity window is relative to today,
                                    // and the result is written back into couponInfo. For example,
                                    // validStart 1 and validDays 30 start the coupon tomorrow and
                                    // end it 31 days from today.
                                    if (couponInfo.validType == 0) {
                                        Calendar c = Calendar.getInstance();
                                        c.add(Calendar.DAY_OF_YEAR, couponInfo.validStart);
                                        couponInfo.validStartDate = ExtFunc.getDateStr(c.getTime(), "yyyy-MM-dd");
                                        c.add(Calendar.DAY_OF_YEAR, couponInfo.validDays);
                                        couponInfo.validEndDate = ExtFunc.getDateStr(c.getTime(), "yyyy-MM-dd");
                                    } else {
                                        // Fixed dates are cut to their first ten characters, so
                                        // any time part after the yyyy-MM-dd date is dropped.
                                        if (couponInfo.validStartDate.length() > 10) {
                                            couponInfo.validStartDate = couponInfo.validStartDate.substring(0, 10);
                                        }
                                        if (couponInfo.validEndDate.length() > 10) {
                                            couponInfo.validEndDate = couponInfo.validEndDate.substring(0, 10);
                                        }
                                    }

                                    // The minimum spend and both dates are appended to the same
                                    // sentence, so one PrintLeftString call prints the whole
                                    // voucher text.
                                    sb.append("消费满");
                                    sb.append(ExtFunc.formatDoubleValue(couponInfo.minimumConsumeAmt));
                                    sb.append("元可用，有效期从");
                                    sb.append(couponInfo.validStartDate);
                                    sb.append("至");
                                    sb.append(couponInfo.validEndDate);
                                    sb.append("止");

                                    PrintLeftString(sb.toString());
                                    if (!TextUtils.isEmpty(couponInfo.description)) {
                                        PrintLeftString(couponInfo.description);
                                    }

                                    // 礼券号：日期-方案号-券号-随机数+租户号+时间戳+随机数，加密后打印成二维码
                                    sb.setLength(0);
                                    // The buffer is reused for the voucher number. It holds the
                                    // date, plan number and coupon id separated by dashes, then
                                    // one random digit, the six-character tenant id, the current
                                    // millisecond time and a two-digit random number, all run
                                    // together.
                                    sb.append(ExtFunc.getDateStr(new Date(), "yyyyMMdd"));
                                    sb.append("-");
                                    sb.append(ps.plan_no);
                                    sb.append("-");
                                    sb.append(couponInfo.couponId);
                                    sb.append("-");
                                    // The random parts together with the millisecond timestamp
                                    // keep the numbers distinct when several vouchers are printed
                                    // in the same loop.
                                    sb.append(ExtFunc.randomNext(0, 9));
                                    sb.append(tenantId);
                                    sb.append(System.currentTimeMillis());
                                    sb.append(ExtFunc.randomNext(10, 99));
                                    Log.debug("voucher no:" + "MMSQ-" + sb);
                                    // Only the encrypted form, prefixed "MMSQ-", goes into the QR
                                    // code. The readable number is written only to the debug log.
                                    String vNo = "MMSQ-" + ApplicationEx.getLibUtil().Encrypt(sb.toString());
                                    PrintQrCode(vNo);
                                    PrintLeftString("使用礼券时请向收银员出示二维码，使用后即注销");
                                }
                            }
                        }
                    }
                }

                // getPrintEmptyLineCount blank lines feed the paper before the cut. A value of 0
                // or less adds none.
                int j = GCFunc.getPrintEmptyLineCount();
                while (j-- > 0) {
                    PrintLeftString("\n");
                }
                PrintCut();
            }
        } catch (Exception e) {
            // The exception is swallowed here, so callers cannot tell that a print failed.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the four-column table (name, unit price, qty, subtotal) when the unit-price setting
     * is on. Otherwise it uses the three-column table (name, qty, subtotal).
     */
    private void printSaleBillItemInfo(ArrayList<SaleFlow> arrSaleFlow) {
        if (GCFunc.isPrintSalePrice()) {
            printSaleBillItemInfo4Col(arrSaleFlow);
        } else {
            printSaleBillItemInfo3Col(arrSaleFlow);
        }
    }

    /**
     * Prints the table header, then one or two lines per sale line. It relies on the caller having
     * set the sale-flow scale, and it turns that scale back on after its own separator.
     */
    private void printSaleBillItemInfo3Col(ArrayList<SaleFlow> arrSaleFlow) {
        // With a 32-byte line, for example, qty gets ceil(6.4) = 7 bytes, subtotal gets ceil(9.6)
        // = 10, and the name column takes the remaining 15. The array order is name, qty,
        // subtotal.
        int nCol1 = (int) Math.ceil(bytesOfLine * 0.2);
        int nCol3 = (int) Math.ceil(bytesOfLine * 0.3);
        int nCol2 = bytesOfLine - nCol1 - nCol3;
        int[] arrColWidth = new int[] { nCol2, nCol1, nCol3 };
        String[] alignTag = new String[] { "L", "L", "R" };
        // The qty column is either left-aligned or right-aligned, depending on the setting.
        if (GCFunc.isPrintQtyAlignLeft()) {
            alignTag = new String[] { "L", "L", "R" };
        } else {
            alignTag = new String[] { "L", "R", "R" };
        }
        // A full-width space pads the qty text on one side. It goes on the left when qty is
        // left-aligned and on the right when it is right-aligned. The header label gets the same
        // padding, so the values sit under it.
        String s1 = "　", s2 = "";
        if (!GCFunc.isPrintQtyAlignLeft()) {
            s1 = "";
            s2 = "　";
        }
        String strItem = makeListItemGeneral(new String[] { "品名", s1 + "数量" + s2, "小计" }, alignTag, arrColWidth);
        PrintLeftString(strItem);
        // The header is printed at the current scale, but the separator under it is printed at
        // normal size.
        disableDoubleScale();
        PrintOneLine();

        PrintItemFormat.Format fmt = PrintItemFormat.GET("PrintFormatSaleFlow");
        enableDoubleScale(fmt.w, fmt.h);
        // The original-price note depends on one setting and is read once for the whole table.
        boolean isPrintPromotionPrice = GCFunc.isPrintSrcPrice();
        for (int i = 0; i < arrSaleFlow.size(); i++) {
            SaleFlow saleFlow = arrSaleFlow.get(i);
            // Gift lines (discountType 5) and time-card lines (6) get a prefix on itemName. The
            // startsWith check stops the prefix from doubling when the same SaleFlow objects are
            // printed again for another copy or a reprint.
            if (saleFlow.discountType == 5 && !saleFlow.itemName.startsWith("[赠]")) {
                saleFlow.itemName = String.format("[赠]%s", saleFlow.itemName);
            } else if (saleFlow.discountType == 6 && !saleFlow.itemName.startsWith("[次卡]")) {
                saleFlow.itemName = String.format("[次卡]%s", saleFlow.itemName);
            }

            // The three-column layout shows the line amount as the subtotal. It does not show the
            // unit price.
            String salePrice = ExtFunc.formatDoubleValueEx(saleFlow.amount);
            String price = ExtFunc.formatDoubleValueEx(saleFlow.originalPrice);
            String itemName = (i + 1) + "." + saleFlow.itemName;
            String qtyStr = "";
            // For these freshBit values the quantity is formatted with formatDoubleValue4. All
            // other values use formatDoubleValue.
            if (saleFlow.freshBit == 13 || saleFlow.freshBit == 18 || saleFlow.freshBit == 1) {
                qtyStr = ExtFunc.formatDoubleValue4(saleFlow.qty);
            } else {
                qtyStr = ExtFunc.formatDoubleValue(saleFlow.qty);
            }
            qtyStr = s1 + qtyStr + s2;

            try {
                // With item numbers on, the name (plus any original-price note) gets its own line.
                // The row below it then starts with the item code indented two spaces.
                if (GCFunc.isPrintItemNo()) {
                    if (isPrintPromotionPrice) {
                        if (saleFlow.price < saleFlow.originalPrice) {
                            itemName = makeAlignSideLeft(itemName, "原价" + price);
                        }
                    }
                    PrintLeftString(itemName);
                    PrintLeftString(makeListItemGeneral(new String[] { "  " + saleFlow.itemCode.trim(), qtyStr, salePrice }, alignTag, arrColWidth));
                } else {
                    // When the sale price is below the original price, the name line carries "原价"
                    // plus the original price on the right. The row below it leaves the name
                    // column blank, and continue skips the width check.
                    if (isPrintPromotionPrice) {
                        if (saleFlow.price < saleFlow.originalPrice) {
                            itemName = makeAlignSideLeft(itemName, "原价" + price);
                            PrintLeftString(itemName);
                            PrintLeftString(makeListItemGeneral(new String[] { "", qtyStr, salePrice }, alignTag, arrColWidth));
                            continue;
                        }
                    }
                    // Widths are compared in encoded bytes, the same unit as bytesOfLine, so
                    // multi-byte characters count at their full width. A name wider than its
                    // column goes on its own line, followed by a row with a blank name column.
                    if (itemName.getBytes(encodingType).length > arrColWidth[0]) {
                        PrintLeftString(itemName);
                        PrintLeftString(makeListItemGeneral(new String[] { "", qtyStr, salePrice }, alignTag, arrColWidth));
                    } else {
                        PrintLeftString(makeListItemGeneral(new String[] { itemName, qtyStr, salePrice }, alignTag, arrColWidth));
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the three-column table, with a unit-price column added. The header is printed
     * at normal size and the sale-flow scale is turned on before the separator.
     */
    private void printSaleBillItemInfo4Col(ArrayList<SaleFlow> arrSaleFlow) {
        // With a 32-byte line, for example, price, qty and subtotal each get ceil(6.4) = 7 bytes,
        // which leaves 11 for the name. A narrow line can make the name column very small or even
        // negative.
        int nCol3 = (int) Math.ceil(bytesOfLine * 0.2);
        int nCol2 = (int) Math.ceil(bytesOfLine * 0.2);
        int nCol1 = (int) Math.ceil(bytesOfLine * 0.2);

        int nCol0 = bytesOfLine - nCol1 - nCol2 - nCol3;
        int[] arrColWidth = new int[] { nCol0, nCol1, nCol2, nCol3 };
        String[] alignTag = new String[] { "L", "R", "L", "R" };
        if (GCFunc.isPrintQtyAlignLeft()) {
            alignTag = new String[] { "L", "R", "L", "R" };
        } else {
            alignTag = new String[] { "L", "R", "R", "R" };
        }
        String s1 = "　", s2 = "";
        if (!GCFunc.isPrintQtyAlignLeft()) {
            s1 = "";
            s2 = "　";
        }
        // The full-width padding on the qty label matches the padding applied to each qty value
        // below it.
        String strItem = makeListItemGeneral(new String[] { "品名", "单价", s1 + "数量" + s2, "小计" }, alignTag, arrColWidth);
        disableDoubleScale();
        PrintLeftString(strItem);
        PrintItemFormat.Format fmt = PrintItemFormat.GET("PrintFormatSaleFlow");
        enableDoubleScale(fmt.w, fmt.h);
        PrintOneLine();
        for (int i = 0; i < arrSaleFlow.size(); i++) {
            SaleFlow saleFlow = arrSaleFlow.get(i);
            if (saleFlow.discountType == 5) {
                if (!saleFlow.itemName.startsWith("[赠]")) {
                    saleFlow.itemName = String.format("[赠]%s", saleFlow.itemName);
                }
            } else if (saleFlow.discountType == 6) {
                if (!saleFlow.itemName.startsWith("[次卡]")) {
                    saleFlow.itemName = String.format("[次卡]%s", saleFlow.itemName);
                }
            }

            // The flag is read fresh on every row because a row with a zero original price turns
            // it off for that row only.
            boolean isPrintPromotionPrice = GCFunc.isPrintSrcPrice();
            String salePrice = ExtFunc.formatDoubleValueEx(saleFlow.price);
            String price = ExtFunc.formatDoubleValueEx(saleFlow.originalPrice);
            String amount = ExtFunc.formatDoubleValueEx(saleFlow.amount);
            String itemName = (i + 1) + "." + saleFlow.itemName;
            String qtyStr = "";
            if (saleFlow.freshBit == 13 || saleFlow.freshBit == 18 || saleFlow.freshBit == 1) {
                qtyStr = ExtFunc.formatDoubleValue4(saleFlow.qty);
            } else {
                qtyStr = ExtFunc.formatDoubleValue(saleFlow.qty);
            }
            qtyStr = s1 + qtyStr + s2;

            // An originalPrice of 0 suppresses the original-price note, so no "原价0" is printed.
            if (saleFlow.originalPrice == 0) {
                isPrintPromotionPrice = false;
            }

            try {
                if (GCFunc.isPrintItemNo()) {
                    if (isPrintPromotionPrice) {
                        if (saleFlow.price < saleFlow.originalPrice) {
                            itemName = makeAlignSideLeft(itemName, "原价" + price);
                        }
                    }

                    PrintLeftString(itemName);
                    // If the item code plus its two-space indent does not fit the name column, the
                    // code goes on its own line. The price row then follows with a blank name
                    // column.
                    if (saleFlow.itemCode.trim().getBytes(encodingType).length + 2 > arrColWidth[0]) {
                        PrintLeftString("  " + saleFlow.itemCode.trim());
                        PrintLeftString(makeListItemGeneral(new String[] { "", salePrice, qtyStr, amount }, alignTag, arrColWidth));
                    } else {
                        PrintLeftString(makeListItemGeneral(new String[] { "  " + saleFlow.itemCode.trim(), salePrice, qtyStr, amount }, alignTag, arrColWidth));
                    }
                } else {
                    // A discounted line prints its name with the original price, then the price
                    // row, and skips the width check below.
                    if (isPrintPromotionPrice) {
                        if (saleFlow.price < saleFlow.originalPrice) {
                            itemName = makeAlignSideLeft(itemName, "原价" + price);
                            PrintLeftString(itemName);
                            PrintLeftString(makeListItemGeneral(new String[] { "", salePrice, qtyStr, amount }, alignTag, arrColWidth));
                            continue;
                        }
                    }
                    // Names wider than the name column, in encoded bytes, are moved to a line of
                    // their own.
                    if (itemName.getBytes(encodingType).length > arrColWidth[0]) {
                        PrintLeftString(itemName);
                        PrintLeftString(makeListItemGeneral(new String[] { "", salePrice, qtyStr, amount }, alignTag, arrColWidth));
                    } else {
                        PrintLeftString(makeListItemGeneral(new String[] { itemName, salePrice, qtyStr, amount }, alignTag, arrColWidth));
                    }
                }
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists every payment line under one "付款:" heading, each with its name and amount aligned to
     * the two sides of the line.
     */
    private void printSaleBillPayFlow(ArrayList<PayFlow> arrPayFlow) {
        PrintLeftString("付款:");
        for (int i = 0; i < arrPayFlow.size(); i++) {
            PayFlow payFlow = arrPayFlow.get(i);
            String strPayName = payFlow.paymentName;
            String strPayAmt = "";
            // A payFlag of 2 marks change given back. It is labelled 找零 and printed as the
            // absolute value, so a negative stored amount appears positive.
            if (payFlow.payFlag == 2) {
                strPayName = "找零";
                strPayAmt = ExtFunc.formatDoubleValueEx(java.lang.Math.abs(payFlow.payAmt));
            } else {
                strPayAmt = ExtFunc.formatDoubleValueEx(payFlow.payAmt);
            }
            // paymentCode is compared case-insensitively against the scan-payment codes. The
            // transaction number is printed on a line of its own under its label.
            PrintLeftString(makeAlignSideLeft(strPayName, strPayAmt));
            // 扫码类支付额外打印交易号
            if (payFlow.paymentCode.equalsIgnoreCase("ZFB") || payFlow.paymentCode.equalsIgnoreCase("WX") || payFlow.paymentCode.equalsIgnoreCase("SXP_ALI")
                    || payFlow.paymentCode.equalsIgnoreCase("SXP_WX") || payFlow.paymentCode.equalsIgnoreCase("SXP_UNIONPAY") || payFlow.paymentCode.equalsIgnoreCase("SXP")) {
                PrintLeftString("交易号:");
                PrintLeftString(payFlow.payCardNo);
            }
        }
    }

    /**
     * Prints a top-up slip. vipBalance must be the balance before this top-up, because the new
     * balance is computed here rather than read back. Errors are swallowed like in printSaleBill.
     */
    public void printVipChargeBill(PayFlow payFlow, double giftAmt, double vipBalance, String vipCode) {
        try {
            String title1 = DbBase.getSysParam("BillPrintTitle");
            if (!TextUtils.isEmpty(title1)) {
                PrintCenterString(title1);
            }
            String title2 = DbBase.getSysParam("BillPrintBranch");
            PrintCenterString(title2);

            PrintCenterString("充值凭证");
            PrintLeftString("流水号:" + payFlow.billNo);
            PrintLeftString("时间:" + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm"));
            PrintLeftString("收银员:" + DbBase.getUserLoginInfo().operatorCode);
            PrintOneLine();
            PrintLeftString("会员:" + ExtFunc.flatVipCodeStrCenter2Start(vipCode));
            PrintLeftString("充值金额:" + ExtFunc.formatDoubleValueEx(payFlow.payAmt));
            PrintLeftString("赠送金额:" + ExtFunc.formatDoubleValueEx(giftAmt));
            // New balance is the old balance plus the payment plus the bonus. For example, 100 +
            // 200 + 20 prints 320.00.
            PrintLeftString("可用余额:" + ExtFunc.formatDoubleValueEx(vipBalance + payFlow.payAmt + giftAmt));
            PrintOneLine();
            PrintLeftString(makeAlignSideLeft("收银:" + payFlow.paymentName, ExtFunc.formatDoubleValueEx(payFlow.payAmt)));

            int j = GCFunc.getPrintEmptyLineCount();
            while (j-- > 0) {
                PrintLeftString("\n");
            }

            PrintCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a score adjustment slip. remainScore must be the score before the change. A negative
     * modifyScore is a deduction, and the remaining score is still their sum.
     */
    public void printVipScoreModifyInfo(double modifyScore, double remainScore, String vipCode) {
        try {
            String title1 = DbBase.getSysParam("BillPrintTitle");
            if (!TextUtils.isEmpty(title1)) {
                PrintCenterString(title1);
            }
            String title2 = DbBase.getSysParam("BillPrintBranch");
            PrintCenterString(title2);

            PrintCenterString("积分充减凭证");
            PrintLeftString("时间:" + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm"));
            PrintLeftString("收银员:" + DbBase.getUserLoginInfo().operatorCode);
            PrintOneLine();
            PrintLeftString("会员:" + ExtFunc.flatVipCodeStrCenter2Start(vipCode));
            PrintLeftString("充减积分:" + ExtFunc.formatDoubleValueEx(modifyScore));
            // For example, remainScore 500 with modifyScore −50 prints 450.
            PrintLeftString("剩余积分:" + ExtFunc.formatDoubleValueEx(modifyScore + remainScore));

            int j = GCFunc.getPrintEmptyLineCount();
            while (j-- > 0) {
                PrintLeftString("\n");
            }

            PrintCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a time-card purchase slip with three lines per card item (name, usable count,
     * quantity bought), followed by the payment.
     */
    public void printTimeCardBuyBill(PayFlow payFlow, String vipCode, ArrayList<CardItem> arrCardItems) {
        try {
            String title1 = DbBase.getSysParam("BillPrintTitle");
            if (!TextUtils.isEmpty(title1)) {
                PrintCenterString(title1);
            }
            String title2 = DbBase.getSysParam("BillPrintBranch");
            PrintCenterString(title2);

            PrintCenterString("次卡购买");
            PrintLeftString("流水号:" + payFlow.billNo);
            PrintLeftString("时间:" + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm"));
            PrintLeftString("收银员:" + DbBase.getUserLoginInfo().operatorCode);
            PrintLeftString("会员号:" + ExtFunc.flatVipCodeStrCenter2Start(vipCode));

            // An empty card list prints the header and the payment only.
            for (CardItem item : arrCardItems) {
                PrintLeftString("次卡项目:" + item.CardName);
                PrintLeftString("可用次数:" + item.TotalNum);
                PrintLeftString("购买数量:" + item.purCardNum);
            }
            PrintOneLine();
            PrintLeftString("付款金额:" + ExtFunc.formatDoubleValueEx(payFlow.payAmt));
            PrintOneLine();

            PrintLeftString(makeAlignSideLeft("收银:" + payFlow.paymentName, ExtFunc.formatDoubleValueEx(payFlow.payAmt)));

            int j = GCFunc.getPrintEmptyLineCount();
            while (j-- > 0) {
                PrintLeftString("\n");
            }

            PrintCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the cashier reconciliation report. Unlike the other print methods it has no
     * try/catch, so a null login record or a failing lookup throws to the caller before or partway
     * through printing.
     */
    public void printCashierReport(CashierReport report) {
        UserLoginInfo loginInfo = DbBase.getUserLoginInfo();
        PrintCenterString("收银对账单");
        PrintOneLine();
        PrintLeftString("营业门店:[" + loginInfo.branchCode + "]" + loginInfo.branchName);
        PrintLeftString("收银员:[" + loginInfo.operatorCode + "]" + loginInfo.operatorName);
        PrintLeftString("对账时间:" + ExtFunc.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        PrintLeftString("首笔:" + report.firstItemTime);
        PrintLeftString("末笔:" + report.lastItemTime);
        PrintLeftString("交易笔数:" + ExtFunc.formatDoubleValue(report.allQty));
        PrintOneLine();
        // Uses the same 50/20/30 split as the three-column sale table: label, count, amount.
        int col2Width = (int) Math.ceil(bytesOfLine * 0.2);
        int col3Width = (int) Math.ceil(bytesOfLine * 0.3);
        int col1Width = bytesOfLine - col2Width - col3Width;
        int[] colWidth = new int[] { col1Width, col2Width, col3Width };
        String[] alignMode = new String[] { "L", "R", "R" };
        // The first header label is a single space, which leaves the label column blank. The
        // full-width space after 笔数 matches the one appended to every count below it.
        String s1 = " ", s2 = "笔数　", s3 = "金额";
        PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
        PrintOneLine();

        // Each payment method always prints its 合计 row. The sale, return, top-up and time-card
        // rows appear only when their count is positive.
        for (PaymentSummery payment : report.paymentSummeries) {
            PrintLeftString("***" + payment.paymentName);
            s1 = "合计";
            s2 = ExtFunc.formatDoubleValue(payment.totalQty) + "　";
            s3 = ExtFunc.formatDoubleValueEx(payment.totalAmount);
            PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            // Counts are compared as numbers, so a count of zero leaves its row out entirely
            // rather than printing 0.
            if (payment.totalSaleQty > 0) {
                s1 = "销售";
                s2 = ExtFunc.formatDoubleValue(payment.totalSaleQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(payment.totalSaleAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
            if (payment.totalReturnQty > 0) {
                s1 = "退货";
                s2 = ExtFunc.formatDoubleValue(payment.totalReturnQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(payment.totalReturnAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
            if (payment.totalChargeQty > 0) {
                s1 = "充值";
                s2 = ExtFunc.formatDoubleValue(payment.totalChargeQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(payment.totalChargeAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
            if (payment.totalTimeCardQty > 0) {
                s1 = "次卡购买";
                s2 = ExtFunc.formatDoubleValue(payment.totalTimeCardQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(payment.totalTimeCardAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
        }

        // The overall totals follow the same rule as the per-method rows: 合计 always, the sale and
        // return rows only when their counts are positive.
        PrintOneLine();
        PrintLeftString("***交易合计");
        {
            s1 = "合计";
            s2 = ExtFunc.formatDoubleValue(report.totalQty) + "　";
            s3 = ExtFunc.formatDoubleValueEx(report.totalAmount);
            PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
        }

        if (report.totalSaleQty > 0) {
            s1 = "销售";
            s2 = ExtFunc.formatDoubleValue(report.totalSaleQty) + "　";
            s3 = ExtFunc.formatDoubleValueEx(report.totalSaleAmount);
            PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
        }
        if (report.totalReturnQty > 0) {
            s1 = "退货";
            s2 = ExtFunc.formatDoubleValue(report.totalReturnQty) + "　";
            s3 = ExtFunc.formatDoubleValueEx(report.totalReturnAmount);
            PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
        }
        // The prepaid section (top-ups and time-card sales) is printed only if at least one of its
        // two counts is positive. Its 合计 row then uses the v_ totals.
        if (report.v_totalChargeQty > 0 || report.v_totalTimeCardQty > 0) {
            PrintLeftString("***预售款项");
            {
                s1 = "合计";
                s2 = ExtFunc.formatDoubleValue(report.v_totalQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(report.v_totalAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
            if (report.v_totalChargeQty > 0) {
                s1 = "充值";
                s2 = ExtFunc.formatDoubleValue(report.v_totalChargeQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(report.v_totalChargeAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
            if (report.v_totalTimeCardQty > 0) {
                s1 = "次卡购买";
                s2 = ExtFunc.formatDoubleValue(report.v_totalTimeCardQty) + "　";
                s3 = ExtFunc.formatDoubleValueEx(report.v_totalTimeCardAmount);
                PrintLeftString(makeListItemGeneral(new String[] { s1, s2, s3 }, alignMode, colWidth));
            }
        }

        PrintOneLine();
        // The handover section shows only report.handOverAmount, labelled as cash.
        PrintLeftString("***交班应缴款项");
        PrintLeftString("现金：" + ExtFunc.formatDoubleValueEx(report.handOverAmount));

        PrintOneLine();
        PrintCenterString("完成");

        int j = GCFunc.getPrintEmptyLineCount();
        while (j-- > 0) {
            PrintLeftString("\n");
        }

        PrintCut();
    }

    // 打印微信订单
    public void printWxOrder(WeiXinOrder weiXinOrder) {
        // Prints an online order. It has no scale calls of its own, so the item table uses
        // whatever scale PrintBase currently holds.
        try {
            PrintCenterString("天店微订单");
            PrintCenterString("");
            PrintLeftString("单号:" + weiXinOrder.billNo);
            PrintLeftString("时间:" + weiXinOrder.operDate);
            PrintLeftString("客户姓名:" + weiXinOrder.memberName);
            PrintLeftString("会员号:" + weiXinOrder.memberCode);
            PrintLeftString("电话:" + weiXinOrder.phone);
            PrintOneLine();

            // The same three- or four-column item table as receipts. This also adds the gift and
            // time-card prefixes to these saleFlows' item names.
            printSaleBillItemInfo(weiXinOrder.saleFlows);
            PrintOneLine();
            // The amounts are joined as they come from the order, not passed through
            // formatDoubleValueEx, so their decimals follow the values' own string form.
            PrintLeftString("商品总额:" + weiXinOrder.amount);
            PrintLeftString("优惠金额:" + weiXinOrder.davAmount);
            PrintLeftString("实付金额:" + weiXinOrder.realAmount);
            PrintOneLine();

            // A dealType of 1 prints home delivery. Every other value prints in-store pickup.
            if (weiXinOrder.dealType == 1) {
                PrintLeftString("取货方式:送货上门");
            } else {
                PrintLeftString("取货方式:到店自提");
            }

            PrintLeftString("配送/取货时间:" + weiXinOrder.dealTime);
            // The address and freight lines are printed for both delivery types.
            PrintLeftString("送货地址:" + weiXinOrder.address);
            PrintLeftString("运费:" + weiXinOrder.expressAmount);

            int j = GCFunc.getPrintEmptyLineCount();
            while (j-- > 0) {
                PrintLeftString("\n");
            }

            PrintCut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
