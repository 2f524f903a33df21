/*
 * Binds the fragment_sale_select layout. inflate inflates the layout and passes the root to bind.
 * bind looks up three required views by id and wraps them with the root in an immutable holder, or
 * throws NullPointerException naming the first id it could not find.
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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sylalin.dessert.R;

public final class FragmentSaleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  @NonNull
  public final RecyclerView itemInfoRecyclerView;

  @NonNull
  public final TwinklingRefreshLayout loadMoreLayout;

  private FragmentSaleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryRecyclerView, @NonNull RecyclerView itemInfoRecyclerView,
      @NonNull TwinklingRefreshLayout loadMoreLayout) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.itemInfoRecyclerView = itemInfoRecyclerView;
    this.loadMoreLayout = loadMoreLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSaleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params, and attaching is left to addView below, so
    // passing attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_sale_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaleSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order of id names, and a full pass returns from inside the
    // block, so the code after the block runs only after a break.
    missingId: {
      id = R.id.categoryRecyclerView;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.itemInfoRecyclerView;
      RecyclerView itemInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadMoreLayout;
      TwinklingRefreshLayout loadMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLayout == null) {
        break missingId;
      }

      return new FragmentSaleSelectBinding((LinearLayout) rootView, categoryRecyclerView,
          itemInfoRecyclerView, loadMoreLayout);
    }
    // For example, if only loadMoreLayout is missing, id still holds R.id.loadMoreLayout, and
    // getResourceName gives its package:id/loadMoreLayout name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
