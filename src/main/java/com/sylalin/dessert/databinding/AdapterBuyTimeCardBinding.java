/*
 * Binds one item of the adapter_buy_time_card layout, a RelativeLayout root holding a
 * LinearLayout, an ImageView and five TextViews, each found by id. The static inflate overloads
 * inflate the layout and defer to bind, which checks that every view exists before building the
 * binding through the private constructor. The result keeps the root and the seven child views in
 * final fields, so the binding cannot change once created.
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

public final class AdapterBuyTimeCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView itemNameTextView;

  @NonNull
  public final ImageView theCheckImageView;

  @NonNull
  public final TextView timeCardNameTextView;

  @NonNull
  public final TextView totalTimesTextView;

  @NonNull
  public final TextView validDateTextView;

  @NonNull
  public final TextView validTimesTextView;

  private AdapterBuyTimeCardBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView itemNameTextView,
      @NonNull ImageView theCheckImageView, @NonNull TextView timeCardNameTextView,
      @NonNull TextView totalTimesTextView, @NonNull TextView validDateTextView,
      @NonNull TextView validTimesTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.itemNameTextView = itemNameTextView;
    this.theCheckImageView = theCheckImageView;
    this.timeCardNameTextView = timeCardNameTextView;
    this.totalTimesTextView = totalTimesTextView;
    this.validDateTextView = validDateTextView;
    this.validTimesTextView = validTimesTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBuyTimeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBuyTimeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params, and attaching is the separate
    // step below.
    View root = inflater.inflate(R.layout.adapter_buy_time_card, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBuyTimeCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups follow field order and stop at the first null, leaving id set to that view. With
    // contentLayout and itemNameTextView present but theCheckImageView absent, id is
    // R.id.theCheckImageView when the break runs, and the four text views after it are never
    // looked up.
    missingId: {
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

      id = R.id.theCheckImageView;
      // Assigning to an ImageView casts the found view, so a view with this id of another class
      // throws ClassCastException here instead of reaching the missing-view error.
      ImageView theCheckImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCheckImageView == null) {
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

      // The root cast to RelativeLayout runs last, only once all seven children are found.
      return new AdapterBuyTimeCardBinding((RelativeLayout) rootView, contentLayout,
          itemNameTextView, theCheckImageView, timeCardNameTextView, totalTimesTextView,
          validDateTextView, validTimesTextView);
    }
    // Only a break reaches this line, so id is the view that was not found, and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
