/*
 * Robolectric UI tests that ring up items on the sale screen, pick promotion plans in the dialogs
 * shown at payment, and check the amount due on the bill detail page. start() must run first
 * because it sets main and sale, which every other helper reads. choose() and detail() wait for a
 * fragment to appear before binding to its view, and both rely on the recursive find() to locate
 * it. The first test edits the backend tenant JSON before logging in and puts the edited values
 * back in a finally block, so later tests see the usual settings.
 */
package com.sylalin.dessert.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylalin.dessert.ArtificialVM.VMPay;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.databinding.DialogFragmentSelectPubPlanItemBinding;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentInputVipBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.databinding.PopItemSaleMenuBinding;
import com.sylalin.dessert.vip.InputVipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private MainActivity main;
    private FragmentSaleTabBinding sale;

    /**
     * Selects page 1 of the sale pager, the page that the tests' Host.add calls and the pay button
     * act on, then idles so the page switch is applied before any click.
     */
    private void start() {
        main = Host.login("88888888", "1001", "123456");
        sale = FragmentSaleTabBinding.bind(main.getTopFragment().getView());
        sale.viewPager.setCurrentItem(1);
        Host.idle();
    }

    // 勾选对话框列表第 i 行，点确定
    private <T extends Fragment> T choose(Class<T> cls, int... rows) {
        // The dialog can appear after pending work runs, so the lookup only happens once waitFor
        // sees it; otherwise dialog would be null and getView() would throw.
        Host.waitFor(cls.getSimpleName(), () -> find(main.getSupportFragmentManager(), cls) != null);
        T dialog = find(main.getSupportFragmentManager(), cls);
        ListView list = dialog.getView().findViewById(R.id.thePlanListView);
        for (int i : rows) {
            // Runs pending work before each tick so every click acts on the list as the previous
            // click left it.
            Host.idle();
            // Rows are adapter positions, but getChildAt takes an index among the visible
            // children, so the first visible position is subtracted: row 2 with first visible
            // position 0 gives child 2. Any row that is not laid out gives a null child.
            Host.click(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.theSelectCheckBox));
        }
        return dialog;
    }

    private FragmentBillDetailBinding detail() {
        // The bill detail page is recognised only by the tag of the top fragment, not by its
        // class.
        Host.waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        return FragmentBillDetailBinding.bind(main.getTopFragment().getView());
    }

    /**
     * Unlike the static overload, this idles first and fails the test with the class name when
     * nothing matches.
     */
    private <T extends Fragment> T find(Class<T> cls) {
        Host.idle();
        T found = find(main.getSupportFragmentManager(), cls);
        assertNotNull(cls.getSimpleName() + " showing", found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null && !f.isRemoving()) found = (T) f;
            T child = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (child != null) found = child;
        }
        return found;
    }

    @Test
    public void j22XyPlansMemberPriceLineAndWholeBill() {
        JsonObject tenant = Host.backend().store.tenant("88888888");
        // The original ProductType element is kept so the finally block can put it back unchanged.
        JsonElement edition = tenant.get("ProductType");
        JsonObject settings = tenant.getAsJsonObject("Settings");
        try {
            // Both values are written before start() so they are already in the backend when the
            // login runs.
            tenant.addProperty("ProductType", 10);
            settings.addProperty("IsPromotionMulitiSelect", "Y");
            start();
            // 会员：普通会员按会员价
            Host.click(sale.theMoreImageView);
            // The sale menu is a PopupWindow rather than a fragment, so it is reached through the
            // shadow application's latest popup.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Host.click(PopItemSaleMenuBinding.bind(popup.getContentView()).menuVip);
            FragmentInputVipBinding vip = FragmentInputVipBinding.bind(find(InputVipFragment.class).getView());
            vip.theInputEditText.setText("13900000001");
            Host.click(vip.theSearchImageView);
            Host.waitFor("the member", () -> vip.theConfirmButton.getVisibility() == View.VISIBLE);
            Host.click(vip.theConfirmButton);
            Host.waitFor("the member", () -> sale.theBillInfoTextView.getText().toString().startsWith("会员:"));
            // 芒果千层 DD 八折 25.60 低于会员价 29；牛角面包会员价 7，PE 第二件 4 元；黑森林会员价 32
            Host.add(main, sale, "6901000000028", "￥25.60");
            Host.add(main, sale, "6901000000059", "￥32.60");
            Host.add(main, sale, "6901000000059", "￥36.60");
            Host.add(main, sale, "6901000000035", "￥68.60");

            // 结算：满35减5、满35加1元送蛋挞、满30送券（倍数送）都满足，全选
            Host.click(sale.thePayButton);
            Fragment plans = choose(SelectPubPlanFragment.class, 0, 1, 2);
            // Checks that exactly three plans were offered, so the three rows ticked above cover
            // every plan.
            assertEquals(3, ((ListView) plans.getView().findViewById(R.id.thePlanListView)).getAdapter().getCount());
            Host.click(plans.getView().findViewById(R.id.theConfirmButton));
            // 按方案号倒序：先 FV 选券，68.6 满 30 两倍
            SelectPubPlanItemFragment coupons = choose(SelectPubPlanItemFragment.class, 0);
            DialogFragmentSelectPubPlanItemBinding items = DialogFragmentSelectPubPlanItemBinding.bind(coupons.getView());
            assertEquals("面额", items.theQtyTextView.getText().toString());
            // 68.60 spend against a 30 threshold allows floor(68.60 / 30) = 2 multiples of the
            // voucher.
            assertEquals("最多允许赠送[2]倍，可修改数量实现", items.theMessageTextView.getText().toString());
            Host.click(items.theConfirmButton);
            // 再 FI 选赠品
            Host.waitFor("the gift dialog", () -> find(main.getSupportFragmentManager(), SelectPubPlanItemFragment.class) != coupons);
            Host.click(choose(SelectPubPlanItemFragment.class, 0).getView().findViewById(R.id.theConfirmButton));

            FragmentBillDetailBinding bill = detail();
            // 68.60 minus 5 off for spending 35, plus 1 for the add-on gift, gives 64.60.
            assertEquals("64.60", bill.needPayAmtTextView.getText().toString());
            assertEquals(1, VMPay.sVouchers.size());
            assertEquals("Q5", VMPay.sVouchers.get(0).item_no);
            assertEquals(2, VMPay.sVouchers.get(0).multiple);
        } finally {
            // IsPromotionMulitiSelect is reset to "N", not to its saved value, while ProductType
            // is restored from the saved element.
            settings.addProperty("IsPromotionMulitiSelect", "N");
            tenant.add("ProductType", edition);
        }
    }

    @Test
    public void j22StandardSpendAndSavePlan() {
        start();
        // Two of the same item give a 20.00 bill. Ticking the single standard plan brings the
        // amount due to 17.00.
        Host.add(main, sale, "6901000000097", "￥10.00");
        Host.add(main, sale, "6901000000097", "￥20.00");
        Host.click(sale.thePayButton);
        Fragment plans = choose(SelectPubPlanStanderFragment.class, 0);
        Host.click(plans.getView().findViewById(R.id.theConfirmButton));
        assertEquals("17.00", detail().needPayAmtTextView.getText().toString());
    }
}
