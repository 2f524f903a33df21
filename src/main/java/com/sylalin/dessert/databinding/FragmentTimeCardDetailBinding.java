/*
 * Holds typed references to the views of the fragment_time_card_detail layout. That layout is a
 * LinearLayout root with a RecyclerView, a Button, an ImageButton, a RelativeLayout and a
 * TextView. Callers get an instance from inflate, which builds the view tree and passes its root
 * to bind, or from bind alone on a tree they already have. bind finds every child before the
 * private constructor runs, so a returned object never holds a null field. A missing child ends in
 * a NullPointerException instead.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class FragmentTimeCardDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button theBuyButton;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  private FragmentTimeCardDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Button theBuyButton,
      @NonNull ImageButton theCancelImageView, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.theBuyButton = theBuyButton;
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
  public static FragmentTimeCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout parameters from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done by hand just below, so
    // parent must be non-null whenever attachToParent is true. A parent given with false only
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_time_card_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeCardDetailBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // The label lets any failed lookup jump straight past the constructor call, with id still
    // holding the ID that was just tried.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.theBuyButton;
      Button theBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (theBuyButton == null) {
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

      // The cast assumes the root element is a LinearLayout; any other type raises
      // ClassCastException here, after all children were found.
      return new FragmentTimeCardDetailBinding((LinearLayout) rootView, recyclerView, theBuyButton,
          theCancelImageView, theToolBarLayout, titleTextView);
    }
    // getResourceName returns a "package:id/entry" string, so a missing titleTextView gives a
    // message ending in "id/titleTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
