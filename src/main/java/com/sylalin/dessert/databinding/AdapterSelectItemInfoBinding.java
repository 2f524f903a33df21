/*
 * Wraps an adapter_select_item_info row, exposing its content layout and its item number, name and
 * price texts as fields. Callers get an instance from either inflate overload or from bind on a
 * view they already hold. Every path ends in bind, which finds the four children in turn and
 * builds the object only when none is null. Otherwise it throws a NullPointerException carrying
 * the resource name of the first id not found.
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

public final class AdapterSelectItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemNoTextView;

  @NonNull
  public final TextView theItemPriceTextView;

  /**
   * The constructor is private, so every instance has passed bind's four null checks.
   */
  private AdapterSelectItemInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout theContentLayout, @NonNull TextView theItemNameTextView,
      @NonNull TextView theItemNoTextView, @NonNull TextView theItemPriceTextView) {
    this.rootView = rootView;
    this.theContentLayout = theContentLayout;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemNoTextView = theItemNoTextView;
    this.theItemPriceTextView = theItemPriceTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSelectItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSelectItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps root as the row itself. The attachToParent flag is handled separately below
    // and needs a non-null parent when true.
    View root = inflater.inflate(R.layout.adapter_select_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSelectItemInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Order matters only for the error: if theItemNoTextView and theItemPriceTextView are both
      // absent, the message names theItemNoTextView.
      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
        break missingId;
      }

      id = R.id.theItemNameTextView;
      TextView theItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemNameTextView == null) {
        break missingId;
      }

      id = R.id.theItemNoTextView;
      TextView theItemNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemNoTextView == null) {
        break missingId;
      }

      id = R.id.theItemPriceTextView;
      TextView theItemPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemPriceTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new AdapterSelectItemInfoBinding((LinearLayout) rootView, theContentLayout,
          theItemNameTextView, theItemNoTextView, theItemPriceTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
