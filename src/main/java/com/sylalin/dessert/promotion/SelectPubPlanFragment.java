/*
 * Shows a dialog in which the user ticks promotion plans, then reports the choice through a
 * parcelable completion callback. newInstance stores the plans and the callback in the arguments,
 * and onCreateView reads them once the main looper is idle. It sorts the plans by plan_no, highest
 * first, then binds the adapter, so the adapter's bit indexes follow that sorted order. Cancel and
 * the back key report a cancel and dismiss the dialog. Confirm collects the selection on a worker
 * thread, may refuse conflicting plans when multi-select is off, and delivers the result on the
 * main thread with FP plans placed last.
 */
package com.sylalin.dessert.promotion;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Collections2;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.PubPlanDetail;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.databinding.DialogFragmentSelectPubPlanBinding;
import com.sylalin.http.AsyncCompleteBlockWithParcelable;
import com.sylalin.http.GCD;
import com.sylalin.util.SylalinAlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class SelectPubPlanFragment extends BaseDialogFragment {
  private ArrayList<PubPlanMaster> mPlanMasters;
  private AsyncCompleteBlockWithParcelable<ArrayList<PubPlanMaster>> mCompleteBlock;

  private SelectPubPlanAdapter mSelectPubPlanAdapter;

  DialogFragmentSelectPubPlanBinding binding;

  public static SelectPubPlanFragment newInstance(final ArrayList<PubPlanMaster> planMasters,
                                                  final AsyncCompleteBlockWithParcelable<ArrayList<PubPlanMaster>> completeBlock) {
    final Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("masters", planMasters);
    bundle.putParcelable("completeBlock", completeBlock);
    final SelectPubPlanFragment fragment = new SelectPubPlanFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    setupTheme();

    setFrameRatio(1.0, 1.0);
    setCancelable(true);

    binding = DialogFragmentSelectPubPlanBinding.inflate(getLayoutInflater());
    View view = binding.getRoot();

    // Runs setup only when the main queue is idle; returning false removes the handler, so it runs
    // once.
    Looper.myQueue().addIdleHandler(() -> {
      Bundle bundle = getArguments();
      if (null != bundle) {
        mPlanMasters = bundle.getParcelableArrayList("masters");
        mCompleteBlock = bundle.getParcelable("completeBlock");
        // Sorted before the adapter is built, so row positions and bit indexes match the list that
        // confirm walks later.
        Collections.sort(mPlanMasters,
          (o1, o2) -> o2.plan_no.compareTo(o1.plan_no));
      }

      initView();

      mSelectPubPlanAdapter = new SelectPubPlanAdapter(getActivity(), mPlanMasters);
      binding.thePlanListView.setAdapter(mSelectPubPlanAdapter);

      // Back presses take the cancel path so the callback still learns of the dismissal; returning
      // true consumes the key.
      getDialog().setOnKeyListener((dialog, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
          onTheCancelButtonClicked();
          return true;
        } else {
          return false;
        }
      });
      return false;
    });

    return view;
  }

  protected void initView() {
    // throttleFirst drops further taps within 600 ms of the first one, so a double tap does not
    // run the handler twice.
    RxView.clicks(binding.theCancelButton).throttleFirst(600, TimeUnit.MILLISECONDS)
      .subscribe(unit -> onTheCancelButtonClicked());

    RxView.clicks(binding.theConfirmButton).throttleFirst(600, TimeUnit.MILLISECONDS)
      .subscribe(unit -> onTheConfirmButtonClicked());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void onTheCancelButtonClicked() {
    if (null != mCompleteBlock) {
      // Reports a cancel: success is false and the result list is null.
      mCompleteBlock.onComplete(false, null, null);
    }
    dismissAllowingStateLoss();
  }

  public void onTheConfirmButtonClicked() {
    // Disabled to block a second confirm while the selection is checked off the main thread; only
    // the conflict path turns it back on.
    binding.theConfirmButton.setEnabled(false);
    GCD.dispatch_async_in_thread(() -> {
      final ArrayList<PubPlanMaster> finalResult = new ArrayList<>();
      // Collects the ticked plans in list order by testing each position against the adapter's bit
      // set.
      for (int i = 0; i < mPlanMasters.size(); ++i) {
        if (mSelectPubPlanAdapter.getBitSet().get(i)) {
          finalResult.add(mPlanMasters.get(i));
        }
      }
      if (!GCFunc.isMultipleGivePlanPromotionSelEnable()) {
        for (final PubPlanMaster rule : finalResult) {
          // Finds every selected plan that shares this one's rule_no, item_no, range_flag and
          // cross_flag, the plan itself included.
          final Collection<PubPlanMaster> temps = Collections2.filter(finalResult,
            input -> input.rule_no.equalsIgnoreCase(rule.rule_no) &&
              input.item_no.equalsIgnoreCase(rule.item_no) &&
              input.range_flag.equalsIgnoreCase(rule.range_flag) &&
              input.cross_flag.equalsIgnoreCase(rule.cross_flag));
          // Only the first two matching plans have their details compared.
          if (temps.size() >= 2) {
            final ArrayList<PubPlanMaster> temp = new ArrayList<>(temps);
            ArrayList<PubPlanDetail> details_0 = temp.get(0).details;
            ArrayList<PubPlanDetail> details_1 = temp.get(1).details;
            if (details_0 != null && details_1 != null) {
              boolean showErrorMsg = false;
              for (PubPlanDetail tempD0 : details_0) {
                for (PubPlanDetail tempD1 : details_1) {
                  // A conflict is any pair of details with the same range_flag and item_no,
                  // ignoring case. For example, two selected plans of one rule that both hold a
                  // detail for the same item and range flag.
                  if (tempD0.range_flag.equalsIgnoreCase(tempD1.range_flag) &&
                    tempD0.item_no.equalsIgnoreCase(tempD1.item_no)) {
                    showErrorMsg = true;
                    break;
                  }
                }
              }
              if (showErrorMsg) {
                // UI work goes back to the main thread. Re-enabling the button lets the user
                // untick a plan and retry, and no result is delivered.
                GCD.dispatch_async_in_main_thread(() -> {
                  binding.theConfirmButton.setEnabled(true);
                  SylalinAlertDialog.show(getActivity(), null, "促销类型" + rule.rule_name + "仅能选择一个");
                });
                return;
              }
            }
          }
        }
      }

      GCD.dispatch_async_in_main_thread(() -> {
        if (null != mCompleteBlock) {
          // "FP" 计划排到最后
          final ArrayList<PubPlanMaster> fpResult = new ArrayList<>();
          // Removing an item shifts the later ones left, so i is decremented to recheck the same
          // index.
          for (int i = 0; i < finalResult.size(); ++i) {
            if (finalResult.get(i).rule_no.equalsIgnoreCase("FP")) {
              fpResult.add(finalResult.get(i));
              finalResult.remove(i);
              --i;
            }
          }
          if (fpResult.size() > 0) {
            // Collections.sort is stable, so the second sort orders by range_flag descending and
            // keeps the value order among equal flags. For example, (A,5),(A,10),(B,3) ends as
            // (B,3),(A,10),(A,5).
            Collections.sort(fpResult, (o1, o2) -> Double.compare(o2.value, o1.value));
            Collections.sort(fpResult, (o1, o2) -> o2.range_flag.compareToIgnoreCase(o1.range_flag));
            finalResult.addAll(fpResult);
          }
          // Non-FP plans keep their sorted order ahead of the FP group.
          mCompleteBlock.onComplete(true, finalResult, null);
          dismissAllowingStateLoss();
        }
      });
    });
  }
}
