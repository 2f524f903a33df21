/*
 * Provides a member form that either registers a new member or edits an existing one, depending on
 * the isModify argument. A member can be loaded from a keyword typed, scanned, or read from an NFC
 * or RF card; each path ends in onQuery, which replaces mMemberInfo and refills the form through
 * showVipInfo. onConfirm copies the form back into mMemberInfo, creating one if none is loaded,
 * and saves it with VMVip.updateMember. onCreateView fills the category spinner and wires the
 * observers, onResume and onPause start and stop card reading, and onDestroy removes the observers
 * and unregisters NFC. The write and clear buttons open NfcWriteCardActivity with a mode extra.
 */
package com.sylalin.dessert.vip;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMVip;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.FragmentAddVipBinding;
import com.sylalin.dessert.widget.CameraScanActivity;
import com.sylalin.dessert.widget.CameraScanDialogFragment;
import com.sylalin.dessert.widget.DatePickerDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.rfcard.NfcCardControl;
import com.sylalin.rfcard.NfcReaderState;
import com.sylalin.rfcard.RFCardControl;
import com.sylalin.rfcard.RFCardReadService;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener to scroll the form when lower fields gain focus, and the RF card
 * delegate to receive reads started in onResume.
 */
public class VipAddFragment extends BaseFragment implements View.OnFocusChangeListener, RFCardControl.RFCardDelegate {
    FragmentAddVipBinding binding;

    private NfcCardControl mNfcCardControl;

    public VipAddFragment() {
    }

