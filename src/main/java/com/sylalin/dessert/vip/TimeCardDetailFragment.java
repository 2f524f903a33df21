/*
 * Lists the time cards of one member and offers a way to buy another. newInstance stores the
 * MemberInfo in the fragment arguments, and onCreateView reads it back under the same "memberInfo"
 * key. It then loads that member's cards from the local database by ID and hands the list to
 * TimeCardDetailAdapter. The cancel icon and the back key pop the navigation stack, while the buy
 * button pushes BuyTimeCardFragment for the same member. The fragment must be built through
 * newInstance, because onCreateView reads the argument without a null check.
 */
package com.sylalin.dessert.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentTimeCardDetailBinding;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TimeCardDetailFragment extends BaseFragment {
    FragmentTimeCardDetailBinding binding;
    ArrayList<CardItem> mCardItems ;
    TimeCardDetailAdapter mTimeCardDetailAdapter;
    public TimeCardDetailFragment() {
    }

    public static TimeCardDetailFragment newInstance(MemberInfo memberInfo) {
        Bundle args = new Bundle();
        args.putParcelable("memberInfo", memberInfo);
        TimeCardDetailFragment fragment = new TimeCardDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    MemberInfo mMemberInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTimeCardDetailBinding.inflate(inflater);
        // The arguments must hold a "memberInfo" parcelable; a fragment made with the empty
        // constructor has no arguments here.
        mMemberInfo = getArguments().getParcelable("memberInfo");
        // The cards are loaded only when the view is created; nothing else in this class reloads
        // them or notifies the adapter.
        mCardItems = DbBase.getTimeCards(mMemberInfo.ID);
        // mActivity is set before the adapter and click handlers use it as their context and
        // navigator.
        mActivity = (BaseActivity) getActivity();
        mTimeCardDetailAdapter = new TimeCardDetailAdapter(mActivity, mCardItems);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.recyclerView.setAdapter(mTimeCardDetailAdapter);

        // throttleFirst passes the first tap and drops any tap in the next 600 ms, so a double tap
        // at 0 ms and 300 ms pops only once.
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> mActivity.navigationPopBack());

        RxView.clicks(binding.theBuyButton).throttleFirst(600,TimeUnit.MILLISECONDS).subscribe(Void->onBuyTimeCard());
        return binding.getRoot();
    }

    private void onBuyTimeCard(){
        // The buy screen gets the same MemberInfo, so the purchase applies to the member whose
        // cards are shown.
        BuyTimeCardFragment buyTimeCardFragment = BuyTimeCardFragment.newInstance(mMemberInfo);
        mActivity.navigationAdd(buyTimeCardFragment);
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }
}
