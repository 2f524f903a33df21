/*
 * Wraps the fragment_wsdyhq_pay layout, handing callers its LinearLayout root and six typed
 * children: two buttons, two edit texts and two text views. Both inflate overloads build the tree
 * and pass it to bind, which resolves every child once by id and hands them to the private
 * constructor; bind can also be called on a tree inflated elsewhere. A missing id makes bind throw
 * NullPointerException rather than return a partial binding.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentWsdyhqPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final TextView theCouponNameTextView;

  @NonNull
  public final EditText thePayAmountEditText;

  @NonNull
  public final Button theQueryYhqButton;

  @NonNull
  public final EditText theSearchYhqEditText;

  @NonNull
  public final TextView yhqText;

  private FragmentWsdyhqPayBinding(@NonNull LinearLayout rootView, @NonNull Button theConfirmButton,
      @NonNull TextView theCouponNameTextView, @NonNull EditText thePayAmountEditText,
      @NonNull Button theQueryYhqButton, @NonNull EditText theSearchYhqEditText,
      @NonNull TextView yhqText) {
    this.rootView = rootView;
    this.theConfirmButton = theConfirmButton;
    this.theCouponNameTextView = theCouponNameTextView;
    this.thePayAmountEditText = thePayAmountEditText;
    this.theQueryYhqButton = theQueryYhqButton;
    this.theSearchYhqEditText = theSearchYhqEditText;
    this.yhqText = yhqText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWsdyhqPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWsdyhqPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned, not the parent; the addView below
    // performs the optional attach.
    View root = inflater.inflate(R.layout.fragment_wsdyhq_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWsdyhqPayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so only the earliest absent
      // id is reported.
      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theCouponNameTextView;
      TextView theCouponNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theCouponNameTextView == null) {
        break missingId;
      }

      id = R.id.thePayAmountEditText;
      EditText thePayAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (thePayAmountEditText == null) {
        break missingId;
      }

      id = R.id.theQueryYhqButton;
      Button theQueryYhqButton = ViewBindings.findChildViewById(rootView, id);
      if (theQueryYhqButton == null) {
        break missingId;
      }

      id = R.id.theSearchYhqEditText;
      EditText theSearchYhqEditText = ViewBindings.findChildViewById(rootView, id);
      if (theSearchYhqEditText == null) {
        break missingId;
      }

      id = R.id.yhqText;
      TextView yhqText = ViewBindings.findChildViewById(rootView, id);
      if (yhqText == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the root must be a LinearLayout for the
      // cast to succeed.
      return new FragmentWsdyhqPayBinding((LinearLayout) rootView, theConfirmButton,
          theCouponNameTextView, thePayAmountEditText, theQueryYhqButton, theSearchYhqEditText,
          yhqText);
    }
    // id still holds the failed lookup's id, e.g. R.id.yhqText if only that view is absent, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
