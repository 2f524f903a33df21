/*
 * Binds layout dialog_fragment_shopping_cart, giving a dialog typed access to eight named children
 * under a LinearLayout root, among them a RecyclerView and four buttons. Every instance is built
 * in bind, which is reached directly or from inflate after the tree is built. bind resolves each
 * id in turn and either returns the complete holder or throws a NullPointerException naming the
 * first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentShoppingCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theAmountTextView;

  @NonNull
  public final Button theChangePriceButton;

  @NonNull
  public final Button theDiscountButton;

  @NonNull
  public final Button thePresentButton;

  @NonNull
  public final TextView theQtyTextView;

  @NonNull
  public final Button theRemoveButton;

  /**
   * Typed as the androidx RecyclerView; a view under this id of any other class makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final RecyclerView theSaleFlowRecyclerView;

  @NonNull
  public final TextView theTextViewClearCart;

  /**
   * Private, so bind is the only caller; it passes views it has already checked for null.
   */
  private DialogFragmentShoppingCartBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theAmountTextView, @NonNull Button theChangePriceButton,
      @NonNull Button theDiscountButton, @NonNull Button thePresentButton,
      @NonNull TextView theQtyTextView, @NonNull Button theRemoveButton,
      @NonNull RecyclerView theSaleFlowRecyclerView, @NonNull TextView theTextViewClearCart) {
    this.rootView = rootView;
    this.theAmountTextView = theAmountTextView;
    this.theChangePriceButton = theChangePriceButton;
    this.theDiscountButton = theDiscountButton;
    this.thePresentButton = thePresentButton;
    this.theQtyTextView = theQtyTextView;
    this.theRemoveButton = theRemoveButton;
    this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
    this.theTextViewClearCart = theTextViewClearCart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root has no layout params derived from a parent.
   */
  @NonNull
  public static DialogFragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only lends layout params, and addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fragment_shopping_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws with the root already
    // attached.
    return bind(root);
  }

  @NonNull
  public static DialogFragmentShoppingCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null. For example, when theAmountTextView
    // through thePresentButton are found but theQtyTextView is not, id holds theQtyTextView's id
    // at the break and the remaining three views are not searched.
    missingId: {
      id = R.id.theAmountTextView;
      TextView theAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmountTextView == null) {
        break missingId;
      }

      id = R.id.theChangePriceButton;
      Button theChangePriceButton = ViewBindings.findChildViewById(rootView, id);
      if (theChangePriceButton == null) {
        break missingId;
      }

      id = R.id.theDiscountButton;
      Button theDiscountButton = ViewBindings.findChildViewById(rootView, id);
      if (theDiscountButton == null) {
        break missingId;
      }

      id = R.id.thePresentButton;
      Button thePresentButton = ViewBindings.findChildViewById(rootView, id);
      if (thePresentButton == null) {
        break missingId;
      }

      id = R.id.theQtyTextView;
      TextView theQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQtyTextView == null) {
        break missingId;
      }

      id = R.id.theRemoveButton;
      Button theRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (theRemoveButton == null) {
        break missingId;
      }

      id = R.id.theSaleFlowRecyclerView;
      RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (theSaleFlowRecyclerView == null) {
        break missingId;
      }

      id = R.id.theTextViewClearCart;
      TextView theTextViewClearCart = ViewBindings.findChildViewById(rootView, id);
      if (theTextViewClearCart == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of another class fails with ClassCastException
      // only after all children were found.
      return new DialogFragmentShoppingCartBinding((LinearLayout) rootView, theAmountTextView,
          theChangePriceButton, theDiscountButton, thePresentButton, theQtyTextView,
          theRemoveButton, theSaleFlowRecyclerView, theTextViewClearCart);
    }
    // Builds the message from the resource name, of the form package:id/entry, rather than the
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
