/*
 * Binds layout dialog_fragment_set_stocktaking_qty, exposing its nine named child views as final
 * typed fields under a LinearLayout root. inflate builds the tree and passes it to bind. bind
 * looks up each child in a fixed order and builds the holder through the private constructor once
 * all are present; otherwise it throws a NullPointerException naming the first id it could not
 * find. The resulting instance does not change after construction.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentSetStocktakingQtyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * theAddLargeQtyTextView, theAddQtyTextView and theQtyTextView are typed EditText despite their
   * names, so bind fails with ClassCastException if the layout has a plain TextView under one of
   * these ids.
   */
  @NonNull
  public final EditText theAddLargeQtyTextView;

  @NonNull
  public final EditText theAddQtyTextView;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemNoTextView;

  @NonNull
  public final EditText theQtyTextView;

  /**
   * theStockLayout and theStockTextView are separate children, each looked up under its own id.
   */
  @NonNull
  public final LinearLayout theStockLayout;

  @NonNull
  public final TextView theStockTextView;

  /**
   * Private, so only bind creates instances, after confirming that none of these views is null.
   */
  private DialogFragmentSetStocktakingQtyBinding(@NonNull LinearLayout rootView,
      @NonNull EditText theAddLargeQtyTextView, @NonNull EditText theAddQtyTextView,
      @NonNull Button theCancelButton, @NonNull Button theConfirmButton,
      @NonNull TextView theItemNameTextView, @NonNull TextView theItemNoTextView,
      @NonNull EditText theQtyTextView, @NonNull LinearLayout theStockLayout,
      @NonNull TextView theStockTextView) {
    this.rootView = rootView;
    this.theAddLargeQtyTextView = theAddLargeQtyTextView;
    this.theAddQtyTextView = theAddQtyTextView;
    this.theCancelButton = theCancelButton;
    this.theConfirmButton = theConfirmButton;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemNoTextView = theItemNoTextView;
    this.theQtyTextView = theQtyTextView;
    this.theStockLayout = theStockLayout;
    this.theStockTextView = theStockTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and attachToParent false.
   */
  @NonNull
  public static DialogFragmentSetStocktakingQtyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSetStocktakingQtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the parent, if any, only supplies layout params, and
    // addView below needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_set_stocktaking_qty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing child throws with the root already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSetStocktakingQtyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search so that the throw after this block always names the child
    // that failed. For example, if the first five children are found but theItemNoTextView is not,
    // id holds theItemNoTextView's id and the last three are never searched.
    missingId: {
      id = R.id.theAddLargeQtyTextView;
      EditText theAddLargeQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAddLargeQtyTextView == null) {
        break missingId;
      }

      id = R.id.theAddQtyTextView;
      EditText theAddQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAddQtyTextView == null) {
        break missingId;
      }

      id = R.id.theCancelButton;
      Button theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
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

      id = R.id.theQtyTextView;
      EditText theQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQtyTextView == null) {
        break missingId;
      }

      id = R.id.theStockLayout;
      LinearLayout theStockLayout = ViewBindings.findChildViewById(rootView, id);
      if (theStockLayout == null) {
        break missingId;
      }

      id = R.id.theStockTextView;
      TextView theStockTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStockTextView == null) {
        break missingId;
      }

      return new DialogFragmentSetStocktakingQtyBinding((LinearLayout) rootView,
          theAddLargeQtyTextView, theAddQtyTextView, theCancelButton, theConfirmButton,
          theItemNameTextView, theItemNoTextView, theQtyTextView, theStockLayout, theStockTextView);
    }
    // Converts the integer id to package:id/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
