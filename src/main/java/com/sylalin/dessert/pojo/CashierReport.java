/*
 * Accumulates a cashier's shift report: overall counts and amounts split into sales, returns and
 * the v_ totals, first and last item times, the handed-over amount and a list of PaymentSummery
 * rows.
 */
package com.sylalin.dessert.pojo;

import java.util.ArrayList;

public class CashierReport {
	public double allQty = 0;
	public String firstItemTime = "";
	public String lastItemTime = "";

	public double totalQty = 0;
	public double totalAmount = 0;

	public double totalSaleQty = 0;
	public double totalSaleAmount = 0;
	public double totalReturnQty = 0;
	public double totalReturnAmount = 0;

	public double v_totalQty = 0;
	public double v_totalAmount = 0;
	public double v_totalChargeQty = 0;
	public double v_totalChargeAmount = 0;
    public double v_totalTimeCardQty = 0;
    public double v_totalTimeCardAmount = 0;

	public double handOverAmount = 0;//上交金额
	/**
	 * Starts empty rather than null, so rows can be added directly.
	 */
	public ArrayList<PaymentSummery> paymentSummeries = new ArrayList<>();
}
