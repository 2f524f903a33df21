/*
 * Wraps the view tree of the fragment_stocktaking_settings layout and gives typed access to its
 * radio buttons, radio group, toolbar and title views. The flow runs from inflate, which builds
 * the tree, to bind, which resolves every required ID and passes the views to the private
 * constructor. Fields are final and set once, so each binding stays tied to the one tree it came
 * from. getRoot returns that tree's top LinearLayout, and that view is what a caller must add to
 * the screen.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentStocktakingSettingsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts its argument to that type. A root of any other type
   * fails with ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton stocktakingLocalRb;

  @NonNull
  public final RadioButton stocktakingOnlineRb;

  /**
   * The five RadioButtons and the RadioGroup are bound as separate fields. bind checks only that
   * each one exists, not which group a button sits in or which button is checked.
   */
  @NonNull
  public final RadioButton stocktakingQtyAutoAdd;

  @NonNull
  public final RadioButton stocktakingQtyManualInputRb;

  @NonNull
  public final RadioButton stocktakingQtyScroll;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final RadioGroup theInputModeLayout;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  private FragmentStocktakingSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton stocktakingLocalRb, @NonNull RadioButton stocktakingOnlineRb,
      @NonNull RadioButton stocktakingQtyAutoAdd, @NonNull RadioButton stocktakingQtyManualInputRb,
      @NonNull RadioButton stocktakingQtyScroll, @NonNull ImageButton theCancelImageView,
      @NonNull RadioGroup theInputModeLayout, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.stocktakingLocalRb = stocktakingLocalRb;
    this.stocktakingOnlineRb = stocktakingOnlineRb;
    this.stocktakingQtyAutoAdd = stocktakingQtyAutoAdd;
    this.stocktakingQtyManualInputRb = stocktakingQtyManualInputRb;
    this.stocktakingQtyScroll = stocktakingQtyScroll;
    this.theCancelImageView = theCancelImageView;
    this.theInputModeLayout = theInputModeLayout;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStocktakingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is not
    // attached. The caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never delegated to the inflater. With attachToParent true, the root is added by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_stocktaking_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out of this block with id still set to the missing view. Only a
    // complete set of views reaches the return inside it.
    missingId: {
      // The check order decides which ID the error reports. If stocktakingLocalRb and
      // titleTextView were both missing, the message names stocktakingLocalRb, because the search
      // stops at the first miss.
      id = R.id.stocktakingLocalRb;
      RadioButton stocktakingLocalRb = ViewBindings.findChildViewById(rootView, id);
      if (stocktakingLocalRb == null) {
        break missingId;
      }

      id = R.id.stocktakingOnlineRb;
      RadioButton stocktakingOnlineRb = ViewBindings.findChildViewById(rootView, id);
      if (stocktakingOnlineRb == null) {
        break missingId;
      }

      id = R.id.stocktakingQtyAutoAdd;
      RadioButton stocktakingQtyAutoAdd = ViewBindings.findChildViewById(rootView, id);
      if (stocktakingQtyAutoAdd == null) {
        break missingId;
      }

      id = R.id.stocktakingQtyManualInputRb;
      RadioButton stocktakingQtyManualInputRb = ViewBindings.findChildViewById(rootView, id);
      if (stocktakingQtyManualInputRb == null) {
        break missingId;
      }

      id = R.id.stocktakingQtyScroll;
      RadioButton stocktakingQtyScroll = ViewBindings.findChildViewById(rootView, id);
      if (stocktakingQtyScroll == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theInputModeLayout;
      RadioGroup theInputModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputModeLayout == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentStocktakingSettingsBinding((LinearLayout) rootView, stocktakingLocalRb,
          stocktakingOnlineRb, stocktakingQtyAutoAdd, stocktakingQtyManualInputRb,
          stocktakingQtyScroll, theCancelImageView, theInputModeLayout, theToolBarLayout,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
