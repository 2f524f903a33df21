/*
 * Lists the payment methods returned by DbBase.getOtherPayments in a RecyclerView, after removing
 * some codes. Taps come back through onItemClick, which posts the chosen Payment as event 9. The
 * names shown and the payments list are kept in the same order, so an adapter position indexes
 * straight into payments.
 */
package com.sylalin.dessert.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentOtherPayBinding;
import com.sylalin.dessert.widget.GeneralItemAdapter;

import java.util.ArrayList;

public class OtherPayFragment extends BaseFragment implements GeneralItemAdapter.Listener {
    /**
     * Names parallel to payments by index; the adapter receives this list.
     */
    ArrayList<String> items = new ArrayList<>();
    ArrayList<Payment> payments;

    FragmentOtherPayBinding binding;

    private boolean isVipPay = false;

    private static final String argIsVipPay="isVipPay";

    public static OtherPayFragment newInstance(boolean isVipPay) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(argIsVipPay,isVipPay);
        OtherPayFragment fragment = new OtherPayFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentOtherPayBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();

        // Without arguments, isVipPay stays false and the VIP filter below is skipped.
        if (getArguments() != null) {
            isVipPay=getArguments().getBoolean(argIsVipPay,false);
        }

        payments = DbBase.getOtherPayments();

        if (isVipPay) {
            // 会员付款时去掉 SAV、SCO 付款方式
            for (int i = payments.size() - 1; i >= 0; i--) {
                if (payments.get(i).code.equalsIgnoreCase("SAV")
                        ||payments.get(i).code.equalsIgnoreCase("SCO")) {
                    payments.remove(i);
                }
            }
        }

        // YHJ and WSDYHQ are kept only when GCFunc.isXyEdition() returns true.
        if (!GCFunc.isXyEdition()) {
            for (int i = payments.size() - 1; i >= 0; i--) {
                if (payments.get(i).code.equalsIgnoreCase("YHJ") ||
                        payments.get(i).code.equalsIgnoreCase("WSDYHQ")){
                    payments.remove(i);
                }
            }
        }

        // The names are rebuilt after filtering so that items.get(i) is the name of
        // payments.get(i).
        items.clear();
        for (Payment payment : payments) {
            items.add(payment.name);
        }

        GeneralItemAdapter adapter = new GeneralItemAdapter(mActivity, items);
        adapter.setListener(this);
        binding.payWayRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        binding.payWayRecyclerView.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    public void onItemClick(int position, String item) {
        // The position refers to the filtered list, so the posted Payment is the one whose name
        // was tapped.
        GlobalEvent.post(9, payments.get(position));
    }
}
