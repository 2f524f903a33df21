/*
 * Runs a cancelable dialog for creating an item record: it loads item categories from the local
 * database and fills the form from a passed-in item, a barcode argument or a cloud lookup. Confirm
 * validates the form, copies it into an ItemCreateResponse, sends it through VMReact.buildItemInfo
 * and on success saves the returned item locally. Data and view setup run once from an idle
 * handler after inflation, with initData first because the spinner adapter needs the category
 * names. The addForSale flag decides whether success closes the dialog and posts event 23, or
 * offers to reset the form for another item.
 */
package com.sylalin.dessert.sale;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMReact;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.common.PrecisionInputFilter;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.DialogFragmentBuildItemBinding;
import com.sylalin.dessert.pojo.ItemCreateResponse;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ItemAddDialogFragment extends BaseDialogFragment {

    /**
     * View binding inflated in onCreateView and read by every setup and click handler afterwards.
     */
    DialogFragmentBuildItemBinding binding;

    /**
     * Parallel to mItemCategories: label i describes category i, which lets onConfirm map a
     * spinner position straight back to a category.
     */
    private ArrayList<String> mCategoriesNames;
    private ArrayList<ItemCategory> mItemCategories;
    /**
     * Item being built; null until supplied by the arguments, a cloud query or onConfirm, and set
     * back to null when the user chooses to continue with a new item.
     */
    private ItemCreateResponse mItemCreateResponse;
    private boolean mAddForSale = false;

    /**
     * The Bundle keys written here must match the ones read in initData and initView.
     */
    public static ItemAddDialogFragment newInstance(boolean addForSale, ItemCreateResponse response, String barCode) {

        Bundle args = new Bundle();
        args.putParcelable("itemCreateResponse", response);
        args.putString("barcode", barCode);
        args.putBoolean("addForSale", addForSale);

        ItemAddDialogFragment fragment = new ItemAddDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setupTheme();
        setFrameRatio(1.0, 1.0);
        setCancelable(true);

        binding = DialogFragmentBuildItemBinding.inflate(getLayoutInflater());
        LinearLayout baseView = binding.getRoot();

        mActivity = (AppCompatActivity) getActivity();

        // The handler runs once when the main queue goes idle, because returning false removes it;
        // the view is returned first and filled in afterwards.
        Looper.myQueue().addIdleHandler(() -> {
            initData();
            initView();
            return false;
        });

        return baseView;
    }

    /**
     * Requires arguments set through newInstance, since getArguments() is dereferenced without a
     * null check.
     */
    @SuppressWarnings("ConstantConditions")
    protected void initData() {

        Bundle argument = getArguments();
        mItemCreateResponse = argument.getParcelable("itemCreateResponse");
        mAddForSale = argument.getBoolean("addForSale");

        mItemCategories = DbBase.getItemCategories();
        mCategoriesNames = new ArrayList<>();
        // Each label joins code and trimmed name, so code "01" with name " Cake " becomes
        // "01[Cake]".
        mCategoriesNames.addAll(Collections2.transform(mItemCategories, c -> c.code + "[" + c.name.trim() + "]"));
    }

    @SuppressLint("CheckResult")
    protected void initView() {

        // The purchase price filter is built with precision 4 and the sale price filter with
        // precision 2, and both fields are capped at 10 characters.
        binding.theInComePriceEditText.setFilters(new InputFilter[]{
                new PrecisionInputFilter(4),
                new InputFilter.LengthFilter(10)
        });

        binding.theSalePriceEditText.setFilters(new InputFilter[]{
                new PrecisionInputFilter(2),
                new InputFilter.LengthFilter(10)
        });

        // Each edition shows its own discount controls, and onConfirm reads only the controls of
        // the same edition.
        if (GCFunc.isXyEdition()) {
            binding.theDiscountCheckBox.setVisibility(View.GONE);
        } else {
            binding.theDiscountCheckBoxEx.setVisibility(View.GONE);
            binding.theChangePriceCheckBoxEx.setVisibility(View.GONE);
        }

        // throttleFirst drops further taps for 600 ms after one is handled, so a quick double tap
        // fires the action once.
        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onCancel());

        RxView.clicks(binding.theConfirmButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onConfirm());

        RxView.clicks(binding.theQueryCloudButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> onQueryCloudItem());

        // A passed-in item fills the form and locks the barcode; otherwise a non-empty barcode
        // argument is filled in with the cursor at its end.
        if (mItemCreateResponse != null && mItemCreateResponse.createdItem != null) {
            binding.theBarcodeEditText.setText(mItemCreateResponse.createdItem.itemCode);
            binding.theItemNameEditText.setText(mItemCreateResponse.createdItem.itemName);
            binding.theSalePriceEditText.setText(ExtFunc.formatDoubleValue(mItemCreateResponse.createdItem.salePrice));
            binding.theInComePriceEditText.setText(ExtFunc.formatDoubleValue(mItemCreateResponse.createdItem.purcPrice));
            binding.theBarcodeEditText.setEnabled(false);

            binding.theItemNameEditText.setSelection(binding.theItemNameEditText.getText().length());
        } else if (!TextUtils.isEmpty(getArguments().getString("barcode"))) {
            binding.theBarcodeEditText.setText(getArguments().getString("barcode"));
            binding.theBarcodeEditText.setSelection(binding.theBarcodeEditText.getText().length());
        }

        // Adapter positions line up with mItemCategories indices, which the bounds check in
        // onConfirm depends on.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mActivity, R.layout.simple_list_item_user, mCategoriesNames);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theCategorySpinner.setAdapter(spinnerAdapter);
    }

    private void onCancel() {
        dismissAllowingStateLoss();
    }

    /**
     * Checks barcode, name and category in that order, showing an alert and stopping at the first
     * failure.
     */
    private void onConfirm() {

        String itemNo = binding.theBarcodeEditText.getText().toString();
        if (TextUtils.isEmpty(itemNo)) {
            binding.theBarcodeEditText.requestFocus();
            SylalinAlertDialog.show(getActivity(), "请输入商品条码", null);
            return;
        }

        String itemName = binding.theItemNameEditText.getText().toString();
        if (TextUtils.isEmpty(itemName)) {
            binding.theItemNameEditText.requestFocus();
            SylalinAlertDialog.show(getActivity(), "请输入商品名称", null);
            return;
        }

        int categoryPosition = binding.theCategorySpinner.getSelectedItemPosition();
        // Rejects position -1 (no selection) as well as any position when the category list is
        // empty.
        if (categoryPosition < 0 || categoryPosition >= mItemCategories.size()) {
            SylalinAlertDialog.show(getActivity(), "请选择商品类别", null);
            return;
        }
        ItemCategory currentItemCategory = mItemCategories.get(categoryPosition);

        double salePrice = ExtFunc.parseDouble(binding.theSalePriceEditText.getText().toString());
        double inComePrice = ExtFunc.parseDouble(binding.theInComePriceEditText.getText().toString());

        // Starts a new request when nothing was prefilled, so existing prefilled data is updated
        // rather than replaced.
        if (mItemCreateResponse == null || mItemCreateResponse.createdItem == null) {
            mItemCreateResponse = new ItemCreateResponse();
            mItemCreateResponse.createdItem = new ItemInfo();
        }

        mItemCreateResponse.createdItem.itemCode = itemNo;
        mItemCreateResponse.createdItem.itemName = itemName;
        mItemCreateResponse.createdItem.salePrice = salePrice;
        mItemCreateResponse.createdItem.purcPrice = inComePrice;
        mItemCreateResponse.createdItem.categoryId = currentItemCategory.ID;
        // The minimum price is always sent as 0.
        mItemCreateResponse.createdItem.minPrice = 0;

        // One edition sends two booleans; the other encodes the discount checkbox as "Y" or "N".
        if (GCFunc.isXyEdition()) {
            mItemCreateResponse.createdItem.allowDiscount = binding.theDiscountCheckBoxEx.isChecked();
            mItemCreateResponse.createdItem.allowChangePrice = binding.theChangePriceCheckBoxEx.isChecked();
        } else {
            mItemCreateResponse.createdItem.isDiscount = binding.theDiscountCheckBox.isChecked() ? "Y" : "N";
        }

        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        VMReact.buildItemInfo(mItemCreateResponse, (success, response, error) -> {
            // The progress indicator is dismissed before either outcome is shown.
            progressFragment.dismissAllowingStateLoss();

            if (!success) {
                SylalinAlertDialog.show(getActivity(), "商品建档失败", error);
            } else {
                // Stores the item returned by the call, not the local copy, so local data matches
                // what the call returned.
                ArrayList<ItemInfo> items = new ArrayList<>();
                items.add(response.createdItem);
                DbBase.insertItemInfos(items);

                if (mAddForSale) {
                    // The dialog closes before event 23 is posted with the created response.
                    dismissAllowingStateLoss();
                    GlobalEvent.post(23, response);
                } else {
                    SylalinAlertDialog.choice(getActivity(), "商品建档成功", null,
                            "返回", this::onCancel,
                            "继续", () -> {
                                // Clearing the response makes the next confirm build a new
                                // request, and the barcode is re-enabled in case it was locked by
                                // a prefilled item.
                                mItemCreateResponse = null;
                                binding.theBarcodeEditText.setText("");
                                binding.theBarcodeEditText.setEnabled(true);
                                binding.theItemNameEditText.setText("");
                                binding.theSalePriceEditText.setText("0");
                                binding.theInComePriceEditText.setText("0");
                                binding.theCategorySpinner.setSelection(0);
                            });
                }
            }
        });
    }

    /**
     * Looks up the typed barcode in the cloud item library and, on success, copies the result into
     * the form.
     */
    private void onQueryCloudItem() {
        String itemNo = binding.theBarcodeEditText.getText().toString();
        if (TextUtils.isEmpty(itemNo)) {
            SylalinAlertDialog.show(getActivity(), "请录入商品条码", null);
            return;
        }

        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
        VMReact.queryCloudItem(itemNo, (success, response, error) -> {
            progressFragment.dismissAllowingStateLoss();

            // A successful call with no item counts as a failure.
            if (!success || response.createdItem == null) {
                SylalinAlertDialog.show(getActivity(), "从云商品库查询商品失败", error);
            } else {
                // Keeping the cloud response means a later confirm sends it with the user's edits;
                // unlike the argument prefill, the barcode stays editable.
                mItemCreateResponse = response;
                if (mItemCreateResponse.createdItem != null) {
                    binding.theBarcodeEditText.setText(mItemCreateResponse.createdItem.itemCode);
                    binding.theBarcodeEditText.setSelection(binding.theBarcodeEditText.getText().length());
                    binding.theItemNameEditText.setText(mItemCreateResponse.createdItem.itemName);
                    binding.theSalePriceEditText.setText(ExtFunc.formatDoubleValue(mItemCreateResponse.createdItem.salePrice));
                    binding.theInComePriceEditText.setText(ExtFunc.formatDoubleValue(mItemCreateResponse.createdItem.purcPrice));
                    binding.theItemNameEditText.setSelection(binding.theItemNameEditText.getText().length());
                }
            }
        });
    }
}