    /**
     * When isModify is true, the search and scan controls are shown and the given member fills the
     * form; when false, those controls are hidden for registration.
     */
    public static VipAddFragment newInstance(MemberInfo memberInfo, boolean isModify) {
        Bundle args = new Bundle();
        args.putParcelable("memberInfo", memberInfo);
        args.putBoolean("isModify", isModify);
        VipAddFragment fragment = new VipAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    MemberInfo mMemberInfo;
    boolean mIsModify;
    /**
     * mVipTypes and mVipTypeNames share one index order, so spinner position i maps to
     * mVipTypes.get(i) in showVipInfo and onConfirm.
     */
    private ArrayList<MemberCategory> mVipTypes;
    private ArrayList<String> mVipTypeNames;

    private Disposable mNfcDisposable;
    private Disposable mGlobalDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        binding = FragmentAddVipBinding.inflate(inflater);
        mActivity = (BaseActivity) getActivity();

        Bundle args = getArguments();
        mMemberInfo = args.getParcelable("memberInfo");
        mIsModify = args.getBoolean("isModify");

        mVipTypes = DbBase.getMemberCategories();
        mVipTypeNames = new ArrayList<>();
        // Each label is the code followed by the trimmed name in brackets, e.g. code "01" and name
        // " Gold " give "01[Gold]". Collections2.transform returns a view, and addAll copies it
        // into a fixed list for the spinner.
        mVipTypeNames.addAll(Collections2.transform(mVipTypes, category -> category.code + "[" + category.name.trim() + "]"));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_user, mVipTypeNames);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_user);
        binding.theTypeSpinner.setAdapter(spinnerArrayAdapter);

        // In register mode showVipInfo is not called, but a non-null memberInfo argument is still
        // kept in mMemberInfo, and onConfirm writes into it.
        if (!mIsModify) {
            binding.theScanImageView.setVisibility(View.GONE);
            binding.theInputLayout.setVisibility(View.GONE);
            binding.titleTextView.setText("会员注册");
        } else {
            showVipInfo();
            binding.titleTextView.setText("会员维护");
        }

        // state code 0: read ok, 1: data read failed, 2: password check failed
        mNfcDisposable = NfcReaderState.addObserve(nfcReaderState -> {
            // A successful read with empty data is ignored. Otherwise the trimmed data goes into
            // the search box with the caret at the end, and a query runs.
            if (nfcReaderState.code == 0) {
                if (!TextUtils.isEmpty(nfcReaderState.data)) {
                    binding.theInputEditText.setText(nfcReaderState.data.trim());
                    binding.theInputEditText.setSelection(nfcReaderState.data.trim().length());
                    onQuery();
                }
            } else if (nfcReaderState.code == 1) {
                SylalinAlertDialog.show(getActivity(), "读卡失败", "数据读取失败");
            } else if (nfcReaderState.code == 2) {
                SylalinAlertDialog.show(getActivity(), "读卡失败", "密码校验失败");
            }
        });


        RxView.clicks(binding.theCancelImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> mActivity.navigationPopBack());

        // The birthday field is filled through the date picker when tapped, not by typing.
        RxView.clicks(binding.theBirthdayEditText)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> onSetBirthDate());

        RxView.clicks(binding.theSearchImageView)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> onQuery());

        RxView.clicks(binding.theConfirmButton)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(Void -> onConfirm());

        RxView.clicks(binding.theScanImageView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(Void -> {
            // ExtFunc.useZxingBarcodeScanning decides between an in-fragment scanner dialog and a
            // separate scanner activity.
            if (ExtFunc.useZxingBarcodeScanning()) {
                CameraScanDialogFragment fragment = new CameraScanDialogFragment();
                fragment.show(getChildFragmentManager(), null);
            } else {
                Intent intent = new Intent(mActivity, CameraScanActivity.class);
                startActivity(intent);
            }
        });

        mGlobalDisposable = GlobalEvent.addObserve(eventMessage -> {
            // Events with code 2 or code 22 both put their data into the search box and run a
            // query, but only while this fragment is visible. Code 2 data is cast to CharSequence
            // and code 22 data to String.
            if (isVisible() && eventMessage.code == 2) {
                binding.theInputEditText.setText((CharSequence) eventMessage.data);
                binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                onQuery();
            }else if (eventMessage.code == 22 && isVisible()) {
                binding.theInputEditText.setText((String) eventMessage.data);
                binding.theInputEditText.setSelection(binding.theInputEditText.getText().length());
                onQuery();
            }
        });

        // The focus listeners are attached once the main queue goes idle after view creation.
        // Returning false removes this idle handler, so it runs once.
        Looper.myQueue().addIdleHandler(() -> {
            binding.theCardNoEditText.setOnFocusChangeListener(VipAddFragment.this);
            binding.theNameEditText.setOnFocusChangeListener(VipAddFragment.this);
            return false;
        });

        // Registers NFC in READ mode, tagged with this class name. The write-card controls are
        // shown only when the device has an NFC adapter.
        mNfcCardControl = NfcCardControl.newInstance(mActivity, "READ", this.getClass().getSimpleName()).registerNfc();
        if (NfcAdapter.getDefaultAdapter(mActivity) != null) {
            binding.writeCardLayout.setVisibility(View.VISIBLE);
        }
        RxView.clicks(binding.theWriteCardButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(Void -> {
            String cardNo = binding.theCardNoEditText.getText().toString();
            // An empty card number stops before the writer activity opens, since WRITE mode needs
            // a number to write.
            if (TextUtils.isEmpty(cardNo)) {
                SylalinAlertDialog.show(mActivity, "请录入要写的卡号", null);
                return;
            }
            Intent intent = new Intent(mActivity, NfcWriteCardActivity.class);
            intent.putExtra("mode", "WRITE");
            intent.putExtra("cardNo", cardNo);
            startActivity(intent);

        });
        RxView.clicks(binding.theClearCardButton).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(Void -> {
            Intent intent = new Intent(mActivity, NfcWriteCardActivity.class);
            intent.putExtra("mode", "CLEAR");
            startActivity(intent);
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground NFC dispatch and RF reading run only while the fragment is resumed, so a
        // paused form receives no card reads.
        if (mNfcCardControl != null) {
            mNfcCardControl.enableForegroundDispatch();
        }
        RFCardReadService.shareInstance().startReadCard(mActivity, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcCardControl != null) {
            mNfcCardControl.disableForegroundDispatch();
        }
        RFCardReadService.shareInstance().stop();
    }

    private void onQuery() {
        String keyword = binding.theInputEditText.getText().toString();
        // An empty keyword sends no request; focus moves to the search box so the user can type.
        if (TextUtils.isEmpty(keyword)) {
            binding.theInputEditText.requestFocus();
            SylalinAlertDialog.show(mActivity, "请输入查询条件", null);
            return;
        }

        ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍候...");

        VMVip.queryVipInfo(keyword, (success, memberInfo, message) -> {
            // dismissAllowingStateLoss avoids an exception if the fragment state was saved before
            // the query returned.
            progressFragment.dismissAllowingStateLoss();

            if (!success) {
                SylalinAlertDialog.show(getActivity(), "会员查询失败", message);
            } else {
                // After a successful query the loaded member becomes the one that onConfirm
                // updates.
                mMemberInfo = memberInfo;
                showVipInfo();
            }
        });
    }

    private void showVipInfo() {
        // Does nothing when no member is loaded. The category is matched case-insensitively by
        // code; if none matches, the spinner keeps its current selection.
        if (mMemberInfo != null) {
            binding.theVipNoEditText.setText(mMemberInfo.code);
            binding.thePhoneEditText.setText(mMemberInfo.phone);
            for (int i = 0; i < mVipTypes.size(); i++) {
                if (mMemberInfo.categoryCode.equalsIgnoreCase(mVipTypes.get(i).code)) {
                    binding.theTypeSpinner.setSelection(i);
                    break;
                }
            }
            binding.theNameEditText.setText(mMemberInfo.name);
            binding.theBirthdayEditText.setText(mMemberInfo.birthday);
            // A sex of "M" checks male and "W" checks female; any other value leaves both buttons
            // unchecked.
            binding.theMaleRadioButton.setChecked(mMemberInfo.sex.equalsIgnoreCase("M"));
            binding.theFemaleRadioButton.setChecked(mMemberInfo.sex.equalsIgnoreCase("W"));

            binding.theCardNoEditText.setText(mMemberInfo.cardNo);
        }
    }

    private void onSetBirthDate() {
        // The callback type is Parcelable, so describeContents and writeToParcel must be present;
        // nothing is written to the parcel.
        DatePickerDialogFragment dialog = DatePickerDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<Date>() {
            @Override
            public void onComplete(boolean success, Date date, String message) {
                // The picked date is stored as text, e.g. 5 March 1990 becomes "1990-03-05".
                binding.theBirthdayEditText.setText(ExtFunc.getDateStr(date, "yyyy-MM-dd"));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });

        dialog.show(getChildFragmentManager(), null);
    }

    private void onConfirm() {
        // Saving needs at least one category, because the selected spinner position indexes
        // mVipTypes below.
        if (mVipTypes.size() == 0) {
            SylalinAlertDialog.show(getActivity(), "没有获取到可用的会员类别", "请在后台增加会员类别后重新下传数据");
            return;
        }

        String vipNo = binding.theVipNoEditText.getText().toString();
        String cardNo = binding.theCardNoEditText.getText().toString();
        String phone = binding.thePhoneEditText.getText().toString();

        int typeId = mVipTypes.get(binding.theTypeSpinner.getSelectedItemPosition()).ID;

        String name = binding.theNameEditText.getText().toString();
        String birthday = binding.theBirthdayEditText.getText().toString();
        // Sex is "W" whenever male is not checked, including when neither button is checked.
        String sex = binding.theMaleRadioButton.isChecked() ? "M" : "W";

        // Only the member number and phone number are required; card number, name and birthday may
        // be empty.
        if (TextUtils.isEmpty(vipNo) || TextUtils.isEmpty(phone)) {
            SylalinAlertDialog.show(getActivity(), "会员号和手机号为必填内容", null);
            return;
        }

        if (mMemberInfo == null) {
            mMemberInfo = new MemberInfo();
        }

        mMemberInfo.code = vipNo;
        mMemberInfo.cardNo = cardNo;
        mMemberInfo.phone = phone;
        mMemberInfo.memberCategoryId = typeId;
        mMemberInfo.name = name;
        mMemberInfo.birthday = birthday;
        mMemberInfo.sex = sex;
        // The category ID and code both come from the same spinner position, so they always
        // describe one category.
        mMemberInfo.categoryCode = mVipTypes.get(binding.theTypeSpinner.getSelectedItemPosition()).code;

        // Pairs with the static ProgressFragment.hide in the callback, which runs on both success
        // and failure.
        ProgressFragment.show(mActivity, "请稍后...");
        VMVip.updateMember(mMemberInfo, (success, result, message) -> {
            ProgressFragment.hide();

            if (!success) {
                SylalinAlertDialog.show(getActivity(), "保存失败", message);
            } else {
                SylalinAlertDialog.show(getActivity(), "保存成功", null);

                // Clears the main text fields and drops mMemberInfo, so the next confirm creates a
                // new member. The birthday, category and sex controls keep their values.
                binding.theVipNoEditText.setText("");
                binding.thePhoneEditText.setText("");
                binding.theNameEditText.setText("");
                binding.theInputEditText.setText("");
                binding.theCardNoEditText.setText("");
                mMemberInfo = null;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the two fields directly rather than the view v, so the form scrolls to y=230
        // whenever either of them holds focus.
        if (binding.theCardNoEditText.hasFocus() || binding.theNameEditText.hasFocus()) {
            binding.theContentScrollView.smoothScrollTo(0, 230);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes both observers so events after destruction no longer touch this binding. It also
        // resets NFC to READ mode, which the write and clear screens may have changed.
        if (mNfcDisposable != null) {
            NfcReaderState.removeObserve(mNfcDisposable);
        }

        GlobalEvent.removeObserve(mGlobalDisposable);

        NfcCardControl.setMode("READ");
        if (mNfcCardControl != null) {
            mNfcCardControl.unregisterNfc();
        }
    }

    @Override
    public void onBackPressed() {
        mActivity.navigationPopBack();
    }

    @Override
    public void onReadCardComplete(boolean success, String cardNo, String message) {
        // Reads that arrive while the fragment is hidden are dropped.
        if (!isVisible()) {
            return;
        }
        if (success) {
            // A successful read feeds the trimmed card number into the same query path as typed
            // input; a failure shows a toast with the reader's message.
            binding.theInputEditText.setText(cardNo.trim());
            binding.theInputEditText.setSelection(cardNo.trim().length());
            onQuery();
        } else {
            Toasty.info(mActivity, "读卡失败：" + message + "，请重试", Toast.LENGTH_SHORT, true).show();
        }
    }

}
