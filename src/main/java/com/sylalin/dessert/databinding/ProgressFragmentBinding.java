/*
 * Binds the progress_fragment layout, a RelativeLayout root with six child views, to final fields;
 * the children include a NumberProgressBar from the numberprogressbar library alongside platform
 * widgets. Either inflate overload creates the tree and hands its root to bind. bind looks each id
 * up in a fixed order and constructs the binding only when all six are present. Otherwise it
 * throws a NullPointerException naming the first missing id. Unlike layouts with a LinearLayout
 * root, this root must be a RelativeLayout, as both the cast and getRoot's type show.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sylalin.dessert.R;

/**
 * Built only through bind, so no field of a binding is ever null.
 */
public final class ProgressFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout theBottomLayout;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final TextView theMessageTextView;

  @NonNull
  public final NumberProgressBar theNumberProgressBar;

  @NonNull
  public final ProgressBar theProgressBar;

  @NonNull
  public final LinearLayout theProgressLayout;

  private ProgressFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout theBottomLayout, @NonNull Button theCancelButton,
      @NonNull TextView theMessageTextView, @NonNull NumberProgressBar theNumberProgressBar,
      @NonNull ProgressBar theProgressBar, @NonNull LinearLayout theProgressLayout) {
    this.rootView = rootView;
    this.theBottomLayout = theBottomLayout;
    this.theCancelButton = theCancelButton;
    this.theMessageTextView = theMessageTextView;
    this.theNumberProgressBar = theNumberProgressBar;
    this.theProgressBar = theProgressBar;
    this.theProgressLayout = theProgressLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for the root's layout params; the add below happens once, only on
    // request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks to the throw, so the return inside runs only when every view was
    // found; a missing theMessageTextView, for example, stops the search before
    // theNumberProgressBar.
    missingId: {
      id = R.id.theBottomLayout;
      LinearLayout theBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBottomLayout == null) {
        break missingId;
      }

      id = R.id.theCancelButton;
      Button theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theMessageTextView;
      TextView theMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (theMessageTextView == null) {
        break missingId;
      }

      id = R.id.theNumberProgressBar;
      // A view from an outside library is found the same way as a platform widget, so only its id
      // and its class have to match.
      NumberProgressBar theNumberProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (theNumberProgressBar == null) {
        break missingId;
      }

      id = R.id.theProgressBar;
      ProgressBar theProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (theProgressBar == null) {
        break missingId;
      }

      id = R.id.theProgressLayout;
      LinearLayout theProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (theProgressLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout, or it fails with a
      // ClassCastException.
      return new ProgressFragmentBinding((RelativeLayout) rootView, theBottomLayout, theCancelButton,
          theMessageTextView, theNumberProgressBar, theProgressBar, theProgressLayout);
    }
    // getResourceName turns the id left by the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
