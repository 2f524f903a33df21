/*
 * Binds the pop_item_sale_menu layout, a LinearLayout root holding a content layout, four menu
 * LinearLayouts, an ImageView and a TextView, to final fields. The inflate overloads create the
 * tree and pass its root to bind. bind looks up the seven ids in a fixed order. It returns a
 * binding only when all seven are found; otherwise it throws a NullPointerException naming the
 * first id that was not found.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Only bind creates instances, so every field is guaranteed non-null once a binding exists.
 */
public final class PopItemSaleMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout menuRefund;

  @NonNull
  public final LinearLayout menuSaleMan;

  @NonNull
  public final LinearLayout menuSuspend;

  @NonNull
  public final LinearLayout menuVip;

  @NonNull
  public final ImageView suspendImageView;

  @NonNull
  public final TextView theBadgeTextView;

  private PopItemSaleMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout menuRefund,
      @NonNull LinearLayout menuSaleMan, @NonNull LinearLayout menuSuspend,
      @NonNull LinearLayout menuVip, @NonNull ImageView suspendImageView,
      @NonNull TextView theBadgeTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.menuRefund = menuRefund;
    this.menuSaleMan = menuSaleMan;
    this.menuSuspend = menuSuspend;
    this.menuVip = menuVip;
    this.suspendImageView = suspendImageView;
    this.theBadgeTextView = theBadgeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopItemSaleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopItemSaleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent helps build the root's layout params without attaching it; attaching is done by
    // hand below, needs a non-null parent, and happens once.
    View root = inflater.inflate(R.layout.pop_item_sale_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopItemSaleMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null result from any lookup breaks to the throw; the order matters, since it decides which
    // id is reported when several are missing.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.menu_refund;
      LinearLayout menuRefund = ViewBindings.findChildViewById(rootView, id);
      if (menuRefund == null) {
        break missingId;
      }

      id = R.id.menu_sale_man;
      LinearLayout menuSaleMan = ViewBindings.findChildViewById(rootView, id);
      if (menuSaleMan == null) {
        break missingId;
      }

      id = R.id.menu_suspend;
      LinearLayout menuSuspend = ViewBindings.findChildViewById(rootView, id);
      if (menuSuspend == null) {
        break missingId;
      }

      id = R.id.menu_vip;
      LinearLayout menuVip = ViewBindings.findChildViewById(rootView, id);
      if (menuVip == null) {
        break missingId;
      }

      // Each lookup's result type comes from the variable it is assigned to, so a view of a
      // different class under this id fails with a ClassCastException, not a null.
      id = R.id.suspendImageView;
      ImageView suspendImageView = ViewBindings.findChildViewById(rootView, id);
      if (suspendImageView == null) {
        break missingId;
      }

      id = R.id.theBadgeTextView;
      TextView theBadgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBadgeTextView == null) {
        break missingId;
      }

      // The cast requires the root element of the layout to be a LinearLayout.
      return new PopItemSaleMenuBinding((LinearLayout) rootView, contentLayout, menuRefund,
          menuSaleMan, menuSuspend, menuVip, suspendImageView, theBadgeTextView);
    }
    // Reached only through a break, with id still holding the id that was not found;
    // getResourceName makes that number readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
