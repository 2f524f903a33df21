/*
 * Binds the eight child views of an adapter_refund_bill_info row, seven text views and one
 * RelativeLayout, to public final fields so they can be filled without searching the tree each
 * time. Rows come from inflate, which always routes through bind, or from passing an existing root
 * straight to bind. bind checks each id in declaration order and builds the object through the
 * private constructor only after all are found. The first missing id stops the process with a
 * NullPointerException that names it.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterRefundBillInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView billNoTextView;

  @NonNull
  public final TextView cashierTextView;

  /**
   * The only child that is not a text view. bind requires the element with this id to be a
   * RelativeLayout, while the root itself must be a LinearLayout.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView itemQtyTextView;

  @NonNull
  public final TextView operTimeTextView;

  @NonNull
  public final TextView payInfoTextView;

  @NonNull
  public final TextView returnFlagTextView;

  private AdapterRefundBillInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTextView, @NonNull TextView billNoTextView,
      @NonNull TextView cashierTextView, @NonNull RelativeLayout contentLayout,
      @NonNull TextView itemQtyTextView, @NonNull TextView operTimeTextView,
      @NonNull TextView payInfoTextView, @NonNull TextView returnFlagTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.billNoTextView = billNoTextView;
    this.cashierTextView = cashierTextView;
    this.contentLayout = contentLayout;
    this.itemQtyTextView = itemQtyTextView;
    this.operTimeTextView = operTimeTextView;
    this.payInfoTextView = payInfoTextView;
    this.returnFlagTextView = returnFlagTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRefundBillInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates a detached row, with no parent to derive layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRefundBillInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row's own root. With true it would
    // return parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.adapter_refund_bill_info, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRefundBillInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks stop at the first null, so a layout lacking both billNoTextView and payInfoTextView
      // reports only billNoTextView.
      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.billNoTextView;
      TextView billNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (billNoTextView == null) {
        break missingId;
      }

      id = R.id.cashierTextView;
      TextView cashierTextView = ViewBindings.findChildViewById(rootView, id);
      if (cashierTextView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.itemQtyTextView;
      TextView itemQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemQtyTextView == null) {
        break missingId;
      }

      id = R.id.operTimeTextView;
      TextView operTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (operTimeTextView == null) {
        break missingId;
      }

      id = R.id.payInfoTextView;
      TextView payInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (payInfoTextView == null) {
        break missingId;
      }

      id = R.id.returnFlagTextView;
      TextView returnFlagTextView = ViewBindings.findChildViewById(rootView, id);
      if (returnFlagTextView == null) {
        break missingId;
      }

      return new AdapterRefundBillInfoBinding((LinearLayout) rootView, amountTextView, billNoTextView,
          cashierTextView, contentLayout, itemQtyTextView, operTimeTextView, payInfoTextView,
          returnFlagTextView);
    }
    // id holds the last id tried. That is the missing one, because each lookup that succeeds is
    // followed by an overwrite before the next lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
