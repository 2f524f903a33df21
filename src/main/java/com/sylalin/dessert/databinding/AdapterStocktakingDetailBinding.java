/*
 * Binds the row layout adapter_stocktaking_detail to a LinearLayout root and twelve required
 * children: two Buttons, three LinearLayouts, two ImageViews and five TextViews. inflate inflates
 * the layout and passes the root to bind, which can also be used on an existing view. bind looks
 * up each id in a fixed order and either returns a binding with all twelve views or throws naming
 * the first id it could not find.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Built only by bind via the private constructor, so no field is ever null.
 */
public final class AdapterStocktakingDetailBinding implements ViewBinding {
  /**
   * The cast in bind requires the root to be a LinearLayout; another type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theAddButton;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final Button theDecButton;

  @NonNull
  public final ImageView theDeleteImageView;

  @NonNull
  public final ImageView theImageView;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemNoTextView;

  @NonNull
  public final TextView theLargeQtyTextView;

  @NonNull
  public final LinearLayout theLayoutOperator;

  @NonNull
  public final TextView theQtyTextView;

  @NonNull
  public final LinearLayout theStockLayout;

  @NonNull
  public final TextView theStockTextView;

  /**
   * Stores references only; the null checks live in bind.
   */
  private AdapterStocktakingDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button theAddButton, @NonNull LinearLayout theContentLayout,
      @NonNull Button theDecButton, @NonNull ImageView theDeleteImageView,
      @NonNull ImageView theImageView, @NonNull TextView theItemNameTextView,
      @NonNull TextView theItemNoTextView, @NonNull TextView theLargeQtyTextView,
      @NonNull LinearLayout theLayoutOperator, @NonNull TextView theQtyTextView,
      @NonNull LinearLayout theStockLayout, @NonNull TextView theStockTextView) {
    this.rootView = rootView;
    this.theAddButton = theAddButton;
    this.theContentLayout = theContentLayout;
    this.theDecButton = theDecButton;
    this.theDeleteImageView = theDeleteImageView;
    this.theImageView = theImageView;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemNoTextView = theItemNoTextView;
    this.theLargeQtyTextView = theLargeQtyTextView;
    this.theLayoutOperator = theLayoutOperator;
    this.theQtyTextView = theQtyTextView;
    this.theStockLayout = theStockLayout;
    this.theStockTextView = theStockTextView;
  }

  /**
   * Returns the LinearLayout type rather than View, so no cast is needed.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the row stays unattached and gets no layout params from a container.
   */
  @NonNull
  public static AdapterStocktakingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStocktakingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes the inflater return the row itself; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.adapter_stocktaking_detail, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStocktakingDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // A break jumps past the return, so only a null lookup reaches the throw.
    missingId: {
      // Setting id before the lookup is what lets the throw name the failing view.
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

      id = R.id.theDeleteImageView;
      ImageView theDeleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (theDeleteImageView == null) {
        break missingId;
      }

      id = R.id.theImageView;
      ImageView theImageView = ViewBindings.findChildViewById(rootView, id);
      if (theImageView == null) {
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

      id = R.id.theLargeQtyTextView;
      TextView theLargeQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theLargeQtyTextView == null) {
        break missingId;
      }

      id = R.id.theLayoutOperator;
      LinearLayout theLayoutOperator = ViewBindings.findChildViewById(rootView, id);
      if (theLayoutOperator == null) {
        break missingId;
      }

      id = R.id.theQtyTextView;
      TextView theQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQtyTextView == null) {
        break missingId;
      }

      id = R.id.theStockLayout;
      LinearLayout theStockLayout = ViewBindings.findChildViewById(rootView, id);
      if (theStockLayout == null) {
        break missingId;
      }

      // Final check; if it passes, all twelve views were found.
      id = R.id.theStockTextView;
      TextView theStockTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStockTextView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null.
      return new AdapterStocktakingDetailBinding((LinearLayout) rootView, theAddButton,
          theContentLayout, theDecButton, theDeleteImageView, theImageView, theItemNameTextView,
          theItemNoTextView, theLargeQtyTextView, theLayoutOperator, theQtyTextView,
          theStockLayout, theStockTextView);
    }
    // Example: if theLayoutOperator is missing, eight lookups succeed, the ninth breaks, and
    // getResourceName turns R.id.theLayoutOperator into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Stops at the first missing id, so any later gaps are not reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
