/*
 * Binds the row layout adapter_stocktaking_bill_pro to typed references: a RelativeLayout root
 * plus sixteen required child views (six LinearLayouts, nine TextViews and one ImageView). Callers
 * either use inflate, which inflates the layout and hands the new root to bind, or call bind
 * directly on a view that already exists. bind looks up each child id under the root in a fixed
 * order. It either returns a binding holding all sixteen views or throws on the first id it cannot
 * find, so a returned binding never has a null field.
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
 * Instances come only from bind, through the private constructor, after every view has passed its
 * null check.
 */
public final class AdapterStocktakingBillProBinding implements ViewBinding {
  /**
   * Root of the row and the value getRoot returns; bind casts the given view to RelativeLayout, so
   * a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout approveLayout;

  @NonNull
  public final TextView theApproveNameTextView;

  @NonNull
  public final LinearLayout theBatchNoLayout;

  @NonNull
  public final TextView theBatchNoTextView;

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
  public final LinearLayout theRangeLayout;

  @NonNull
  public final TextView theRangeTextView;

  @NonNull
  public final TextView theStatusTextView;

  /**
   * Only stores references; all lookups and null checks happen in bind before this runs.
   */
  private AdapterStocktakingBillProBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout approveLayout, @NonNull TextView theApproveNameTextView,
      @NonNull LinearLayout theBatchNoLayout, @NonNull TextView theBatchNoTextView,
      @NonNull TextView theBillNoTextView, @NonNull LinearLayout theBranchLayout,
      @NonNull TextView theBranchNameTextView, @NonNull LinearLayout theContentLayout,
      @NonNull ImageView theDeleteImageView, @NonNull LinearLayout theMemoLayout,
      @NonNull TextView theMemoTextView, @NonNull TextView theOperDateTextView,
      @NonNull TextView theOperNameTextView, @NonNull LinearLayout theRangeLayout,
      @NonNull TextView theRangeTextView, @NonNull TextView theStatusTextView) {
    this.rootView = rootView;
    this.approveLayout = approveLayout;
    this.theApproveNameTextView = theApproveNameTextView;
    this.theBatchNoLayout = theBatchNoLayout;
    this.theBatchNoTextView = theBatchNoTextView;
    this.theBillNoTextView = theBillNoTextView;
    this.theBranchLayout = theBranchLayout;
    this.theBranchNameTextView = theBranchNameTextView;
    this.theContentLayout = theContentLayout;
    this.theDeleteImageView = theDeleteImageView;
    this.theMemoLayout = theMemoLayout;
    this.theMemoTextView = theMemoTextView;
    this.theOperDateTextView = theOperDateTextView;
    this.theOperNameTextView = theOperNameTextView;
    this.theRangeLayout = theRangeLayout;
    this.theRangeTextView = theRangeTextView;
    this.theStatusTextView = theStatusTextView;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container and is left unattached.
   */
  @NonNull
  public static AdapterStocktakingBillProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStocktakingBillProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for that parent's type, but
    // attach is false here because inflate with attach true would return the parent rather than
    // the row.
    View root = inflater.inflate(R.layout.adapter_stocktaking_bill_pro, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere; every required id must exist under rootView or this
   * throws.
   */
  @NonNull
  public static AdapterStocktakingBillProBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in "id".
    int id;
    // A break skips the return at the end of this block, so control reaches the throw below only
    // after some lookup returned null.
    missingId: {
      // id is assigned before each lookup; that order is what lets the throw report the exact id
      // that failed.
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

      id = R.id.theBatchNoLayout;
      LinearLayout theBatchNoLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBatchNoLayout == null) {
        break missingId;
      }

      id = R.id.theBatchNoTextView;
      TextView theBatchNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBatchNoTextView == null) {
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

      id = R.id.theRangeLayout;
      LinearLayout theRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (theRangeLayout == null) {
        break missingId;
      }

      id = R.id.theRangeTextView;
      TextView theRangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRangeTextView == null) {
        break missingId;
      }

      // Last of the sixteen checks; passing it means every lookup succeeded.
      id = R.id.theStatusTextView;
      TextView theStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStatusTextView == null) {
        break missingId;
      }

      // Reached only when no check broke out, so every argument is non-null.
      return new AdapterStocktakingBillProBinding((RelativeLayout) rootView, approveLayout,
          theApproveNameTextView, theBatchNoLayout, theBatchNoTextView, theBillNoTextView,
          theBranchLayout, theBranchNameTextView, theContentLayout, theDeleteImageView,
          theMemoLayout, theMemoTextView, theOperDateTextView, theOperNameTextView, theRangeLayout,
          theRangeTextView, theStatusTextView);
    }
    // getResourceName turns the numeric id into its resource name for the message. Example: if
    // only theMemoTextView is missing, ten lookups succeed, the eleventh breaks, and id still
    // holds R.id.theMemoTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even if later ones are absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
