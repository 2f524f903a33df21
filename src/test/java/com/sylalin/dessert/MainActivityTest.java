/*
 * Drives the main screen after login through its navigation drawer. It checks that each drawer
 * entry puts its screen on top, and that four entries ask for another operator's authorisation
 * when the logged-in operator lacks the right. It also checks that the back key and logout both
 * lead back to the login screen. open clicks a drawer entry and settle then waits out the refund
 * screen's first query, empower fills in and confirms the authorisation dialog, and back sends a
 * full key press.
 */
package com.sylalin.dessert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sylalin.dessert.BillRefund.BillRefundFragment;
import com.sylalin.dessert.databinding.DialogFragmentEmpowerBinding;
import com.sylalin.dessert.databinding.FragmentBillRefundBinding;
import com.sylalin.dessert.login.LoginActivity;
import com.sylalin.dessert.sale.EmpowerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pairs of drawer label and the fragment tag expected on top; these four are the entries that
     * operator 1002 may open only after authorisation.
     */
    private static final String[][] GUARDED = {{"按单退货", "BillRefundFragment"}, {"交易查询", "TransactionQueryFragment"},
            {"收银对账", "CashierReportFragment"}, {"系统设置", "SettingsFragment"}};

    private static void open(MainActivity main, String entry) {
        Host.drawer(main, entry);
        settle(main);
    }

    // 按单退货页打开即查询最近销售单，等它查完
    private static void settle(MainActivity main) {
        if (main.getTopFragment() instanceof BillRefundFragment) {
            FragmentBillRefundBinding refund = FragmentBillRefundBinding.bind(main.getTopFragment().getView());
            // Waiting until the progress layout is gone keeps later assertions from running while
            // the screen's own query is still busy.
            Host.waitFor("recent bills", () -> refund.theProgressLayout.getVisibility() == View.GONE);
        }
    }

    /**
     * Returns the binding so the caller can still read the dialog title or press cancel after a
     * refused authorisation. Only a dialog that already has a view is used, and the test fails
     * when none is showing.
     */
    private static DialogFragmentEmpowerBinding empower(MainActivity main, String user, String password) {
        Host.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmpowerDialogFragment && f.getView() != null) {
                DialogFragmentEmpowerBinding binding = DialogFragmentEmpowerBinding.bind(f.getView());
                binding.theUserEditText.setText(user);
                binding.thePasswordEditText.setText(password);
                Host.click(binding.theConfirmTextView);
                return binding;
            }
        }
        throw new AssertionError("no EmpowerDialogFragment showing");
    }

    /**
     * Both key-down and key-up are sent, then Host.idle runs, so whatever the back handling posts
     * has finished before the caller asserts.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    @Test
    public void j08DrawerEntriesOpenTheirScreens() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        String[][] entries = {GUARDED[0], GUARDED[1], GUARDED[2], GUARDED[3], {"数据下传", "DownloadFragment"},
                {"库存盘点", "StocktakingSdFragment"}, {"开单销售", "SaleTagFragment"}};
        for (String[] entry : entries) {
            open(main, entry[0]);
            assertEquals(entry[0], entry[1], main.getTopFragment().getTag());
            assertTrue(entry[0], main.getTopFragment().isVisible());
            // Exactly one BaseFragment must exist after each switch, so opening an entry replaces
            // the previous screen instead of stacking it.
            assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseFragment).count());
        }
    }

    @Test
    public void j08GuardedEntriesNeedAnotherOperatorsAuthorisation() throws Exception {
        // Operator 1002 lacks the rights for all four guarded entries, and each one is granted
        // with operator 1001's credentials.
        MainActivity main = Host.login("88888888", "1002", "222222");
        for (String[] entry : GUARDED) {
            open(main, entry[0]);
            assertEquals("你没有" + entry[0] + "权限:请选择他人授权", Host.alert(main));
            Host.answer(main, "授权");
            DialogFragmentEmpowerBinding dialog = empower(main, "1001", "123456");
            assertEquals(entry[0] + "授权", dialog.theTitleTextView.getText().toString());
            settle(main);
            assertEquals(entry[0], entry[1], main.getTopFragment().getTag());
        }
        // Two refusals follow on the settings entry: 1003 has no such right, and 1001 with a wrong
        // password is not found. Cancelling then leaves the settings screen from the last loop
        // pass on top.
        Host.drawer(main, "收银对账");
        Host.answer(main, "授权");
        empower(main, "1003", "333333");
        assertEquals("授权失败:输入操作员没有对应权限", Host.alert(main));
        Host.answer(main, "确定");
        Thread.sleep(700); // 确认键 600ms 内只响应一次
        DialogFragmentEmpowerBinding dialog = empower(main, "1001", "654321");
        assertEquals("授权失败:本门店不存在该操作员或操作员密码不正确", Host.alert(main));
        Host.answer(main, "确定");
        Host.click(dialog.theCancelTextView);
        assertEquals("SettingsFragment", main.getTopFragment().getTag());
    }

    @Test
    public void j08BackKeyAndLogoutReturnToLogin() {
        // The login activity is launched separately and kept, so the test can check that it stays
        // alive when the main screen finishes.
        LoginActivity login = Host.launch();
        MainActivity main = Host.login(login, "88888888", "1001", "123456");
        Host.drawer(main, "数据下传");
        // The first back from the download screen returns to the sale screen. A second back asks
        // to leave sales, and answering no keeps the activity running.
        back(main);
        assertEquals("SaleTagFragment", main.getTopFragment().getTag());
        back(main);
        assertEquals(":退出销售返回登录界面？", Host.alert(main));
        Host.answer(main, "否");
        assertFalse(main.isFinishing());
        Host.drawer(main, "退出登录");
        assertEquals(":退出销售返回登录界面？", Host.alert(main));
        Host.answer(main, "是");
        assertTrue(main.isFinishing());
        assertFalse(login.isFinishing());
    }
}
