/*
 * Inflates the adapter_wx_order layout, or binds a view already built from it, and holds its
 * FrameLayout root plus fifteen children: a LinearLayout, an ImageView and thirteen numbered
 * TextViews. Both inflate overloads end in bind. bind resolves every child by id in a fixed order
 * and builds the binding through the private constructor, or throws naming the first id that has
 * no view. Unlike the other bindings alongside it, this root is a FrameLayout, and getRoot returns
 * it with that type.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class AdapterWxOrderBinding implements ViewBinding {
  /**
   * Unlike the children, this is the view bind was called with, not a lookup result. Its type
   * comes from the cast at the end of bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ImageView theStatusImageView;

  @NonNull
  public final TextView theTextView1;

  @NonNull
  public final TextView theTextView10;

  @NonNull
  public final TextView theTextView11;

  @NonNull
  public final TextView theTextView12;

  @NonNull
  public final TextView theTextView13;

  @NonNull
  public final TextView theTextView2;

  @NonNull
  public final TextView theTextView3;

  @NonNull
  public final TextView theTextView4;

  @NonNull
  public final TextView theTextView5;

  @NonNull
  public final TextView theTextView6;

  @NonNull
  public final TextView theTextView7;

  @NonNull
  public final TextView theTextView8;

  @NonNull
  public final TextView theTextView9;

  /**
   * Parameters follow the same order as the lookups in bind, with the numbered TextViews ordered
   * as strings: 1, 10, 11, 12, 13, then 2 to 9.
   */
  private AdapterWxOrderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentView,
      @NonNull ImageView theStatusImageView, @NonNull TextView theTextView1,
      @NonNull TextView theTextView10, @NonNull TextView theTextView11,
      @NonNull TextView theTextView12, @NonNull TextView theTextView13, @NonNull TextView theTextView2,
      @NonNull TextView theTextView3, @NonNull TextView theTextView4, @NonNull TextView theTextView5,
      @NonNull TextView theTextView6, @NonNull TextView theTextView7, @NonNull TextView theTextView8,
      @NonNull TextView theTextView9) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.theStatusImageView = theStatusImageView;
    this.theTextView1 = theTextView1;
    this.theTextView10 = theTextView10;
    this.theTextView11 = theTextView11;
    this.theTextView12 = theTextView12;
    this.theTextView13 = theTextView13;
    this.theTextView2 = theTextView2;
    this.theTextView3 = theTextView3;
    this.theTextView4 = theTextView4;
    this.theTextView5 = theTextView5;
    this.theTextView6 = theTextView6;
    this.theTextView7 = theTextView7;
    this.theTextView8 = theTextView8;
    this.theTextView9 = theTextView9;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterWxOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterWxOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the new root. The parent only shapes its
    // LayoutParams, and attaching is done below.
    View root = inflater.inflate(R.layout.adapter_wx_order, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterWxOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The numbered TextViews are looked up in string order, so theTextView10 is checked before
    // theTextView2; if both are missing, the exception names theTextView10.
    missingId: {
      // contentView and theStatusImageView come first, so a missing one of them is reported before
      // any numbered TextView.
      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.theStatusImageView;
      ImageView theStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (theStatusImageView == null) {
        break missingId;
      }

      id = R.id.theTextView1;
      TextView theTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView1 == null) {
        break missingId;
      }

      id = R.id.theTextView10;
      TextView theTextView10 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView10 == null) {
        break missingId;
      }

      id = R.id.theTextView11;
      TextView theTextView11 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView11 == null) {
        break missingId;
      }

      id = R.id.theTextView12;
      TextView theTextView12 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView12 == null) {
        break missingId;
      }

      id = R.id.theTextView13;
      TextView theTextView13 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView13 == null) {
        break missingId;
      }

      id = R.id.theTextView2;
      TextView theTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView2 == null) {
        break missingId;
      }

      id = R.id.theTextView3;
      TextView theTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView3 == null) {
        break missingId;
      }

      id = R.id.theTextView4;
      TextView theTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView4 == null) {
        break missingId;
      }

      id = R.id.theTextView5;
      TextView theTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView5 == null) {
        break missingId;
      }

      id = R.id.theTextView6;
      TextView theTextView6 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView6 == null) {
        break missingId;
      }

      id = R.id.theTextView7;
      TextView theTextView7 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView7 == null) {
        break missingId;
      }

      id = R.id.theTextView8;
      TextView theTextView8 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView8 == null) {
        break missingId;
      }

      id = R.id.theTextView9;
      TextView theTextView9 = ViewBindings.findChildViewById(rootView, id);
      if (theTextView9 == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded. The cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      return new AdapterWxOrderBinding((FrameLayout) rootView, contentView, theStatusImageView,
          theTextView1, theTextView10, theTextView11, theTextView12, theTextView13, theTextView2,
          theTextView3, theTextView4, theTextView5, theTextView6, theTextView7, theTextView8,
          theTextView9);
    }
    // Converts the failing id to its resource name, so the message identifies the view by name
    // instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
