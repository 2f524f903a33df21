/*
 * View binding for the select pub plan dialog layout: it inflates the layout and binds a cancel
 * ImageButton, a confirm Button and a ListView of plans under a LinearLayout root. bind checks the
 * three ids in order and throws NullPointerException naming the first view it cannot find.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentSelectPubPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton theCancelButton;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final ListView thePlanListView;

  private DialogFragmentSelectPubPlanBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton theCancelButton, @NonNull Button theConfirmButton,
      @NonNull ListView thePlanListView) {
    this.rootView = rootView;
    this.theCancelButton = theCancelButton;
    this.theConfirmButton = theConfirmButton;
    this.thePlanListView = thePlanListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSelectPubPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSelectPubPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; with attachToParent true the root is added to parent by hand, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_select_pub_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSelectPubPlanBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so breaking out of the block reports exactly the
    // view that was not found.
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

      // The layout root has to be a LinearLayout or the cast throws ClassCastException.
      return new DialogFragmentSelectPubPlanBinding((LinearLayout) rootView, theCancelButton,
          theConfirmButton, thePlanListView);
    }
    // Builds the error message from the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
