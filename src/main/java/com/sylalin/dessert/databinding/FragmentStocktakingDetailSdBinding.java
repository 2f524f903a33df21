/*
 * Connects the layout fragment_stocktaking_detail_sd to typed fields for its views, so callers
 * reach each widget through a field instead of looking it up by id. Callers start at an inflate
 * method, which inflates the layout and hands its root to bind, or call bind directly on a root
 * they already hold. Bind finds every required view under the root in a fixed order and passes
 * them all to the private constructor, so an instance exists only when all sixteen views were
 * found.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * Every field is final and set once from views that bind checked for null, so an instance never
 * changes after construction.
 */
public final class FragmentStocktakingDetailSdBinding implements ViewBinding {
  /**
   * The layout's top-level view, typed as RelativeLayout because bind casts the root it receives
   * to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A pull-to-refresh container from the tkrefreshlayout library, found under the id
   * loadMoreLayout.
   */
  @NonNull
  public final TwinklingRefreshLayout loadMoreLayout;

  @NonNull
  public final LinearLayout theActionLayout;

  @NonNull
  public final Button theApproveButton;

  @NonNull
  public final LinearLayout theBillInfoLayout;

  @NonNull
  public final ImageButton theCancelImageView;

  /**
   * One of two EditText fields in this layout, the other being theMemoEditText, so the field name
   * rather than the type tells them apart.
   */
  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final RelativeLayout theInputLayout;

  @NonNull
  public final RecyclerView theItemRecyclerView;

  @NonNull
  public final EditText theMemoEditText;

  @NonNull
  public final ImageView theMenuImageView;

  @NonNull
  public final Button theSaveButton;

  @NonNull
  public final ImageView theScanImageView;

  @NonNull
  public final ImageView theSearchImageView;

  @NonNull
  public final LinearLayout theTitleLayout;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that bind is the only way to build an instance, which keeps the non-null promise on
   * every field.
   */
  private FragmentStocktakingDetailSdBinding(@NonNull RelativeLayout rootView,
      @NonNull TwinklingRefreshLayout loadMoreLayout, @NonNull LinearLayout theActionLayout,
      @NonNull Button theApproveButton, @NonNull LinearLayout theBillInfoLayout,
      @NonNull ImageButton theCancelImageView, @NonNull EditText theInputEditText,
      @NonNull RelativeLayout theInputLayout, @NonNull RecyclerView theItemRecyclerView,
      @NonNull EditText theMemoEditText, @NonNull ImageView theMenuImageView,
      @NonNull Button theSaveButton, @NonNull ImageView theScanImageView,
      @NonNull ImageView theSearchImageView, @NonNull LinearLayout theTitleLayout,
      @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.loadMoreLayout = loadMoreLayout;
    this.theActionLayout = theActionLayout;
    this.theApproveButton = theApproveButton;
    this.theBillInfoLayout = theBillInfoLayout;
    this.theCancelImageView = theCancelImageView;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theItemRecyclerView = theItemRecyclerView;
    this.theMemoEditText = theMemoEditText;
    this.theMenuImageView = theMenuImageView;
    this.theSaveButton = theSaveButton;
    this.theScanImageView = theScanImageView;
    this.theSearchImageView = theSearchImageView;
    this.theTitleLayout = theTitleLayout;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater cannot build layout parameters for the root and its
   * layout_ attributes take effect only once the view is added to a container.
   */
  @NonNull
  public static FragmentStocktakingDetailSdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingDetailSdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true LayoutInflater returns the parent
    // instead of the inflated root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.fragment_stocktaking_detail_sd, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingDetailSdBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labelled block is a single exit: any null lookup jumps past the constructor call to the
    // error path below.
    missingId: {
      // id is updated before each lookup, so when several views are missing the error names the
      // first in this order, from loadMoreLayout to titleTextView.
      id = R.id.loadMoreLayout;
      // findChildViewById searches the subtrees of rootView's children by id; a view with this id
      // but another class raises ClassCastException on assignment rather than giving null.
      TwinklingRefreshLayout loadMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLayout == null) {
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

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      RelativeLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      id = R.id.theItemRecyclerView;
      RecyclerView theItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theItemRecyclerView == null) {
        break missingId;
      }

      id = R.id.theMemoEditText;
      EditText theMemoEditText = ViewBindings.findChildViewById(rootView, id);
      if (theMemoEditText == null) {
        break missingId;
      }

      id = R.id.theMenuImageView;
      ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMenuImageView == null) {
        break missingId;
      }

      id = R.id.theSaveButton;
      Button theSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (theSaveButton == null) {
        break missingId;
      }

      id = R.id.theScanImageView;
      ImageView theScanImageView = ViewBindings.findChildViewById(rootView, id);
      if (theScanImageView == null) {
        break missingId;
      }

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
        break missingId;
      }

      id = R.id.theTitleLayout;
      LinearLayout theTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (theTitleLayout == null) {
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

      // The cast means bind accepts only a RelativeLayout root; any other root throws
      // ClassCastException even when every child was found.
      return new FragmentStocktakingDetailSdBinding((RelativeLayout) rootView, loadMoreLayout,
          theActionLayout, theApproveButton, theBillInfoLayout, theCancelImageView, theInputEditText,
          theInputLayout, theItemRecyclerView, theMemoEditText, theMenuImageView, theSaveButton,
          theScanImageView, theSearchImageView, theTitleLayout, theToolBarLayout, titleTextView);
    }
    // getResourceName gives the package:type/entry form, so a missing save button yields a message
    // ending in com.sylalin.dessert:id/theSaveButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing fast keeps callers from ever holding a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
