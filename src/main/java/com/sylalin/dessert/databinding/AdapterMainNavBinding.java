/*
 * Gives typed access to the three views of an adapter_main_nav entry. The inflate overloads build
 * the layout and pass its root to bind. bind checks the content layout, the image and the name
 * text in that order and builds the object only if all three exist; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterMainNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout theContentLayout;

  @NonNull
  public final ImageView theFuncImageView;

  @NonNull
  public final TextView theFuncNameTextView;

  private AdapterMainNavBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout theContentLayout, @NonNull ImageView theFuncImageView,
      @NonNull TextView theFuncNameTextView) {
    this.rootView = rootView;
    this.theContentLayout = theContentLayout;
    this.theFuncImageView = theFuncImageView;
    this.theFuncNameTextView = theFuncNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMainNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMainNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root instead of parent, which is the
    // view bind needs. Attaching happens below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.adapter_main_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMainNavBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // If theContentLayout is absent, the other two ids are never looked up, so the message
      // reports theContentLayout even when all three are missing.
      id = R.id.theContentLayout;
      LinearLayout theContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (theContentLayout == null) {
        break missingId;
      }

      id = R.id.theFuncImageView;
      ImageView theFuncImageView = ViewBindings.findChildViewById(rootView, id);
      if (theFuncImageView == null) {
        break missingId;
      }

      id = R.id.theFuncNameTextView;
      TextView theFuncNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theFuncNameTextView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the layout's top element is a
      // LinearLayout.
      return new AdapterMainNavBinding((LinearLayout) rootView, theContentLayout, theFuncImageView,
          theFuncNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
