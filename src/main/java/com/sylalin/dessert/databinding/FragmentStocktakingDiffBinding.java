/*
 * Binds the layout fragment_stocktaking_diff: it inflates or receives the layout's root, finds its
 * sixteen required child views by id, and keeps them in public final fields for the calling code.
 * Both inflate overloads end in bind, and bind is the only place that checks the views and calls
 * the private constructor. Unlike the detail binding, this layout shows the memo in a TextView,
 * not an EditText, and adds views for batch number, range and operation date.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sylalin.dessert.R;

/**
 * Holds only view references; no state beyond the views found by bind is kept.
 */
public final class FragmentStocktakingDiffBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast in bind, so the layout's top element must stay a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The pull-to-refresh container from the tkrefreshlayout library, bound from the id
   * refreshLayout.
   */
  @NonNull
  public final TwinklingRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout theActionLayout;

  @NonNull
  public final Button theApproveButton;

  @NonNull
  public final LinearLayout theBatchNoLayout;

  @NonNull
  public final TextView theBatchNoTextView;

  @NonNull
  public final LinearLayout theBillInfoLayout;

  /**
   * Typed ImageButton, so the layout must declare this id as an ImageButton or a subclass for the
   * cast in bind to succeed.
   */
  @NonNull
  public final ImageButton theCancelImageView;

  /**
   * One of two Button fields, with theApproveButton; the field name is what tells them apart.
   */
  @NonNull
  public final Button theGenDiffButton;

  @NonNull
  public final RecyclerView theItemRecyclerView;

  @NonNull
  public final LinearLayout theMemoLayout;

  @NonNull
  public final TextView theMemoTextView;

  @NonNull
  public final TextView theOperDateTextView;

  @NonNull
  public final LinearLayout theRangeLayout;

  @NonNull
  public final TextView theRangeTextView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Reachable only from bind, which guarantees every argument is a non-null view of the declared
   * type.
   */
  private FragmentStocktakingDiffBinding(@NonNull RelativeLayout rootView,
      @NonNull TwinklingRefreshLayout refreshLayout, @NonNull LinearLayout theActionLayout,
      @NonNull Button theApproveButton, @NonNull LinearLayout theBatchNoLayout,
      @NonNull TextView theBatchNoTextView, @NonNull LinearLayout theBillInfoLayout,
      @NonNull ImageButton theCancelImageView, @NonNull Button theGenDiffButton,
      @NonNull RecyclerView theItemRecyclerView, @NonNull LinearLayout theMemoLayout,
      @NonNull TextView theMemoTextView, @NonNull TextView theOperDateTextView,
      @NonNull LinearLayout theRangeLayout, @NonNull TextView theRangeTextView,
      @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.theActionLayout = theActionLayout;
    this.theApproveButton = theApproveButton;
    this.theBatchNoLayout = theBatchNoLayout;
    this.theBatchNoTextView = theBatchNoTextView;
    this.theBillInfoLayout = theBillInfoLayout;
    this.theCancelImageView = theCancelImageView;
    this.theGenDiffButton = theGenDiffButton;
    this.theItemRecyclerView = theItemRecyclerView;
    this.theMemoLayout = theMemoLayout;
    this.theMemoTextView = theMemoTextView;
    this.theOperDateTextView = theOperDateTextView;
    this.theRangeLayout = theRangeLayout;
    this.theRangeTextView = theRangeTextView;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, leaving the root's layout_ attributes unapplied until a
   * container adds the view.
   */
  @NonNull
  public static FragmentStocktakingDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the inflated root; with true it would return parent, and
    // bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_stocktaking_diff, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingDiffBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Breaking out of this block skips the return, so only a full set of views reaches the
    // constructor call.
    missingId: {
      // Setting id before each lookup lets the error path report exactly which view was missing,
      // the first in this order.
      id = R.id.refreshLayout;
      // The search covers rootView's descendants but not rootView itself, so none of these ids may
      // sit on the root element.
      TwinklingRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.theActionLayout;
      LinearLayout theActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (theActionLayout == null) {
        break missingId;
      }

      id = R.id.theApproveButton;
      Button theApproveButton = ViewBindings.findChildViewById(rootView, id);
      if (theApproveButton == null) {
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

      id = R.id.theBillInfoLayout;
      LinearLayout theBillInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBillInfoLayout == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theGenDiffButton;
      Button theGenDiffButton = ViewBindings.findChildViewById(rootView, id);
      if (theGenDiffButton == null) {
        break missingId;
      }

      id = R.id.theItemRecyclerView;
      RecyclerView theItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theItemRecyclerView == null) {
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

      // rootView is cast to RelativeLayout here, so a root of any other class throws
      // ClassCastException after all lookups succeed.
      return new FragmentStocktakingDiffBinding((RelativeLayout) rootView, refreshLayout,
          theActionLayout, theApproveButton, theBatchNoLayout, theBatchNoTextView, theBillInfoLayout,
          theCancelImageView, theGenDiffButton, theItemRecyclerView, theMemoLayout, theMemoTextView,
          theOperDateTextView, theRangeLayout, theRangeTextView, theToolBarLayout, titleTextView);
    }
    // Converts the numeric id to its package:type/entry name, for example
    // com.sylalin.dessert:id/theRangeTextView, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means the @NonNull return always holds a complete
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
