/*
 * Drives stock counting from the main drawer in two flows. The standard flow creates, fills,
 * saves, approves and deletes sheets. The pro flow, entered by setting the tenant's ProductType to
 * 10, requests a category batch number, counts sheets under it, and approves the batch after
 * differences are generated. Each step waits through top() for the expected fragment on top.
 * Dialogs are answered through answer(), which matches an alert by the start of its text and
 * clicks a button by its label. Results are checked both on screen and in backend rows found by
 * sheet(), and throttled buttons are clicked with press().
 */
package com.sylalin.dessert.stocktaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.R;
import com.sylalin.dessert.databinding.DialogFragmentSetStocktakingQtyBinding;
import com.sylalin.dessert.databinding.DialogFragmentStocktakingBillSdFilterBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingDetailProBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingDetailSdBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingDiffBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingListSdBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingProBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingRequestProBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingSdBinding;
import com.sylalin.dessert.databinding.FragmentStocktakingSettingsBinding;
import com.sylalin.dessert.stocktakingPro.StocktakingDetailProFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingDiffFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingListProFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingProFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingRequestProFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingSelectBatchNoFragment;
import com.sylalin.dessert.stocktakingPro.StocktakingSelectRangeFragment;
import com.sylalin.util.SylalinAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StocktakingTest {
    /**
     * Sheet A is filled once with online search and once with local search, then saved and
     * approved. Sheet B is saved, put into editing and approved in the backend behind the app.
     * Sheet C is saved and deleted.
     */
    @Test
    public void j38StandardSheetsFromCreateToApproveAndDelete() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        Host.drawer(main, "库存盘点");
        FragmentStocktakingSdBinding home = FragmentStocktakingSdBinding.bind(top(main, StocktakingSdFragment.class).getView());
        // 设置页：查询方式改为在线
        Host.click(home.theSettingImageView);
        FragmentStocktakingSettingsBinding settings = FragmentStocktakingSettingsBinding.bind(top(main, StocktakingSettingFragment.class).getView());
        // Defaults are local query and manual quantity input.
        assertTrue(settings.stocktakingLocalRb.isChecked() && settings.stocktakingQtyManualInputRb.isChecked());
        Host.click(settings.stocktakingOnlineRb);
        Host.click(settings.theCancelImageView);

        // 盘点单 A：在线查询录入 5 个，再用本地查询录入另一商品并设数量，保存后审核
        Host.click(home.theStocktakingButton);
        FragmentStocktakingDetailSdBinding detail = newSheet(main);
        enter(detail.theInputEditText, "芒果");
        // Online search answers with a popup window; the row is found by item name inside its
        // content.
        Host.waitFor("the search results", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Host.click(choice(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "芒果千层"));
        DialogFragmentSetStocktakingQtyBinding qty = qtyDialog(main);
        // In online mode the quantity dialog shows the stock panel, and the count goes into the
        // add field.
        assertEquals(View.VISIBLE, qty.theStockLayout.getVisibility());
        setQty(qty, qty.theAddQtyTextView, "5");
        // Backing out through the list to settings switches the query mode to local; the sheet is
        // then reopened from row 0, still 编辑中.
        Host.click(detail.theCancelImageView);
        Host.click(FragmentStocktakingListSdBinding.bind(top(main, StocktakingListSdFragment.class).getView()).theCancelImageView);
        Host.click(FragmentStocktakingSdBinding.bind(top(main, StocktakingSdFragment.class).getView()).theSettingImageView);
        Host.click(FragmentStocktakingSettingsBinding.bind(top(main, StocktakingSettingFragment.class).getView()).stocktakingLocalRb);
        Host.click(FragmentStocktakingSettingsBinding.bind(main.getTopFragment().getView()).theCancelImageView);
        Host.click(FragmentStocktakingSdBinding.bind(top(main, StocktakingSdFragment.class).getView()).theStocktakingButton);
        FragmentStocktakingListSdBinding list = FragmentStocktakingListSdBinding.bind(top(main, StocktakingListSdFragment.class).getView());
        Host.waitFor("the sheets", () -> list.theItemRecyclerView.getAdapter().getItemCount() > 0);
        assertEquals("编辑中", Host.text(Host.row(list.theItemRecyclerView, 0), R.id.theStatusTextView));
        Host.click(Host.row(list.theItemRecyclerView, 0).findViewById(R.id.theContentLayout));
        detail = FragmentStocktakingDetailSdBinding.bind(top(main, StocktakingDetailSdFragment.class).getView());
        enter(detail.theInputEditText, "6901000000011");
        qty = qtyDialog(main);
        // Local lookup by barcode hides the stock panel; the count 2 goes into the quantity field,
        // and plus on row 1 raises it to 3.
        assertEquals(View.GONE, qty.theStockLayout.getVisibility());
        setQty(qty, qty.theQtyTextView, "2");
        Host.click(Host.row(detail.theItemRecyclerView, 1).findViewById(R.id.theAddButton));
        assertEquals("3", Host.text(Host.row(detail.theItemRecyclerView, 1), R.id.theQtyTextView));
        String a = save(main, detail);
        Host.click(detail.theApproveButton);
        answer(main, "审核盘点单？", "审核");
        answer(main, "审核成功", "退出");
        // Backend row for A has status 1 and two item lines, 芒果千层 and the barcode item.
        JsonObject sheetA = sheet("StockChecks", a);
        assertEquals(1, sheetA.get("Status").getAsInt());
        assertEquals(2, sheetA.getAsJsonArray("Items").size());
        assertEquals("已审核", Host.text(Host.row(list.theItemRecyclerView, 0), R.id.theStatusTextView));
        Host.click(Host.row(list.theItemRecyclerView, 0).findViewById(R.id.theDeleteImageView));
        // The refusal alert has an empty message, hence the trailing colon.
        assertEquals("已审核盘点单不能删除:", Host.alert(main));
        answer(main, "已审核盘点单不能删除", "确定");

        // 盘点单 B：保存后启用编辑，后台审核；刷新后不再作为"编辑中"留在未审核列表里
        detail = newSheet(main);
        enter(detail.theInputEditText, "6901000000042");
        setQty(qtyDialog(main), null, "4");
        String b = save(main, detail);
        Host.click(detail.theMenuImageView);
        // menu_edit reopens the saved sheet for editing, confirmed by the toast.
        Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_edit));
        Host.waitFor("editing", () -> "已启用编辑".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The status is set to 1 directly in the backend while holding the store's monitor, as if
        // approved elsewhere.
        synchronized (Host.backend().store) {
            sheet("StockChecks", b).addProperty("Status", 1);
        }
        Host.click(detail.theCancelImageView);
        // An empty search reloads the whole list, which now reports B as approved at row 0.
        search(main, list, "");
        Host.waitFor("the refresh", () -> "已审核".equals(Host.text(Host.row(list.theItemRecyclerView, 0), R.id.theStatusTextView)));
        Host.click(list.theFilterImageView);
        DialogFragmentStocktakingBillSdFilterBinding filter = DialogFragmentStocktakingBillSdFilterBinding.bind(
                dialog(top(main, StocktakingListSdFragment.class), DialogFragment.class).getView());
        // The unapproved filter must drop both approved sheets: A approved in the app, B approved
        // only in the backend.
        Host.click(filter.rangeUnApproveRb);
        Host.click(filter.theConfirmButton);
        Host.waitFor("the unapproved sheets", () -> !texts(list.theItemRecyclerView, R.id.theBillNoTextView).contains(a));
        assertFalse(texts(list.theItemRecyclerView, R.id.theBillNoTextView).contains(b));

        // 盘点单 C：保存后从列表删除
        detail = newSheet(main);
        enter(detail.theInputEditText, "6901000000059");
        setQty(qtyDialog(main), null, "1");
        String c = save(main, detail);
        Host.click(detail.theCancelImageView);
        // Searching by C's number narrows the list to exactly that sheet before deleting it from
        // its row.
        search(main, list, c);
        Host.waitFor("the search", () -> texts(list.theItemRecyclerView, R.id.theBillNoTextView).equals(List.of(c)));
        Host.click(Host.row(list.theItemRecyclerView, 0).findViewById(R.id.theDeleteImageView));
        answer(main, "删除盘点单？", "删除");
        Host.waitFor("the delete", () -> list.theItemRecyclerView.getAdapter().getItemCount() == 0);
        // After the delete the backend has no row for C, so sheet() returns null.
        assertEquals(null, sheet("StockChecks", c));
    }

    @Test
    public void j39ProBatchNoSheetsDifferencesAndApproval() {
        JsonObject tenant = Host.backend().store.tenant("88888888");
        // ProductType 10 switches the tenant to the pro screens; the finally block sets it back to
        // 0 for later tests.
        tenant.addProperty("ProductType", 10);
        try {
            MainActivity main = Host.login("88888888", "1001", "123456");
            Host.drawer(main, "库存盘点");
            FragmentStocktakingProBinding home = FragmentStocktakingProBinding.bind(top(main, StocktakingProFragment.class).getView());
            // 申请类别盘点批号：未选类别时拒绝，选"蛋糕"后成功
            Host.click(home.theStocktakingRequestButton);
            FragmentStocktakingRequestProBinding request = FragmentStocktakingRequestProBinding.bind(top(main, StocktakingRequestProFragment.class).getView());
            // Range position 1 is category counting; saving without a category is refused.
            request.theRangeSpinner.setSelection(1);
            Host.idle();
            Host.click(request.theSaveButton);
            answer(main, "类别盘点必须选择类别", "确定");
            Host.click(request.theRangeDetailTextView);
            StocktakingSelectRangeFragment range = top(main, StocktakingSelectRangeFragment.class);
            RecyclerView categories = range.getView().findViewById(R.id.theItemRecyclerView);
            // The row index of 蛋糕 comes from the names, so the click does not depend on category
            // order.
            Host.click(Host.row(categories, texts(categories, R.id.theNameTextView).indexOf("蛋糕")).findViewById(R.id.theContentLayout));
            Host.click(range.getView().findViewById(R.id.theConfirmButton));
            assertEquals("蛋糕", request.theRangeDetailTextView.getText().toString());
            request.theMemoEditText.setText("月末盘点");
            press(request.theSaveButton);
            Host.waitFor("the batch no", () -> String.valueOf(Host.alert(main)).startsWith("申请盘点批号成功"));
            // The batch number is what follows the fixed success prefix in the alert text.
            String batchNo = Host.alert(main).substring("申请盘点批号成功:批号：".length());
            answer(main, "申请盘点批号成功", "返回");

            // 用批号建盘点单，范围外商品被拒，录入范围内商品后保存
            Host.click(home.theStocktakingButton);
            StocktakingListProFragment listPro = top(main, StocktakingListProFragment.class);
            RecyclerView sheets = listPro.getView().findViewById(R.id.theItemRecyclerView);
            // Counts 3 of 6901000000011 under the batch; pro sheet numbers start with PC, and
            // standard ones start with PD.
            String sheetNo = countSheet(main, listPro, batchNo, "6901000000011", "3");
            assertTrue(sheetNo.startsWith("PC"));
            Host.click(main.getTopFragment().getView().findViewById(R.id.theCancelImageView));
            assertEquals("未审核", Host.text(Host.row(sheets, 0), R.id.theStatusTextView));
            // 第二张单保存后删除
            String second = countSheet(main, listPro, batchNo, "6901000000035", "1");
            Host.click(main.getTopFragment().getView().findViewById(R.id.theMenuImageView));
            Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_delete));
            answer(main, "删除盘点单？", "删除");
            answer(main, "删除成功", "退出");
            assertFalse(texts(sheets, R.id.theBillNoTextView).contains(second));
            assertEquals(null, sheet("CheckSheets", second));
            Host.click(listPro.getView().findViewById(R.id.theCancelImageView));

            // 差异：生成差异后审核批号
            Host.click(home.theStocktakingDiffButton);
            RecyclerView batches = top(main, StocktakingSelectBatchNoFragment.class).getView().findViewById(R.id.theItemRecyclerView);
            Host.waitFor("the batch nos", () -> texts(batches, R.id.theBatchNoTextView).contains(batchNo));
            Host.click(Host.row(batches, texts(batches, R.id.theBatchNoTextView).indexOf(batchNo)).findViewById(R.id.theContentLayout));
            FragmentStocktakingDiffBinding diff = FragmentStocktakingDiffBinding.bind(top(main, StocktakingDiffFragment.class).getView());
            Host.waitFor("the differences", () -> texts(diff.theItemRecyclerView, R.id.theItemNoTextView).contains("6901000000011"));
            // The deleted sheet's item must be absent from the differences, while the counted item
            // is present.
            assertFalse(texts(diff.theItemRecyclerView, R.id.theItemNoTextView).contains("6901000000035"));
            Host.click(diff.theApproveButton);
            // Approval before differences are generated is refused; after generating, approval
            // sets the first sheet's status to 1.
            answer(main, "生成盘点差异后才能审核", "确定");
            Host.click(diff.theGenDiffButton);
            answer(main, "操作确认:生成盘点差异？", "确定");
            answer(main, "生成盘点差异成功", "确定");
            press(diff.theApproveButton);
            answer(main, "操作确认:审核当前盘点批号？", "确定");
            answer(main, "审核成功", "确定");
            assertEquals(1, sheet("CheckSheets", sheetNo).get("Status").getAsInt());
        } finally {
            tenant.addProperty("ProductType", 0);
        }
    }

    // 列表"新增"建一张盘点单并打开
    private static FragmentStocktakingDetailSdBinding newSheet(MainActivity main) {
        FragmentStocktakingListSdBinding list = FragmentStocktakingListSdBinding.bind(top(main, StocktakingListSdFragment.class).getView());
        // Waits until no alert is up and the adapter is set, so the add button works and row 0 can
        // be read; the new sheet must appear as row 0 in 编辑中.
        Host.waitFor("the sheets", () -> Host.alert(main) == null && list.theItemRecyclerView.getAdapter() != null);
        press(list.theAddButton);
        assertEquals("编辑中", Host.text(Host.row(list.theItemRecyclerView, 0), R.id.theStatusTextView));
        Host.click(Host.row(list.theItemRecyclerView, 0).findViewById(R.id.theContentLayout));
        return FragmentStocktakingDetailSdBinding.bind(top(main, StocktakingDetailSdFragment.class).getView());
    }

    /**
     * Confirms and acknowledges the save, then takes the sheet number from the title, which must
     * start with PD once saved.
     */
    private static String save(MainActivity main, FragmentStocktakingDetailSdBinding detail) {
        press(detail.theSaveButton);
        answer(main, "保存盘点单？", "保存");
        answer(main, "保存成功", "确定");
        assertTrue(detail.titleTextView.getText().toString().startsWith("PD"));
        return detail.titleTextView.getText().toString();
    }

    // 专业版：新增→选批号→去盘点，先试范围外商品，再录入商品并保存，返回单号
    private static String countSheet(MainActivity main, StocktakingListProFragment list, String batchNo, String code, String qty) {
        Host.waitFor("the sheets", () -> Host.alert(main) == null && list.getView().isShown());
        press(list.getView().findViewById(R.id.theAddButton));
        RecyclerView batches = top(main, StocktakingSelectBatchNoFragment.class).getView().findViewById(R.id.theItemRecyclerView);
        Host.waitFor("the batch nos", () -> texts(batches, R.id.theBatchNoTextView).contains(batchNo));
        Host.click(Host.row(batches, texts(batches, R.id.theBatchNoTextView).indexOf(batchNo)).findViewById(R.id.theContentLayout));
        answer(main, "操作确认:用批号[" + batchNo + "]生成盘点单?", "确定");
        answer(main, "盘点单已创建", "去盘点");
        FragmentStocktakingDetailProBinding detail = FragmentStocktakingDetailProBinding.bind(top(main, StocktakingDetailProFragment.class).getView());
        assertEquals("类别盘点", detail.theRangeTextView.getText().toString());
        // 6901000000042 is outside the category range, so each pro sheet first checks the fixed
        // refusal naming 全麦吐司 before the real entry.
        enter(detail.theInputEditText, "6901000000042");
        assertEquals("商品查询失败:商品[全麦吐司]不在盘点范围内", Host.alert(main));
        answer(main, "商品查询失败", "确定");
        enter(detail.theInputEditText, code);
        setQty(qtyDialog(main), null, qty);
        press(detail.theSaveButton);
        answer(main, "保存盘点单？", "保存");
        answer(main, "保存成功", "确定");
        return detail.titleTextView.getText().toString();
    }

    /**
     * Waits for the list to be visible again after a detail page closes; an empty sheetNo lists
     * every sheet.
     */
    private static void search(MainActivity main, FragmentStocktakingListSdBinding list, String sheetNo) {
        Host.waitFor("the list", () -> list.getRoot().isShown());
        list.theInputEditText.setText(sheetNo);
        press(list.theSearchImageView);
    }

    /**
     * Polls until the top fragment is of the class and has a view, so callers can bind its view at
     * once.
     */
    private static <T extends Fragment> T top(MainActivity main, Class<T> cls) {
        Host.waitFor(cls.getSimpleName(), () -> cls.isInstance(main.getTopFragment()) && main.getTopFragment().getView() != null);
        return cls.cast(main.getTopFragment());
    }

    /**
     * Returns the last child of host once any exists; the cast throws if that last child is not of
     * cls.
     */
    private static <T extends Fragment> T dialog(Fragment host, Class<T> cls) {
        Host.waitFor(cls.getSimpleName(), () -> !host.getChildFragmentManager().getFragments().isEmpty());
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        return cls.cast(fragments.get(fragments.size() - 1));
    }

    /**
     * On timeout the error carries the current alert and toast, so the failure shows whatever was
     * raised instead of the dialog.
     */
    private static DialogFragmentSetStocktakingQtyBinding qtyDialog(MainActivity main) {
        try {
            Host.waitFor("the quantity dialog", () -> main.getTopFragment().getChildFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof StocktakingSetQtyDialogFragment && f.getView() != null));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", showing " + Host.alert(main) + " " + ShadowToast.getTextOfLatestToast());
        }
        return DialogFragmentSetStocktakingQtyBinding.bind(dialog(main.getTopFragment(), StocktakingSetQtyDialogFragment.class).getView());
    }

    // 在获得焦点的输入框录入数量并确定（null：添加数量框）
    private static void setQty(DialogFragmentSetStocktakingQtyBinding qty, EditText field, String value) {
        EditText input = field == null ? qty.theAddQtyTextView : field;
        input.requestFocus();
        input.setText(value);
        Host.click(qty.theConfirmButton);
    }

    /**
     * Sends a single ENTER key-down with no key-up, then idles Host so the lookup it starts can
     * run.
     */
    private static void enter(EditText input, String text) {
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.idle();
    }

    // 等到标题（及内容）以 title 开头的提示框，点其中文字为 button 的按钮
    private static void answer(MainActivity main, String title, String button) {
        try {
            Host.waitFor(title, () -> String.valueOf(Host.alert(main)).startsWith(title));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", showing " + Host.alert(main));
        }
        // The last SylalinAlertDialog with a view among the activity's fragments is taken as the
        // visible one.
        View top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SylalinAlertDialog && f.getView() != null) top = f.getView();
        }
        // Buttons are tried in this order, and only a shown one with a matching label is clicked;
        // if none matches, the test fails with the current alert.
        for (int id : new int[]{R.id.theConfirmButton, R.id.theCancelButton, R.id.theConfirmButtonEx}) {
            TextView b = top.findViewById(id);
            if (b.isShown() && b.getText().toString().equals(button)) {
                Host.click(b);
                return;
            }
        }
        throw new AssertionError("no button " + button + " on " + Host.alert(main));
    }

    // 同一按钮的点击相隔超过 600ms 才生效（throttleFirst）
    private static void press(View view) {
        try {
            // 650 ms of real sleep clears the 600 ms window by 50 ms.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Host.click(view);
    }

    // 查询结果弹窗中名称为 name 的一行
    private static View choice(View root, String name) {
        // Depth-first, node before children: returns the first theContentLayout whose item name
        // matches, or null when the subtree has none.
        if (root.getId() == R.id.theContentLayout && name.equals(Host.text(root, R.id.theItemNameTextView))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = choice(((ViewGroup) root).getChildAt(i), name);
            if (hit != null) return hit;
        }
        return null;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Goes through every adapter position via Host.row, so rows not yet on screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(Host.text(Host.row(list, i), id));
        return texts;
    }

    private static JsonObject sheet(String table, String sheetNo) {
        // Finds the row of tenant 88888888 whose SheetNo matches in the given table; null when
        // absent, which the delete checks rely on.
        return Store.find(Store.rows(Host.backend().store.tenant("88888888"), table), "SheetNo", sheetNo);
    }
}
