/*
 * Opens the decimal number-input dialog for a weighed item and turns the entered text into a
 * SaleFlow whose quantity is that weight. The conversion sits in a Parcelable callback stored in
 * the fragment arguments. That callback wraps the caller's completeBlock and reports either a
 * built SaleFlow or a failure. The title includes the item name when an item is given.
 */
package com.sylalin.dessert.widget;

import android.os.Bundle;
import android.os.Parcel;

import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.sale.SaleRepository;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;

/**
 * 称重商品录入重量：用数字键盘输入重量，返回按该重量生成的销售明细
 */
public class WeightInputDialogFragment extends NumberInputDialogFragment {

    public static WeightInputDialogFragment newInstance(ItemInfo itemInfo, AsyncCompleteBlockWithParcelable<SaleFlow> completeBlock) {
        Bundle args = new Bundle();
        args.putInt("inputType", InputType.Decimal);
        args.putString("title", itemInfo == null ? "请输入重量" : itemInfo.itemName + " 请输入重量");
        args.putParcelable("completeBlock", new AsyncCompleteBlockWithParcelable<String>() {
            @Override
            public void onComplete(boolean success, String text, String msg) {
                // A cancelled or failed input counts as weight 0, and any weight of 0 or less is
                // reported as a failure with the incoming message.
                double weight = success ? ExtFunc.parseDouble(text) : 0;
                if (weight <= 0) {
                    completeBlock.onComplete(false, null, msg);
                    return;
                }
                SaleFlow saleFlow = itemInfo == null ? new SaleFlow() : SaleRepository.shareInstance().getSaleFlow(itemInfo);
                saleFlow.qty = weight;
                // The amount is price times weight, rounded to two decimals. For example, price 36
                // and weight 0.35 give 12.6.
                saleFlow.amount = ExtFunc.round(saleFlow.price * saleFlow.qty, 2);
                completeBlock.onComplete(true, saleFlow, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        WeightInputDialogFragment dialog = new WeightInputDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }
}
