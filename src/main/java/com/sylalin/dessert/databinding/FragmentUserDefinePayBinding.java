/*
 * Binds the fragment_user_define_pay layout: a LinearLayout root with two EditTexts,
 * theAmountEditText and theMemoEditText, and a Button, theConfirmButton. inflate builds the views
 * and hands the root to bind. bind must find all three children before the private constructor
 * stores them in final fields; otherwise it throws a NullPointerException naming the first absent
 * view.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentUserDefinePayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText theAmountEditText;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final EditText theMemoEditText;

  private FragmentUserDefinePayBinding(@NonNull LinearLayout rootView,
      @NonNull EditText theAmountEditText, @NonNull Button theConfirmButton,
      @NonNull EditText theMemoEditText) {
    this.rootView = rootView;
    this.theAmountEditText = theAmountEditText;
    this.theConfirmButton = theConfirmButton;
    this.theMemoEditText = theMemoEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDefinePayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root is left detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDefinePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A true attachToParent is honoured by addView afterwards, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_user_define_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDefinePayBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Lookups run in the order amount, confirm, memo. If theConfirmButton and theMemoEditText are
    // both missing, the break at the second check means only theConfirmButton is named.
    missingId: {
      id = R.id.theAmountEditText;
      EditText theAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (theAmountEditText == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theMemoEditText;
      EditText theMemoEditText = ViewBindings.findChildViewById(rootView, id);
      if (theMemoEditText == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout and throws ClassCastException if
      // it is any other view type.
      return new FragmentUserDefinePayBinding((LinearLayout) rootView, theAmountEditText,
          theConfirmButton, theMemoEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
