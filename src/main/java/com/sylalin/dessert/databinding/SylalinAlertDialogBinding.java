/*
 * Holds direct references to the views of the sylalin_alert_dialog layout, so callers reach its
 * title, message, app-info text, three buttons and two separators without repeated lookups.
 * Callers get an instance from one of the inflate methods, which inflate the layout and pass the
 * root to bind. They can also call bind on a root that is already inflated. bind looks up each
 * required child by ID and builds the object only when all of them are present; otherwise it
 * throws, naming the first missing ID. Every field is final and is set once in the private
 * constructor.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Wrapper class for SylalinAlertDialog
 */
public final class SylalinAlertDialogBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it receives to LinearLayout, so the layout's
   * top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theAppInfoTextView;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final Button theConfirmButtonEx;

  @NonNull
  public final TextView theMessageTextView;

  @NonNull
  public final View theSeparatorView;

  @NonNull
  public final View theSeparatorViewEx;

  @NonNull
  public final TextView theTitleTextView;

  /**
   * Private, so instances only come from bind, which has already checked every view for null.
   */
  private SylalinAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theAppInfoTextView, @NonNull Button theCancelButton,
      @NonNull Button theConfirmButton, @NonNull Button theConfirmButtonEx,
      @NonNull TextView theMessageTextView, @NonNull View theSeparatorView,
      @NonNull View theSeparatorViewEx, @NonNull TextView theTitleTextView) {
    this.rootView = rootView;
    this.theAppInfoTextView = theAppInfoTextView;
    this.theCancelButton = theCancelButton;
    this.theConfirmButton = theConfirmButton;
    this.theConfirmButtonEx = theConfirmButtonEx;
    this.theMessageTextView = theMessageTextView;
    this.theSeparatorView = theSeparatorView;
    this.theSeparatorViewEx = theSeparatorViewEx;
    this.theTitleTextView = theTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view binding object from {@code layoutInflater}.
   */
  @NonNull
  public static SylalinAlertDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate view binding object from {@code layoutInflater} and attach to {@code parent}.
   */
  @NonNull
  public static SylalinAlertDialogBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and then adds the view by hand, so bind always receives
    // the inflated layout root and not the parent. When attachToParent is true, parent must be
    // non-null.
    View root = layoutInflater.inflate(R.layout.sylalin_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view binding object from {@code view}.
   */
  @NonNull
  public static SylalinAlertDialogBinding bind(@NonNull View view) {
    // Holds the ID currently being looked up. After a break it still names the view that failed,
    // and the error message after the block reports that ID.
    int id;
    // Labeled block: a missing view breaks out to the throw below. The return inside runs only
    // when all eight lookups succeed.
    missingId: {
      id = R.id.theAppInfoTextView;
      TextView theAppInfoTextView = ViewBindings.findChildViewById(view, id);
      if (theAppInfoTextView == null) {
        break missingId;
      }

      id = R.id.theCancelButton;
      Button theCancelButton = ViewBindings.findChildViewById(view, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(view, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theConfirmButtonEx;
      Button theConfirmButtonEx = ViewBindings.findChildViewById(view, id);
      if (theConfirmButtonEx == null) {
        break missingId;
      }

      id = R.id.theMessageTextView;
      TextView theMessageTextView = ViewBindings.findChildViewById(view, id);
      if (theMessageTextView == null) {
        break missingId;
      }

      id = R.id.theSeparatorView;
      View theSeparatorView = ViewBindings.findChildViewById(view, id);
      if (theSeparatorView == null) {
        break missingId;
      }

      id = R.id.theSeparatorViewEx;
      View theSeparatorViewEx = ViewBindings.findChildViewById(view, id);
      if (theSeparatorViewEx == null) {
        break missingId;
      }

      id = R.id.theTitleTextView;
      TextView theTitleTextView = ViewBindings.findChildViewById(view, id);
      if (theTitleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new SylalinAlertDialogBinding((LinearLayout) view, theAppInfoTextView, theCancelButton,
          theConfirmButton, theConfirmButtonEx, theMessageTextView, theSeparatorView,
          theSeparatorViewEx, theTitleTextView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name,
    // so a missing title view produces a message ending in theTitleTextView's full resource name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
