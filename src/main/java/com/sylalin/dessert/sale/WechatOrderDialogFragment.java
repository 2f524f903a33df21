/*
 * Shows a dialog that queries WeiXinOrder records for a begin date, an end date and a search text,
 * and lists them filtered by a segmented control. onQuery reads the three inputs and fetches
 * through VMWeiXinOrder, then stores the full result in mAllWxOrders. filterData copies the
 * matching subset into mWxOrders, which is the same list the adapter displays, so every change to
 * it is followed by notifyDataSetChanged. Queries run when the view is created, on a search tap or
 * keyboard search, and on some global events. Tapping a row opens a detail dialog for that order.
 */
package com.sylalin.dessert.sale;

import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ArtificialVM.VMWeiXinOrder;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.DialogFragmentWechatOrderBinding;
import com.sylalin.dessert.pojo.WeiXinOrder;
import com.sylalin.dessert.widget.DatePickerDialogFragment;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WechatOrderDialogFragment extends BaseDialogFragment {
	DialogFragmentWechatOrderBinding binding;
	/**
	 * Holds the last successful query result unfiltered, so switching segments can re-filter
	 * without a new query.
	 */
	private final ArrayList<WeiXinOrder> mAllWxOrders = new ArrayList<>();
	/**
	 * Shared by reference with mAdapter; it is cleared and refilled in place, never replaced.
	 */
	private final ArrayList<WeiXinOrder> mWxOrders = new ArrayList<>();
	/**
	 * Subscription to GlobalEvent, removed in onDestroyView.
	 */
	private Disposable disposable;
	WechatOrderAdapter mAdapter;
	
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		mActivity = (AppCompatActivity) getActivity();
		
		setupTheme();
		setFrameRatio(1.0, 1.0);
		setCancelable(true);
		
		binding = DialogFragmentWechatOrderBinding.inflate(inflater);
		
		binding.theEndTimeEditText.setText(ExtFunc.getDateStr(new Date(), "yyyy-MM-dd"));
		
		// Default query range starts seven days ago
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so a negative day rolls into the previous year: on Jan
		// 3, day 3 - 7 = -4 becomes Dec 27 of the year before.
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
		binding.theBeginTimeEditText.setText(String.format(
				"%d-%02d-%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)
		));
		
		RxView.clicks(binding.theCancelButton)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> dismissAllowingStateLoss());
		
		RxView.clicks(binding.theBeginTimeEditText)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> onSetBeginTime());
		
		RxView.clicks(binding.theEndTimeEditText)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> onSetEndTime());
		
		RxView.clicks(binding.theSearchImageView)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> onQuery());
		
		binding.theInputEditText.setOnEditorActionListener((v, actionId, event) -> {
			// When a key event is present, only its ACTION_DOWN is handled, so one Enter press
			// does not query twice.
			if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			}
			
			if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				onQuery();
			}
			
			// Returning false leaves the default editor handling in place even after a query.
			return false;
		});
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
		binding.billRecyclerView.setLayoutManager(layoutManager);
		binding.billRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
		
		mAdapter = new WechatOrderAdapter(mActivity, mWxOrders);
		mAdapter.setListener((position, weiXinOrder) -> {
			WechatOrderDetailDialogFragment fragment = WechatOrderDetailDialogFragment.newInstance(weiXinOrder);
			fragment.show(getChildFragmentManager(), fragment.getClass().getSimpleName());
		});
		binding.billRecyclerView.setAdapter(mAdapter);
		
		binding.theFilterSegCtl.setOnSegmentChangedListener(index -> {
			// Filters the already-loaded orders locally; no new query is made.
			filterData(index);
			mAdapter.notifyDataSetChanged();
		});
		
		GCFunc.setWxOrderNum(0);
		// Runs the first query with the default seven-day range and an empty search text.
		onQuery();
		
		disposable = GlobalEvent.addObserve(o -> {
			// Codes 32 and 33 re-run the query only while the dialog is visible, and code 34
			// closes it.
			if (o.code == 32 ||
					o.code == 33
			) {
				if (isVisible()) {
					onQuery();
				}
			}
			else if (o.code == 34) {
				dismissAllowingStateLoss();
			}
		});
		
		return binding.getRoot();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops event callbacks from calling onQuery or dismiss after the binding's view is gone.
		GlobalEvent.removeObserve(disposable);
	}
	
	private void onSetBeginTime() {
		// The callback is passed as a Parcelable, so it must implement describeContents and
		// writeToParcel, which here write nothing.
		DatePickerDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<Date>() {
			@Override
			public void onComplete(boolean success, Date result, String detail) {
				binding.theBeginTimeEditText.setText(ExtFunc.getDateStr(result, "yyyy-MM-dd"));
			}
			
			@Override
			public int describeContents() {
				return 0;
			}
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {}
		}).show(getChildFragmentManager(), null);
	}
	
	private void onSetEndTime() {
		DatePickerDialogFragment.newInstance(new AsyncCompleteBlockWithParcelable<Date>() {
			@Override
			public void onComplete(boolean success, Date result, String detail) {
				binding.theEndTimeEditText.setText(ExtFunc.getDateStr(result, "yyyy-MM-dd"));
			}
			
			@Override
			public int describeContents() {
				return 0;
			}
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {}
		}).show(getChildFragmentManager(), null);
	}
	
	private void onQuery() {
		String beginDate = binding.theBeginTimeEditText.getText().toString();
		String endDate = binding.theEndTimeEditText.getText().toString();
		String searchText = binding.theInputEditText.getText().toString();
		
		ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
		VMWeiXinOrder.queryWeiXinOrder(
				searchText, beginDate, endDate,
				(success, result, detail) -> {
					progressFragment.dismissAllowingStateLoss();
					
					if (!success) {
						// On failure both lists are left unchanged, so the previous results stay
						// on screen.
						SylalinAlertDialog.show(getActivity(), "查询微订单失败", detail + "\n请重试");
						return;
					}
					
					mAllWxOrders.clear();
					mAllWxOrders.addAll(result);
					
					// Re-applies the segment that is currently selected, so a refresh keeps the
					// user's filter.
					filterData(binding.theFilterSegCtl.getSelectedIndex());
					mAdapter.notifyDataSetChanged();
				}
		);
	}
	
	private void filterData(int index) {
		mWxOrders.clear();
		
		// Index 0 shows all orders, index 1 the orders with status 0, and any other index the
		// orders with status 1, each also matching on statusName text ignoring case.
		if (index == 0) {
			mWxOrders.addAll(mAllWxOrders);
		}
		else if (index == 1) {
			mWxOrders.addAll(Collections2.filter(mAllWxOrders, weiXinOrder ->
					weiXinOrder.status == 0 || weiXinOrder.statusName.equalsIgnoreCase("未完成")
			));
		}
		else {
			mWxOrders.addAll(Collections2.filter(mAllWxOrders, weiXinOrder ->
					weiXinOrder.status == 1 || weiXinOrder.statusName.equalsIgnoreCase("已完成")
			));
		}
	}
}
