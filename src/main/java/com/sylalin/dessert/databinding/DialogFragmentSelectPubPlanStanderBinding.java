/*
 * Holds typed references to the four named children of layout
 * dialog_fragment_select_pub_plan_stander under its LinearLayout root. Both inflate overloads
 * build the tree and pass it to bind. bind resolves theCancelButton, theConfirmButton,
 * thePlanListView and theToolBarLayout in that order and stops with a NullPointerException at the
 * first one it cannot find.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentSelectPubPlanStanderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton theCancelButton;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final ListView thePlanListView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private DialogFragmentSelectPubPlanStanderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton theCancelButton, @NonNull Button theConfirmButton,
      @NonNull ListView thePlanListView, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.theCancelButton = theCancelButton;
    this.theConfirmButton = theConfirmButton;
    this.thePlanListView = thePlanListView;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSelectPubPlanStanderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSelectPubPlanStanderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies layout params here; attaching is done below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_select_pub_plan_stander, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSelectPubPlanStanderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this labelled block skips the return and reaches the throw with id still set to
    // the child just searched for. For example, a layout without thePlanListView throws after both
    // buttons were found, and the message names thePlanListView.
    missingId: {
      id = R.id.theCancelButton;
      ImageButton theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.thePlanListView;
      ListView thePlanListView = ViewBindings.findChildViewById(rootView, id);
      if (thePlanListView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a root of another
      // class fails with ClassCastException rather than the missing-view exception.
      return new DialogFragmentSelectPubPlanStanderBinding((LinearLayout) rootView, theCancelButton,
          theConfirmButton, thePlanListView, theToolBarLayout);
    }
    // getResourceName gives package:id/entry, which makes the message readable instead of showing
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
