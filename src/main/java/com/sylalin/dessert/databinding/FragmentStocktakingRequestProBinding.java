/*
 * Holds typed references to the views of the fragment_stocktaking_request_pro layout, so callers
 * reach them without repeated lookups. Both inflate overloads build the view tree from that layout
 * and pass its root to bind. bind finds each required child by ID and builds the instance only
 * when every one is present; otherwise it throws an error that names the first missing ID. The
 * layout root must be a RelativeLayout, and each reference is set once in the private constructor
 * and never changes.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentStocktakingRequestProBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it to RelativeLayout, so a layout
   * with another root type cannot be bound.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView theBatchNoTextView;

  @NonNull
  public final TextView theBranchNameTextView;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final ScrollView theContentScrollView;

  @NonNull
  public final EditText theMemoEditText;

  @NonNull
  public final LinearLayout theRangeDetailLayout;

  @NonNull
  public final TextView theRangeDetailNameTextViw;

  @NonNull
  public final TextView theRangeDetailTextView;

  @NonNull
  public final Spinner theRangeSpinner;

  @NonNull
  public final Button theSaveButton;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only bind calls this, after it has checked every reference for null, so each public field is
   * non-null for the life of the object.
   */
  private FragmentStocktakingRequestProBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView theBatchNoTextView, @NonNull TextView theBranchNameTextView,
      @NonNull ImageButton theCancelImageView, @NonNull ScrollView theContentScrollView,
      @NonNull EditText theMemoEditText, @NonNull LinearLayout theRangeDetailLayout,
      @NonNull TextView theRangeDetailNameTextViw, @NonNull TextView theRangeDetailTextView,
      @NonNull Spinner theRangeSpinner, @NonNull Button theSaveButton,
      @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.theBatchNoTextView = theBatchNoTextView;
    this.theBranchNameTextView = theBranchNameTextView;
    this.theCancelImageView = theCancelImageView;
    this.theContentScrollView = theContentScrollView;
    this.theMemoEditText = theMemoEditText;
    this.theRangeDetailLayout = theRangeDetailLayout;
    this.theRangeDetailNameTextViw = theRangeDetailNameTextViw;
    this.theRangeDetailTextView = theRangeDetailTextView;
    this.theRangeSpinner = theRangeSpinner;
    this.theSaveButton = theSaveButton;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStocktakingRequestProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingRequestProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so the view returned here is the layout root
    // and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_stocktaking_request_pro, parent, false);
    // A true attachToParent needs a non-null parent; the one-argument overload always passes
    // false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingRequestProBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when the block is left early it still
    // names the view that was not found.
    int id;
    // Each break skips the constructor call and falls through to the error below. Lookups run in
    // field order, so only the first missing view is reported: if both theMemoEditText and
    // theSaveButton are absent, the message names theMemoEditText.
    missingId: {
      id = R.id.theBatchNoTextView;
      // Searches the descendants of rootView for this ID; null means the layout has no such view.
      TextView theBatchNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBatchNoTextView == null) {
        break missingId;
      }

      id = R.id.theBranchNameTextView;
      TextView theBranchNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBranchNameTextView == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theContentScrollView;
      ScrollView theContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (theContentScrollView == null) {
        break missingId;
      }

      id = R.id.theMemoEditText;
      EditText theMemoEditText = ViewBindings.findChildViewById(rootView, id);
      if (theMemoEditText == null) {
        break missingId;
      }

      id = R.id.theRangeDetailLayout;
      LinearLayout theRangeDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailLayout == null) {
        break missingId;
      }

      id = R.id.theRangeDetailNameTextViw;
      TextView theRangeDetailNameTextViw = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailNameTextViw == null) {
        break missingId;
      }

      id = R.id.theRangeDetailTextView;
      TextView theRangeDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRangeDetailTextView == null) {
        break missingId;
      }

      id = R.id.theRangeSpinner;
      Spinner theRangeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (theRangeSpinner == null) {
        break missingId;
      }

      id = R.id.theSaveButton;
      Button theSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (theSaveButton == null) {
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

      // The cast assumes the layout root is a RelativeLayout; any other root type fails here with
      // a ClassCastException, even after every lookup has succeeded.
      return new FragmentStocktakingRequestProBinding((RelativeLayout) rootView, theBatchNoTextView,
          theBranchNameTextView, theCancelImageView, theContentScrollView, theMemoEditText,
          theRangeDetailLayout, theRangeDetailNameTextViw, theRangeDetailTextView, theRangeSpinner,
          theSaveButton, theToolBarLayout, titleTextView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so the message can be read without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
