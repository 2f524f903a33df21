/*
 * Inflates the adapter_time_card_detail layout, or binds a view already built from it, and exposes
 * its LinearLayout root plus one LinearLayout and five TextView children as final fields. The
 * inflate overloads delegate to bind, which resolves each child in a fixed order. At the first id
 * with no matching view it throws with that id's resource name; otherwise it passes all six to the
 * private constructor. The fields are written once there and never changed.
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

public final class AdapterTimeCardDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView itemNameTextView;

  @NonNull
  public final TextView timeCardNameTextView;

  @NonNull
  public final TextView totalTimesTextView;

  @NonNull
  public final TextView validDateTextView;

  @NonNull
  public final TextView validTimesTextView;

  private AdapterTimeCardDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView itemNameTextView,
      @NonNull TextView timeCardNameTextView, @NonNull TextView totalTimesTextView,
      @NonNull TextView validDateTextView, @NonNull TextView validTimesTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.itemNameTextView = itemNameTextView;
    this.timeCardNameTextView = timeCardNameTextView;
    this.totalTimesTextView = totalTimesTextView;
    this.validDateTextView = validDateTextView;
    this.validTimesTextView = validTimesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTimeCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated detached and its XML layout parameters are not
    // applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterTimeCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the call returns the new root, not the
    // parent. Attachment happens in the next step and needs parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_time_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTimeCardDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // contentLayout is checked first, so if it and any TextView are both missing, the message
      // names contentLayout.
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.itemNameTextView;
      TextView itemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemNameTextView == null) {
        break missingId;
      }

      id = R.id.timeCardNameTextView;
      TextView timeCardNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeCardNameTextView == null) {
        break missingId;
      }

      id = R.id.totalTimesTextView;
      TextView totalTimesTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTimesTextView == null) {
        break missingId;
      }

      id = R.id.validDateTextView;
      TextView validDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (validDateTextView == null) {
        break missingId;
      }

      id = R.id.validTimesTextView;
      TextView validTimesTextView = ViewBindings.findChildViewById(rootView, id);
      if (validTimesTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new AdapterTimeCardDetailBinding((LinearLayout) rootView, contentLayout,
          itemNameTextView, timeCardNameTextView, totalTimesTextView, validDateTextView,
          validTimesTextView);
    }
    // The resource name of the failing id goes into the message, so the missing view can be
    // identified by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
