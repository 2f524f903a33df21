/*
 * Shows the logged-in tenant and operator details and lets the user change the password.
 * onCreateView returns the inflated layout at once and queues a one-shot idle task on the calling
 * thread's message queue. That task reads the stored login record through DbBase, fills the info
 * text views, and wires the toggle and confirm click streams and the focus listener. Input is
 * checked locally before VMAccount.modifyPassword is called, and its callback either reports the
 * failure or clears the three password fields.
 */
package com.sylalin.dessert.settings;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMAccount;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentUserInfoBinding;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * 用户信息及修改密码.
 */
public class UserInfoFragment extends BaseFragment implements View.OnFocusChangeListener {

    /**
     * Assigned in onCreateView and read by the idle task and by onFocusChange, both of which run
     * only after it is set.
     */
    FragmentUserInfoBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserInfoBinding.inflate(getLayoutInflater());

        View result = binding.getRoot();
        mActivity = (BaseActivity) getActivity();

        // Runs once the message queue has no pending work, so the view is returned and drawn
        // before the database read; returning false at the end removes the handler after this
        // single run.
        Looper.myQueue().addIdleHandler(() -> {
            UserLoginInfo item = DbBase.getUserLoginInfo();
            if (item != null) {
                binding.theTenantNameTextView.setText(item.tenantName);
                // Plain string comparison, so it is lexicographic: any validDate that sorts at or
                // after the threshold string is shown as permanent use instead of the raw value.
                if (item.validDate.compareTo("2099-01-01") >= 0) {
                    binding.theValidDateTextView.setText("永久使用");
                } else {
                    binding.theValidDateTextView.setText(item.validDate);
                }
                binding.theTenantCodeTextView.setText(item.tenantCode);
                binding.theUserNameTextView.setText(String.format("%s（%s）", item.operatorName, item.operatorCode));
            }
            // throttleFirst passes only the first click in each 600 ms window, so a quick double
            // tap toggles the password panel once instead of showing and then hiding it.
            RxView.clicks(binding.theModifyPasswordTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                    unit -> {
                        if (binding.theModifyPasswordLayout.getVisibility() != View.VISIBLE) {
                            binding.theModifyPasswordLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.theModifyPasswordLayout.setVisibility(View.GONE);
                        }
                    }
            );
            RxView.clicks(binding.theConfirmModifyPasswordTextView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(
                    unit -> {
                        String originPwd = binding.theOriginPwdEditText.getText().toString();
                        String newPwd = binding.theNewPwdEditText.getText().toString();
                        String confirmPwd = binding.theConfirmPwdEditText.getText().toString();
                        // Checks run in a fixed order and stop at the first failure: the three
                        // empty checks, then the match, then length; for example new and confirm
                        // both "abc12" pass the match but fail the 6-character minimum.
                        if (TextUtils.isEmpty(originPwd)) {
                            SylalinAlertDialog.show(getActivity(), "请输入当前密码", null);
                            return;
                        }
                        if (TextUtils.isEmpty(newPwd)) {
                            SylalinAlertDialog.show(getActivity(), "请输入新密码", null);
                            return;
                        }
                        if (TextUtils.isEmpty(confirmPwd)) {
                            SylalinAlertDialog.show(getActivity(), "请输入确认密码", null);
                            return;
                        }
                        if (!newPwd.equals(confirmPwd)) {
                            SylalinAlertDialog.show(getActivity(), "新密码和确认密码不一致", null);
                            return;
                        }
                        if (newPwd.length() < 6) {
                            SylalinAlertDialog.show(getActivity(), "新密码长度不能小于6位", null);
                            return;
                        }
                        VMAccount.modifyPassword(originPwd, newPwd, (success1, result1, message1) -> {
                            if (!success1) {
                                SylalinAlertDialog.show(getActivity(), "密码修改失败", message1);
                            } else {
                                // Fields are cleared only on success, so after a failure the user
                                // can correct the input without retyping all three.
                                binding.theOriginPwdEditText.setText("");
                                binding.theNewPwdEditText.setText("");
                                binding.theConfirmPwdEditText.setText("");
                                SylalinAlertDialog.show(getActivity(),
                                        "密码修改成功", message1);
                            }
                        });
                    }
            );
            binding.theOriginPwdEditText.setOnFocusChangeListener(this);
            return false;
        });
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == binding.theOriginPwdEditText) {
            // Scrolling to the bottom can move focus to another view, so focus is requested back;
            // the listener is detached meanwhile so that the re-request does not call this method
            // again.
            if (hasFocus) {
                binding.theModifyPwdScrollView.fullScroll(View.FOCUS_DOWN);
                binding.theOriginPwdEditText.setOnFocusChangeListener(null);
                binding.theOriginPwdEditText.requestFocus();
                binding.theOriginPwdEditText.setOnFocusChangeListener(this);
            }
        }
    }
}
