/*
 * Binds the pop_item_bill_detail layout, a LinearLayout root with a content layout and five menu
 * LinearLayouts, each held in a final field. inflate builds the tree and hands the root to bind.
 * bind resolves the six ids in a fixed order and builds the binding only if all are found;
 * otherwise it throws a NullPointerException naming the first missing one.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * The constructor is private, so every instance passes bind's checks and holds no null view.
 */
public final class PopItemBillDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout menuBargarnning;

  @NonNull
  public final LinearLayout menuDiscount;

  @NonNull
  public final LinearLayout menuMemo;

  @NonNull
  public final LinearLayout menuSaleMan;

  @NonNull
  public final LinearLayout menuVip;

  private PopItemBillDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout menuBargarnning,
      @NonNull LinearLayout menuDiscount, @NonNull LinearLayout menuMemo,
      @NonNull LinearLayout menuSaleMan, @NonNull LinearLayout menuVip) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.menuBargarnning = menuBargarnning;
    this.menuDiscount = menuDiscount;
    this.menuMemo = menuMemo;
    this.menuSaleMan = menuSaleMan;
    this.menuVip = menuVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopItemBillDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopItemBillDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; the add below runs once, only when
    // attachToParent is true, and needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_item_bill_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopItemBillDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break skips the return and lands on the throw, so a partly found set of views never
    // becomes a binding.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The menu ids are written with underscores and their fields in camel case; each pairing is
      // fixed by the variable the lookup is assigned to.
      id = R.id.menu_bargarnning;
      LinearLayout menuBargarnning = ViewBindings.findChildViewById(rootView, id);
      if (menuBargarnning == null) {
        break missingId;
      }

      id = R.id.menu_discount;
      LinearLayout menuDiscount = ViewBindings.findChildViewById(rootView, id);
      if (menuDiscount == null) {
        break missingId;
      }

      id = R.id.menu_memo;
      LinearLayout menuMemo = ViewBindings.findChildViewById(rootView, id);
      if (menuMemo == null) {
        break missingId;
      }

      id = R.id.menu_sale_man;
      LinearLayout menuSaleMan = ViewBindings.findChildViewById(rootView, id);
      if (menuSaleMan == null) {
        break missingId;
      }

      id = R.id.menu_vip;
      LinearLayout menuVip = ViewBindings.findChildViewById(rootView, id);
      if (menuVip == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new PopItemBillDetailBinding((LinearLayout) rootView, contentLayout, menuBargarnning,
          menuDiscount, menuMemo, menuSaleMan, menuVip);
    }
    // Reached only through a break; if menu_memo were absent, for example, the message would end
    // in the package:id/menu_memo form of its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
