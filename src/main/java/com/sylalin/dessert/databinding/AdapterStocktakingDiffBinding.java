/*
 * Binds the row layout adapter_stocktaking_diff to a LinearLayout root and ten required children:
 * seven TextViews, two LinearLayouts and one ImageView. inflate inflates the layout and hands the
 * root to bind, and bind also accepts an existing view. bind looks up the ten ids in a fixed order
 * and throws naming the first missing one, so a returned binding has no null fields.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Only bind creates instances, through the private constructor.
 */
public final class AdapterStocktakingDiffBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theAmtTextView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final TextView theDiffAmtTextView;

  @NonNull
  public final TextView theDiffQtyTextView;

  @NonNull
  public final ImageView theImageView;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theItemNoTextView;

  @NonNull
  public final TextView theQtyTextView;

  @NonNull
  public final LinearLayout theStockLayout;

  @NonNull
  public final TextView theStockTextView;

  /**
   * Assignment only; bind has null-checked every argument first.
   */
  private AdapterStocktakingDiffBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theAmtTextView, @NonNull LinearLayout theContentLayout,
      @NonNull TextView theDiffAmtTextView, @NonNull TextView theDiffQtyTextView,
      @NonNull ImageView theImageView, @NonNull TextView theItemNameTextView,
      @NonNull TextView theItemNoTextView, @NonNull TextView theQtyTextView,
      @NonNull LinearLayout theStockLayout, @NonNull TextView theStockTextView) {
    this.rootView = rootView;
    this.theAmtTextView = theAmtTextView;
    this.theContentLayout = theContentLayout;
    this.theDiffAmtTextView = theDiffAmtTextView;
    this.theDiffQtyTextView = theDiffQtyTextView;
    this.theImageView = theImageView;
    this.theItemNameTextView = theItemNameTextView;
    this.theItemNoTextView = theItemNoTextView;
    this.theQtyTextView = theQtyTextView;
    this.theStockLayout = theStockLayout;
    this.theStockTextView = theStockTextView;
  }

  /**
   * The LinearLayout return type spares callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached and with no parent-derived layout params.
   */
  @NonNull
  public static AdapterStocktakingDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStocktakingDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the row itself rather than the parent; the parent only shapes the
    // layout params.
    View root = inflater.inflate(R.layout.adapter_stocktaking_diff, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStocktakingDiffBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // A break skips the return below, so the throw runs only when a lookup came back null.
    missingId: {
      // id is set before each lookup so it names the view that failed.
      id = R.id.theAmtTextView;
      TextView theAmtTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmtTextView == null) {
        break missingId;
      }

      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
        break missingId;
      }

      id = R.id.theDiffAmtTextView;
      TextView theDiffAmtTextView = ViewBindings.findChildViewById(rootView, id);
      if (theDiffAmtTextView == null) {
        break missingId;
      }

      id = R.id.theDiffQtyTextView;
      TextView theDiffQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theDiffQtyTextView == null) {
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

      // Tenth and last check; for example, if only this view is missing, nine lookups succeed and
      // the message names R.id.theStockTextView.
      id = R.id.theStockTextView;
      TextView theStockTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStockTextView == null) {
        break missingId;
      }

      // Reached only when no check broke out, so every argument is non-null.
      return new AdapterStocktakingDiffBinding((LinearLayout) rootView, theAmtTextView,
          theContentLayout, theDiffAmtTextView, theDiffQtyTextView, theImageView, theItemNameTextView,
          theItemNoTextView, theQtyTextView, theStockLayout, theStockTextView);
    }
    // getResourceName turns the id held in id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported; later ones are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
