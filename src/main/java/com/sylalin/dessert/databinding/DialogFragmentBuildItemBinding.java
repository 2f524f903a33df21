/*
 * Inflates or wraps the item-building dialog layout and keeps typed references to its twelve named
 * child views: text fields, a category spinner, check boxes, buttons and the toolbar layout. Both
 * inflate overloads lead to bind, which resolves each id beneath the root in alphabetical order of
 * the id names. The instance is built only when all twelve are found, and otherwise bind throws
 * with the name of the first absent id. The root must be a LinearLayout, which bind casts to and
 * getRoot returns.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentBuildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText theBarcodeEditText;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final Spinner theCategorySpinner;

  @NonNull
  public final CheckBox theChangePriceCheckBoxEx;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final CheckBox theDiscountCheckBox;

  @NonNull
  public final CheckBox theDiscountCheckBoxEx;

  @NonNull
  public final EditText theInComePriceEditText;

  @NonNull
  public final EditText theItemNameEditText;

  @NonNull
  public final Button theQueryCloudButton;

  @NonNull
  public final EditText theSalePriceEditText;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  /**
   * Reached only from bind, after each of the twelve lookups has returned a non-null view, so
   * every public field is non-null and final for the life of the binding.
   */
  private DialogFragmentBuildItemBinding(@NonNull LinearLayout rootView,
      @NonNull EditText theBarcodeEditText, @NonNull ImageButton theCancelImageView,
      @NonNull Spinner theCategorySpinner, @NonNull CheckBox theChangePriceCheckBoxEx,
      @NonNull Button theConfirmButton, @NonNull CheckBox theDiscountCheckBox,
      @NonNull CheckBox theDiscountCheckBoxEx, @NonNull EditText theInComePriceEditText,
      @NonNull EditText theItemNameEditText, @NonNull Button theQueryCloudButton,
      @NonNull EditText theSalePriceEditText, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.theBarcodeEditText = theBarcodeEditText;
    this.theCancelImageView = theCancelImageView;
    this.theCategorySpinner = theCategorySpinner;
    this.theChangePriceCheckBoxEx = theChangePriceCheckBoxEx;
    this.theConfirmButton = theConfirmButton;
    this.theDiscountCheckBox = theDiscountCheckBox;
    this.theDiscountCheckBoxEx = theDiscountCheckBoxEx;
    this.theInComePriceEditText = theInComePriceEditText;
    this.theItemNameEditText = theItemNameEditText;
    this.theQueryCloudButton = theQueryCloudButton;
    this.theSalePriceEditText = theSalePriceEditText;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root, the view a caller attaches or shows; the child fields all
    // live inside it.
    return rootView;
  }

  @NonNull
  public static DialogFragmentBuildItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the root's layout parameters come from the layout
    // itself and nothing is attached yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBuildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps root as the inflated layout rather
    // than the parent, which bind requires. With attachToParent true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_build_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBuildItemBinding bind(@NonNull View rootView) {
    // Carries the current id out of the labeled block so the failure path knows which view was
    // absent.
    int id;
    // Each null check breaks out of this block; only a run with no breaks reaches the return
    // inside it.
    missingId: {
      id = R.id.theBarcodeEditText;
      // findChildViewById searches rootView's descendants and yields null when the id is not
      // present.
      EditText theBarcodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theBarcodeEditText == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theCategorySpinner;
      Spinner theCategorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (theCategorySpinner == null) {
        break missingId;
      }

      // The two ...Ex check boxes and theDiscountCheckBox are separate ids and separate fields, so
      // each needs its own view in the layout.
      id = R.id.theChangePriceCheckBoxEx;
      CheckBox theChangePriceCheckBoxEx = ViewBindings.findChildViewById(rootView, id);
      if (theChangePriceCheckBoxEx == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theDiscountCheckBox;
      CheckBox theDiscountCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theDiscountCheckBox == null) {
        break missingId;
      }

      id = R.id.theDiscountCheckBoxEx;
      CheckBox theDiscountCheckBoxEx = ViewBindings.findChildViewById(rootView, id);
      if (theDiscountCheckBoxEx == null) {
        break missingId;
      }

      id = R.id.theInComePriceEditText;
      EditText theInComePriceEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInComePriceEditText == null) {
        break missingId;
      }

      id = R.id.theItemNameEditText;
      EditText theItemNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (theItemNameEditText == null) {
        break missingId;
      }

      id = R.id.theQueryCloudButton;
      Button theQueryCloudButton = ViewBindings.findChildViewById(rootView, id);
      if (theQueryCloudButton == null) {
        break missingId;
      }

      id = R.id.theSalePriceEditText;
      EditText theSalePriceEditText = ViewBindings.findChildViewById(rootView, id);
      if (theSalePriceEditText == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all twelve children
      // were found.
      return new DialogFragmentBuildItemBinding((LinearLayout) rootView, theBarcodeEditText,
          theCancelImageView, theCategorySpinner, theChangePriceCheckBoxEx, theConfirmButton,
          theDiscountCheckBox, theDiscountCheckBoxEx, theInComePriceEditText, theItemNameEditText,
          theQueryCloudButton, theSalePriceEditText, theToolBarLayout);
    }
    // Because the checks stop at the first miss, a layout lacking both theBarcodeEditText and
    // theToolBarLayout reports only theBarcodeEditText; getResourceName gives its full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
