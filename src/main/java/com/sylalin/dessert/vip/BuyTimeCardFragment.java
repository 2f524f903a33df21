/*
 * Lists the time cards a member can buy, lets one kind be selected, and opens the payment screen
 * for the chosen cards. It keeps the selection in each CardItem's purCardNum string and holds the
 * rows in mCardItems, a list it shares with the adapter. The adapter listener callbacks change
 * purCardNum, then recompute the total shown on screen and redraw the list. onPay sums price times
 * quantity over the selected items and passes the total and those items to VipPayFragment.
 */
package com.sylalin.dessert.vip;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMTimeCards;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.databinding.FragmentBuyTimeCardBinding;
import com.sylalin.dessert.widget.NumberInputDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BuyTimeCardFragment extends BaseFragment implements BuyTimeCardAdapter.Listener {

    FragmentBuyTimeCardBinding binding;
    /**
     * This is the same list instance the adapter shows, so it must be changed in place with addAll
     * and never reassigned.
     */
    ArrayList<CardItem> mCardItems = new ArrayList<>();
    MemberInfo mMemberInfo;
    BuyTimeCardAdapter mBuyTimeCardAdapter;
    public static BuyTimeCardFragment newInstance(MemberInfo memberInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("memberInfo", memberInfo);
        BuyTimeCardFragment fragment = new BuyTimeCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBuyTimeCardBinding.inflate(inflater);
        // Requires the fragment to have been created through newInstance; otherwise getArguments()
        // has no "memberInfo" entry.
        mMemberInfo = getArguments().getParcelable("memberInfo");
        mActivity = (BaseActivity) getActivity();
        mBuyTimeCardAdapter = new BuyTimeCardAdapter(mActivity, mCardItems);
        mBuyTimeCardAdapter.setListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.recyclerView.setAdapter(mBuyTimeCardAdapter);
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> mActivity.navigationPopBack());
        RxView.clicks(binding.thePayButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onPay());
        // Query once the view has been laid out and the main thread is idle
        Looper.myQueue().addIdleHandler(() -> {
            onQueryValidTimeCards();
            // Returning false removes the idle handler after it runs once, so the query is not
            // repeated each time the queue goes idle.
            return false;
        });
        return binding.getRoot();
    }

    private void onQueryValidTimeCards() {
        ProgressFragment.show(mActivity, "正在查询可购买的次卡...");
        // On failure the retry button calls this method again. Only a successful, non-empty result
        // is appended, so a retry adds no duplicate rows.
        VMTimeCards.refreshCardshop((succeeded, itemList, message) -> {
            ProgressFragment.hide();
            if (!succeeded) {
                SylalinAlertDialog.choice(getActivity(), "查询可购买的次卡信息失败", message, "取消", null, "重试", this::onQueryValidTimeCards);
                return;
            }
            if (itemList.isEmpty()) {
                SylalinAlertDialog.show(mActivity, "没有可购买的次卡", null);
                return;
            }
            mCardItems.addAll(itemList);
            mBuyTimeCardAdapter.notifyDataSetChanged();
        });
    }
    private void onPay() {
        ArrayList<CardItem> cardItems = new ArrayList<>();
        double amount = 0;
        // Only items with a parsed quantity above zero count toward the total and go to the
        // payment screen. For example, salePrice 29.9 with purCardNum "2" adds 59.8.
        for (CardItem cardItem : mCardItems) {
            if(ExtFunc.parseInt(cardItem.purCardNum) > 0){
                amount += cardItem.salePrice*ExtFunc.parseInt(cardItem.purCardNum);
                cardItems.add(cardItem);
            }
        }
        amount = ExtFunc.round(amount,2);
        // The total is zero when no item is selected, and also when every selected item has a
        // salePrice of zero.
        if(amount <= 0){
            SylalinAlertDialog.show(mActivity, "请至少选择一张次卡", null);
            return;
        }
        VipPayFragment vipPayFragment = VipPayFragment.newInstance(mMemberInfo, amount, cardItems);
        mActivity.navigationAdd(vipPayFragment);
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onDecItemQty(int position, CardItem item) {
        int qty = ExtFunc.parseInt(item.purCardNum);
        // Quantity never goes below zero, yet the total and the list are refreshed even when
        // nothing changed.
        if (qty > 0) {
            --qty;
            item.purCardNum = String.valueOf(qty);
        }
        updateAmountDisplay();
        mBuyTimeCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddItemQty(int position, CardItem item) {
        int qty = ExtFunc.parseInt(item.purCardNum);
        // Incrementing stops once qty reaches 1000, so this path can reach exactly 1000.
        if (qty < 1000) {
            ++qty;
            item.purCardNum = String.valueOf(qty);
        }
        updateAmountDisplay();
        mBuyTimeCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetItemQty(int position, final CardItem cardItem) {
        NumberInputDialogFragment fragment = NumberInputDialogFragment.newInstance(1, "购买数量", new AsyncCompleteBlockWithParcelable<String>() {
            @Override
            public void onComplete(boolean bSucceeded, String object, String strResponsed) {
                int n = ExtFunc.parseInt(object);
                // Values of 1000 or more are rejected and the old quantity is kept, so this dialog
                // accepts at most 999.
                if (n >= 1000) {
                    SylalinAlertDialog.show(mActivity, "购买数量不能超过1000", null);
                } else {
                    cardItem.purCardNum = String.valueOf(n);
                    updateAmountDisplay();
                    mBuyTimeCardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(@NonNull Parcel parcel, int i) {

            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onItemClicked(int position, CardItem item) {
        // Tapping a row toggles its quantity between 0 and 1. Any quantity above zero, such as 3,
        // goes back to 0. A row can become 1 only when no other row has a quantity above zero.
        if (ExtFunc.parseInt(item.purCardNum) == 0) {
            // Only one kind of time card may be bought at a time
            if (isExistsSelectCardItemButSelf(position)) {
                SylalinAlertDialog.show(mActivity, "一次只能购买一种次卡", null);
            } else {
                item.purCardNum = String.valueOf(1);
            }
        } else {
            item.purCardNum = String.valueOf(0);
        }
        updateAmountDisplay();
        mBuyTimeCardAdapter.notifyDataSetChanged();
    }

    /**
     * Scans every row except the one at position. It returns true as soon as another row's
     * quantity parses above zero, and false for an empty list.
     */
    private boolean isExistsSelectCardItemButSelf(int position) {
        for (int i = 0; i < mCardItems.size(); ++i) {
            CardItem item = mCardItems.get(i);
            if (i == position)
                continue;
            if (ExtFunc.parseInt(item.purCardNum) > 0)
                return true;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void updateAmountDisplay() {
        // Unselected items add nothing because their quantity parses to 0. The sum is rounded to
        // two places to match the figure onPay later sends to payment.
        double amount = 0;
        for (CardItem item : mCardItems) {
            amount += item.salePrice * ExtFunc.parseInt(item.purCardNum);
        }
        amount = ExtFunc.round(amount, 2);
        binding.theAmountTextView.setText("￥" + ExtFunc.formatDoubleValue(amount));
    }
}
