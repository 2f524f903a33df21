/*
 * Inflates the adapter_suspend_sale_flow layout, or binds an existing instance of it, and holds
 * its LinearLayout root with three TextView children. Both inflate overloads go through bind,
 * which finds each child by id and throws a NullPointerException naming the first one missing, so
 * a returned binding always has every field set.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterSuspendSaleFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemNameTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView qtyTextView;

  private AdapterSuspendSaleFlowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemNameTextView, @NonNull TextView priceTextView,
      @NonNull TextView qtyTextView) {
    this.rootView = rootView;
    this.itemNameTextView = itemNameTextView;
    this.priceTextView = priceTextView;
    this.qtyTextView = qtyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSuspendSaleFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSuspendSaleFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape LayoutParams. attachToParent is honoured by the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_suspend_sale_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSuspendSaleFlowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order itemNameTextView, priceTextView, qtyTextView, so if the last two
      // are both missing the message names priceTextView.
      id = R.id.itemNameTextView;
      TextView itemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNameTextView == null) {
        break missingId;
      }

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

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AdapterSuspendSaleFlowBinding((LinearLayout) rootView, itemNameTextView,
          priceTextView, qtyTextView);
    }
    // Uses the id left by the failing step to build a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
