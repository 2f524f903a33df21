/*
 * Gives typed access to the views of the dialog_fragment_wechat_order_detail layout. inflate
 * builds the view tree and passes its root to bind. bind looks up the cancel button, the confirm
 * button and the sale-flow RecyclerView by ID and keeps them, with the root, in final fields. A
 * caller can inflate a new tree or bind one it already has. Either way, if a required child is
 * missing, construction stops with an exception that names that ID.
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

public final class DialogFragmentWechatOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theCancelTextView;

  @NonNull
  public final Button theConfirmTextView;

  @NonNull
  public final RecyclerView theSaleFlowRecyclerView;

  private DialogFragmentWechatOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button theCancelTextView, @NonNull Button theConfirmTextView,
      @NonNull RecyclerView theSaleFlowRecyclerView) {
    this.rootView = rootView;
    this.theCancelTextView = theCancelTextView;
    this.theConfirmTextView = theConfirmTextView;
    this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentWechatOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentWechatOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and only added to the parent afterwards, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_wechat_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentWechatOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id holding the first
    // missing view. For example, if only the confirm button is absent, the exception names the
    // resource of R.id.theConfirmTextView.
    missingId: {
      id = R.id.theCancelTextView;
      Button theCancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelTextView == null) {
        break missingId;
      }

      id = R.id.theConfirmTextView;
      Button theConfirmTextView = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmTextView == null) {
        break missingId;
      }

      id = R.id.theSaleFlowRecyclerView;
      RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theSaleFlowRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogFragmentWechatOrderDetailBinding((LinearLayout) rootView, theCancelTextView,
          theConfirmTextView, theSaleFlowRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
