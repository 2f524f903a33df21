/*
 * Collects a new stocktaking batch-number request and submits it through the activity-scoped
 * StocktakingViewModel. One StocktakingBatchNoRequestPro instance is shared state. The range
 * spinner writes checkRange as the selected position string and clears checkDetails. A GlobalEvent
 * observer for code 27 replaces checkDetails with the list chosen on the range-selection screen.
 * onSave validates, copies the memo, shows progress and calls createBatchNo, whose callback either
 * reports the error or offers to return or reset the form for another request.
 */
package com.sylalin.dessert.stocktakingPro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProvider;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentStocktakingRequestProBinding;
import com.sylalin.dessert.pojo.StocktakingBatchNoRequestPro;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StocktakingRequestProFragment extends BaseFragment {

    /**
     * The list order matters, because the spinner position becomes checkRange. Index 0 through 3
     * is stored as "0" through "3", the same numbering the batch-number adapter uses to pick its
     * labels.
     */
    private ArrayList<String> mRangeNames = new ArrayList<String>() {{
        add("单品盘点");
        add("类别盘点");
        add("品牌盘点");
        add("全场盘点");
    }};
    /**
     * The same request object is reused for every save in this fragment's life. The "continue"
     * path resets its details rather than creating a fresh object.
     */
    StocktakingBatchNoRequestPro request = new StocktakingBatchNoRequestPro();
    FragmentStocktakingRequestProBinding binding;
    StocktakingViewModel viewModel;
    private Disposable mGlobalEventDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStocktakingRequestProBinding.inflate(inflater);

        // Scoping the ViewModel to mActivity means fragments of the same activity asking for
        // StocktakingViewModel get this same instance.
        viewModel = new ViewModelProvider(mActivity).get(StocktakingViewModel.class);

        RxView.clicks(binding.theCancelImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> mActivity.navigationPopBack());
        RxView.clicks(binding.theSaveButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onSave());
        RxView.clicks(binding.theRangeDetailTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> onSelectDetails());

        // The branch name is filled only when login info exists; otherwise the text view keeps its
        // layout default.
        UserLoginInfo user = DbBase.getUserLoginInfo();
        if (user != null) {
            binding.theBranchNameTextView.setText(user.branchName);
        }

        // When the memo field gains focus, the scroll view smoothly moves down to y=96 so the
        // field is lifted into view. Losing focus jumps straight back to the top.
        binding.theMemoEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                binding.theContentScrollView.smoothScrollTo(0, 96);
            } else {
                binding.theContentScrollView.scrollTo(0, 0);
            }
        });

        ArrayAdapter<String> rangeAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_list_item_user, mRangeNames);
        rangeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theRangeSpinner.setAdapter(rangeAdapter);
        binding.theRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 将原来选择的类别或品牌清空
                request.checkDetails.clear();
                binding.theRangeDetailTextView.setText("");

                // 切换盘点范围，并判断是否是调整品牌盘点或类别盘点
                request.checkRange = String.valueOf(position);
                if (position == 1) {
                    binding.theRangeDetailLayout.setVisibility(View.VISIBLE);
                    binding.theRangeDetailNameTextViw.setText("盘点类别：");
                } else if (position == 2) {
                    binding.theRangeDetailLayout.setVisibility(View.VISIBLE);
                    binding.theRangeDetailNameTextViw.setText("盘点品牌：");
                } else {
                    binding.theRangeDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only code 27 is handled. Its data is cast to a raw ArrayList and assigned directly,
        // replacing the list reference instead of copying into the old one, and the names are then
        // redrawn.
        mGlobalEventDisposable = GlobalEvent.addObserve(globalEvent -> {
            switch (globalEvent.code) {
                case 27:
                    request.checkDetails = (ArrayList) globalEvent.data;
                    showDetails();
                    break;
            }
        });

        return binding.getRoot();
    }

    /**
     * Joins detail names with a full-width comma, so names A, B, C give "A，B，C". An empty list
     * yields empty text.
     */
    private void showDetails() {
        StringBuilder details = new StringBuilder();
        if (request.checkDetails.size() > 0) {
            details.append(request.checkDetails.get(0).name);

            for (int i = 1; i < request.checkDetails.size(); i++) {
                details.append("，");
                details.append(request.checkDetails.get(i).name);
            }
        }

        binding.theRangeDetailTextView.setText(details.toString());
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreateView, so code-27 events stop reaching this
        // fragment once it is destroyed.
        GlobalEvent.removeObserve(mGlobalEventDisposable);
    }

    // 保存盘点批号
    private void onSave() {
        // 类别盘点必须选定1个以上类别
        if (request.checkRange.equalsIgnoreCase("1") && request.checkDetails.size() == 0) {
            SylalinAlertDialog.show(mActivity, "类别盘点必须选择类别", null);
            return;
        }

        // 品牌盘点必须选定1个以上品牌
        if (request.checkRange.equalsIgnoreCase("2") && request.checkDetails.size() == 0) {
            SylalinAlertDialog.show(mActivity, "品牌盘点必须选择品牌", null);
            return;
        }

        // The progress dialog is shown before the asynchronous call. It is dismissed first in the
        // callback, whatever the outcome. dismissAllowingStateLoss avoids the state-loss exception
        // if the result arrives after the activity saved its state.
        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        // The memo is read only at save time, so edits made while the request is pending are not
        // sent.
        request.memo = binding.theMemoEditText.getText().toString();

        viewModel.createBatchNo(request, (success, data, errorMessage) -> {
            progressFragment.dismissAllowingStateLoss();
            if (!success) {
                SylalinAlertDialog.show(mActivity, "申请盘点批号失败", errorMessage);
            } else {
                // On success the returned sheet number is shown with two choices: "return" pops
                // this screen, and "continue" clears the form for another request.
                SylalinAlertDialog.choice(mActivity, "申请盘点批号成功", "批号：" + data.sheetNo, "返回",
                        () -> mActivity.navigationPopBack(), "继续申请", () -> {
                            // Details and their text are cleared explicitly, because
                            // setSelection(0) only triggers the spinner listener, which also
                            // clears them, when the position actually changes.
                            request.checkDetails.clear();
                            binding.theRangeDetailTextView.setText("");
                            binding.theRangeSpinner.setSelection(0);
                            binding.theMemoEditText.setText("");
                            binding.theBatchNoTextView.setText("");
                        });
            }
        });
    }

    private void onSelectDetails() {
        // The picker mode is 0 for a category range ("1") and 1 for anything else. The current
        // checkDetails list is passed so the picker starts from the existing choice.
        StocktakingSelectRangeFragment fragment = StocktakingSelectRangeFragment.newInstance(request.checkRange.equalsIgnoreCase("1") ? 0 : 1, request.checkDetails);
        mActivity.navigationAdd(fragment);
    }
}
