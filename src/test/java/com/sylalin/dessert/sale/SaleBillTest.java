/*
 * Robolectric tests of the sale screen on tenant 88888888. They cover line discount, bargain and
 * present under operator grants, suspended bills, return mode, a kept sales man, member prices,
 * and creating an unknown item from the cloud. Each test logs in, works through the sale tab and
 * its more menu, and answers alerts and authorization dialogs with small helpers; backend settings
 * a test changes are set back in finally.
 */
package com.sylalin.dessert.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.DialogFragmentBuildItemBinding;
import com.sylalin.dessert.databinding.DialogFragmentEmpowerBinding;
import com.sylalin.dessert.databinding.DialogFragmentShoppingCartBinding;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.FragmentSettingsBinding;
import com.sylalin.dessert.databinding.FragmentSuspendBillBinding;
import com.sylalin.dessert.databinding.FragmentTransactionSettingBinding;
import com.sylalin.dessert.databinding.PopItemSaleMenuBinding;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.settings.SettingsFragment;
import com.sylalin.dessert.settings.TransactionSettingFragment;
import com.sylalin.dessert.vip.InputVipFragment;
import com.sylalin.util.SylalinAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class SaleBillTest {
    private MainActivity main;
    private FragmentSaleTabBinding sale;

    /**
     * Logs in as the given operator and switches the sale pager to page 1, where the tests add
     * items with Host.add.
     */
    private void start(String user, String password) {
        main = Host.login("88888888", user, password);
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.idle();
    }

    /**
     * Opens the more menu and taps an entry chosen by its label: 挂单, 退货 and 会员 map to their own
     * entries, and any other name falls through to the sales man entry.
     */
    private void menu(String name) {
        Host.pause();
        Host.click(sale.theMoreImageView);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PopItemSaleMenuBinding items = PopItemSaleMenuBinding.bind(popup.getContentView());
        View item = name.equals("挂单") ? items.menuSuspend : name.equals("退货") ? items.menuRefund : name.equals("会员") ? items.menuVip : items.menuSaleMan;
        Host.click(item);
    }

    /**
     * Presses confirm or cancel on the alert dialog that is showing.
     */
    private void answer(boolean confirm) {
        SylalinAlertDialog dialog = Host.findShowing(main, SylalinAlertDialog.class);
        Host.click(dialog.getView().findViewById(confirm ? R.id.theConfirmButton : R.id.theCancelButton));
    }

    /**
     * Fills the authorization dialog with another operator's code and password, then confirms.
     */
    private void empower(String user, String password) {
        DialogFragmentEmpowerBinding empower = DialogFragmentEmpowerBinding.bind(Host.findShowing(main, EmpowerDialogFragment.class).getView());
        empower.theUserEditText.setText(user);
        empower.thePasswordEditText.setText(password);
        Host.click(empower.theConfirmTextView);
    }

    @Test
    public void j15LineDiscountBargainAndPresentUnderGrants() {
        // Logs in as 1002. The three codes bring the running total to 28, 60 and 72.50, so the
        // lines cost 28, 32 and 12.50.
        start("1002", "222222");
        Host.add(main, sale, "6901000000011", "￥28.00");
        Host.add(main, sale, "6901000000028", "￥60.00");
        Host.add(main, sale, "6901000000042", "￥72.50");
        Host.click(sale.theShoppingCartButton);
        DialogFragmentShoppingCartBinding cart = DialogFragmentShoppingCartBinding.bind(Host.findShowing(main, ShoppingCartDialogFragment.class).getView());

        // 折扣：收银员有折扣权限，九折不低于其折扣率
        Host.click(Host.row(cart.theSaleFlowRecyclerView, 0));
        Host.click(cart.theDiscountButton);
        Host.keypad(Host.findShowing(main, DiscountDialogFragment.class), "90");
        // 议价：20 元折合 62% 低于收银员的 80%，由店长授权
        Host.click(Host.row(cart.theSaleFlowRecyclerView, 1));
        Host.click(cart.theChangePriceButton);
        Host.keypad(Host.findShowing(main, BargainningDialogFragment.class), "20");
        assertEquals("你的折扣率为[80%]:输入价格转换成折扣后不能小于折扣率，请重新输入或选择他人授权", Host.alert(main));
        answer(true);
        empower("1001", "123456");
        // 赠送：收银员没有赠送权限，另一收银员也没有，店长授权
        Host.click(Host.row(cart.theSaleFlowRecyclerView, 2));
        Host.click(cart.thePresentButton);
        assertEquals("你没有赠送权限:请选择他人授权", Host.alert(main));
        answer(true);
        // Operator 1003 is refused for lacking the grant, then 1001 authorizes, and the present
        // line drops to 0.00.
        empower("1003", "333333");
        assertEquals("授权失败:输入操作员没有对应权限", Host.alert(main));
        answer(true);
        Host.pause();
        empower("1001", "123456");

        // 25.20 plus 20.00 plus 0.00 gives the expected ￥45.20.
        Host.waitFor("the bill total", () -> "￥45.20".equals(sale.theAmountTextView.getText().toString()));
        String[] prices = {"25.20", "20.00", "0.00"};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], ((TextView) Host.row(cart.theSaleFlowRecyclerView, i).findViewById(R.id.theItemPriceTextView)).getText().toString());
        }
    }

    @Test
    public void j16SuspendResumeAndDeleteSuspendedBills() {
        // Suspending with no lines and no suspended bills reports that none exist; each later
        // suspend of a bill with lines leaves the current bill empty.
        start("1001", "123456");
        menu("挂单");
        assertEquals("不存在挂单:", Host.alert(main));
        answer(true);
        Host.add(main, sale, "6901000000011", "￥28.00");
        menu("挂单");
        Host.waitFor("an empty bill", () -> "￥0.00".equals(sale.theAmountTextView.getText().toString()));
        Host.add(main, sale, "6901000000066", "￥9.00");
        menu("挂单");
        Host.waitFor("an empty bill", () -> "￥0.00".equals(sale.theAmountTextView.getText().toString()));

        menu("挂单");
        FragmentSuspendBillBinding suspended = FragmentSuspendBillBinding.bind(Host.findShowing(main, SuspendBillFragment.class).getView());
        // Two bills are suspended, and the selected one shows 草莓蛋糕, the 28 item. Deleting it
        // leaves the 9.00 bill, which resume brings back onto the sale tab.
        assertEquals(2, suspended.billNoRecyclerView.getAdapter().getItemCount());
        assertEquals("草莓蛋糕", ((TextView) Host.row(suspended.saleFlowRecyclerView, 0).findViewById(R.id.itemNameTextView)).getText().toString());
        Host.click(suspended.theDeleteButton);
        assertEquals(1, suspended.billNoRecyclerView.getAdapter().getItemCount());
        Host.click(suspended.theResumeBillButton);
        Host.waitFor("the resumed bill", () -> "￥9.00".equals(sale.theAmountTextView.getText().toString()));
        assertEquals("SaleTagFragment", main.getTopFragment().getTag());

        // 空单上先选会员，再清空挂单：会员还在当前单上
        menu("挂单");
        // A member chosen on an empty bill must stay on the current bill even after every
        // suspended bill is cleared.
        Host.waitFor("an empty bill", () -> "￥0.00".equals(sale.theAmountTextView.getText().toString()));
        menu("会员");
        FragmentInputVipBinding vip = FragmentInputVipBinding.bind(Host.findShowing(main, InputVipFragment.class).getView());
        vip.theInputEditText.setText("13900000001");
        Host.click(vip.theSearchImageView);
        Host.waitFor("the member", () -> vip.theConfirmButton.getVisibility() == View.VISIBLE);
        Host.click(vip.theConfirmButton);
        Host.waitFor("the member on the bill", () -> sale.theBillInfoTextView.getText().toString().startsWith("会员:"));
        menu("挂单");
        FragmentSuspendBillBinding list = FragmentSuspendBillBinding.bind(Host.findShowing(main, SuspendBillFragment.class).getView());
        Host.click(list.theClearButton);
        assertEquals(0, list.billNoRecyclerView.getAdapter().getItemCount());
        assertNotNull(DbSale.getSaleBillMemberInfo(BillNoUtil.getCurrentBillNo()));
    }

    @Test
    public void j17ReturnModeUnderGrant() {
        // 抹零规则：50分变化
        JsonObject settings = Host.backend().store.tenant("88888888").getAsJsonObject("Settings");
        // SmallChangeRound is set to 7 on the tenant settings and reset to 0 in finally.
        settings.addProperty("SmallChangeRound", "7");
        try {
            start("1002", "222222");
            // Switching to return mode needs a grant; 1001 authorizes it, and the 28 item is then
            // added as ￥-28.00.
            menu("退货");
            assertEquals("你没有退货权限:请选择他人授权", Host.alert(main));
            answer(true);
            empower("1001", "123456");
            Host.add(main, sale, "6901000000011", "￥-28.00");
            // Once a line exists the mode cannot switch back, and suspending is refused in return
            // mode.
            menu("退货");
            assertEquals("已有商品记录，不能切换为销售:", Host.alert(main));
            answer(true);
            menu("挂单");
            assertEquals("退货状态不能挂单或取单:", Host.alert(main));
            answer(true);

            // 退 40.50，同销售一样不抹零
            Host.add(main, sale, "6901000000042", "￥-40.50");
            Host.pause();
            Host.click(sale.thePayButton);
            Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
            Host.pause();
            Host.click(main.getTopFragment().getView().findViewById(R.id.thePayButton));
            Host.waitFor("the pay screen", () -> "PayFragment".equals(main.getTopFragment().getTag()));
            // The 12.50 line brings the total to -40.50, and the pay screen must show that amount
            // without rounding.
            assertEquals("应退：-40.50", FragmentPayBinding.bind(main.getTopFragment().getView()).needPayAmtTextView.getText().toString());
        } finally {
            settings.addProperty("SmallChangeRound", "0");
        }
    }

    @Test
    public void j18SalesManOnTheBillKeptAfterPay() {
        main = Host.login("88888888", "1001", "123456");
        Host.drawer(main, "系统设置");
        FragmentSettingsBinding.bind(Host.findShowing(main, SettingsFragment.class).getView()).viewPager.setCurrentItem(1);
        // Keeping the sales man is turned on in transaction settings before returning to the sale
        // screen.
        FragmentTransactionSettingBinding.bind(Host.findShowing(main, TransactionSettingFragment.class).getView()).theKeepSaleManButton.setChecked(true);
        Host.drawer(main, "开单销售");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.add(main, sale, "6901000000011", "￥28.00");
        menu("营业员");
        RecyclerView men = main.getTopFragment().getView().findViewById(R.id.payWayRecyclerView);
        // Picks row 1 of the sales man list, and the bill info must then name 小李.
        Host.click(Host.row(men, 1).findViewById(R.id.contentLayout));
        Host.waitFor("the sales man", () -> "营业员:小李    ".equals(sale.theBillInfoTextView.getText().toString()));

        // 离线现金结算
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Pays offline by pressing the cash confirm button with no amount typed; the next empty
        // bill must still show the same sales man.
        Host.click(sale.thePayButton);
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        Host.click(main.getTopFragment().getView().findViewById(R.id.thePayButton));
        Host.click(Host.findShowing(main, CashPayFragment.class).getView().findViewById(R.id.btnConfirm));
        Host.waitFor("the next bill", () -> "SaleTagFragment".equals(main.getTopFragment().getTag())
                && "￥0.00".equals(sale.theAmountTextView.getText().toString()));
        assertEquals("营业员:小李    ", sale.theBillInfoTextView.getText().toString());

        menu("营业员");
        // Choosing the sales man entry again offers to remove him, and confirming hides the bill
        // info.
        assertEquals("取消营业员？:", Host.alert(main));
        answer(true);
        Host.waitFor("no sales man", () -> sale.theBillInfoTextView.getVisibility() == View.GONE);
    }

    @Test
    public void j19MemberPricesAndCancel() {
        start("1001", "123456");
        // The sale prices total 28 plus 9, giving ￥37.00.
        Host.add(main, sale, "6901000000011", "￥28.00");
        Host.add(main, sale, "6901000000066", "￥37.00");
        menu("会员");
        FragmentInputVipBinding vip = FragmentInputVipBinding.bind(Host.findShowing(main, InputVipFragment.class).getView());
        vip.theInputEditText.setText("M9999");
        Host.click(vip.theSearchImageView);
        // An unknown member code is refused with a message, and the search is retried with a phone
        // number.
        Host.waitFor("the refusal", () -> Host.alert(main) != null);
        assertEquals("会员查询失败:会员[M9999]不存在", Host.alert(main));
        answer(true);
        Host.pause();
        vip.theInputEditText.setText("13900000001");
        Host.click(vip.theSearchImageView);
        Host.waitFor("the member", () -> vip.theConfirmButton.getVisibility() == View.VISIBLE);
        assertEquals("普通会员", vip.categoryTextView.getText().toString());
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("次卡查询失败"));
        // Confirming the member switches to member prices of 25 and 8 (￥33.00); cancelling the
        // member brings back ￥37.00.
        Host.click(vip.theConfirmButton);
        // 会员价：草莓蛋糕 25，法棍 8
        Host.waitFor("member prices", () -> "￥33.00".equals(sale.theAmountTextView.getText().toString()));
        assertTrue(sale.theBillInfoTextView.getText().toString().startsWith("会员:"));

        menu("会员");
        assertEquals("取消会员？:", Host.alert(main));
        answer(true);
        Host.waitFor("sale prices", () -> "￥37.00".equals(sale.theAmountTextView.getText().toString()));
    }

    @Test
    public void j20CreateAnUnknownItemFromTheCloudAndSellIt() {
        JsonObject tenant = Host.backend().store.tenant("88888888");
        JsonObject settings = tenant.getAsJsonObject("Settings");
        // IsAutoBarcode Y makes an unknown code offer creation from the cloud; it is set back to N
        // in finally.
        settings.addProperty("IsAutoBarcode", "Y");
        try {
            start("1001", "123456");
            Host.add(main, sale, "6903000000017", null);
            Host.waitFor("the offer", () -> Host.alert(main) != null);
            assertEquals("不存在编码为[6903000000017]的商品:是否从云端建档？", Host.alert(main));
            answer(true);
            // The form arrives with the cloud name filled in. Confirming adds the item to the
            // backend with a positive Id and sells it at 9.50.
            Host.waitFor("the cloud item", () -> Host.find(main.getSupportFragmentManager(), ItemAddDialogFragment.class) != null);
            DialogFragmentBuildItemBinding form = DialogFragmentBuildItemBinding.bind(Host.findShowing(main, ItemAddDialogFragment.class).getView());
            assertEquals("原味可颂", form.theItemNameEditText.getText().toString());
            Host.click(form.theConfirmButton);
            Host.waitFor("the item sold", () -> "￥9.50".equals(sale.theAmountTextView.getText().toString()));
            JsonObject created = backend.Store.find(tenant.getAsJsonArray("Items"), "ItemCode", "6903000000017");
            assertNotNull(created);
            assertTrue(created.get("Id").getAsLong() > 0);
        } finally {
            settings.addProperty("IsAutoBarcode", "N");
            // Removes every backend item with the created code through the iterator, so later
            // tests never find it.
            for (Iterator<JsonElement> i = tenant.getAsJsonArray("Items").iterator(); i.hasNext(); ) {
                if (i.next().getAsJsonObject().get("ItemCode").getAsString().equals("6903000000017")) i.remove();
            }
        }
    }
}
