/*
 * Holds direct references to the views of one adapter_item_info row, so callers need not repeat id
 * lookups. Either inflate overload builds the row from the layout and hands its root to bind, and
 * bind can also be called on a view that is already inflated. bind looks up all eleven child ids
 * in a fixed order and only then calls the private constructor, so every public field of an
 * instance is non-null. A missing id ends construction with a NullPointerException that names that
 * id.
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

public final class AdapterItemInfoBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot. Its type fixes the cast in bind, so the layout's top
   * element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theAddButton;

  @NonNull
  public final Button theDecButton;

  @NonNull
  public final ImageView theImageView;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemNoTextView;

  @NonNull
  public final TextView theItemPriceTextView;

  @NonNull
  public final LinearLayout theLayoutOperator;

  @NonNull
  public final TextView theNoCodeItemQtyTextView;

  @NonNull
  public final TextView theNoCodeItemTipTextView;

  @NonNull
  public final LinearLayout theNoCodeLayout;

  /**
   * Declared as TextView although named as a button, so the element with this id must be a
   * TextView or a subclass of one; a Button also passes, since it extends TextView.
   */
  @NonNull
  public final TextView theQtyButton;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already passed a
   * null check there.
   */
  private AdapterItemInfoBinding(@NonNull LinearLayout rootView, @NonNull Button theAddButton,
      @NonNull Button theDecButton, @NonNull ImageView theImageView,
      @NonNull TextView theItemNameTextView, @NonNull TextView theItemNoTextView,
      @NonNull TextView theItemPriceTextView, @NonNull LinearLayout theLayoutOperator,
      @NonNull TextView theNoCodeItemQtyTextView, @NonNull TextView theNoCodeItemTipTextView,
      @NonNull LinearLayout theNoCodeLayout, @NonNull TextView theQtyButton) {
    this.rootView = rootView;
    this.theAddButton = theAddButton;
    this.theDecButton = theDecButton;
    this.theImageView = theImageView;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemNoTextView = theItemNoTextView;
    this.theItemPriceTextView = theItemPriceTextView;
    this.theLayoutOperator = theLayoutOperator;
    this.theNoCodeItemQtyTextView = theNoCodeItemQtyTextView;
    this.theNoCodeItemTipTextView = theNoCodeItemTipTextView;
    this.theNoCodeLayout = theNoCodeLayout;
    this.theQtyButton = theQtyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. With a null parent, the root's layout_ attributes
    // produce no layout parameters, so whichever container later adds the row must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the row itself rather than parent. The parent is
    // used only to build layout parameters, and attaching is done below by hand.
    View root = inflater.inflate(R.layout.adapter_item_info, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null. If both theAddButton and
      // theQtyButton are missing, the exception names only theAddButton. A view that is found but
      // has a different class fails at the assignment with a ClassCastException instead.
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

      id = R.id.theNoCodeItemQtyTextView;
      TextView theNoCodeItemQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theNoCodeItemQtyTextView == null) {
        break missingId;
      }

      id = R.id.theNoCodeItemTipTextView;
      TextView theNoCodeItemTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (theNoCodeItemTipTextView == null) {
        break missingId;
      }

      id = R.id.theNoCodeLayout;
      LinearLayout theNoCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (theNoCodeLayout == null) {
        break missingId;
      }

      id = R.id.theQtyButton;
      TextView theQtyButton = ViewBindings.findChildViewById(rootView, id);
      if (theQtyButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new AdapterItemInfoBinding((LinearLayout) rootView, theAddButton, theDecButton,
          theImageView, theItemNameTextView, theItemNoTextView, theItemPriceTextView,
          theLayoutOperator, theNoCodeItemQtyTextView, theNoCodeItemTipTextView, theNoCodeLayout,
          theQtyButton);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
