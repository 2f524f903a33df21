/*
 * Binds the fragment_sale_search layout: its LinearLayout root and five required children, namely
 * an EditText, an ImageView, a LinearLayout, a RecyclerView and a TwinklingRefreshLayout from the
 * com.lcodecore.tkrefreshlayout library. The inflate overloads inflate the layout and pass the
 * root to bind. bind checks each id in turn, throws on the first absent one and otherwise builds
 * the binding. No listeners, watchers or adapters are set here; all behavior belongs to the code
 * that holds the binding.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sylalin.dessert.R;

public final class FragmentSaleSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemInfoRecyclerView;

  @NonNull
  public final TwinklingRefreshLayout loadMoreLayout;

  /**
   * The EditText is exposed as it is. Empty text and input handling are the holder's concern,
   * because this class adds no watcher.
   */
  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final ImageView theSearchImageView;

  private FragmentSaleSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView itemInfoRecyclerView, @NonNull TwinklingRefreshLayout loadMoreLayout,
      @NonNull EditText theInputEditText, @NonNull LinearLayout theInputLayout,
      @NonNull ImageView theSearchImageView) {
    this.rootView = rootView;
    this.itemInfoRecyclerView = itemInfoRecyclerView;
    this.loadMoreLayout = loadMoreLayout;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theSearchImageView = theSearchImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSaleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned view is the layout root. Passing true would return
    // the parent, and bind would look for ids in the wrong tree.
    View root = inflater.inflate(R.layout.fragment_sale_search, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaleSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for the error: if itemInfoRecyclerView and theSearchImageView were both
      // absent, the recycler's id is reported.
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

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentSaleSearchBinding((LinearLayout) rootView, itemInfoRecyclerView,
          loadMoreLayout, theInputEditText, theInputLayout, theSearchImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
