/*
 * Checks scan-code payment on the pay screen. checkout logs in, adds one item and opens the pay
 * screen from the bill detail, and tab picks a payment tab by its label. scan feeds a payment code
 * in through GlobalEvent, then looks up the matching gateway trade and committed bill in the
 * in-memory backend store. payments flattens a bill's pay flows into one string, so each test
 * compares the whole payment split at once.
 */
package com.sylalin.dessert.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MobilePayTest {
    /**
     * Both fields are set by checkout and read by tab and scan, so checkout must run first in each
     * test.
     */
    private MainActivity main;
    private FragmentSaleTabBinding sale;

    // 从开始登录，在搜商品页按编码加商品，打开付款页
    private void checkout(String code, String amount) {
        main = Host.login("88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        // Page 1 of the sale pager is the product search page named in the comment above.
        sale.viewPager.setCurrentItem(1);
        Host.idle();
        Host.add(main, sale, code, amount);
        Host.click(sale.thePayButton);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        Host.click(main.getTopFragment().getView().findViewById(R.id.thePayButton));
    }

    private void tab(String name) {
        FragmentPayBinding pay = FragmentPayBinding.bind(Host.findShowing(main, PayFragment.class).getView());
        // Payment tabs are the TextView children of the payment layout, matched by their visible
        // text; a label that matches none fails the test.
        for (int i = 0; i < pay.thePaymentLayout.getChildCount(); i++) {
            TextView tv = (TextView) pay.thePaymentLayout.getChildAt(i);
            if (tv.getText().toString().equals(name)) {
                Host.click(tv);
                return;
            }
        }
        throw new AssertionError("no payment tab " + name);
    }

    // 顾客出示付款码，扫描枪读入；网关先报付款中，查询到已支付后结算、提交单据，回到新单
    private JsonObject scan(String authCode, String amount) {
        // findShowing is called here for its check that the mobile pay page is up before the code
        // is posted.
        Host.findShowing(main, MobilePayFragment.class);
        GlobalEvent.post(22, authCode);
        Host.paid(main, sale);
        JsonObject tenant = Host.backend().store.tenant("88888888");
        JsonObject trade = null;
        // When several trades carry the same auth code, the loop keeps the last one.
        for (JsonElement t : Store.rows(tenant, "GatewayTrades")) {
            if (t.getAsJsonObject().get("AuthCode").getAsString().equals(authCode)) trade = t.getAsJsonObject();
        }
        assertNotNull("trade of " + authCode, trade);
        assertEquals("PAID", trade.get("Status").getAsString());
        assertEquals(amount, trade.get("Amount").getAsString());
        // At least two queries shows that the client kept polling after the gateway first reported
        // the payment as in progress.
        assertTrue("polled until paid", trade.get("Queries").getAsInt() >= 2);
        for (JsonElement b : Store.rows(tenant, "Bills")) {
            for (JsonElement p : b.getAsJsonObject().getAsJsonArray("PayFlows")) {
                String no = p.getAsJsonObject().get("PayOrderNo").getAsString();
                // A pay flow matches if its PayOrderNo ends with the trade's OutTradeNo or equals
                // its TradeNo.
                if (no.endsWith(trade.get("OutTradeNo").getAsString()) || no.equals(trade.get("TradeNo").getAsString())) return b.getAsJsonObject();
            }
        }
        throw new AssertionError("no bill committed with the trade of " + authCode);
    }

    /**
     * Each flow becomes "code amount;", so a bill paid with 10 in cash and 22 by scan yields "CAS
     * 10;SXP_ALI 22;".
     */
    private static String payments(JsonObject bill) {
        StringBuilder s = new StringBuilder();
        for (JsonElement p : bill.getAsJsonArray("PayFlows")) {
            s.append(p.getAsJsonObject().get("PaymentCode").getAsString()).append(' ').append(p.getAsJsonObject().get("PayAmt").getAsString()).append(';');
        }
        return s.toString();
    }

    @Test
    public void j29ScanPayThroughEachGatewayPolledUntilPaid() {
        // {思迅Pay 商户号（空则直连微信、支付宝）, 付款页, 付款码, 付款方式}
        String[][] cases = {
                {"", "扫码付", "134567890123450001", "WX"},
                {"", "扫码付", "284567890123450002", "ZFB"},
                {"SP88888888", "扫码付", "134567890123450003", "SXP_WX"},
                {"SP88888888", "银联云", "6212345678901230004", "YLP_UNIONPAY"},
        };
        // SissPayCode is changed on the live settings row for each case. The finally block sets it
        // to SP88888888 rather than to whatever it held before.
        JsonObject settings = Host.backend().store.tenant("88888888").getAsJsonObject("Settings");
        try {
            for (String[] c : cases) {
                settings.addProperty("SissPayCode", c[0]);
                checkout("6901000000011", "￥28.00");
                tab(c[1]);
                // Each case pays the whole 28.00 by scan, so exactly one pay flow is expected.
                assertEquals(c[3] + " 28;", payments(scan(c[2], "28.00")));
            }
        } finally {
            settings.addProperty("SissPayCode", "SP88888888");
        }
    }

    @Test
    public void j29PartlyCashPartlyScanPay() {
        checkout("6901000000028", "￥32.00");
        CashPayFragment cash = Host.findShowing(main, CashPayFragment.class);
        // Keys 1, 0 and confirm take 10 in cash, leaving 22.00 of the 32.00 to pay by scan.
        for (int id : new int[]{R.id.btn1, R.id.btn0, R.id.btnConfirm}) Host.click(cash.getView().findViewById(id));
        Host.waitFor("cash taken", () -> FragmentPayBinding.bind(Host.findShowing(main, PayFragment.class).getView()).needPayAmtTextView.getText().toString().equals("应收：22.00"));
        tab("扫码付");
        assertEquals("CAS 10;SXP_ALI 22;", payments(scan("284567890123450005", "22.00")));
    }
}
