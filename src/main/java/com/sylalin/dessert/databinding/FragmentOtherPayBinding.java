/*
 * Binds the fragment_other_pay layout, whose only looked-up child is payWayRecyclerView, to a
 * LinearLayout root. Both inflate methods end in bind, and bind creates an instance only when that
 * RecyclerView is found, otherwise it throws a NullPointerException naming the id.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/** A ViewBinding implementation. */
@SuppressWarnings("ALL")
public final class FragmentOtherPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and non-null for the life of the instance, because bind checks it before the constructor
   * runs.
   */
  @NonNull
  public final RecyclerView payWayRecyclerView;

  private FragmentOtherPayBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView payWayRecyclerView) {
    this.rootView = rootView;
    this.payWayRecyclerView = payWayRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtherPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOtherPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind searches; a non-null
    // parent is needed only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_other_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With a single lookup, the only id this error can name is payWayRecyclerView.
    missingId: {
      id = R.id.payWayRecyclerView;
      RecyclerView payWayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (payWayRecyclerView == null) {
        break missingId;
      }

      // Casting the root happens after the child lookup, so a root that is not a LinearLayout
      // fails with ClassCastException.
      return new FragmentOtherPayBinding((LinearLayout) rootView, payWayRecyclerView);
    }
    // Reached only when the RecyclerView is missing; the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
