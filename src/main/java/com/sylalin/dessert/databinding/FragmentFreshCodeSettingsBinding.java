/*
 * Holds typed references to the views of the fragment_fresh_code_settings layout, so callers reach
 * them through fields instead of repeating id lookups. Callers either inflate the layout with one
 * of the two inflate methods, which both end in bind, or call bind directly on a view tree that
 * was already inflated. bind resolves twenty view ids in a fixed order and, only when every one is
 * found, passes them with the root to the private constructor, which stores them in final fields.
 * A missing id ends binding with a NullPointerException naming that id, so a returned object never
 * holds a null view.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/** A ViewBinding implementation. */
@SuppressWarnings("ALL")
public final class FragmentFreshCodeSettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object that was passed to bind, kept as a LinearLayout
   * because bind casts it to that type before construction; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is final and is assigned once by the private constructor, whose
   * only caller is bind after a non-null check, so code using an instance can read any of them
   * without testing for null.
   */
  @NonNull
  public final Spinner theAmountBalanceSpinner;

  @NonNull
  public final TextView theAmountTextView;

  @NonNull
  public final TextView theAmountTextViewEx;

  @NonNull
  public final Spinner theCountBalanceSpinner;

  @NonNull
  public final TextView theCountTextView;

  @NonNull
  public final TextView theCountTextViewEx;

  @NonNull
  public final TextView theFlagTextView;

  @NonNull
  public final TextView theFlagTextViewEx;

  @NonNull
  public final TextView theItemCodeTextView;

  @NonNull
  public final TextView theItemCodeTextViewEx;

  @NonNull
  public final RadioButton theRadioButtonBarcode13BitAmount;

  @NonNull
  public final RadioButton theRadioButtonBarcode13BitWeight;

  @NonNull
  public final RadioButton theRadioButtonSendScaleAndroid;

  @NonNull
  public final RadioButton theRadioButtonSendScalePC;

  @NonNull
  public final RadioGroup theRadioGroupSendScale;

  @NonNull
  public final TextView theSampleTextView;

  @NonNull
  public final TextView theSampleTextViewEx;

  @NonNull
  public final EditText theScaleIdentifierEditText;

  @NonNull
  public final Spinner theWeightBalanceSpinner;

  @NonNull
  public final TextView theWeightTextViewEx;

  /**
   * Private, so bind is the only way to build an instance; it copies its arguments into the fields
   * without checking them and relies on bind's lookups having already succeeded.
   */
  private FragmentFreshCodeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner theAmountBalanceSpinner, @NonNull TextView theAmountTextView,
      @NonNull TextView theAmountTextViewEx, @NonNull Spinner theCountBalanceSpinner,
      @NonNull TextView theCountTextView, @NonNull TextView theCountTextViewEx,
      @NonNull TextView theFlagTextView, @NonNull TextView theFlagTextViewEx,
      @NonNull TextView theItemCodeTextView, @NonNull TextView theItemCodeTextViewEx,
      @NonNull RadioButton theRadioButtonBarcode13BitAmount,
      @NonNull RadioButton theRadioButtonBarcode13BitWeight,
      @NonNull RadioButton theRadioButtonSendScaleAndroid,
      @NonNull RadioButton theRadioButtonSendScalePC, @NonNull RadioGroup theRadioGroupSendScale,
      @NonNull TextView theSampleTextView, @NonNull TextView theSampleTextViewEx,
      @NonNull EditText theScaleIdentifierEditText, @NonNull Spinner theWeightBalanceSpinner,
      @NonNull TextView theWeightTextViewEx) {
    this.rootView = rootView;
    this.theAmountBalanceSpinner = theAmountBalanceSpinner;
    this.theAmountTextView = theAmountTextView;
    this.theAmountTextViewEx = theAmountTextViewEx;
    this.theCountBalanceSpinner = theCountBalanceSpinner;
    this.theCountTextView = theCountTextView;
    this.theCountTextViewEx = theCountTextViewEx;
    this.theFlagTextView = theFlagTextView;
    this.theFlagTextViewEx = theFlagTextViewEx;
    this.theItemCodeTextView = theItemCodeTextView;
    this.theItemCodeTextViewEx = theItemCodeTextViewEx;
    this.theRadioButtonBarcode13BitAmount = theRadioButtonBarcode13BitAmount;
    this.theRadioButtonBarcode13BitWeight = theRadioButtonBarcode13BitWeight;
    this.theRadioButtonSendScaleAndroid = theRadioButtonSendScaleAndroid;
    this.theRadioButtonSendScalePC = theRadioButtonSendScalePC;
    this.theRadioGroupSendScale = theRadioGroupSendScale;
    this.theSampleTextView = theSampleTextView;
    this.theSampleTextViewEx = theSampleTextViewEx;
    this.theScaleIdentifierEditText = theScaleIdentifierEditText;
    this.theWeightBalanceSpinner = theWeightBalanceSpinner;
    this.theWeightTextViewEx = theWeightTextViewEx;
  }

  /**
   * Narrows the View type declared by ViewBinding to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentFreshCodeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls addView on
   * it.
   */
  @NonNull
  public static FragmentFreshCodeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot lets parent supply layout parameters while the returned view
    // stays the layout's own root; with true the inflater would return parent instead, and bind
    // would then search and cast the wrong tree.
    View root = inflater.inflate(R.layout.fragment_fresh_code_settings, parent, false);
    // Adding the view by hand after inflation gives the same attached result as attachToRoot true,
    // but root still refers to the inflated LinearLayout that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, including one inflated elsewhere; each id is
   * resolved once here, so later reads through the fields need no further searches.
   */
  @NonNull
  public static FragmentFreshCodeSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run in field order, and if several views are absent only the first in that order is
    // reported: with both theFlagTextView and theSampleTextView missing, the error names
    // theFlagTextView.
    missingId: {
      // Each step stores the id before searching for it, so when a break fires, id still holds the
      // one that failed and the error message below can name it.
      id = R.id.theAmountBalanceSpinner;
      Spinner theAmountBalanceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (theAmountBalanceSpinner == null) {
        break missingId;
      }

      id = R.id.theAmountTextView;
      TextView theAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmountTextView == null) {
        break missingId;
      }

      id = R.id.theAmountTextViewEx;
      TextView theAmountTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theAmountTextViewEx == null) {
        break missingId;
      }

      id = R.id.theCountBalanceSpinner;
      Spinner theCountBalanceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (theCountBalanceSpinner == null) {
        break missingId;
      }

      id = R.id.theCountTextView;
      TextView theCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (theCountTextView == null) {
        break missingId;
      }

      id = R.id.theCountTextViewEx;
      TextView theCountTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theCountTextViewEx == null) {
        break missingId;
      }

      id = R.id.theFlagTextView;
      TextView theFlagTextView = ViewBindings.findChildViewById(rootView, id);
      if (theFlagTextView == null) {
        break missingId;
      }

      id = R.id.theFlagTextViewEx;
      TextView theFlagTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theFlagTextViewEx == null) {
        break missingId;
      }

      id = R.id.theItemCodeTextView;
      TextView theItemCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemCodeTextView == null) {
        break missingId;
      }

      id = R.id.theItemCodeTextViewEx;
      TextView theItemCodeTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theItemCodeTextViewEx == null) {
        break missingId;
      }

      id = R.id.theRadioButtonBarcode13BitAmount;
      RadioButton theRadioButtonBarcode13BitAmount = ViewBindings.findChildViewById(rootView, id);
      if (theRadioButtonBarcode13BitAmount == null) {
        break missingId;
      }

      id = R.id.theRadioButtonBarcode13BitWeight;
      RadioButton theRadioButtonBarcode13BitWeight = ViewBindings.findChildViewById(rootView, id);
      if (theRadioButtonBarcode13BitWeight == null) {
        break missingId;
      }

      id = R.id.theRadioButtonSendScaleAndroid;
      RadioButton theRadioButtonSendScaleAndroid = ViewBindings.findChildViewById(rootView, id);
      if (theRadioButtonSendScaleAndroid == null) {
        break missingId;
      }

      id = R.id.theRadioButtonSendScalePC;
      RadioButton theRadioButtonSendScalePC = ViewBindings.findChildViewById(rootView, id);
      if (theRadioButtonSendScalePC == null) {
        break missingId;
      }

      // The radio group is found by its own id like any other view; bind does not check which
      // radio buttons are placed inside it.
      id = R.id.theRadioGroupSendScale;
      RadioGroup theRadioGroupSendScale = ViewBindings.findChildViewById(rootView, id);
      if (theRadioGroupSendScale == null) {
        break missingId;
      }

      id = R.id.theSampleTextView;
      TextView theSampleTextView = ViewBindings.findChildViewById(rootView, id);
      if (theSampleTextView == null) {
        break missingId;
      }

      id = R.id.theSampleTextViewEx;
      TextView theSampleTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theSampleTextViewEx == null) {
        break missingId;
      }

      id = R.id.theScaleIdentifierEditText;
      EditText theScaleIdentifierEditText = ViewBindings.findChildViewById(rootView, id);
      if (theScaleIdentifierEditText == null) {
        break missingId;
      }

      id = R.id.theWeightBalanceSpinner;
      Spinner theWeightBalanceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (theWeightBalanceSpinner == null) {
        break missingId;
      }

      id = R.id.theWeightTextViewEx;
      TextView theWeightTextViewEx = ViewBindings.findChildViewById(rootView, id);
      if (theWeightTextViewEx == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; the LinearLayout cast runs last, so a root
      // of another class fails with ClassCastException rather than with the missing-view error.
      return new FragmentFreshCodeSettingsBinding((LinearLayout) rootView, theAmountBalanceSpinner,
          theAmountTextView, theAmountTextViewEx, theCountBalanceSpinner, theCountTextView,
          theCountTextViewEx, theFlagTextView, theFlagTextViewEx, theItemCodeTextView,
          theItemCodeTextViewEx, theRadioButtonBarcode13BitAmount, theRadioButtonBarcode13BitWeight,
          theRadioButtonSendScaleAndroid, theRadioButtonSendScalePC, theRadioGroupSendScale,
          theSampleTextView, theSampleTextViewEx, theScaleIdentifierEditText,
          theWeightBalanceSpinner, theWeightTextViewEx);
    }
    // Reached only through a break; getResourceName turns the int id into its full name in
    // package:type/entry form, ending for example in id/theScaleIdentifierEditText, and throws
    // Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller can never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
