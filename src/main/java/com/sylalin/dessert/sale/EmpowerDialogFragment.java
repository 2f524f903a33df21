/*
 * Shows a dialog that asks for an operator's user name and password and grants one permission on
 * their behalf. newInstance puts the title, a permission bit and a completion callback into the
 * fragment arguments. Once the view exists, initData reads them back and initView wires the two
 * buttons. Cancel reports failure through the callback, and confirm reports the authorizing
 * Operator once the password and bit both check out.
 */
package com.sylalin.dessert.sale;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.DialogFragmentEmpowerBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

public class EmpowerDialogFragment extends BaseDialogFragment {

    DialogFragmentEmpowerBinding binding;

    private String mTitle;
    private int mGrantBit;
    private AsyncCompleteBlockWithParcelable<Operator> mCompleteBlock;

    /**
     * Arguments are the only way the title, bit and callback reach the instance, so the callback
     * must be Parcelable to fit in the Bundle.
     */
    public static EmpowerDialogFragment newInstance(String title, int grantBit, AsyncCompleteBlockWithParcelable<Operator> completeBlock) {

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("grantBit", grantBit);
        args.putParcelable("completeBlock", completeBlock);

        EmpowerDialogFragment fragment = new EmpowerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setupTheme();
        setFrameRatio(0.95, 0.618);

        binding = DialogFragmentEmpowerBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        // initData and initView run once, when the main thread's queue first goes idle after this
        // method returns; returning false removes the handler. initData must come first because
        // initView reads mTitle, and its handlers use mGrantBit and mCompleteBlock.
        Looper.myQueue().addIdleHandler(() -> {
            initData();
            initView(view);
            return false;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("ConstantConditions")
    protected void initData() {

        Bundle argument = getArguments();

        if (argument != null) {
            mTitle = argument.getString("title");
            mGrantBit = argument.getInt("grantBit");
            mCompleteBlock = argument.getParcelable("completeBlock");
        }
    }

    @SuppressLint("CheckResult")
    protected void initView(View baseView) {

        binding.theTitleTextView.setText(mTitle);

        // throttleFirst lets only the first click in each 600 ms window through, so a quick double
        // tap cannot call the callback twice. The dialog is dismissed before the callback runs.
        RxView.clicks(binding.theCancelTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    dismissAllowingStateLoss();
                    mCompleteBlock.onComplete(false, null, null);
                });

        RxView.clicks(binding.theConfirmTextView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    String user = binding.theUserEditText.getText().toString();
                    String pass = binding.thePasswordEditText.getText().toString();

                    // An empty field gets focus and the handler stops there, with no lookup and no
                    // alert; the user field is checked before the password field.
                    if (TextUtils.isEmpty(user)) {
                        binding.theUserEditText.requestFocus();
                        return;
                    }

                    if (TextUtils.isEmpty(pass)) {
                        binding.thePasswordEditText.requestFocus();
                        return;
                    }

                    Operator authorizationOperator = DbBase.getOperator(user);
                    // The typed password goes through getLibUtil().P1 and then ExtFunc.MD5, and
                    // the result must equal the stored password ignoring case. An unknown user and
                    // a wrong password give the same alert and leave the dialog open for another
                    // try.
                    if (authorizationOperator != null && authorizationOperator.password.equalsIgnoreCase(ExtFunc.MD5(ApplicationEx.getLibUtil().P1(pass)))) {
                        // Only the single bit passed to newInstance is checked; a valid login
                        // without it keeps the dialog open and shows a separate alert.
                        if (authorizationOperator.hasGrant(mGrantBit)) {
                            dismissAllowingStateLoss();
                            mCompleteBlock.onComplete(true, authorizationOperator, null);
                        } else {
                            SylalinAlertDialog.show(getActivity(), "授权失败", "输入操作员没有对应权限");
                        }
                    } else {
                        SylalinAlertDialog.show(getActivity(), "授权失败", "本门店不存在该操作员或操作员密码不正确");
                    }
                });
    }
}
