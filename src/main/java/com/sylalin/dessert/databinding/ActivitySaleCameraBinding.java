/*
 * Binds the activity_sale_camera layout, whose root is a RelativeLayout, to six typed child views:
 * a TwinklingRefreshLayout, a RecyclerView, a FrameLayout, an ImageView, an ImageButton and a
 * nested RelativeLayout. Callers either use one of the two inflate overloads or hand an existing
 * root straight to bind; every path ends in bind, which resolves each child once. The public
 * fields are final and set only in the private constructor, so they stay fixed for the binding's
 * life.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sylalin.dessert.R;

public final class ActivitySaleCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwinklingRefreshLayout bottomLayout;

  @NonNull
  public final RecyclerView itemInfoRecyclerView;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  private ActivitySaleCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull TwinklingRefreshLayout bottomLayout, @NonNull RecyclerView itemInfoRecyclerView,
      @NonNull FrameLayout previewLayout, @NonNull ImageView scanArea,
      @NonNull ImageButton theCancelImageView, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.itemInfoRecyclerView = itemInfoRecyclerView;
    this.previewLayout = previewLayout;
    this.scanArea = scanArea;
    this.theCancelImageView = theCancelImageView;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaleCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySaleCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view, leaving attachment to attachToParent.
    View root = inflater.inflate(R.layout.activity_sale_camera, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySaleCameraBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and the first one that returns null breaks out with id still
    // holding that view's id. For example, if bottomLayout and itemInfoRecyclerView are found but
    // previewLayout is not, id is R.id.previewLayout at the break and the remaining three lookups
    // are skipped.
    missingId: {
      id = R.id.bottomLayout;
      TwinklingRefreshLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.itemInfoRecyclerView;
      RecyclerView itemInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.previewLayout;
      FrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      // The field scanArea comes from the layout id scan_area, so a rename on either side has to
      // keep this pairing.
      id = R.id.scan_area;
      ImageView scanArea = ViewBindings.findChildViewById(rootView, id);
      if (scanArea == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all six children are found, and throws
      // ClassCastException if bind was given a root of another type.
      return new ActivitySaleCameraBinding((RelativeLayout) rootView, bottomLayout,
          itemInfoRecyclerView, previewLayout, scanArea, theCancelImageView, theToolBarLayout);
    }
    // Reached only through a break, so id is always the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
