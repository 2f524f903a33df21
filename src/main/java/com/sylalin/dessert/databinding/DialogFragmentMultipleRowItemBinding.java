/*
 * View binding for the multiple row item dialog layout: it inflates the layout and binds an exit
 * button and a RecyclerView under a LinearLayout root. bind checks both ids in turn and throws
 * NullPointerException naming the first one it cannot find, so the layout must keep both ids with
 * these view types.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentMultipleRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theExitButton;

  @NonNull
  public final RecyclerView theSaleFlowRecyclerView;

  private DialogFragmentMultipleRowItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button theExitButton, @NonNull RecyclerView theSaleFlowRecyclerView) {
    this.rootView = rootView;
    this.theExitButton = theExitButton;
    this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentMultipleRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentMultipleRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater; when attachToParent is true, the root is added
    // to parent afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.dialog_fragment_multiple_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentMultipleRowItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so breaking out leaves id set to the view that was
    // missing.
    missingId: {
      id = R.id.theExitButton;
      Button theExitButton = ViewBindings.findChildViewById(rootView, id);
      if (theExitButton == null) {
        break missingId;
      }

      id = R.id.theSaleFlowRecyclerView;
      RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theSaleFlowRecyclerView == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's root is not a LinearLayout.
      return new DialogFragmentMultipleRowItemBinding((LinearLayout) rootView, theExitButton,
          theSaleFlowRecyclerView);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
