/*
 * Gives typed access to the right-hand user list item layout, whose root is one TextView. inflate
 * builds it from the layout resource, optionally adds it to a parent, and hands it to bind, which
 * exposes it as both getRoot and text1.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sylalin.dessert.R;

public final class SimpleListItemUserRightBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private SimpleListItemUserRightBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListItemUserRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListItemUserRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself. When attachToParent is true, the addView
    // call below does it, so parent must then be non-null.
    View root = inflater.inflate(R.layout.simple_list_item_user_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListItemUserRightBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 aliases the root; a layout whose root is not a TextView throws ClassCastException
    // here.
    TextView text1 = (TextView) rootView;

    return new SimpleListItemUserRightBinding((TextView) rootView, text1);
  }
}
