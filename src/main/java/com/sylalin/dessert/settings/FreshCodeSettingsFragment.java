/*
 * Lets the user set how scale barcodes are read: a two-character flag prefix, whether the 13-digit
 * code carries an amount or a weight, and decimal places for amount, weight and count. Every
 * setting is read from and written straight to GCFunc, with no local copy. Sample barcodes show
 * fixed digit groups, and their decoded values are recomputed as digits divided by 10 to the
 * chosen precision, so each change is visible at once. onCreateView fills the adapters, then shows
 * the stored values and selections, and only then attaches the listeners that write changes back.
 */
package com.sylalin.dessert.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.databinding.FragmentFreshCodeSettingsBinding;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;

public class FreshCodeSettingsFragment extends BaseFragment {
    FragmentFreshCodeSettingsBinding binding;
    /**
     * Backs both the weight and the amount spinner; the position equals its label, so a selected
     * position is used directly as the number of decimal places.
     */
    private ArrayList<String> mBalances = new ArrayList<String>() {{
        add("0");
        add("1");
        add("2");
        add("3");
        add("4");
    }};

    /**
     * Same values as mBalances, kept separate for the count spinner.
     */
    private final ArrayList<String> mCountBalances = new ArrayList<String>() {{
        add("0");
        add("1");
        add("2");
        add("3");
        add("4");
    }};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFreshCodeSettingsBinding.inflate(getLayoutInflater());
        mActivity = (BaseActivity) getActivity();

        //据实称量重量精度
        ArrayAdapter<String> adapterBalances = new ArrayAdapter<>(
                mActivity, R.layout.simple_list_item_user, mBalances);
        adapterBalances.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theWeightBalanceSpinner.setAdapter(adapterBalances);

        //据实计价金额精度
        ArrayAdapter<String> adapterBalances2 = new ArrayAdapter<>(
                mActivity, R.layout.simple_list_item_user, mBalances);
        adapterBalances2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theAmountBalanceSpinner.setAdapter(adapterBalances2);

        //据实称量数量精度
        ArrayAdapter<String> adapterCountBalances = new ArrayAdapter<>(
                mActivity, R.layout.simple_list_item_user, mCountBalances);
        adapterCountBalances.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theCountBalanceSpinner.setAdapter(adapterCountBalances);

