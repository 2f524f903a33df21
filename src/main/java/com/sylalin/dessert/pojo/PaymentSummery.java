/*
 * Per-payment totals for a cashier report, identified by code and name, with counts and amounts
 * split into sale, return, charge and time-card parts.
 */
package com.sylalin.dessert.pojo;

public class PaymentSummery {
    public String paymentCode = "";
    public String paymentName = "";
    public double totalQty;
    public double totalAmount;
    public double totalSaleQty;
    public double totalSaleAmount;
    public double totalReturnQty;
    public double totalReturnAmount;
    public double totalChargeQty = 0;
    public double totalChargeAmount = 0;
    public double totalTimeCardQty;
    public double totalTimeCardAmount;
}
