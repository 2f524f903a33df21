/*
 * Wraps the view tree of layout dialog_fragment_select_pub_plan_item and gives typed references to
 * its eleven named child views, so a dialog can reach them without repeated lookups. Callers can
 * inflate, which builds the tree and then binds it, or call bind on a tree they already hold. Both
 * paths end in bind, which resolves every child once and passes them to the private constructor.
 * The fields are final, so an instance never changes after bind returns. If any required child
 * cannot be found, bind throws a NullPointerException naming that child.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentSelectPubPlanItemBinding implements ViewBinding {
  /**
   * The tree's top view, returned by getRoot; bind fills it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton theCancelButton;

  /**
   * Despite its name this field is typed TextView, so callers get only the TextView API through
   * it.
   */
  @NonNull
  public final TextView theCheckboxLayout;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final LinearLayout theGiftLayout;

  @NonNull
  public final TextView theItemNameTextView;

  @NonNull
  public final TextView theMessageTextView;

  /**
   * thePlanListView and thePlanListViewEx are two separate ListView children, each resolved by its
   * own id in bind.
   */
  @NonNull
  public final ListView thePlanListView;

  @NonNull
  public final ListView thePlanListViewEx;

  @NonNull
  public final TextView theQtyTextView;

  @NonNull
  public final TextView theRowNoTextView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  /**
   * Private, so bind is the only way to build an instance; the views are stored as passed, with no
   * checks of their own, because bind has already rejected nulls.
   */
  private DialogFragmentSelectPubPlanItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton theCancelButton, @NonNull TextView theCheckboxLayout,
      @NonNull Button theConfirmButton, @NonNull LinearLayout theGiftLayout,
      @NonNull TextView theItemNameTextView, @NonNull TextView theMessageTextView,
      @NonNull ListView thePlanListView, @NonNull ListView thePlanListViewEx,
      @NonNull TextView theQtyTextView, @NonNull TextView theRowNoTextView,
      @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.theCancelButton = theCancelButton;
    this.theCheckboxLayout = theCheckboxLayout;
    this.theConfirmButton = theConfirmButton;
    this.theGiftLayout = theGiftLayout;
    this.theItemNameTextView = theItemNameTextView;
    this.theMessageTextView = theMessageTextView;
    this.thePlanListView = thePlanListView;
    this.thePlanListViewEx = thePlanListViewEx;
    this.theQtyTextView = theQtyTextView;
    this.theRowNoTextView = theRowNoTextView;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent.
   */
  @NonNull
  public static DialogFragmentSelectPubPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSelectPubPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attachToParent is true, so the parent only supplies
    // layout params; attaching happens below through addView, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_select_pub_plan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is absent the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Returns a binding only when every required child is found under rootView. A child whose class
   * differs from its field's type fails with ClassCastException at its assignment. A root that is
   * not a LinearLayout fails at the cast in the return.
   */
  @NonNull
  public static DialogFragmentSelectPubPlanItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id holding exactly the id that failed.
    // Lookups stop at the first miss: if both theCancelButton and theCheckboxLayout are found but
    // theConfirmButton is not, id holds theConfirmButton's id and no later view is searched.
    missingId: {
      id = R.id.theCancelButton;
      ImageButton theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theCheckboxLayout;
      TextView theCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (theCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theGiftLayout;
      LinearLayout theGiftLayout = ViewBindings.findChildViewById(rootView, id);
      if (theGiftLayout == null) {
        break missingId;
      }

      id = R.id.theItemNameTextView;
      TextView theItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theItemNameTextView == null) {
        break missingId;
      }

      id = R.id.theMessageTextView;
      TextView theMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (theMessageTextView == null) {
        break missingId;
      }

      id = R.id.thePlanListView;
      ListView thePlanListView = ViewBindings.findChildViewById(rootView, id);
      if (thePlanListView == null) {
        break missingId;
      }

      id = R.id.thePlanListViewEx;
      ListView thePlanListViewEx = ViewBindings.findChildViewById(rootView, id);
      if (thePlanListViewEx == null) {
        break missingId;
      }

      id = R.id.theQtyTextView;
      TextView theQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQtyTextView == null) {
        break missingId;
      }

      id = R.id.theRowNoTextView;
      TextView theRowNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theRowNoTextView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      return new DialogFragmentSelectPubPlanItemBinding((LinearLayout) rootView, theCancelButton,
          theCheckboxLayout, theConfirmButton, theGiftLayout, theItemNameTextView,
          theMessageTextView, thePlanListView, thePlanListViewEx, theQtyTextView, theRowNoTextView,
          theToolBarLayout);
    }
    // Turns the failed integer id into its resource name, of the form package:id/entry, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
