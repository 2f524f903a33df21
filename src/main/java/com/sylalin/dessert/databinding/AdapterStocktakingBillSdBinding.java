/*
 * Binds the row layout adapter_stocktaking_bill_sd to a RelativeLayout root and twelve required
 * child views (four LinearLayouts, seven TextViews and one ImageView). It has no theBatchNo or
 * theRange views. inflate inflates the layout and passes the root to bind, and bind can also be
 * called on an existing view. bind looks up each id in a fixed order and throws on the first
 * missing one, so every field of a returned binding is non-null.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * The constructor is private, so bind is the only place instances are built.
 */
public final class AdapterStocktakingBillSdBinding implements ViewBinding {
  /**
   * bind casts the given view to RelativeLayout, so a root of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout approveLayout;

  @NonNull
  public final TextView theApproveNameTextView;

  @NonNull
  public final TextView theBillNoTextView;

  @NonNull
  public final LinearLayout theBranchLayout;

  @NonNull
  public final TextView theBranchNameTextView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final ImageView theDeleteImageView;

  @NonNull
  public final LinearLayout theMemoLayout;

  @NonNull
  public final TextView theMemoTextView;

  @NonNull
  public final TextView theOperDateTextView;

  @NonNull
  public final TextView theOperNameTextView;

  @NonNull
  public final TextView theStatusTextView;

  /**
   * Plain assignment; bind has already null-checked every argument.
   */
  private AdapterStocktakingBillSdBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout approveLayout, @NonNull TextView theApproveNameTextView,
      @NonNull TextView theBillNoTextView, @NonNull LinearLayout theBranchLayout,
      @NonNull TextView theBranchNameTextView, @NonNull LinearLayout theContentLayout,
      @NonNull ImageView theDeleteImageView, @NonNull LinearLayout theMemoLayout,
      @NonNull TextView theMemoTextView, @NonNull TextView theOperDateTextView,
      @NonNull TextView theOperNameTextView, @NonNull TextView theStatusTextView) {
    this.rootView = rootView;
    this.approveLayout = approveLayout;
    this.theApproveNameTextView = theApproveNameTextView;
    this.theBillNoTextView = theBillNoTextView;
    this.theBranchLayout = theBranchLayout;
    this.theBranchNameTextView = theBranchNameTextView;
    this.theContentLayout = theContentLayout;
    this.theDeleteImageView = theDeleteImageView;
    this.theMemoLayout = theMemoLayout;
    this.theMemoTextView = theMemoTextView;
    this.theOperDateTextView = theOperDateTextView;
    this.theOperNameTextView = theOperNameTextView;
    this.theStatusTextView = theStatusTextView;
  }

  /**
   * Returns the RelativeLayout type so callers can use it without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the row is not attached and gets no parent-derived layout params.
   */
  @NonNull
  public static AdapterStocktakingBillSdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStocktakingBillSdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the row itself; attaching, when asked, is done by
    // addView below.
    View root = inflater.inflate(R.layout.adapter_stocktaking_bill_sd, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterStocktakingBillSdBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // Breaking out skips the return, leaving the throw below as the only path for a missing view.
    missingId: {
      // Assigning id before each lookup keeps it pointing at the view being checked when a break
      // happens.
      id = R.id.approveLayout;
      LinearLayout approveLayout = ViewBindings.findChildViewById(rootView, id);
      if (approveLayout == null) {
        break missingId;
      }

      id = R.id.theApproveNameTextView;
      TextView theApproveNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theApproveNameTextView == null) {
        break missingId;
      }

      id = R.id.theBillNoTextView;
      TextView theBillNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBillNoTextView == null) {
        break missingId;
      }

      id = R.id.theBranchLayout;
      LinearLayout theBranchLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBranchLayout == null) {
        break missingId;
      }

      id = R.id.theBranchNameTextView;
      TextView theBranchNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBranchNameTextView == null) {
        break missingId;
      }

      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
        break missingId;
      }

      id = R.id.theDeleteImageView;
      ImageView theDeleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (theDeleteImageView == null) {
        break missingId;
      }

      id = R.id.theMemoLayout;
      LinearLayout theMemoLayout = ViewBindings.findChildViewById(rootView, id);
      if (theMemoLayout == null) {
        break missingId;
      }

      id = R.id.theMemoTextView;
      TextView theMemoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theMemoTextView == null) {
        break missingId;
      }

      id = R.id.theOperDateTextView;
      TextView theOperDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (theOperDateTextView == null) {
        break missingId;
      }

      id = R.id.theOperNameTextView;
      TextView theOperNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theOperNameTextView == null) {
        break missingId;
      }

      // Twelfth and final check; the return below runs only if it passes.
      id = R.id.theStatusTextView;
      TextView theStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStatusTextView == null) {
        break missingId;
      }

      // Every argument here has passed its null check.
      return new AdapterStocktakingBillSdBinding((RelativeLayout) rootView, approveLayout,
          theApproveNameTextView, theBillNoTextView, theBranchLayout, theBranchNameTextView,
          theContentLayout, theDeleteImageView, theMemoLayout, theMemoTextView, theOperDateTextView,
          theOperNameTextView, theStatusTextView);
    }
    // Example: if theDeleteImageView is missing, six lookups succeed, the seventh breaks, and the
    // message names R.id.theDeleteImageView.
    String missingId = rootView.getResources().getResourceName(id);
    // Later ids are not checked after the first failure, so one missing view is reported per call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
