/*
 * Wraps the view tree of the fragment_suspend_bill layout and holds typed references to two lists,
 * three buttons, a cancel button, the toolbar and the title. inflate builds the tree and hands it
 * to bind. bind resolves each ID in a fixed order and either builds the binding through the
 * private constructor or throws on the first missing view. getRoot returns the LinearLayout that
 * owns all the referenced views.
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

public final class FragmentSuspendBillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both RecyclerViews are handed over with no adapter or layout manager set here, so the caller
   * must attach those before the lists show anything.
   */
  @NonNull
  public final RecyclerView billNoRecyclerView;

  @NonNull
  public final RecyclerView saleFlowRecyclerView;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final Button theClearButton;

  @NonNull
  public final Button theDeleteButton;

  @NonNull
  public final Button theResumeBillButton;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so an instance exists only after bind has confirmed that each argument is non-null.
   */
  private FragmentSuspendBillBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView billNoRecyclerView, @NonNull RecyclerView saleFlowRecyclerView,
      @NonNull ImageButton theCancelImageView, @NonNull Button theClearButton,
      @NonNull Button theDeleteButton, @NonNull Button theResumeBillButton,
      @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.billNoRecyclerView = billNoRecyclerView;
    this.saleFlowRecyclerView = saleFlowRecyclerView;
    this.theCancelImageView = theCancelImageView;
    this.theClearButton = theClearButton;
    this.theDeleteButton = theDeleteButton;
    this.theResumeBillButton = theResumeBillButton;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuspendBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuspendBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout params, and the addView
    // below does the attaching, so asking to attach without a parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_suspend_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuspendBillBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks out of this labeled block. id then still names that view
    // for the error message, and the lookups after it are skipped.
    missingId: {
      id = R.id.billNoRecyclerView;
      RecyclerView billNoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (billNoRecyclerView == null) {
        break missingId;
      }

      id = R.id.saleFlowRecyclerView;
      RecyclerView saleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (saleFlowRecyclerView == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theClearButton;
      Button theClearButton = ViewBindings.findChildViewById(rootView, id);
      if (theClearButton == null) {
        break missingId;
      }

      id = R.id.theDeleteButton;
      Button theDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (theDeleteButton == null) {
        break missingId;
      }

      id = R.id.theResumeBillButton;
      Button theResumeBillButton = ViewBindings.findChildViewById(rootView, id);
      if (theResumeBillButton == null) {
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

      // Reached only when all eight lookups succeeded. The cast to LinearLayout throws
      // ClassCastException if the root is another type.
      return new FragmentSuspendBillBinding((LinearLayout) rootView, billNoRecyclerView,
          saleFlowRecyclerView, theCancelImageView, theClearButton, theDeleteButton,
          theResumeBillButton, theToolBarLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
