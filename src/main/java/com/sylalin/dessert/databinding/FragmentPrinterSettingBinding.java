/*
 * Binds the fragment_printer_setting layout, giving callers direct final references to its
 * twenty-seven required children: containers, CheckBoxes, EditTexts, Spinners and SwitchButton
 * toggles from the com.suke.widget library. Either inflate overload inflates the layout and passes
 * its root to bind. bind resolves each id in a fixed order, throws on the first one it cannot
 * find, and only then calls the private constructor with every view. Nothing here reads or writes
 * widget state or sets adapters or listeners, so all setting logic lives with whoever holds the
 * binding; the root must be a LinearLayout.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;
import com.suke.widget.SwitchButton;

public final class FragmentPrinterSettingBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, whose LinearLayout return type lets callers use it
   * as that type without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both this container and layoutNetworkPrinterSetting are required, so a layout that leaves
   * either one out fails in bind. Hiding one has to be done through visibility, not by removing it
   * from the XML.
   */
  @NonNull
  public final LinearLayout layoutBluetouchSetting;

  @NonNull
  public final LinearLayout layoutNetworkPrinterSetting;

  @NonNull
  public final LinearLayout theBTCutLayout;

  /**
   * Typed as the library's SwitchButton. If the view under this id is some other class, the
   * assignment in bind fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SwitchButton theBTCutSwitch;

  @NonNull
  public final TextView theBlueTouchPrinterTextView;

  /**
   * theH0CheckBox through theH4CheckBox are five independent fields. The binding links them in no
   * way, so any relation among their checked states is up to the caller.
   */
  @NonNull
  public final CheckBox theH0CheckBox;

  @NonNull
  public final CheckBox theH1CheckBox;

  @NonNull
  public final CheckBox theH2CheckBox;

  @NonNull
  public final CheckBox theH3CheckBox;

  @NonNull
  public final CheckBox theH4CheckBox;

  /**
   * Exposes the raw EditText only. This class does no parsing or validation, so text read here can
   * be empty and must be checked where it is used.
   */
  @NonNull
  public final EditText theNetPrinterIpEditText;

  /**
   * Port text comes back as a CharSequence. Converting it to a number, including handling empty
   * input, is left to the reader.
   */
  @NonNull
  public final EditText theNetPrinterPortEditText;

  /**
   * None of the four Spinners gets an adapter or a selection here; their contents come from the
   * layout or from code that runs after bind.
   */
  @NonNull
  public final Spinner thePrintEmptyLineSpinner;

  @NonNull
  public final SwitchButton thePrintItemNoSwitch;

  @NonNull
  public final SwitchButton thePrintOriginPriceSwitch;

  @NonNull
  public final SwitchButton thePrintQtyAlignLeftSwitch;

  @NonNull
  public final SwitchButton thePrintSaleManSwitch;

  @NonNull
  public final SwitchButton thePrintSalePriceSwitch;

  @NonNull
  public final Spinner thePrintTimesSpinner;

  @NonNull
  public final SwitchButton thePrintVipNameSwitch;

  @NonNull
  public final Spinner thePrinterPaperWidthSpinner;

  @NonNull
  public final Spinner thePrinterTypeSpinner;

  /**
   * theW0CheckBox through theW4CheckBox are, like the H boxes, five unrelated fields with no
   * grouping or listeners added by this class.
   */
  @NonNull
  public final CheckBox theW0CheckBox;

  @NonNull
  public final CheckBox theW1CheckBox;

  @NonNull
  public final CheckBox theW2CheckBox;

  @NonNull
  public final CheckBox theW3CheckBox;

  @NonNull
  public final CheckBox theW4CheckBox;

  /**
   * Takes the root plus twenty-seven views in the same order bind resolves them. Adding a view
   * means extending the fields, this parameter list, the assignments and the call in bind
   * together.
   */
  private FragmentPrinterSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBluetouchSetting,
      @NonNull LinearLayout layoutNetworkPrinterSetting, @NonNull LinearLayout theBTCutLayout,
      @NonNull SwitchButton theBTCutSwitch, @NonNull TextView theBlueTouchPrinterTextView,
      @NonNull CheckBox theH0CheckBox, @NonNull CheckBox theH1CheckBox,
      @NonNull CheckBox theH2CheckBox, @NonNull CheckBox theH3CheckBox,
      @NonNull CheckBox theH4CheckBox, @NonNull EditText theNetPrinterIpEditText,
      @NonNull EditText theNetPrinterPortEditText, @NonNull Spinner thePrintEmptyLineSpinner,
      @NonNull SwitchButton thePrintItemNoSwitch, @NonNull SwitchButton thePrintOriginPriceSwitch,
      @NonNull SwitchButton thePrintQtyAlignLeftSwitch, @NonNull SwitchButton thePrintSaleManSwitch,
      @NonNull SwitchButton thePrintSalePriceSwitch, @NonNull Spinner thePrintTimesSpinner,
      @NonNull SwitchButton thePrintVipNameSwitch, @NonNull Spinner thePrinterPaperWidthSpinner,
      @NonNull Spinner thePrinterTypeSpinner, @NonNull CheckBox theW0CheckBox,
      @NonNull CheckBox theW1CheckBox, @NonNull CheckBox theW2CheckBox,
      @NonNull CheckBox theW3CheckBox, @NonNull CheckBox theW4CheckBox) {
    this.rootView = rootView;
    this.layoutBluetouchSetting = layoutBluetouchSetting;
    this.layoutNetworkPrinterSetting = layoutNetworkPrinterSetting;
    this.theBTCutLayout = theBTCutLayout;
    this.theBTCutSwitch = theBTCutSwitch;
    this.theBlueTouchPrinterTextView = theBlueTouchPrinterTextView;
    this.theH0CheckBox = theH0CheckBox;
    this.theH1CheckBox = theH1CheckBox;
    this.theH2CheckBox = theH2CheckBox;
    this.theH3CheckBox = theH3CheckBox;
    this.theH4CheckBox = theH4CheckBox;
    this.theNetPrinterIpEditText = theNetPrinterIpEditText;
    this.theNetPrinterPortEditText = theNetPrinterPortEditText;
    this.thePrintEmptyLineSpinner = thePrintEmptyLineSpinner;
    this.thePrintItemNoSwitch = thePrintItemNoSwitch;
    this.thePrintOriginPriceSwitch = thePrintOriginPriceSwitch;
    this.thePrintQtyAlignLeftSwitch = thePrintQtyAlignLeftSwitch;
    this.thePrintSaleManSwitch = thePrintSaleManSwitch;
    this.thePrintSalePriceSwitch = thePrintSalePriceSwitch;
    this.thePrintTimesSpinner = thePrintTimesSpinner;
    this.thePrintVipNameSwitch = thePrintVipNameSwitch;
    this.thePrinterPaperWidthSpinner = thePrinterPaperWidthSpinner;
    this.thePrinterTypeSpinner = thePrinterTypeSpinner;
    this.theW0CheckBox = theW0CheckBox;
    this.theW1CheckBox = theW1CheckBox;
    this.theW2CheckBox = theW2CheckBox;
    this.theW3CheckBox = theW3CheckBox;
    this.theW4CheckBox = theW4CheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params until the caller attaches it.
   */
  @NonNull
  public static FragmentPrinterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and keeps attachToRoot false. Otherwise inflate would
    // return the parent and bind would search the wrong tree, so attaching is done on the next
    // lines instead.
    View root = inflater.inflate(R.layout.fragment_printer_setting, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. Each lookup searches below rootView, so the root's
   * own id is never matched.
   */
  @NonNull
  public static FragmentPrinterSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing. With theH2CheckBox and
      // theW0CheckBox both absent, the theH2CheckBox id is reported because it is checked earlier.
      id = R.id.layoutBluetouchSetting;
      LinearLayout layoutBluetouchSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutBluetouchSetting == null) {
        break missingId;
      }

      id = R.id.layoutNetworkPrinterSetting;
      LinearLayout layoutNetworkPrinterSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkPrinterSetting == null) {
        break missingId;
      }

      id = R.id.theBTCutLayout;
      LinearLayout theBTCutLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBTCutLayout == null) {
        break missingId;
      }

      id = R.id.theBTCutSwitch;
      SwitchButton theBTCutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (theBTCutSwitch == null) {
        break missingId;
      }

      id = R.id.theBlueTouchPrinterTextView;
      TextView theBlueTouchPrinterTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBlueTouchPrinterTextView == null) {
        break missingId;
      }

      id = R.id.theH0CheckBox;
      CheckBox theH0CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theH0CheckBox == null) {
        break missingId;
      }

      id = R.id.theH1CheckBox;
      CheckBox theH1CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theH1CheckBox == null) {
        break missingId;
      }

      id = R.id.theH2CheckBox;
      CheckBox theH2CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theH2CheckBox == null) {
        break missingId;
      }

      id = R.id.theH3CheckBox;
      CheckBox theH3CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theH3CheckBox == null) {
        break missingId;
      }

      id = R.id.theH4CheckBox;
      CheckBox theH4CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theH4CheckBox == null) {
        break missingId;
      }

      id = R.id.theNetPrinterIpEditText;
      EditText theNetPrinterIpEditText = ViewBindings.findChildViewById(rootView, id);
      if (theNetPrinterIpEditText == null) {
        break missingId;
      }

      id = R.id.theNetPrinterPortEditText;
      EditText theNetPrinterPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (theNetPrinterPortEditText == null) {
        break missingId;
      }

      id = R.id.thePrintEmptyLineSpinner;
      Spinner thePrintEmptyLineSpinner = ViewBindings.findChildViewById(rootView, id);
      if (thePrintEmptyLineSpinner == null) {
        break missingId;
      }

      id = R.id.thePrintItemNoSwitch;
      SwitchButton thePrintItemNoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintItemNoSwitch == null) {
        break missingId;
      }

      id = R.id.thePrintOriginPriceSwitch;
      SwitchButton thePrintOriginPriceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintOriginPriceSwitch == null) {
        break missingId;
      }

      id = R.id.thePrintQtyAlignLeftSwitch;
      SwitchButton thePrintQtyAlignLeftSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintQtyAlignLeftSwitch == null) {
        break missingId;
      }

      id = R.id.thePrintSaleManSwitch;
      SwitchButton thePrintSaleManSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintSaleManSwitch == null) {
        break missingId;
      }

      id = R.id.thePrintSalePriceSwitch;
      SwitchButton thePrintSalePriceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintSalePriceSwitch == null) {
        break missingId;
      }

      id = R.id.thePrintTimesSpinner;
      Spinner thePrintTimesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (thePrintTimesSpinner == null) {
        break missingId;
      }

      id = R.id.thePrintVipNameSwitch;
      SwitchButton thePrintVipNameSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thePrintVipNameSwitch == null) {
        break missingId;
      }

      id = R.id.thePrinterPaperWidthSpinner;
      Spinner thePrinterPaperWidthSpinner = ViewBindings.findChildViewById(rootView, id);
      if (thePrinterPaperWidthSpinner == null) {
        break missingId;
      }

      id = R.id.thePrinterTypeSpinner;
      Spinner thePrinterTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (thePrinterTypeSpinner == null) {
        break missingId;
      }

      id = R.id.theW0CheckBox;
      CheckBox theW0CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theW0CheckBox == null) {
        break missingId;
      }

      id = R.id.theW1CheckBox;
      CheckBox theW1CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theW1CheckBox == null) {
        break missingId;
      }

      id = R.id.theW2CheckBox;
      CheckBox theW2CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theW2CheckBox == null) {
        break missingId;
      }

      id = R.id.theW3CheckBox;
      CheckBox theW3CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theW3CheckBox == null) {
        break missingId;
      }

      id = R.id.theW4CheckBox;
      CheckBox theW4CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theW4CheckBox == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups returned non-null. The cast throws
      // ClassCastException if the layout's root element is not a LinearLayout.
      return new FragmentPrinterSettingBinding((LinearLayout) rootView, layoutBluetouchSetting,
          layoutNetworkPrinterSetting, theBTCutLayout, theBTCutSwitch, theBlueTouchPrinterTextView,
          theH0CheckBox, theH1CheckBox, theH2CheckBox, theH3CheckBox, theH4CheckBox,
          theNetPrinterIpEditText, theNetPrinterPortEditText, thePrintEmptyLineSpinner,
          thePrintItemNoSwitch, thePrintOriginPriceSwitch, thePrintQtyAlignLeftSwitch,
          thePrintSaleManSwitch, thePrintSalePriceSwitch, thePrintTimesSpinner, thePrintVipNameSwitch,
          thePrinterPaperWidthSpinner, thePrinterTypeSpinner, theW0CheckBox, theW1CheckBox,
          theW2CheckBox, theW3CheckBox, theW4CheckBox);
    }
    // Turns the numeric id left by the failed step into its resource name so the message is
    // readable. id is never stale here, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
