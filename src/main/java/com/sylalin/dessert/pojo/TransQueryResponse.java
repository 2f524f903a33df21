/*
 * Groups one sale bill with its payment flows and sale item flows as a single query result.
 */
package com.sylalin.dessert.pojo;

import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;

import java.util.ArrayList;

public class TransQueryResponse {
    public SaleBill saleBill;
    public ArrayList<PayFlow> payFlows;
    public ArrayList<SaleFlow> saleFlows;
}
