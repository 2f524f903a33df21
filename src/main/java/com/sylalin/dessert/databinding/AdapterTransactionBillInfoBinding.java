/*
 * Inflates the adapter_transaction_bill_info layout, or binds a view already inflated from it, and
 * keeps references to its LinearLayout root, one RelativeLayout and nine TextView children. Every
 * path to an instance goes through bind. bind resolves the ten children in a set order and either
 * builds the binding with all of them or throws a NullPointerException carrying the resource name
 * of the first id it could not resolve. The root and children are stored once in the private
 * constructor and exposed as final fields.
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

public final class AdapterTransactionBillInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView billNoTextView;

  @NonNull
  public final TextView cashierTextView;

  /**
   * The one child typed as RelativeLayout. bind assigns its lookup to that type, so the layout
   * must declare contentLayout as a RelativeLayout or a subclass of it.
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
  public final TextView printTextView;

  @NonNull
  public final TextView returnFlagTextView;

  @NonNull
  public final TextView uploadTextView;

  private AdapterTransactionBillInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTextView, @NonNull TextView billNoTextView,
      @NonNull TextView cashierTextView, @NonNull RelativeLayout contentLayout,
      @NonNull TextView itemQtyTextView, @NonNull TextView operTimeTextView,
      @NonNull TextView payInfoTextView, @NonNull TextView printTextView,
      @NonNull TextView returnFlagTextView, @NonNull TextView uploadTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.billNoTextView = billNoTextView;
    this.cashierTextView = cashierTextView;
    this.contentLayout = contentLayout;
    this.itemQtyTextView = itemQtyTextView;
    this.operTimeTextView = operTimeTextView;
    this.payInfoTextView = payInfoTextView;
    this.printTextView = printTextView;
    this.returnFlagTextView = returnFlagTextView;
    this.uploadTextView = uploadTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTransactionBillInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and the layout_ attributes on it take
    // effect only once a parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTransactionBillInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams. false is always passed so the inflater
    // returns the new root, and attaching is done next.
    View root = inflater.inflate(R.layout.adapter_transaction_bill_info, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must supply
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTransactionBillInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are tried alphabetically by name, amountTextView first and uploadTextView last. If
    // billNoTextView and printTextView are both absent, the exception names billNoTextView and the
    // later lookups never run.
    missingId: {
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
      // Same search as for the TextViews, but the result is assigned to a RelativeLayout. A view
      // with this id of another type throws ClassCastException here instead of being reported as
      // missing.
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

      id = R.id.printTextView;
      TextView printTextView = ViewBindings.findChildViewById(rootView, id);
      if (printTextView == null) {
        break missingId;
      }

      id = R.id.returnFlagTextView;
      TextView returnFlagTextView = ViewBindings.findChildViewById(rootView, id);
      if (returnFlagTextView == null) {
        break missingId;
      }

      id = R.id.uploadTextView;
      TextView uploadTextView = ViewBindings.findChildViewById(rootView, id);
      if (uploadTextView == null) {
        break missingId;
      }

      return new AdapterTransactionBillInfoBinding((LinearLayout) rootView, amountTextView,
          billNoTextView, cashierTextView, contentLayout, itemQtyTextView, operTimeTextView,
          payInfoTextView, printTextView, returnFlagTextView, uploadTextView);
    }
    // Only reached after a break; the name looked up is that of the id assigned just before the
    // failing check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
