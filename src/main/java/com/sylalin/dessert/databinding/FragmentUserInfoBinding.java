/*
 * Binds the fragment_user_info layout, a LinearLayout root with eleven required children: six
 * TextViews, three EditTexts, a LinearLayout and a ScrollView. Either inflate overload creates the
 * views from that layout and delegates to bind, which can also be used on its own. bind resolves
 * the children in a fixed order into locals and constructs the binding only when all of them are
 * present. As a result, each public final field is non-null for the life of the object.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theConfirmModifyPasswordTextView;

  @NonNull
  public final EditText theConfirmPwdEditText;

  @NonNull
  public final LinearLayout theModifyPasswordLayout;

  @NonNull
  public final TextView theModifyPasswordTextView;

  @NonNull
  public final ScrollView theModifyPwdScrollView;

  @NonNull
  public final EditText theNewPwdEditText;

  @NonNull
  public final EditText theOriginPwdEditText;

  @NonNull
  public final TextView theTenantCodeTextView;

  @NonNull
  public final TextView theTenantNameTextView;

  @NonNull
  public final TextView theUserNameTextView;

  @NonNull
  public final TextView theValidDateTextView;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private FragmentUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView theConfirmModifyPasswordTextView,
      @NonNull EditText theConfirmPwdEditText, @NonNull LinearLayout theModifyPasswordLayout,
      @NonNull TextView theModifyPasswordTextView, @NonNull ScrollView theModifyPwdScrollView,
      @NonNull EditText theNewPwdEditText, @NonNull EditText theOriginPwdEditText,
      @NonNull TextView theTenantCodeTextView, @NonNull TextView theTenantNameTextView,
      @NonNull TextView theUserNameTextView, @NonNull TextView theValidDateTextView) {
    this.rootView = rootView;
    this.theConfirmModifyPasswordTextView = theConfirmModifyPasswordTextView;
    this.theConfirmPwdEditText = theConfirmPwdEditText;
    this.theModifyPasswordLayout = theModifyPasswordLayout;
    this.theModifyPasswordTextView = theModifyPasswordTextView;
    this.theModifyPwdScrollView = theModifyPwdScrollView;
    this.theNewPwdEditText = theNewPwdEditText;
    this.theOriginPwdEditText = theOriginPwdEditText;
    this.theTenantCodeTextView = theTenantCodeTextView;
    this.theTenantNameTextView = theTenantNameTextView;
    this.theUserNameTextView = theUserNameTextView;
    this.theValidDateTextView = theValidDateTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: no parent is passed, so the root gets no container layout parameters and is
    // not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, and the addView below does it instead. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // id always holds the ID of the lookup in progress. If theModifyPwdScrollView is missing, the
    // four lookups before it have succeeded, id equals its ID at the break, and the six lookups
    // after it never run.
    missingId: {
      id = R.id.theConfirmModifyPasswordTextView;
      // The generic result is cast on assignment, so a view of the wrong class under this ID
      // throws ClassCastException instead of reaching the missing-view message.
      TextView theConfirmModifyPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmModifyPasswordTextView == null) {
        break missingId;
      }

      id = R.id.theConfirmPwdEditText;
      EditText theConfirmPwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmPwdEditText == null) {
        break missingId;
      }

      id = R.id.theModifyPasswordLayout;
      LinearLayout theModifyPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (theModifyPasswordLayout == null) {
        break missingId;
      }

      id = R.id.theModifyPasswordTextView;
      TextView theModifyPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (theModifyPasswordTextView == null) {
        break missingId;
      }

      id = R.id.theModifyPwdScrollView;
      ScrollView theModifyPwdScrollView = ViewBindings.findChildViewById(rootView, id);
      if (theModifyPwdScrollView == null) {
        break missingId;
      }

      id = R.id.theNewPwdEditText;
      EditText theNewPwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (theNewPwdEditText == null) {
        break missingId;
      }

      id = R.id.theOriginPwdEditText;
      EditText theOriginPwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (theOriginPwdEditText == null) {
        break missingId;
      }

      id = R.id.theTenantCodeTextView;
      TextView theTenantCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theTenantCodeTextView == null) {
        break missingId;
      }

      id = R.id.theTenantNameTextView;
      TextView theTenantNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theTenantNameTextView == null) {
        break missingId;
      }

      id = R.id.theUserNameTextView;
      TextView theUserNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (theUserNameTextView == null) {
        break missingId;
      }

      id = R.id.theValidDateTextView;
      TextView theValidDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (theValidDateTextView == null) {
        break missingId;
      }

      // Runs only when all eleven children were found; the cast throws ClassCastException unless
      // the root element is a LinearLayout.
      return new FragmentUserInfoBinding((LinearLayout) rootView, theConfirmModifyPasswordTextView,
          theConfirmPwdEditText, theModifyPasswordLayout, theModifyPasswordTextView,
          theModifyPwdScrollView, theNewPwdEditText, theOriginPwdEditText, theTenantCodeTextView,
          theTenantNameTextView, theUserNameTextView, theValidDateTextView);
    }
    // The message carries the "package:id/entry" name of the missing view, for example one ending
    // in "id/theValidDateTextView" when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
