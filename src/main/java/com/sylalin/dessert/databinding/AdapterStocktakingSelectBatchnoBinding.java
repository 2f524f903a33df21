/*
 * Inflates the adapter_stocktaking_select_batchno layout, or wraps a view already inflated from
 * it, and keeps typed references to its LinearLayout root and thirteen child views. Both inflate
 * overloads finish in bind. bind looks up each child by id in a fixed order and either returns a
 * binding with every field filled or throws, naming the first id it could not find. Instances come
 * only from bind through the private constructor, and the public fields are final, so a binding
 * never changes after it is returned.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterStocktakingSelectBatchnoBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and reached through getRoot, which returns it
   * typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout theBatchNoLayout;

  @NonNull
  public final TextView theBatchNoTextView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final LinearLayout theMemoLayout;

  @NonNull
  public final TextView theMemoTextView;

  @NonNull
  public final TextView theOperDateTextView;

  @NonNull
  public final TextView theOperNameTextView;

  @NonNull
  public final LinearLayout theRangeDetailLayout;

  @NonNull
  public final TextView theRangeDetailTextView;

  @NonNull
  public final TextView theRangeDetailTitleTextVeiw;

  @NonNull
  public final LinearLayout theRangeLayout;

  @NonNull
  public final TextView theRangeTextView;

  @NonNull
  public final TextView theStatusTextView;

  /**
   * Private, so every instance has first passed the null checks in bind. Each argument is stored
   * unchanged in the field of the same name.
   */
  private AdapterStocktakingSelectBatchnoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout theBatchNoLayout, @NonNull TextView theBatchNoTextView,
      @NonNull LinearLayout theContentLayout, @NonNull LinearLayout theMemoLayout,
      @NonNull TextView theMemoTextView, @NonNull TextView theOperDateTextView,
      @NonNull TextView theOperNameTextView, @NonNull LinearLayout theRangeDetailLayout,
      @NonNull TextView theRangeDetailTextView, @NonNull TextView theRangeDetailTitleTextVeiw,
      @NonNull LinearLayout theRangeLayout, @NonNull TextView theRangeTextView,
      @NonNull TextView theStatusTextView) {
    this.rootView = rootView;
    this.theBatchNoLayout = theBatchNoLayout;
    this.theBatchNoTextView = theBatchNoTextView;
    this.theContentLayout = theContentLayout;
    this.theMemoLayout = theMemoLayout;
    this.theMemoTextView = theMemoTextView;
    this.theOperDateTextView = theOperDateTextView;
    this.theOperNameTextView = theOperNameTextView;
    this.theRangeDetailLayout = theRangeDetailLayout;
    this.theRangeDetailTextView = theRangeDetailTextView;
    this.theRangeDetailTitleTextVeiw = theRangeDetailTitleTextVeiw;
    this.theRangeLayout = theRangeLayout;
    this.theRangeTextView = theRangeTextView;
    this.theStatusTextView = theStatusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is created detached. Its layout_ attributes from XML are
   * not turned into LayoutParams until a parent adds it.
   */
  @NonNull
  public static AdapterStocktakingSelectBatchnoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterStocktakingSelectBatchnoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attachToParent is true. The parent is used only to
    // build matching LayoutParams, and attaching is done separately below so the inflater returns
    // the new root rather than the parent.
    View root = inflater.inflate(R.layout.adapter_stocktaking_select_batchno, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child id throws only after root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Checks the children in the order written below, and only the first missing id is reported;
   * with theMemoTextView and theStatusTextView both absent, the message names theMemoTextView. The
   * final cast means a root of any type other than LinearLayout fails with ClassCastException even
   * when all children are found.
   */
  @NonNull
  public static AdapterStocktakingSelectBatchnoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores its id before searching, so when a check fails and breaks out, id already
      // holds the resource that was not found.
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

      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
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

      id = R.id.theRangeDetailLayout;
      LinearLayout theRangeDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailLayout == null) {
        break missingId;
      }

      id = R.id.theRangeDetailTextView;
      TextView theRangeDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailTextView == null) {
        break missingId;
      }

      id = R.id.theRangeDetailTitleTextVeiw;
      TextView theRangeDetailTitleTextVeiw = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailTitleTextVeiw == null) {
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

      id = R.id.theStatusTextView;
      TextView theStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (theStatusTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new AdapterStocktakingSelectBatchnoBinding((LinearLayout) rootView, theBatchNoLayout,
          theBatchNoTextView, theContentLayout, theMemoLayout, theMemoTextView, theOperDateTextView,
          theOperNameTextView, theRangeDetailLayout, theRangeDetailTextView,
          theRangeDetailTitleTextVeiw, theRangeLayout, theRangeTextView, theStatusTextView);
    }
    // Turns the numeric id into its full resource name, so the exception message says which view
    // is absent rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