        //初始化样例参数
        String toledo_sFlag = GCFunc.getBalanceCode();
        // M is used for amount, W for weight and C for count in every formula below.
        int toledo_m_Balance = GCFunc.getBalanceCodeM();
        int toledo_w_Balance = GCFunc.getBalanceCodeW();
        int toledo_c_Balance = GCFunc.getBalanceCodeC();
        boolean toledo_13_Type = GCFunc.balanceCode13IsValueAmount();
        // 13-character sample: two-character flag, item code 12345, value digits 11111, then a
        // final digit; with amount precision 2 the value shows as 11111 / 100 = 111.11.
        binding.theSampleTextView.setText(toledo_sFlag + "12345111118");
        binding.theFlagTextView.setText("称标识 " + toledo_sFlag);
        binding.theItemCodeTextView.setText("货号 12345");
        binding.theAmountTextView.setText(toledo_13_Type ?
                "金额 " + 11111d / Math.pow(10, toledo_m_Balance) : "重量 " + 11111d / Math.pow(10, toledo_w_Balance));
        // 18-character sample: flag, item code 12345, amount 11111, weight 22222, final digit; the
        // count below is also derived from the 22222 group.
        binding.theSampleTextViewEx.setText(toledo_sFlag + "1234511111222228");
        binding.theFlagTextViewEx.setText("称标识 " + toledo_sFlag);
        binding.theItemCodeTextViewEx.setText("货号 12345");
        binding.theWeightTextViewEx.setText("重量 " + 22222d / Math.pow(10, toledo_w_Balance));
        binding.theAmountTextViewEx.setText("金额 " + 11111d / Math.pow(10, toledo_m_Balance));
        binding.theCountTextViewEx.setText("数量 " + ExtFunc.formatDoubleValue4(22222d / Math.pow(10, toledo_c_Balance)));
        // In amount mode the 13-digit code holds no weight, so there is no count to derive and the
        // line is hidden.
        if (toledo_13_Type) {
            binding.theCountTextView.setVisibility(View.GONE);
        } else {
            binding.theCountTextView.setVisibility(View.VISIBLE);
            binding.theCountTextView.setText("数量 " + ExtFunc.formatDoubleValue4(11111d / Math.pow(10, toledo_c_Balance)));
        }
        //更新UI
        binding.theScaleIdentifierEditText.setText(toledo_sFlag);
        if (toledo_13_Type) {
            binding.theRadioButtonBarcode13BitAmount.setChecked(true);
        } else {
            binding.theRadioButtonBarcode13BitWeight.setChecked(true);
            binding.theCountTextView.setText("数量 " + ExtFunc.formatDoubleValue4(11111d / Math.pow(10, toledo_c_Balance)));
        }
        // Stored precisions must be 0 to 4 to match a spinner position.
        binding.theAmountBalanceSpinner.setSelection(toledo_m_Balance);
        binding.theWeightBalanceSpinner.setSelection(toledo_w_Balance);
        binding.theCountBalanceSpinner.setSelection(toledo_c_Balance);
        binding.theScaleIdentifierEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Only a complete two-character flag is saved and shown; while the user is
                // mid-edit, the stored flag keeps its last two-character value.
                if (value.length() == 2) {
                    GCFunc.setBalanceCode(value);
                    binding.theSampleTextView.setText(value + "12345111118");
                    binding.theFlagTextView.setText("称标识 " + value);
                    binding.theSampleTextViewEx.setText(value + "1234511111222228");
                    binding.theFlagTextViewEx.setText("称标识 " + value);
                }
            }
        });
        // Only the weight button is watched: checking it stores weight mode, and its unchecking,
        // when the other choice is picked, stores amount mode.
        binding.theRadioButtonBarcode13BitWeight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            GCFunc.setBalanceCode13ValueAmount(!isChecked);
            // Reads the mode back from GCFunc rather than using isChecked, so the text matches
            // what was stored.
            binding.theAmountTextView.setText(GCFunc.balanceCode13IsValueAmount() ?
                    "金额 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeM()) :
                    "重量 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeW()));
            if (GCFunc.balanceCode13IsValueAmount()) {
                binding.theCountTextView.setVisibility(View.GONE);
            } else {
                binding.theCountTextView.setVisibility(View.VISIBLE);
                binding.theCountTextView.setText("数量 " + ExtFunc.formatDoubleValue4(11111d / Math.pow(10, GCFunc.getBalanceCodeC())));
            }
        });
        binding.theAmountBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is the decimal count, e.g. position 3 shows 11111 / 1000 = 11.111.
                GCFunc.setBalanceCodeM(position);
                // The 13-digit line only changes here in amount mode; in weight mode it is rebuilt
                // with the unchanged weight precision.
                binding.theAmountTextView.setText(GCFunc.balanceCode13IsValueAmount() ?
                        "金额 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeM()) :
                        "重量 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeW()));
                binding.theAmountTextViewEx.setText("金额 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeM()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        binding.theWeightBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In weight mode the 13-digit line shows weight, so it is refreshed here as well
                // as the extended weight.
                GCFunc.setBalanceCodeW(position);
                binding.theAmountTextView.setText(GCFunc.balanceCode13IsValueAmount() ?
                        "金额 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeM()) :
                        "重量 " + 11111d / Math.pow(10, GCFunc.getBalanceCodeW()));
                // For example, position 3 gives 22222 / 1000 = 22.222.
                binding.theWeightTextViewEx.setText("重量 " + 22222d / Math.pow(10, GCFunc.getBalanceCodeW()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        binding.theCountBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GCFunc.setBalanceCodeC(position);
                // The extended count uses the position just chosen; the 13-digit count below reads
                // the value back from GCFunc.
                binding.theCountTextViewEx.setText("数量 " + ExtFunc.formatDoubleValue4(22222d / Math.pow(10, position)));
                // Repeats the visibility rule so the count line stays hidden in amount mode
                // whenever precision changes.
                if (GCFunc.balanceCode13IsValueAmount()) {
                    binding.theCountTextView.setVisibility(View.GONE);
                } else {
                    binding.theCountTextView.setVisibility(View.VISIBLE);
                    binding.theCountTextView.setText("数量 " + ExtFunc.formatDoubleValue4(11111d / Math.pow(10, GCFunc.getBalanceCodeC())));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
