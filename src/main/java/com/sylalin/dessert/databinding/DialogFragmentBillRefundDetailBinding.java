/*
 * Inflates or wraps the refund-detail dialog layout and keeps typed references to its six named
 * child views, so callers use fields instead of id lookups. Both inflate overloads end in bind,
 * which looks up each id under the root in a fixed order. It builds an instance only when every
 * lookup succeeds and otherwise throws, naming the first id it could not find. The root must be a
 * RelativeLayout because bind casts it, and every field is final once the constructor runs.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentBillRefundDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView theAmountTextView;

  @NonNull
  public final RelativeLayout theBottomLayout;

  @NonNull
  public final Button theRefundAllButton;

  @NonNull
  public final Button theRefundButton;

  @NonNull
  public final RecyclerView theSaleFlowRecyclerView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  /**
   * Private, so bind is the only way to get an instance and it passes a constructor argument only
   * after that lookup returned non-null.
   */
  private DialogFragmentBillRefundDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView theAmountTextView, @NonNull RelativeLayout theBottomLayout,
      @NonNull Button theRefundAllButton, @NonNull Button theRefundButton,
      @NonNull RecyclerView theSaleFlowRecyclerView, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.theAmountTextView = theAmountTextView;
    this.theBottomLayout = theBottomLayout;
    this.theRefundAllButton = theRefundAllButton;
    this.theRefundButton = theRefundButton;
    this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the top of the inflated tree, typed as RelativeLayout to match the cast in bind.
    return rootView;
  }

  @NonNull
  public static DialogFragmentBillRefundDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is built detached and no parent supplies its
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentBillRefundDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand afterwards, so root is
    // the layout's own top view rather than the parent, which bind needs for its cast. If
    // attachToParent is true while parent is null, the addView call below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_bill_refund_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentBillRefundDetailBinding bind(@NonNull View rootView) {
    // Holds the id under test, so the code after the labeled block can report which lookup failed.
    int id;
    // Any failed lookup breaks out of this block past the return and falls through to the
    // exception.
    missingId: {
      id = R.id.theAmountTextView;
      // findChildViewById returns null when no view with this id exists under rootView, which is
      // what the check below tests.
      TextView theAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmountTextView == null) {
        break missingId;
      }

      id = R.id.theBottomLayout;
      RelativeLayout theBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBottomLayout == null) {
        break missingId;
      }

      id = R.id.theRefundAllButton;
      Button theRefundAllButton = ViewBindings.findChildViewById(rootView, id);
      if (theRefundAllButton == null) {
        break missingId;
      }

      id = R.id.theRefundButton;
      Button theRefundButton = ViewBindings.findChildViewById(rootView, id);
      if (theRefundButton == null) {
        break missingId;
      }

      id = R.id.theSaleFlowRecyclerView;
      RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theSaleFlowRecyclerView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; a root of another type would throw
      // ClassCastException here even after every id was found.
      return new DialogFragmentBillRefundDetailBinding((RelativeLayout) rootView, theAmountTextView,
          theBottomLayout, theRefundAllButton, theRefundButton, theSaleFlowRecyclerView,
          theToolBarLayout);
    }
    // If, say, the theRefundButton lookup fails, id still holds R.id.theRefundButton, and
    // getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
