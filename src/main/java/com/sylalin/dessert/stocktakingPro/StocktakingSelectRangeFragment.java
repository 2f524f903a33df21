/*
 * Shows a searchable checklist of item categories when type is 0, or of brands for any other type,
 * pre-checking rows whose ID matches one of the passed-in details. originDetails holds every row
 * built from the database, and totalDetails is the filtered view the adapter shows. Both hold the
 * same CheckDetail objects, so an isCheck change on a shown row is also seen in originDetails. On
 * confirm, details is rebuilt from every checked row in originDetails, posted as global event 27,
 * and the screen is popped.
 */
package com.sylalin.dessert.stocktakingPro;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Brand;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentStocktakingSelectRangeBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StocktakingSelectRangeFragment extends BaseFragment implements TextView.OnEditorActionListener {

    FragmentStocktakingSelectRangeBinding binding;
    /**
     * Selection passed in through the arguments; onConfirm clears and refills this same list
     * before posting it.
     */
    ArrayList<StocktakingBatchNoRequestPro.CheckDetail> details;
    /**
     * Rows shown by the adapter, changed in place and followed by notifyDataSetChanged.
     */
    ArrayList<StocktakingBatchNoRequestPro.CheckDetail> totalDetails = new ArrayList<>();
    /**
     * Every row from the database in load order; filtering and confirming both read it.
     */
    ArrayList<StocktakingBatchNoRequestPro.CheckDetail> originDetails = new ArrayList<>();

    StocktakingSelectRangeAdapter adapter;
    /**
     * 0 selects item categories; any other value selects brands.
     */
    int type = 0;

    public static StocktakingSelectRangeFragment newInstance(int type, ArrayList<StocktakingBatchNoRequestPro.CheckDetail> details) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("details", details);
        args.putInt("type", type);
        StocktakingSelectRangeFragment fragment = new StocktakingSelectRangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingSelectRangeBinding.inflate(inflater);
        // Assigned here so the click handlers and the adapter below have an activity.
        mActivity = (BaseActivity)getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            details = bundle.getParcelableArrayList("details");
        }

        // type 0 selects from item categories, otherwise from brands
        totalDetails.clear();
        if (type == 0) {
            List<ItemCategory> itemCategories = DbBase.getItemCategories();
            for (ItemCategory category: itemCategories) {
                StocktakingBatchNoRequestPro.CheckDetail item = new StocktakingBatchNoRequestPro.CheckDetail();
                item.code = category.code;
                item.name = category.name;
                item.ID = category.ID;
                // A row is pre-checked if any passed detail has the same ID; the scan stops at the
                // first match, so duplicate IDs among the details change nothing.
                for (StocktakingBatchNoRequestPro.CheckDetail detail: details) {
                    if (detail.ID == item.ID) {
                        item.isCheck = true;
                        break;
                    }
                }
                originDetails.add(item);
            }
        } else {
            List<Brand> brands = DbBase.getBrands();
            for (Brand brand: brands) {
                StocktakingBatchNoRequestPro.CheckDetail item = new StocktakingBatchNoRequestPro.CheckDetail();
                item.code = brand.code;
                item.name = brand.name;
                item.ID = brand.ID;
                for (StocktakingBatchNoRequestPro.CheckDetail detail: details) {
                    if (detail.ID == item.ID) {
                        item.isCheck = true;
                        break;
                    }
                }
                originDetails.add(item);
            }
        }
        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> mActivity.navigationPopBack());
        RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onConfirm());

        binding.theInputEditText.setOnEditorActionListener(this);
        binding.theInputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                onFilter();
            }
        });

        // All rows start visible, and this list is the one given to the adapter.
        totalDetails.clear();
        totalDetails.addAll(originDetails);
        binding.theItemRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new StocktakingSelectRangeAdapter(mActivity, totalDetails);
        binding.theItemRecyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onFilter() {
        String key = binding.theInputEditText.getText().toString();
        totalDetails.clear();
        for (StocktakingBatchNoRequestPro.CheckDetail detail: originDetails) {
            // Case-sensitive substring match on code or name; an empty key keeps every row.
            // Example: key "12" keeps code "0123" and drops code "0456" unless its name contains
            // "12".
            if (detail.code.contains(key) || detail.name.contains(key)) {
                totalDetails.add(detail);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    private void onConfirm() {
        // Rebuilt from originDetails rather than totalDetails, so checked rows hidden by the
        // current filter are still included.
        details.clear();
        for (StocktakingBatchNoRequestPro.CheckDetail detail: originDetails) {
            if (detail.isCheck) {
                details.add(detail);
            }
        }
        // The checked rows are posted before the screen pops.
        GlobalEvent.post(27, details);
        mActivity.navigationPopBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Same key handling as the search box elsewhere: one filter per IME action or per Enter
        // key-down.
        if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                ExtFunc.hideKeyboard(binding.theInputEditText);
                onFilter();
            }
        }
        return false;
    }
}
