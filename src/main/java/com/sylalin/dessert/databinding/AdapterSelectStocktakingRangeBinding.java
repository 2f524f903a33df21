/*
 * Holds the views of an adapter_select_stocktaking_range row under a RelativeLayout root: a check
 * image, code and name texts, and a content layout. The inflate overloads create the row and
 * delegate to bind. bind looks up the four ids in order and builds the object only when all are
 * present, so its fields are never null. The first id not found makes bind throw a
 * NullPointerException with that id's resource name.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterSelectStocktakingRangeBinding implements ViewBinding {
  /**
   * Unlike the other rows, this root is a RelativeLayout, which matches both getRoot's return type
   * and the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView theCheckImageView;

  @NonNull
  public final TextView theCodeTextView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final TextView theNameTextView;

  private AdapterSelectStocktakingRangeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView theCheckImageView, @NonNull TextView theCodeTextView,
      @NonNull LinearLayout theContentLayout, @NonNull TextView theNameTextView) {
    this.rootView = rootView;
    this.theCheckImageView = theCheckImageView;
    this.theCodeTextView = theCodeTextView;
    this.theContentLayout = theContentLayout;
    this.theNameTextView = theNameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSelectStocktakingRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSelectStocktakingRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time returns the row's own root for bind. Attachment, if requested,
    // is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_select_stocktaking_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSelectStocktakingRangeBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // A missing theCheckImageView stops the search at once, so the error names it even if the
      // other three ids are also absent.
      id = R.id.theCheckImageView;
      ImageView theCheckImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCheckImageView == null) {
        break missingId;
      }

      id = R.id.theCodeTextView;
      TextView theCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theCodeTextView == null) {
        break missingId;
      }

      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
        break missingId;
      }

      id = R.id.theNameTextView;
      TextView theNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theNameTextView == null) {
        break missingId;
      }

      // A ClassCastException here means the top element of the layout is not a RelativeLayout.
      return new AdapterSelectStocktakingRangeBinding((RelativeLayout) rootView, theCheckImageView,
          theCodeTextView, theContentLayout, theNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
