/*
 * Binds the fragment_transaction_setting layout, whose LinearLayout root carries fifteen required
 * children. They are three LinearLayouts, two RadioGroups, four RadioButtons, five SwitchButtons
 * and one SegmentControlView. The static inflate methods build the view tree from that layout and
 * hand it to bind. bind can also be called directly on a tree inflated elsewhere, as long as its
 * root is a LinearLayout. bind looks the children up one after another and constructs the binding
 * only after the last lookup succeeds, so no field of a returned object is null.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.sylalin.dessert.R;
import com.suke.widget.SwitchButton;

public final class FragmentTransactionSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout d5700ScanModeLayout;

  @NonNull
  public final LinearLayout scanModeLayout;

  @NonNull
  public final LinearLayout stockCtlModeLayout;

  @NonNull
  public final SwitchButton swDiscountRepeat;

  /**
   * bind fetches this button, theD5700ScanMode2RadioButton and theD5700ScanModeRadioGroup in three
   * separate lookups under the root. Nothing here checks that the buttons sit inside that group.
   */
  @NonNull
  public final RadioButton theD5700ScanMode1RadioButton;

  @NonNull
  public final RadioButton theD5700ScanMode2RadioButton;

  @NonNull
  public final RadioGroup theD5700ScanModeRadioGroup;

  @NonNull
  public final SwitchButton theDownloadOnlyOneButton;

  @NonNull
  public final SwitchButton theKeepSaleManButton;

  @NonNull
  public final SwitchButton theScanMemCardBeforeSaleButton;

  /**
   * The same holds for this button, theScanMode2RadioButton and theScanModeRadioGroup: each is
   * found on its own, with no check of their nesting.
   */
  @NonNull
  public final RadioButton theScanMode1RadioButton;

  @NonNull
  public final RadioButton theScanMode2RadioButton;

  @NonNull
  public final RadioGroup theScanModeRadioGroup;

  @NonNull
  public final SwitchButton theShowImageToggleButton;

  /**
   * Typed as SegmentControlView from the cn.carbs segmentcontrolview library, so the view under
   * theStockCtlSegmentControl must be of that class for bind to succeed.
   */
  @NonNull
  public final SegmentControlView theStockCtlSegmentControl;

  /**
   * Private, so bind is the only path to an instance, and every argument it receives has already
   * passed bind's null check.
   */
  private FragmentTransactionSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout d5700ScanModeLayout, @NonNull LinearLayout scanModeLayout,
      @NonNull LinearLayout stockCtlModeLayout, @NonNull SwitchButton swDiscountRepeat,
      @NonNull RadioButton theD5700ScanMode1RadioButton,
      @NonNull RadioButton theD5700ScanMode2RadioButton,
      @NonNull RadioGroup theD5700ScanModeRadioGroup,
      @NonNull SwitchButton theDownloadOnlyOneButton, @NonNull SwitchButton theKeepSaleManButton,
      @NonNull SwitchButton theScanMemCardBeforeSaleButton,
      @NonNull RadioButton theScanMode1RadioButton, @NonNull RadioButton theScanMode2RadioButton,
      @NonNull RadioGroup theScanModeRadioGroup, @NonNull SwitchButton theShowImageToggleButton,
      @NonNull SegmentControlView theStockCtlSegmentControl) {
    this.rootView = rootView;
    this.d5700ScanModeLayout = d5700ScanModeLayout;
    this.scanModeLayout = scanModeLayout;
    this.stockCtlModeLayout = stockCtlModeLayout;
    this.swDiscountRepeat = swDiscountRepeat;
    this.theD5700ScanMode1RadioButton = theD5700ScanMode1RadioButton;
    this.theD5700ScanMode2RadioButton = theD5700ScanMode2RadioButton;
    this.theD5700ScanModeRadioGroup = theD5700ScanModeRadioGroup;
    this.theDownloadOnlyOneButton = theDownloadOnlyOneButton;
    this.theKeepSaleManButton = theKeepSaleManButton;
    this.theScanMemCardBeforeSaleButton = theScanMemCardBeforeSaleButton;
    this.theScanMode1RadioButton = theScanMode1RadioButton;
    this.theScanMode2RadioButton = theScanMode2RadioButton;
    this.theScanModeRadioGroup = theScanModeRadioGroup;
    this.theShowImageToggleButton = theShowImageToggleButton;
    this.theStockCtlSegmentControl = theStockCtlSegmentControl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root gets no container layout parameters and is not
    // added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. When attachToParent is true the code
    // attaches with addView instead, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_transaction_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionSettingBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that was
    // missing. For example, if scanModeLayout is absent, d5700ScanModeLayout has already been
    // found, the break happens at the second check, and the other thirteen lookups are skipped.
    missingId: {
      id = R.id.d5700ScanModeLayout;
      // The generic lookup returns whichever view has this ID, and the assignment casts it. A view
      // of another class therefore throws ClassCastException instead of breaking out to the
      // missing-view message.
      LinearLayout d5700ScanModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (d5700ScanModeLayout == null) {
        break missingId;
      }

      id = R.id.scanModeLayout;
      LinearLayout scanModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanModeLayout == null) {
        break missingId;
      }

      id = R.id.stockCtlModeLayout;
      LinearLayout stockCtlModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (stockCtlModeLayout == null) {
        break missingId;
      }

      id = R.id.swDiscountRepeat;
      SwitchButton swDiscountRepeat = ViewBindings.findChildViewById(rootView, id);
      if (swDiscountRepeat == null) {
        break missingId;
      }

      id = R.id.theD5700ScanMode1RadioButton;
      RadioButton theD5700ScanMode1RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (theD5700ScanMode1RadioButton == null) {
        break missingId;
      }

      id = R.id.theD5700ScanMode2RadioButton;
      RadioButton theD5700ScanMode2RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (theD5700ScanMode2RadioButton == null) {
        break missingId;
      }

      id = R.id.theD5700ScanModeRadioGroup;
      RadioGroup theD5700ScanModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (theD5700ScanModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.theDownloadOnlyOneButton;
      SwitchButton theDownloadOnlyOneButton = ViewBindings.findChildViewById(rootView, id);
      if (theDownloadOnlyOneButton == null) {
        break missingId;
      }

      id = R.id.theKeepSaleManButton;
      SwitchButton theKeepSaleManButton = ViewBindings.findChildViewById(rootView, id);
      if (theKeepSaleManButton == null) {
        break missingId;
      }

      id = R.id.theScanMemCardBeforeSaleButton;
      SwitchButton theScanMemCardBeforeSaleButton = ViewBindings.findChildViewById(rootView, id);
      if (theScanMemCardBeforeSaleButton == null) {
        break missingId;
      }

      id = R.id.theScanMode1RadioButton;
      RadioButton theScanMode1RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (theScanMode1RadioButton == null) {
        break missingId;
      }

      id = R.id.theScanMode2RadioButton;
      RadioButton theScanMode2RadioButton = ViewBindings.findChildViewById(rootView, id);
      if (theScanMode2RadioButton == null) {
        break missingId;
      }

      id = R.id.theScanModeRadioGroup;
      RadioGroup theScanModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (theScanModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.theShowImageToggleButton;
      SwitchButton theShowImageToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (theShowImageToggleButton == null) {
        break missingId;
      }

      id = R.id.theStockCtlSegmentControl;
      SegmentControlView theStockCtlSegmentControl = ViewBindings.findChildViewById(rootView, id);
      if (theStockCtlSegmentControl == null) {
        break missingId;
      }

      // Reached only after all fifteen children were found; casting rootView assumes the root
      // element is a LinearLayout and throws ClassCastException otherwise.
      return new FragmentTransactionSettingBinding((LinearLayout) rootView, d5700ScanModeLayout,
          scanModeLayout, stockCtlModeLayout, swDiscountRepeat, theD5700ScanMode1RadioButton,
          theD5700ScanMode2RadioButton, theD5700ScanModeRadioGroup, theDownloadOnlyOneButton,
          theKeepSaleManButton, theScanMemCardBeforeSaleButton, theScanMode1RadioButton,
          theScanMode2RadioButton, theScanModeRadioGroup, theShowImageToggleButton,
          theStockCtlSegmentControl);
    }
    // getResourceName turns the saved int ID back into its "package:id/entry" name, so the
    // exception message shows the layout's ID rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
