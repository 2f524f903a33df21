/*
 * Binds one row of the adapter_bill_refund_detail layout, a LinearLayout root holding five
 * TextViews, three Buttons and a nested LinearLayout, all looked up by id. Both inflate overloads
 * create the root and pass it to bind, and bind also works on a root inflated elsewhere, as long
 * as it is a LinearLayout containing every id. Each public field is final and set once in the
 * private constructor, so code using the binding can rely on all nine views being present for its
 * whole life.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterBillRefundDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView qtyTextView;

  @NonNull
  public final TextView refundQtyTagTextView;

  @NonNull
  public final Button theAddButton;

  @NonNull
  public final Button theDecButton;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final LinearLayout theLayoutOperator;

  @NonNull
  public final Button theQtyButton;

  @NonNull
  public final TextView theRowNoTextView;

  private AdapterBillRefundDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView priceTextView, @NonNull TextView qtyTextView,
      @NonNull TextView refundQtyTagTextView, @NonNull Button theAddButton,
      @NonNull Button theDecButton, @NonNull TextView theItemNameTextView,
      @NonNull LinearLayout theLayoutOperator, @NonNull Button theQtyButton,
      @NonNull TextView theRowNoTextView) {
    this.rootView = rootView;
    this.priceTextView = priceTextView;
    this.qtyTextView = qtyTextView;
    this.refundQtyTagTextView = refundQtyTagTextView;
    this.theAddButton = theAddButton;
    this.theDecButton = theDecButton;
    this.theItemNameTextView = theItemNameTextView;
    this.theLayoutOperator = theLayoutOperator;
    this.theQtyButton = theQtyButton;
    this.theRowNoTextView = theRowNoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBillRefundDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBillRefundDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only informs layout params; adding the view to parent
    // happens separately.
    View root = inflater.inflate(R.layout.adapter_bill_refund_detail, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBillRefundDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Nine lookups, each storing its id before the search so a null can be traced back to it. If
    // priceTextView, qtyTextView and refundQtyTagTextView are found but theAddButton is missing,
    // the break leaves id at R.id.theAddButton and the five later lookups are skipped, so only
    // that one id is reported even if others are also absent.
    missingId: {
      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.qtyTextView;
      TextView qtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (qtyTextView == null) {
        break missingId;
      }

      id = R.id.refundQtyTagTextView;
      TextView refundQtyTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (refundQtyTagTextView == null) {
        break missingId;
      }

      id = R.id.theAddButton;
      Button theAddButton = ViewBindings.findChildViewById(rootView, id);
      if (theAddButton == null) {
        break missingId;
      }

      id = R.id.theDecButton;
      Button theDecButton = ViewBindings.findChildViewById(rootView, id);
      if (theDecButton == null) {
        break missingId;
      }

      id = R.id.theItemNameTextView;
      TextView theItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemNameTextView == null) {
        break missingId;
      }

      // findChildViewById returns the declared local type, so a view with this id that is not a
      // LinearLayout fails with a ClassCastException here rather than with the missing-view error.
      id = R.id.theLayoutOperator;
      LinearLayout theLayoutOperator = ViewBindings.findChildViewById(rootView, id);
      if (theLayoutOperator == null) {
        break missingId;
      }

      id = R.id.theQtyButton;
      Button theQtyButton = ViewBindings.findChildViewById(rootView, id);
      if (theQtyButton == null) {
        break missingId;
      }

      id = R.id.theRowNoTextView;
      TextView theRowNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRowNoTextView == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after every child is found, so a wrong root type
      // surfaces as a ClassCastException after the lookups succeed.
      return new AdapterBillRefundDetailBinding((LinearLayout) rootView, priceTextView, qtyTextView, refundQtyTagTextView, theAddButton, theDecButton, theItemNameTextView, theLayoutOperator, theQtyButton, theRowNoTextView);
    }
    // id here is the last one assigned, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
