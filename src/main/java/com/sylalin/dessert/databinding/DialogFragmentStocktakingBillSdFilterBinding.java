/*
 * Binds layout dialog_fragment_stocktaking_bill_sd_filter, giving typed access to eight named
 * children under a LinearLayout root: three radio buttons, two text fields, two buttons and a
 * grid. inflate builds the tree and passes it to bind. bind looks up each child once in a fixed
 * order, and the private constructor stores the results in final fields. The first child bind
 * cannot find ends the lookups with a NullPointerException naming its id.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentStocktakingBillSdFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three RadioButton fields are independent references; nothing in this class groups them or
   * links their checked states.
   */
  @NonNull
  public final RadioButton rangeAllRb;

  @NonNull
  public final RadioButton rangeApprovedRb;

  @NonNull
  public final RadioButton rangeUnApproveRb;

  /**
   * theBeginTimeEditText and theEndTimeEditText are separate EditText children, each bound by its
   * own id.
   */
  @NonNull
  public final EditText theBeginTimeEditText;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final EditText theEndTimeEditText;

  /**
   * A GridView child; bind fails with ClassCastException if the view under this id is of another
   * class.
   */
  @NonNull
  public final GridView theOperGridView;

  /**
   * Private, so only bind creates instances, and only after every view has been found.
   */
  private DialogFragmentStocktakingBillSdFilterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rangeAllRb, @NonNull RadioButton rangeApprovedRb,
      @NonNull RadioButton rangeUnApproveRb, @NonNull EditText theBeginTimeEditText,
      @NonNull Button theCancelButton, @NonNull Button theConfirmButton,
      @NonNull EditText theEndTimeEditText, @NonNull GridView theOperGridView) {
    this.rootView = rootView;
    this.rangeAllRb = rangeAllRb;
    this.rangeApprovedRb = rangeApprovedRb;
    this.rangeUnApproveRb = rangeUnApproveRb;
    this.theBeginTimeEditText = theBeginTimeEditText;
    this.theCancelButton = theCancelButton;
    this.theConfirmButton = theConfirmButton;
    this.theEndTimeEditText = theEndTimeEditText;
    this.theOperGridView = theOperGridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentStocktakingBillSdFilterBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentStocktakingBillSdFilterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; when attachToParent is true, parent must be non-null,
    // because addView below is called on it.
    View root = inflater.inflate(R.layout.dialog_fragment_stocktaking_bill_sd_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentStocktakingBillSdFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break skips the return with id still holding the id just searched. For example, if all
    // three radio buttons and theBeginTimeEditText are found but theCancelButton is not, the
    // exception names theCancelButton and the last three children are never looked up.
    missingId: {
      id = R.id.rangeAllRb;
      RadioButton rangeAllRb = ViewBindings.findChildViewById(rootView, id);
      if (rangeAllRb == null) {
        break missingId;
      }

      id = R.id.rangeApprovedRb;
      RadioButton rangeApprovedRb = ViewBindings.findChildViewById(rootView, id);
      if (rangeApprovedRb == null) {
        break missingId;
      }

      id = R.id.rangeUnApproveRb;
      RadioButton rangeUnApproveRb = ViewBindings.findChildViewById(rootView, id);
      if (rangeUnApproveRb == null) {
        break missingId;
      }

      id = R.id.theBeginTimeEditText;
      EditText theBeginTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theBeginTimeEditText == null) {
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

      id = R.id.theEndTimeEditText;
      EditText theEndTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theEndTimeEditText == null) {
        break missingId;
      }

      id = R.id.theOperGridView;
      GridView theOperGridView = ViewBindings.findChildViewById(rootView, id);
      if (theOperGridView == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so a root of another class throws
      // ClassCastException after all child lookups succeed.
      return new DialogFragmentStocktakingBillSdFilterBinding((LinearLayout) rootView, rangeAllRb,
          rangeApprovedRb, rangeUnApproveRb, theBeginTimeEditText, theCancelButton,
          theConfirmButton, theEndTimeEditText, theOperGridView);
    }
    // getResourceName yields package:id/entry, which the message uses in place of the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
