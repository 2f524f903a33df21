package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sylalin.dessert.R;

/**
 * View binding for the user right spinner dropdown item layout.
 */
public final class SimpleSpinnerDropdownItemUserRightBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private SimpleSpinnerDropdownItemUserRightBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  /**
   * Inflate view binding object from {@code layoutInflater}.
   */
  @NonNull
  public static SimpleSpinnerDropdownItemUserRightBinding inflate(
      @NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflate view binding object from {@code layoutInflater} and attach to {@code parent}.
   */
  @NonNull
  public static SimpleSpinnerDropdownItemUserRightBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.simple_spinner_dropdown_item_user_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view binding object from {@code view}.
   */
  @NonNull
  public static SimpleSpinnerDropdownItemUserRightBinding bind(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView text1 = (CheckedTextView) view;

    return new SimpleSpinnerDropdownItemUserRightBinding((CheckedTextView) view, text1);
  }
}
