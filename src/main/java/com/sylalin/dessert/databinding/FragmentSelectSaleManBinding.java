/*
 * Binds fragment_select_sale_man: a LinearLayout root holding a RecyclerView, a cancel
 * ImageButton, a toolbar RelativeLayout and a title TextView. inflate hands the inflated root to
 * bind, which checks the four ids in turn and returns the holder, or throws NullPointerException
 * naming the first one missing.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentSelectSaleManBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView payWayRecyclerView;

  /**
   * Declared as ImageButton despite the ImageView in its name, and bind's lookup uses the same
   * type.
   */
  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  private FragmentSelectSaleManBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView payWayRecyclerView, @NonNull ImageButton theCancelImageView,
      @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.payWayRecyclerView = payWayRecyclerView;
    this.theCancelImageView = theCancelImageView;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectSaleManBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectSaleManBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done by addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_select_sale_man, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectSaleManBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked alphabetically, so if both theToolBarLayout and titleTextView are absent,
    // the message names theToolBarLayout, since "h" sorts before "i".
    missingId: {
      id = R.id.payWayRecyclerView;
      RecyclerView payWayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (payWayRecyclerView == null) {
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

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires the bound root to be a
      // LinearLayout, or bind throws ClassCastException here.
      return new FragmentSelectSaleManBinding((LinearLayout) rootView, payWayRecyclerView,
          theCancelImageView, theToolBarLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
