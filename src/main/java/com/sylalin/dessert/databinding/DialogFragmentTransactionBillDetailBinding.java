/*
 * Binds layout dialog_fragment_transaction_bill_detail, whose only named child is a RecyclerView,
 * under a LinearLayout root. inflate builds the tree and passes it to bind, which checks that one
 * child and throws a NullPointerException naming its id if it is absent.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentTransactionBillDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView theSaleFlowRecyclerView;

  private DialogFragmentTransactionBillDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView theSaleFlowRecyclerView) {
    this.rootView = rootView;
    this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentTransactionBillDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTransactionBillDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_transaction_bill_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required child, the lookup is checked inline and the exception thrown directly,
   * with no labelled block.
   */
  @NonNull
  public static DialogFragmentTransactionBillDetailBinding bind(@NonNull View rootView) {
    int id = R.id.theSaleFlowRecyclerView;
    RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (theSaleFlowRecyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout throws ClassCastException if the root is of another class, even
    // after the child was found.
    return new DialogFragmentTransactionBillDetailBinding((LinearLayout) rootView,
        theSaleFlowRecyclerView);
  }
}
