/*
 * A bottom-anchored dialog shows one WeChat mall order's sale lines and lets the cashier cancel or
 * confirm it. The order arrives as a parcelable argument set by newInstance and read back in
 * onCreateView, and its sale flows fill the list once the main thread goes idle. Cancelling, and
 * confirming a paid order, change the order status through VMWeiXinOrder and then post a
 * GlobalEvent; a paid confirmation also prints the order. Confirming an unpaid order instead loads
 * it into the activity-scoped SaleViewModel as the current sale, fetching the member first when
 * the order names one.
 */
package com.sylalin.dessert.sale;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.ApplicationEx;
import com.sylalin.dessert.ArtificialVM.VMWeiXinOrder;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.database.DbSale;
import com.sylalin.dessert.databinding.DialogFragmentWechatOrderDetailBinding;
import com.sylalin.dessert.pojo.WeiXinOrder;
import com.sylalin.http.GCD;
import com.sylalin.http.Http;
import com.sylalin.http.HttpResultCode;
import com.sylalin.http.NullStringToEmptyAdapterFactory;
import com.sylalin.printer.PrinterUtils;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.ProgressFragment;
import com.sylalin.util.SylalinAlertDialog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WechatOrderDetailDialogFragment extends BaseDialogFragment {
	DialogFragmentWechatOrderDetailBinding binding;
	AppCompatActivity mActivity;
	WeiXinOrder mWeiXinOrder;
	WechatOrderDetailAdapter mSaleFlowAdapter;
	
	/**
	 * The order travels under the "weiXinOrder" key, which onCreateView reads back, so both places
	 * must use the same key; the fragment expects to be built through this method so that
	 * mWeiXinOrder is set.
	 */
	public static WechatOrderDetailDialogFragment newInstance(WeiXinOrder weiXinOrder) {
		Bundle args = new Bundle();
		
		args.putParcelable("weiXinOrder", weiXinOrder);
		
		WechatOrderDetailDialogFragment fragment = new WechatOrderDetailDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The cast means the host activity must be an AppCompatActivity, or attaching throws
		// ClassCastException.
		mActivity = (AppCompatActivity) context;
	}
	
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		setupTheme();
		setFrameRatio(1.0, 0.618);
		setCancelable(true);
		
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
		
		binding = DialogFragmentWechatOrderDetailBinding.inflate(inflater);
		mActivity = (AppCompatActivity) getActivity();
		Bundle args = getArguments();
		if (args != null) {
			mWeiXinOrder = args.getParcelable("weiXinOrder");
		}
		
		// Set up the sale flow list once the main thread is idle
		Looper.myQueue().addIdleHandler(() -> {
			binding.theSaleFlowRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
			mSaleFlowAdapter = new WechatOrderDetailAdapter(mActivity, mWeiXinOrder.saleFlows);
			binding.theSaleFlowRecyclerView.setAdapter(mSaleFlowAdapter);
			// Returning false removes the idle handler after its first run, so the layout manager
			// and adapter are set only once.
			return false;
		});
		
		// throttleFirst lets the first tap through and drops further taps for 600 ms, so a double
		// tap does not start two status requests or two dialogs.
		RxView.clicks(binding.theCancelTextView)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> onCancelOrder());
		
		RxView.clicks(binding.theConfirmTextView)
				.throttleFirst(600L, TimeUnit.MILLISECONDS)
				.subscribe(v -> onConfirmOrder());
		
		return binding.getRoot();
	}
	
	private void onCancelOrder() {
		// Cancelling is refused for a paid order (payStatus 1) or one already cancelled (status
		// 2); the request below asks for status 2.
		if (mWeiXinOrder.payStatus == 1) {
			SylalinAlertDialog.show(getActivity(), "此订单已支付，不能撤销", null);
			return;
		}
		
		if (mWeiXinOrder.status == 2) {
			SylalinAlertDialog.show(getActivity(), "此订单已撤销，不能重复撤销", null);
			return;
		}
		
		ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
		// The callback dismisses the progress dialog before showing any result, so the spinner
		// never stays over the alert.
		VMWeiXinOrder.changeWeiXinOrderStatus(mWeiXinOrder.billNo, 2, (success, result, detail) -> {
			progressFragment.dismissAllowingStateLoss();
			
			if (!success) {
				SylalinAlertDialog.show(getActivity(), "订单撤销失败", null);
				return;
			}
			
			SylalinAlertDialog.confirm(getActivity(), "订单撤销成功", null, "确定", () -> {
				dismissAllowingStateLoss();
				// The dialog closes and event 32 is posted only after the user acknowledges the
				// success alert.
				GlobalEvent.post(32, mWeiXinOrder);
			});
		});
	}
	
	private void onConfirmOrder() {
		// A cancelled order is recognised either by status 2 or by its status name, and a
		// completed one only by name.
		if (mWeiXinOrder.status == 2 || mWeiXinOrder.statusName.equals("已撤销")) {
			SylalinAlertDialog.show(getActivity(), "此订单已撤销，不能确认", null);
			return;
		}
		
		if (mWeiXinOrder.statusName.equals("已完成")) {
			SylalinAlertDialog.show(getActivity(), "此订单已完成，不能确认", null);
			return;
		}
		
		if (mWeiXinOrder.payStatus == 1) {
			SylalinAlertDialog.choice(getActivity(), "订单已支付，是否确认完成？", null, "否", null, "是", () -> {
				ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
				// Status 1 is requested only after the user answers "是" in the choice dialog.
				VMWeiXinOrder.changeWeiXinOrderStatus(mWeiXinOrder.billNo, 1, (success, result, detail) -> {
					progressFragment.dismissAllowingStateLoss();
					
					if (!success) {
						SylalinAlertDialog.show(getActivity(), "订单确认失败", detail);
						return;
					}
					
					SylalinAlertDialog.confirm(getActivity(), "订单确认成功", null, "确定", () -> {
						dismissAllowingStateLoss();
						GlobalEvent.post(33, mWeiXinOrder);
					});
					
					// Printing starts right after the success alert is shown, without waiting for
					// the user to tap it.
					printWxOrder(mWeiXinOrder);
				});
			});
		}
		else {
			// Scoping the provider to the activity returns the same SaleViewModel the sale screen
			// uses, built by the factory from the shared instance.
			SaleViewModel saleViewModel =
					new ViewModelProvider(
							mActivity, new SaleViewModelFactory(SaleViewModel.shareInstance())
					).get(SaleViewModel.class);
			
			// An unpaid order becomes the current sale, so it is refused while the sale already
			// has lines or a member.
			if (saleViewModel.getSaleFlowLiveData().getValue().size() > 0) {
				SylalinAlertDialog.show(getActivity(), "当前已有商品销售，不能确认未支付的订单", null);
				return;
			}
			
			if (saleViewModel.getMemberInfoLiveData().getValue() != null) {
				SylalinAlertDialog.show(getActivity(), "当前已录入会员，不能确认未支付的订单", null);
				return;
			}
			
			// A memberId of 0 means no member, and the order is loaded directly below; otherwise
			// the member is fetched first and this branch returns.
			if (mWeiXinOrder.memberId != 0) {
				ProgressFragment progressFragment = ProgressFragment.show(mActivity, "请稍后...");
				try {
					JSONObject body = new JSONObject();
					body.put("MemberId", mWeiXinOrder.memberId);
					// The request body is {"MemberId": id}; a JSONException from put lands in the
					// outer catch, which also dismisses the progress dialog.
					Http.asyncPost(
							ApplicationEx.fullUrl("client/clientmember/membergetbyid"),
							body, true, (responseCode, response, detail) -> {
								progressFragment.dismissAllowingStateLoss();
								try {
									if (responseCode != HttpResultCode.SUCCESS) {
										SylalinAlertDialog.show(mActivity, "确认失败：会员查询失败", detail);
										return;
									}
									
									Gson gson = new GsonBuilder()
											.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<MemberInfo>()).create();
									// The "Member" object is parsed with an adapter factory, and
									// the member is rejected when "MemberCategory" is null, since
									// the category code and ID are copied from it.
									MemberInfo memberInfo = gson.fromJson(response.getJSONObject("Member").toString(), MemberInfo.class);
									if (response.isNull("MemberCategory")) {
										SylalinAlertDialog.show(
												getActivity(),
												"确认失败：会员查询失败",
												"会员数据异常，获取不到会员类别信息"
										);
										return;
									}
									memberInfo.category = gson.fromJson(response.getJSONObject("MemberCategory").toString(), MemberCategory.class);
									memberInfo.categoryCode = memberInfo.category.code;
									memberInfo.memberCategoryId = memberInfo.category.ID;
									// For the XY edition a zero exchange worth is set to 1.0 and
									// score payment turned off.
									if (GCFunc.isXyEdition() && memberInfo.exchangeScoreWorthAmount == 0) {
										memberInfo.exchangeScoreWorthAmount = 1.0;
										memberInfo.isPaidByScore = false;
									}
									
									// The member is set first, then the bill is marked with
									// saleWay 0 and the order's bill number and saved, then each
									// order line is added to the sale.
									saleViewModel.setMemberInfoWithoutPromotion(memberInfo);
									saleViewModel.getSaleBillLiveData().getValue().saleWay = 0;
									saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo = mWeiXinOrder.billNo;
									DbSale.updateSaleBill(saleViewModel.getSaleBillLiveData().getValue());
									
									for (SaleFlow saleFlow : mWeiXinOrder.saleFlows) {
										saleViewModel.addSaleFlow(saleFlow);
									}
									
									dismissAllowingStateLoss();
									GlobalEvent.post(34, mWeiXinOrder);
								}
								catch (Exception exx) {
									exx.printStackTrace();
									SylalinAlertDialog.show(
											getActivity(),
											"确认失败：会员查询失败",
											ExtFunc.getExceptionTrace(exx)
									);
								}
							}
					);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					progressFragment.dismissAllowingStateLoss();
					SylalinAlertDialog.show(
							getActivity(),
							"确认失败：会员查询失败",
							ExtFunc.getExceptionTrace(ex)
					);
				}
				return;
			}
			
			// Same loading steps as the member branch, without setting a member.
			saleViewModel.getSaleBillLiveData().getValue().saleWay = 0;
			saleViewModel.getSaleBillLiveData().getValue().wechatMallSheetNo = mWeiXinOrder.billNo;
			DbSale.updateSaleBill(saleViewModel.getSaleBillLiveData().getValue());
			
			for (SaleFlow saleFlow : mWeiXinOrder.saleFlows) {
				saleViewModel.addSaleFlow(saleFlow);
			}
			
			dismissAllowingStateLoss();
			GlobalEvent.post(34, mWeiXinOrder);
		}
	}
	
	private void printWxOrder(WeiXinOrder weiXinOrder) {
		// When GCFunc.getPrinter() returns 0 nothing is printed.
		if (GCFunc.getPrinter() == 0) {
			return;
		}
		
		ProgressFragment progressFragment = ProgressFragment.show(mActivity, "正在打印微订单...");
		PrinterUtils.initPrinter(getActivity(), (success, result, detail) -> {
			progressFragment.dismissAllowingStateLoss();
			
			if (!success) {
				SylalinAlertDialog.show(
						getActivity(), "微订单打印失败", "初始化打印机失败\n" + detail
				);
				return;
			}
			
			if (result == null) {
				SylalinAlertDialog.show(
						getActivity(), "微订单打印失败", "获取打印机对象失败\n" + detail
				);
				return;
			}
			
			// Printing runs on a background thread, and Close is called even when printing is
			// disabled, so the printer object from initPrinter is closed either way.
			GCD.dispatch_async_in_thread(() -> {
				if (GCFunc.isPrinterEnable()) {
					result.printWxOrder(weiXinOrder);
				}
				
				result.Close();
			});
		});
	}
}
