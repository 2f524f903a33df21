/*
 * Binds the adapter_item_category layout, a LinearLayout root with a single TextView found by id,
 * through the same inflate-then-bind path as the other bindings: inflate creates the root, and
 * bind checks for the TextView and builds the binding.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterItemCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theTextView;

  private AdapterItemCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theTextView) {
    this.rootView = rootView;
    this.theTextView = theTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.adapter_item_category, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With only one lookup, id is always R.id.theTextView when the error path runs.
    missingId: {
      id = R.id.theTextView;
      TextView theTextView = ViewBindings.findChildViewById(rootView, id);
      if (theTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new AdapterItemCategoryBinding((LinearLayout) rootView, theTextView);
    }
    // getResourceName gives the full resource name of theTextView's id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
