/*
 * Binds one row of the adapter_bill_detail layout: a LinearLayout root holding seven TextViews
 * whose ids match the field names. Both inflate overloads hand the new root to bind, and bind can
 * also be called alone on a root inflated elsewhere. bind resolves every view or throws, so code
 * holding the binding can use the fields without null checks, and since they are final and set
 * only in the private constructor they never change.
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

public final class AdapterBillDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theAmtTextView;

  @NonNull
  public final TextView theItemCodeTextView;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView thePriceTextView;

  @NonNull
  public final TextView theQtyTextView;

  @NonNull
  public final TextView theRowNoTextView;

  @NonNull
  public final TextView theSrcPriceTextView;

  private AdapterBillDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theAmtTextView, @NonNull TextView theItemCodeTextView,
      @NonNull TextView theItemNameTextView, @NonNull TextView thePriceTextView,
      @NonNull TextView theQtyTextView, @NonNull TextView theRowNoTextView,
      @NonNull TextView theSrcPriceTextView) {
    this.rootView = rootView;
    this.theAmtTextView = theAmtTextView;
    this.theItemCodeTextView = theItemCodeTextView;
    this.theItemNameTextView = theItemNameTextView;
    this.thePriceTextView = thePriceTextView;
    this.theQtyTextView = theQtyTextView;
    this.theRowNoTextView = theRowNoTextView;
    this.theSrcPriceTextView = theSrcPriceTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBillDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBillDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent, when given, only supplies layout params, and
    // attaching is a separate step below.
    View root = inflater.inflate(R.layout.adapter_bill_detail, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBillDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups run in a fixed order, each breaking out on null, so only the first missing
    // view is reported. If theAmtTextView, theItemCodeTextView and theItemNameTextView exist but
    // thePriceTextView does not, the break leaves id at R.id.thePriceTextView and the quantity,
    // row number and source price lookups never run.
    missingId: {
      id = R.id.theAmtTextView;
      TextView theAmtTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmtTextView == null) {
        break missingId;
      }

      id = R.id.theItemCodeTextView;
      TextView theItemCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemCodeTextView == null) {
        break missingId;
      }

      id = R.id.theItemNameTextView;
      TextView theItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemNameTextView == null) {
        break missingId;
      }

      id = R.id.thePriceTextView;
      TextView thePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (thePriceTextView == null) {
        break missingId;
      }

      id = R.id.theQtyTextView;
      TextView theQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQtyTextView == null) {
        break missingId;
      }

      id = R.id.theRowNoTextView;
      TextView theRowNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRowNoTextView == null) {
        break missingId;
      }

      id = R.id.theSrcPriceTextView;
      TextView theSrcPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (theSrcPriceTextView == null) {
        break missingId;
      }

      // Constructor arguments follow the field order; swapping two of these same-typed TextViews
      // would still compile yet bind the wrong view to a field.
      return new AdapterBillDetailBinding((LinearLayout) rootView, theAmtTextView, theItemCodeTextView, theItemNameTextView, thePriceTextView, theQtyTextView, theRowNoTextView, theSrcPriceTextView);
    }
    // Reached only through a break, with id naming the missing view, whose resource name goes into
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
