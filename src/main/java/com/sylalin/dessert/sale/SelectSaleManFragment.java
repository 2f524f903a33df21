/*
 * Lists the salesmen read from the database by name; tapping one stores it in the activity-scoped
 * SaleViewModel and pops back, while the cancel icon and back button only pop back.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.dao.SaleMan;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentSelectSaleManBinding;
import com.sylalin.dessert.widget.GeneralItemAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectSaleManFragment extends BaseFragment implements GeneralItemAdapter.Listener {

    ArrayList<SaleMan> saleMans;
    ArrayList<String> items = new ArrayList<>();
    FragmentSelectSaleManBinding binding;

    private SaleViewModel saleViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSelectSaleManBinding.inflate(inflater);
        // Scoped to the hosting activity, so the chosen salesman is seen by other screens that
        // fetch SaleViewModel from the same activity.
        saleViewModel = new ViewModelProvider(mActivity).get(SaleViewModel.class);

        saleMans = DbBase.getSaleMans();
        // items outlives the view, so it is emptied before refilling; otherwise returning to this
        // fragment would list each name twice.
        items.clear();
        // Names are added in saleMans order, so an adapter position indexes both lists alike, as
        // onItemClick relies on.
        for (SaleMan man : saleMans) {
            items.add(man.name);
        }

        GeneralItemAdapter adapter = new GeneralItemAdapter(mActivity, items);
        adapter.setListener(this);
        binding.payWayRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.payWayRecyclerView.setAdapter(adapter);

        // throttleFirst drops clicks within 600 ms of the first, so a double tap pops back only
        // once.
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(v -> mActivity.navigationPopBack());

        return binding.getRoot();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onItemClick(int position, String name) {
        saleViewModel.setSaleMan(saleMans.get(position));
        mActivity.navigationPopBack();

    }
}
