/*
 * Drives the sale screen end to end under Robolectric. Each test logs in through Host as operator
 * 1001 of tenant 88888888 and lands on SaleTagFragment. It adds goods through the category grid,
 * the search page, the camera page, the scan activity or a scanner broadcast, then checks the cart
 * badge and total. The fields sale and tab are set only by start(), so every test calls it before
 * touching the screen. Clicks go through tap(), and cart() polls until the badge and amount reach
 * the expected strings. Expected totals are running sums, each step adding the price of what it
 * taps.
 */
package com.sylalin.dessert.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.RemoteView;
import com.king.zxing.DefaultCameraScan;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.databinding.ActivitySaleCameraBinding;
import com.sylalin.dessert.databinding.AdapterItemCategoryBinding;
import com.sylalin.dessert.databinding.AdapterItemInfoBinding;
import com.sylalin.dessert.databinding.AdapterShoppingSaleFlowBinding;
import com.sylalin.dessert.databinding.DialogFragmentMultipleRowItemBinding;
import com.sylalin.dessert.databinding.DialogFragmentNumberInputBinding;
import com.sylalin.dessert.databinding.DialogFragmentShoppingCartBinding;
import com.sylalin.dessert.databinding.FragmentSaleSearchBinding;
import com.sylalin.dessert.databinding.FragmentSaleSelectBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.dessert.widget.WeightInputDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaleItemsTest {
    /**
     * Top fragment after login; its child fragment manager holds the select, search and camera
     * pages and the dialogs that shown() looks for.
     */
    private SaleTagFragment sale;
    private FragmentSaleTabBinding tab;

    /**
     * The cast assumes the top fragment right after login is the sale tab page.
     */
    private void start() {
        this.sale = (SaleTagFragment) Host.login("88888888", "1001", "123456").getTopFragment();
        this.tab = FragmentSaleTabBinding.bind(this.sale.getView());
        settle();
    }

    /**
     * Runs queued and delayed main-thread work falling within 1.1 s of shadow time, then
     * Host.idle(); called after nearly every action so assertions read views that have caught up.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.idle();
    }

    // 按钮有 600ms 防连点；后台线程的结果也趁此送回主线程
    private static void rest() {
        Host.pause();
        settle();
    }

    /**
     * Rests first so a recent tap on the same button does not swallow this click, and settles
     * after so the click's result is on screen before the caller asserts.
     */
    private static void tap(View view) {
        rest();
        Host.click(view);
        settle();
    }

    /**
     * Polls until both badge and amount equal the expected strings; if Host.waitFor gives up, the
     * catch re-asserts with assertEquals so the failure shows expected against actual as "qty
     * amount", such as "2 ￥25.00".
     */
    private void cart(String qty, String amount) {
        try {
            Host.waitFor("cart", () -> qty.equals(this.tab.theBadgeTextView.getText().toString())
                    && amount.equals(this.tab.theAmountTextView.getText().toString()));
        } catch (AssertionError e) {
            assertEquals(qty + " " + amount, this.tab.theBadgeTextView.getText() + " " + this.tab.theAmountTextView.getText());
        }
    }

    /**
     * Keeps the last fragment of the class that is resumed and has a view, since earlier pages or
     * dialogs may still be listed but paused or torn down; fails when none qualifies.
     */
    private <T extends Fragment> T shown(Class<T> cls) {
        settle();
        T found = null;
        for (Fragment f : this.sale.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && f.isResumed()) found = cls.cast(f);
        }
        if (found == null) fail(cls.getSimpleName() + " not shown");
        return found;
    }

    /**
     * In these tests index 1 gives the search page and index 2 the camera page.
     */
    private <T extends Fragment> T page(int index, Class<T> cls) {
        Host.click(this.tab.tabLayout.getTabAt(index).view);
        settle();
        return shown(cls);
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for a laid-out row, so the list is
     * scrolled and settled first; an unbound position would make the itemView access throw.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans from the top, scrolling each row into view, and returns the first tile whose name
     * matches; a duplicated name resolves to the earlier tile.
     */
    private static AdapterItemInfoBinding tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            AdapterItemInfoBinding b = AdapterItemInfoBinding.bind(row(list, i));
            if (b.theItemNameTextView.getText().toString().equals(name)) return b;
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Requires the number dialog to show exactly this title, types each character and confirms;
     * digits map to keys by c - '0', so '4' presses btn4, '.' presses btnDot, and any other
     * character would index outside keys.
     */
    private void keypad(String title, String digits) {
        NumberInputDialogFragment dialog = shown(NumberInputDialogFragment.class);
        DialogFragmentNumberInputBinding k = DialogFragmentNumberInputBinding.bind(dialog.getView());
        assertEquals(title, k.theTitleTextView.getText().toString());
        View[] keys = {k.btn0, k.btn1, k.btn2, k.btn3, k.btn4, k.btn5, k.btn6, k.btn7, k.btn8, k.btn9};
        for (char c : digits.toCharArray()) Host.click(c == '.' ? k.btnDot : keys[c - '0']);
        tap(k.btnConfirm);
    }

    /**
     * Focus is taken before the text is set, and the icon goes through tap(), so repeated searches
     * on the same icon each get past the debounce.
     */
    private void search(FragmentSaleSearchBinding b, String keyword) {
        b.theInputEditText.requestFocus();
        b.theInputEditText.setText(keyword);
        tap(b.theSearchImageView);
    }

    /**
     * Totals trace as 美式咖啡 15.00, 柠檬水 10.00 (25.00), a second 美式咖啡 (40.00), one 柠檬水 removed
     * (30.00), and, after the next page loads, 豆浆 at 12.00 for 42.00.
     */
    @Test
    public void j10CategoryAndItemTilesAddItemsAndLoadMoreBringsTheNextPage() {
        start();
        FragmentSaleSelectBinding b = FragmentSaleSelectBinding.bind(shown(SaleSelectFragment.class).getView());
        RecyclerView categories = b.categoryRecyclerView;
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            TextView c = AdapterItemCategoryBinding.bind(row(categories, i)).theTextView;
            // The loop keeps scanning after a hit, so every row named 饮品 gets tapped.
            if (c.getText().toString().equals("饮品")) tap(c);
        }
        RecyclerView items = b.itemInfoRecyclerView;
        // The first load must fill exactly one page, so the later "more than pageSize" check
        // proves that a second page arrived.
        int pageSize = SaleViewModel.shareInstance().getItemInfoPageSize();
        assertEquals(pageSize, items.getAdapter().getItemCount());

        tap(tile(items, "美式咖啡").getRoot());
        cart("1", "￥15.00");
        tap(tile(items, "柠檬水").getRoot());
        cart("2", "￥25.00");
        tap(tile(items, "美式咖啡").theAddButton);
        cart("3", "￥40.00");
        assertEquals("2", tile(items, "美式咖啡").theQtyButton.getText().toString());
        tap(tile(items, "柠檬水").theDecButton);
        cart("2", "￥30.00");

        // 滑到底后继续上拉加载下一页
        items.scrollToPosition(pageSize - 1);
        settle();
        // Builds one synthetic gesture: down, two moves and up, 50 ms apart at x = 100. It runs
        // from y = 400 to y = 100, a 300 px upward pull, with the list already at its last item.
        long t = SystemClock.uptimeMillis();
        int[] ys = {400, 350, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); all four events
            // share down time t, as one gesture needs.
            b.loadMoreLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        settle();
        assertTrue(items.getAdapter().getItemCount() > pageSize);
        tap(tile(items, "豆浆").getRoot());
        // Two 美式咖啡 at 15.00 plus one 豆浆 at 12.00: 30.00 + 12.00 = 42.00 over 3 units.
        cart("3", "￥42.00");
    }

    /**
     * IsAutoPriceCreate is switched on in the backend tenant settings before login. The test then
     * adds by barcode (28.00), by the code DT01 (6.00), by a bare price (12.50), by a 13-digit
     * scale label and by name, and tries a stopped item.
     */
    @Test
    public void j11SearchAddsByCodeSelfCodePriceScaleLabelAndNameAndRefusesAStoppedItem() {
        JsonObject settings = Host.backend().store.tenant("88888888").getAsJsonObject("Settings");
        settings.addProperty("IsAutoPriceCreate", "Y");
        try {
            start();
        } finally {
            // Restored once login finishes or throws, so later tests log in with N; the searches
            // below run on what the app read during login.
            settings.addProperty("IsAutoPriceCreate", "N");
        }
        SaleSearchFragment search = page(1, SaleSearchFragment.class);
        FragmentSaleSearchBinding b = FragmentSaleSearchBinding.bind(search.getView());
        search(b, "6901000000011");
        cart("1", "￥28.00");
        search(b, "DT01");
        cart("2", "￥34.00");
        // A bare number becomes a priced row shown as 无码商品: 34.00 + 12.50 = 46.50.
        search(b, "12.5");
        cart("3", "￥46.50");
        assertEquals("无码商品", tile(b.itemInfoRecyclerView, "无码商品").theItemNameTextView.getText().toString());
        // 条码秤 13 位金额码：22 + 货号 10001 + 金额 012.34 + 校验位
        search(b, "2210001012348");
        // The label holds only an amount, so the weight is derived: 12.34 / 40 = 0.3085, moving
        // the count from 3 to 3.3085 and the total from 46.50 to 58.84; 40 is the unit price j13
        // reads back for item 10001.
        cart("3.3085", "￥58.84");

        search(b, "蛋糕");
        // Waiting for exactly two rows ensures the tile list holds this search's results and not
        // the previous search's.
        Host.waitFor("2 results", () -> b.itemInfoRecyclerView.getAdapter().getItemCount() == 2);
        tap(tile(b.itemInfoRecyclerView, "黑森林蛋糕").getRoot());
        cart("4.3085", "￥88.84");

        search(b, "6901000000103");
        // A stopped item only raises a toast; the unchanged badge and total show nothing was
        // added.
        assertEquals("该商品已停售", ShadowToast.getTextOfLatestToast());
        cart("4.3085", "￥88.84");
    }

    /**
     * Draws the code as a 400 x 160 EAN-13 matrix and flattens it row by row into a luminance
     * plane at r * width + c, with bars at 0 and spaces at 255; BitMatrix.get takes (x, y), so the
     * column comes first.
     */
    private static boolean feedFrame(DefaultCameraScan camera, String ean13) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(ean13, BarcodeFormat.EAN_13, 400, 160);
        byte[] y = new byte[m.getWidth() * m.getHeight()];
        for (int r = 0; r < m.getHeight(); r++) {
            for (int c = 0; c < m.getWidth(); c++) y[r * m.getWidth() + c] = (byte) (m.get(c, r) ? 0 : 255);
        }
        return camera.feedFrame(y, m.getWidth(), m.getHeight());
    }

    /**
     * Codes reach the camera page's scanner as frames and the scan activity's RemoteView as text.
     * Normal items go into the cart at once (32.00, then 30.00 for 62.00). A weighed item and a
     * zero-priced item close the activity and leave a keypad on the sale page.
     */
    @Test
    public void j12CameraPageAndScanActivityAddTheScannedItem() throws Exception {
        // The camera feature is switched on in the shadow package manager before login; the test
        // later expects the scan button to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        start();
        SaleCameraFragment camera = page(2, SaleCameraFragment.class);
        assertTrue(feedFrame((DefaultCameraScan) camera.mCameraScan, "6901000000028"));
        cart("1", "￥32.00");
        // 停售商品：仓库拒绝，购物车不变
        rest();
        // The frame is still decoded and feedFrame returns true; the refusal shows only as badge
        // and total staying at 1 and 32.00.
        assertTrue(feedFrame((DefaultCameraScan) camera.mCameraScan, "6901000000103"));
        rest();
        cart("1", "￥32.00");

        assertEquals(View.VISIBLE, this.tab.theScanButton.getVisibility());
        tap(this.tab.theScanButton);
        SaleCameraActivity scan = Host.next(this.sale.getActivity(), SaleCameraActivity.class);
        ActivitySaleCameraBinding s = ActivitySaleCameraBinding.bind(Host.content(scan));
        ((RemoteView) s.previewLayout.getChildAt(0)).feed("6901000000035");
        assertEquals(1, s.itemInfoRecyclerView.getAdapter().getItemCount());
        tap(s.theCancelImageView);
        cart("2", "￥62.00");

        // 称重、零价商品：扫到即关闭扫码页，销售页回来后录重量、录价
        for (String[] c : new String[][]{{"200002", "蛋黄酥(散称) 请输入重量", "0.25", "2.25", "￥76.00"}, {"6901000000110", "请输入商品价格", "5", "3.25", "￥81.00"}}) {
            tap(this.tab.theScanButton);
            SaleCameraActivity weighed = Host.next(this.sale.getActivity(), SaleCameraActivity.class);
            ((RemoteView) ActivitySaleCameraBinding.bind(Host.content(weighed)).previewLayout.getChildAt(0)).feed(c[0]);
            // Checked right after the feed, before any settle, so the activity finishes on its own
            // before the keypad is used.
            assertTrue(weighed.isFinishing());
            keypad(c[1], c[2]);
            cart(c[3], c[4]);
        }
    }

    /**
     * Typed weight 0.5 on 黄油曲奇(散称) gives 34.00; the broadcast label then adds weight 0.25 and
     * amount 10.00, for 0.75 and 44.00.
     */
    @Test
    public void j13WeighedItemTakesTheTypedWeightAndAScaleLabelItsWeightAndAmount() {
        start();
        FragmentSaleSelectBinding b = FragmentSaleSelectBinding.bind(shown(SaleSelectFragment.class).getView());
        for (int i = 0; i < b.categoryRecyclerView.getAdapter().getItemCount(); i++) {
            TextView c = AdapterItemCategoryBinding.bind(row(b.categoryRecyclerView, i)).theTextView;
            if (c.getText().toString().equals("散称点心")) tap(c);
        }
        tap(tile(b.itemInfoRecyclerView, "黄油曲奇(散称)").getRoot());
        // Weighed tiles open the weight subclass of the number dialog.
        assertTrue(shown(NumberInputDialogFragment.class) instanceof WeightInputDialogFragment);
        keypad("黄油曲奇(散称) 请输入重量", "0.5");
        cart("0.5", "￥34.00");

        // 条码枪扫入 18 位秤码：22 + 货号 10001 + 金额 010.00 + 重量 0.250 + 校验位
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.scanner.scan").putExtra("result", "221000101000002502"));
        // Lets the broadcast's receiver and any work it starts finish before the cart is read.
        settle();
        cart("0.75", "￥44.00");
        // Row 1 is the label row, and row 0 is the typed-weight row; price 40 follows from 10.00 /
        // 0.25, and freshBit 18 equals the length of the scanned code.
        SaleFlow label = SaleViewModel.shareInstance().getSaleFlowLiveData().getValue().get(1);
        assertEquals("10001", label.itemCode);
        assertEquals(0.25, label.qty, 0);
        assertEquals(40, label.price, 0);
        assertEquals(18, label.freshBit);
    }

    /**
     * Adds a cake and two zero-priced candle rows, edits counts in the multi-row dialog and in the
     * cart dialog, removes a selected line and clears the cart.
     */
    @Test
    public void j14CartChangesQuantityRemovesAndClearsWithTotalsAndBadge() {
        start();
        RecyclerView items = FragmentSaleSelectBinding.bind(shown(SaleSelectFragment.class).getView()).itemInfoRecyclerView;
        tap(tile(items, "草莓蛋糕").getRoot());
        cart("1", "￥28.00");
        // 零价商品每次录价都是新的一行
        tap(tile(items, "生日蜡烛").getRoot());
        keypad("请输入商品价格", "5");
        cart("2", "￥33.00");
        // Plus on a zero-priced tile asks for a price again; price 3 makes a second row and 36.00.
        tap(tile(items, "生日蜡烛").theAddButton);
        keypad("请输入商品价格", "3");
        cart("3", "￥36.00");

        // With two rows behind one tile, minus opens the multi-row dialog listing both.
        tap(tile(items, "生日蜡烛").theDecButton);
        DialogFragmentMultipleRowItemBinding m = DialogFragmentMultipleRowItemBinding.bind(shown(MultipleRowItemCartDialogFragment.class).getView());
        assertEquals(2, m.theSaleFlowRecyclerView.getAdapter().getItemCount());
        // Row 0 is the 5.00 candle: plus gives 4 and 41.00. Row 1 is the 3.00 candle: minus on its
        // single unit drops the row, leaving 3, 38.00 and one row.
        tap(AdapterShoppingSaleFlowBinding.bind(row(m.theSaleFlowRecyclerView, 0)).theAddButton);
        cart("4", "￥41.00");
        tap(AdapterShoppingSaleFlowBinding.bind(row(m.theSaleFlowRecyclerView, 1)).theDecButton);
        cart("3", "￥38.00");
        assertEquals(1, m.theSaleFlowRecyclerView.getAdapter().getItemCount());
        tap(m.theExitButton);

        tap(this.tab.theShoppingCartButton);
        DialogFragmentShoppingCartBinding c = DialogFragmentShoppingCartBinding.bind(shown(ShoppingCartDialogFragment.class).getView());
        // In the cart dialog row 0 is the 草莓蛋糕 line: plus adds 28.00 (66.00) and minus takes it
        // back (38.00).
        tap(AdapterShoppingSaleFlowBinding.bind(row(c.theSaleFlowRecyclerView, 0)).theAddButton);
        cart("4", "￥66.00");
        tap(AdapterShoppingSaleFlowBinding.bind(row(c.theSaleFlowRecyclerView, 0)).theDecButton);
        cart("3", "￥38.00");
        tap(AdapterShoppingSaleFlowBinding.bind(row(c.theSaleFlowRecyclerView, 0)).theQtyButton);
        // The typed count replaces the line's count: 4 × 28.00 + 2 × 5.00 = 122.00 over 6 units.
        keypad("输入数量", "4");
        cart("6", "￥122.00");
        assertEquals("数量：6", c.theQtyTextView.getText().toString());
        assertEquals("金额：￥122.00", c.theAmountTextView.getText().toString());

        // Tapping a row selects it for the remove button; removing the two 5.00 candles leaves 4
        // cakes at 112.00.
        tap(AdapterShoppingSaleFlowBinding.bind(row(c.theSaleFlowRecyclerView, 1)).getRoot());
        tap(c.theRemoveButton);
        cart("4", "￥112.00");
        assertEquals(1, c.theSaleFlowRecyclerView.getAdapter().getItemCount());

        tap(c.theTextViewClearCart);
        cart("0", "￥0.00");
        // Clearing the cart also dismisses the cart dialog.
        assertTrue(this.sale.getChildFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShoppingCartDialogFragment));
    }
}
