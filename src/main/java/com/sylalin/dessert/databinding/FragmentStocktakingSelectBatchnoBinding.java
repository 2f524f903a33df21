/*
 * Wraps the view tree of the fragment_stocktaking_select_batchno layout and holds typed references
 * to nine of its child views, looked up once by ID. Either inflate overload builds the tree and
 * hands it to bind. bind finds each required view in turn and passes them all to the private
 * constructor, which is the only way an instance gets built. getRoot gives back the RelativeLayout
 * at the top of the tree. If any view is absent, bind throws NullPointerException naming the first
 * ID it could not find, so a binding never holds a null field.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentStocktakingSelectBatchnoBinding implements ViewBinding {
  /**
   * Read through getRoot. Its static type is RelativeLayout because bind casts the view it is
   * given, so a layout whose top view is another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwinklingRefreshLayout refreshLayout;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final ImageView theFilterImageView;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final RecyclerView theItemRecyclerView;

  @NonNull
  public final ImageView theSearchImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  private FragmentStocktakingSelectBatchnoBinding(@NonNull RelativeLayout rootView,
      @NonNull TwinklingRefreshLayout refreshLayout, @NonNull ImageButton theCancelImageView,
      @NonNull ImageView theFilterImageView, @NonNull EditText theInputEditText,
      @NonNull LinearLayout theInputLayout, @NonNull RecyclerView theItemRecyclerView,
      @NonNull ImageView theSearchImageView, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.theCancelImageView = theCancelImageView;
    this.theFilterImageView = theFilterImageView;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theItemRecyclerView = theItemRecyclerView;
    this.theSearchImageView = theSearchImageView;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStocktakingSelectBatchnoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingSelectBatchnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When a parent is given, it is still used for
    // layout params. Attaching is done by addView below, so passing true with a null parent throws
    // NullPointerException at that call.
    View root = inflater.inflate(R.layout.fragment_stocktaking_select_batchno, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingSelectBatchnoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves this labeled block only when a lookup returns null, and id then still holds
    // the ID that failed. The success path returns from inside the block, so the code after it
    // runs only on a miss.
    missingId: {
      // id is set before each lookup so the error names the right view. Lookups run in this fixed
      // order and stop at the first miss: if both refreshLayout and titleTextView were absent,
      // only refreshLayout is reported.
      id = R.id.refreshLayout;
      TwinklingRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theFilterImageView;
      ImageView theFilterImageView = ViewBindings.findChildViewById(rootView, id);
      if (theFilterImageView == null) {
        break missingId;
      }

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      id = R.id.theItemRecyclerView;
      RecyclerView theItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theItemRecyclerView == null) {
        break missingId;
      }

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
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

      return new FragmentStocktakingSelectBatchnoBinding((RelativeLayout) rootView, refreshLayout,
          theCancelImageView, theFilterImageView, theInputEditText, theInputLayout,
          theItemRecyclerView, theSearchImageView, theToolBarLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's non-null result promise. Any caller
    // that gets a result back has all nine views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
