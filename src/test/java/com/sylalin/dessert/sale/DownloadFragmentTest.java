/*
 * Checks the data download screen. Both the chosen tables and download-all must pull edited
 * backend rows into the local database, and a failed download must leave earlier local data in
 * place. Backend edits go through change while holding the store's monitor, and every edit and
 * injected bad row is undone in finally.
 */
package com.sylalin.dessert.sale;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentDownloadBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    /**
     * Sets a number or a string property, and bumps Timestamp when the row has one so the edited
     * row carries a newer time; any value that is not a Number is cast to String.
     */
    private static void change(JsonObject row, String key, Object value) {
        synchronized (Host.backend().store) {
            if (value instanceof Number) row.addProperty(key, (Number) value);
            else row.addProperty(key, (String) value);
            if (row.has("Timestamp")) row.addProperty("Timestamp", System.currentTimeMillis());
        }
    }

    /**
     * Presses a download button, waits for the success alert, then dismisses it.
     */
    private static void download(MainActivity main, View button) {
        Host.click(button);
        Host.waitFor("the download", () -> "下传成功:".equals(Host.alert(main)));
        Host.answer(main, "确定");
    }

    // 服务端出错（一行的 Id 不是数字），下传失败
    private static void failedDownload(MainActivity main, View button, JsonObject tenant, String table, JsonObject bad) throws Exception {
        // The bad row is added while holding the store's monitor, the press must end in a failure
        // alert, and the row is removed again before returning.
        synchronized (Host.backend().store) {
            Store.rows(tenant, table).add(bad);
        }
        Thread.sleep(700); // 下载键 600ms 内只响应一次
        Host.click(button);
        Host.waitFor("the failed download", () -> Host.alert(main) != null && Host.alert(main).startsWith("下传失败:"));
        Host.answer(main, "确定");
        synchronized (Host.backend().store) {
            Store.rows(tenant, table).remove(bad);
        }
    }

    @Test
    public void j09ChosenPartsAndAllAreDownloadedAgain() throws Exception {
        MainActivity main = Host.login("88888888", "1001", "123456");
        Host.drawer(main, "数据下传");
        FragmentDownloadBinding binding = FragmentDownloadBinding.bind(main.getTopFragment().getView());
        JsonObject tenant = Host.backend().store.tenant("88888888");
        // Item Id 1 and payment MTQ are the edited rows; the price set on Id 1 is read back
        // locally under code 6901000000011.
        JsonObject item = Store.find(Store.rows(tenant, "Items"), "Id", "1");
        JsonObject payment = Store.find(Store.rows(tenant, "Payments"), "Code", "MTQ");
        JsonObject bad = new JsonObject();
        bad.addProperty("Id", "坏");
        bad.addProperty("Code", "BAD");
        bad.addProperty("Timestamp", System.currentTimeMillis());
        try {
            change(item, "SalePrice", 26.5);
            change(payment, "Name", "美团团购券");
            Host.check(binding.theItemInfoCheckBox);
            // With only items checked, the price and the item count update while the payment name
            // keeps its local value.
            download(main, binding.theDownloadButton);
            assertEquals(26.5, DbBase.getItemInfo("6901000000011").salePrice, 0.001);
            assertEquals(Store.rows(tenant, "Items").size(), DbBase.getItemInfoCount());
            assertEquals("美团券", DbBase.getPayment("MTQ").name);

            // Download-all also brings the new payment name, and the items stay complete.
            download(main, binding.theDownloadAllButton);
            assertEquals("美团团购券", DbBase.getPayment("MTQ").name);
            assertEquals(26.5, DbBase.getItemInfo("6901000000011").salePrice, 0.001);
            assertEquals(Store.rows(tenant, "Items").size(), DbBase.getItemInfoCount());

            // 付款方式下传失败：本地的付款方式还在
            Host.click(binding.theItemInfoCheckBox);
            Host.check(binding.thePaymentCheckBox);
            failedDownload(main, binding.theDownloadButton, tenant, "Payments", bad);
            assertEquals("美团团购券", DbBase.getPayment("MTQ").name);
            // 全部下传断在商品：再下传商品时全部补回
            failedDownload(main, binding.theDownloadAllButton, tenant, "Items", bad);
            // Waits past the 600 ms repeat guard, then downloads items alone after the failed
            // download-all.
            Host.click(binding.thePaymentCheckBox);
            Host.check(binding.theItemInfoCheckBox);
            Thread.sleep(700);
            download(main, binding.theDownloadButton);
            assertEquals(Store.rows(tenant, "Items").size(), DbBase.getItemInfoCount());

            Host.click(binding.theItemInfoCheckBox);
            Thread.sleep(700); // 下载键 600ms 内只响应一次
            Host.click(binding.theDownloadButton);
            // With nothing checked, the press must be refused with a message.
            assertEquals("请至少选中一个下传项目:", Host.alert(main));
        } finally {
            // Restores price 28 and the payment name, and removes the bad row from both tables in
            // case a failure left it there.
            change(item, "SalePrice", 28);
            change(payment, "Name", "美团券");
            synchronized (Host.backend().store) {
                Store.rows(tenant, "Payments").remove(bad);
                Store.rows(tenant, "Items").remove(bad);
            }
        }
    }
}
