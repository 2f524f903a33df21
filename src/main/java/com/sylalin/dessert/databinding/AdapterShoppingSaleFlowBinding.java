/*
 * Keeps typed references to the nine child views of an adapter_shopping_sale_flow row, including
 * the add, decrease and quantity buttons and the price texts. inflate builds the row and always
 * hands it to bind, and bind can also wrap an existing root. bind fetches the ids one after
 * another and leaves the labelled block at the first null, so the NullPointerException names
 * exactly that id. It calls the private constructor only when all nine are found, which is why
 * every field is non-null.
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

public final class AdapterShoppingSaleFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theAddButton;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final Button theDecButton;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemPriceTextView;

  @NonNull
  public final LinearLayout theLayoutOperator;

  @NonNull
  public final TextView theOriginPriceTextView;

  /**
   * Typed as Button here, so the element with this id in this layout must be a Button or a
   * subclass of one.
   */
  @NonNull
  public final Button theQtyButton;

  @NonNull
  public final TextView theRowNoTextView;

  /**
   * Only bind calls this, after checking each argument, so callers never see a partly filled
   * binding.
   */
  private AdapterShoppingSaleFlowBinding(@NonNull LinearLayout rootView,
      @NonNull Button theAddButton, @NonNull LinearLayout theContentLayout,
      @NonNull Button theDecButton, @NonNull TextView theItemNameTextView,
      @NonNull TextView theItemPriceTextView, @NonNull LinearLayout theLayoutOperator,
      @NonNull TextView theOriginPriceTextView, @NonNull Button theQtyButton,
      @NonNull TextView theRowNoTextView) {
    this.rootView = rootView;
    this.theAddButton = theAddButton;
    this.theContentLayout = theContentLayout;
    this.theDecButton = theDecButton;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemPriceTextView = theItemPriceTextView;
    this.theLayoutOperator = theLayoutOperator;
    this.theOriginPriceTextView = theOriginPriceTextView;
    this.theQtyButton = theQtyButton;
    this.theRowNoTextView = theRowNoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterShoppingSaleFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes produce no layout parameters,
    // and a container that adds the row later supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterShoppingSaleFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row rather than parent, and bind needs the row as its
    // search root.
    View root = inflater.inflate(R.layout.adapter_shopping_sale_flow, parent, false);
    // Attaches by hand after inflation. If attachToParent is true and parent is null, this throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterShoppingSaleFlowBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so when a check fails id still names the missing
      // view, and the later ids are not tried.
      id = R.id.theAddButton;
      Button theAddButton = ViewBindings.findChildViewById(rootView, id);
      if (theAddButton == null) {
        break missingId;
      }

      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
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

      id = R.id.theItemPriceTextView;
      TextView theItemPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemPriceTextView == null) {
        break missingId;
      }

      id = R.id.theLayoutOperator;
      LinearLayout theLayoutOperator = ViewBindings.findChildViewById(rootView, id);
      if (theLayoutOperator == null) {
        break missingId;
      }

      id = R.id.theOriginPriceTextView;
      TextView theOriginPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (theOriginPriceTextView == null) {
        break missingId;
      }

      id = R.id.theQtyButton;
      // A found view that is not a Button throws ClassCastException at this assignment, not the
      // missing-id error.
      Button theQtyButton = ViewBindings.findChildViewById(rootView, id);
      if (theQtyButton == null) {
        break missingId;
      }

      id = R.id.theRowNoTextView;
      TextView theRowNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRowNoTextView == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new AdapterShoppingSaleFlowBinding((LinearLayout) rootView, theAddButton,
          theContentLayout, theDecButton, theItemNameTextView, theItemPriceTextView,
          theLayoutOperator, theOriginPriceTextView, theQtyButton, theRowNoTextView);
    }
    // getResourceName yields the full package:type/entry form, which is appended to the fixed
    // message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
