/*
 * Gives typed access to the views of the login layout through public final fields. A caller either
 * calls inflate, which inflates the layout and passes its root to bind, or passes an existing root
 * to bind. bind looks up each required child by ID in a fixed order and builds the binding only
 * when all are found. The first absent ID stops the search and is reported in a
 * NullPointerException, so an instance never holds a null view. The root must be a RelativeLayout,
 * because bind casts it when building the result.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed by getRoot. Its return type is RelativeLayout, so callers reach
   * layout-specific methods without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView changeDomainTextView;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final TextView showBusinessAgreementTextView;

  @NonNull
  public final TextView showPrivacyAgreementTextView;

  /**
   * Declared as CheckBox. If the view with this ID is some other widget, bind fails with
   * ClassCastException at that step instead of giving the missing-view message.
   */
  @NonNull
  public final CheckBox theAgreeCheckBox;

  @NonNull
  public final ScrollView theContentScrollView;

  @NonNull
  public final Button theLoginButton;

  @NonNull
  public final ImageView theLogoImageView;

  @NonNull
  public final EditText theMerchantCodeEditText;

  @NonNull
  public final TextView theNewVersionTextView;

  /**
   * Ordinary and quick login each have their own layout, title text, user and password edit texts
   * and eye button, held as separate fields. Code that changes the views of one area does not
   * touch the other's.
   */
  @NonNull
  public final ImageButton theOrdinaryEyeButton;

  @NonNull
  public final LinearLayout theOrdinaryLoginLayout;

  @NonNull
  public final TextView theOrdinaryLoginTextView;

  @NonNull
  public final EditText thePasswordEditText;

  @NonNull
  public final ImageButton theQuickEyeButton;

  @NonNull
  public final LinearLayout theQuickLoginLayout;

  @NonNull
  public final TextView theQuickLoginTextView;

  @NonNull
  public final EditText theQuickPasswordEditText;

  @NonNull
  public final EditText theQuickUserEditText;

  @NonNull
  public final TextView theUpdateVersionTextView;

  @NonNull
  public final EditText theUserEditText;

  @NonNull
  public final RelativeLayout theVersionInfoLayout;

  @NonNull
  public final TextView theVersionTextView;

  @NonNull
  public final TextView tvBeiAn;

  /**
   * Private, so only bind constructs instances, and only after every argument has been found. The
   * argument order must match the call at the end of bind exactly, since many arguments share a
   * type and a swap would still compile.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView changeDomainTextView, @NonNull LinearLayout layoutBottom,
      @NonNull TextView showBusinessAgreementTextView, @NonNull TextView showPrivacyAgreementTextView,
      @NonNull CheckBox theAgreeCheckBox, @NonNull ScrollView theContentScrollView,
      @NonNull Button theLoginButton, @NonNull ImageView theLogoImageView,
      @NonNull EditText theMerchantCodeEditText, @NonNull TextView theNewVersionTextView,
      @NonNull ImageButton theOrdinaryEyeButton, @NonNull LinearLayout theOrdinaryLoginLayout,
      @NonNull TextView theOrdinaryLoginTextView, @NonNull EditText thePasswordEditText,
      @NonNull ImageButton theQuickEyeButton, @NonNull LinearLayout theQuickLoginLayout,
      @NonNull TextView theQuickLoginTextView, @NonNull EditText theQuickPasswordEditText,
      @NonNull EditText theQuickUserEditText, @NonNull TextView theUpdateVersionTextView,
      @NonNull EditText theUserEditText, @NonNull RelativeLayout theVersionInfoLayout,
      @NonNull TextView theVersionTextView, @NonNull TextView tvBeiAn) {
    this.rootView = rootView;
    this.changeDomainTextView = changeDomainTextView;
    this.layoutBottom = layoutBottom;
    this.showBusinessAgreementTextView = showBusinessAgreementTextView;
    this.showPrivacyAgreementTextView = showPrivacyAgreementTextView;
    this.theAgreeCheckBox = theAgreeCheckBox;
    this.theContentScrollView = theContentScrollView;
    this.theLoginButton = theLoginButton;
    this.theLogoImageView = theLogoImageView;
    this.theMerchantCodeEditText = theMerchantCodeEditText;
    this.theNewVersionTextView = theNewVersionTextView;
    this.theOrdinaryEyeButton = theOrdinaryEyeButton;
    this.theOrdinaryLoginLayout = theOrdinaryLoginLayout;
    this.theOrdinaryLoginTextView = theOrdinaryLoginTextView;
    this.thePasswordEditText = thePasswordEditText;
    this.theQuickEyeButton = theQuickEyeButton;
    this.theQuickLoginLayout = theQuickLoginLayout;
    this.theQuickLoginTextView = theQuickLoginTextView;
    this.theQuickPasswordEditText = theQuickPasswordEditText;
    this.theQuickUserEditText = theQuickUserEditText;
    this.theUpdateVersionTextView = theUpdateVersionTextView;
    this.theUserEditText = theUserEditText;
    this.theVersionInfoLayout = theVersionInfoLayout;
    this.theVersionTextView = theVersionTextView;
    this.tvBeiAn = tvBeiAn;
  }

  /**
   * Returns the same RelativeLayout that bind was given.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout root itself, which bind
    // needs. When attachToParent is true the root is added afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and can be reported.
    int id;
    // Every lookup sets id before its null check. A break jumps past the block, skipping all later
    // lookups and the constructor.
    missingId: {
      id = R.id.changeDomainTextView;
      // findChildViewById returns null rather than throwing when no view under rootView has this
      // ID, which lets each step break to the error path.
      TextView changeDomainTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeDomainTextView == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.showBusinessAgreementTextView;
      TextView showBusinessAgreementTextView = ViewBindings.findChildViewById(rootView, id);
      if (showBusinessAgreementTextView == null) {
        break missingId;
      }

      id = R.id.showPrivacyAgreementTextView;
      TextView showPrivacyAgreementTextView = ViewBindings.findChildViewById(rootView, id);
      if (showPrivacyAgreementTextView == null) {
        break missingId;
      }

      id = R.id.theAgreeCheckBox;
      CheckBox theAgreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (theAgreeCheckBox == null) {
        break missingId;
      }

      id = R.id.theContentScrollView;
      ScrollView theContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (theContentScrollView == null) {
        break missingId;
      }

      // Example: suppose changeDomainTextView through theContentScrollView are found but
      // theLoginButton is not. Then id holds R.id.theLoginButton at the break, the exception names
      // that resource, and the remaining lookups never run.
      id = R.id.theLoginButton;
      Button theLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (theLoginButton == null) {
        break missingId;
      }

      id = R.id.theLogoImageView;
      ImageView theLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (theLogoImageView == null) {
        break missingId;
      }

      id = R.id.theMerchantCodeEditText;
      EditText theMerchantCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theMerchantCodeEditText == null) {
        break missingId;
      }

      id = R.id.theNewVersionTextView;
      TextView theNewVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (theNewVersionTextView == null) {
        break missingId;
      }

      id = R.id.theOrdinaryEyeButton;
      ImageButton theOrdinaryEyeButton = ViewBindings.findChildViewById(rootView, id);
      if (theOrdinaryEyeButton == null) {
        break missingId;
      }

      id = R.id.theOrdinaryLoginLayout;
      LinearLayout theOrdinaryLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (theOrdinaryLoginLayout == null) {
        break missingId;
      }

      id = R.id.theOrdinaryLoginTextView;
      TextView theOrdinaryLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (theOrdinaryLoginTextView == null) {
        break missingId;
      }

      id = R.id.thePasswordEditText;
      EditText thePasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (thePasswordEditText == null) {
        break missingId;
      }

      id = R.id.theQuickEyeButton;
      ImageButton theQuickEyeButton = ViewBindings.findChildViewById(rootView, id);
      if (theQuickEyeButton == null) {
        break missingId;
      }

      id = R.id.theQuickLoginLayout;
      LinearLayout theQuickLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (theQuickLoginLayout == null) {
        break missingId;
      }

      id = R.id.theQuickLoginTextView;
      TextView theQuickLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (theQuickLoginTextView == null) {
        break missingId;
      }

      id = R.id.theQuickPasswordEditText;
      EditText theQuickPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (theQuickPasswordEditText == null) {
        break missingId;
      }

      id = R.id.theQuickUserEditText;
      EditText theQuickUserEditText = ViewBindings.findChildViewById(rootView, id);
      if (theQuickUserEditText == null) {
        break missingId;
      }

      id = R.id.theUpdateVersionTextView;
      TextView theUpdateVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (theUpdateVersionTextView == null) {
        break missingId;
      }

      id = R.id.theUserEditText;
      EditText theUserEditText = ViewBindings.findChildViewById(rootView, id);
      if (theUserEditText == null) {
        break missingId;
      }

      id = R.id.theVersionInfoLayout;
      RelativeLayout theVersionInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (theVersionInfoLayout == null) {
        break missingId;
      }

      id = R.id.theVersionTextView;
      TextView theVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (theVersionTextView == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor means all 24 children exist under the
      // root.
      id = R.id.tvBeiAn;
      TextView tvBeiAn = ViewBindings.findChildViewById(rootView, id);
      if (tvBeiAn == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. So a root of the wrong type with all
      // children present throws ClassCastException, while a missing child is reported first.
      return new ActivityLoginBinding((RelativeLayout) rootView, changeDomainTextView, layoutBottom,
          showBusinessAgreementTextView, showPrivacyAgreementTextView, theAgreeCheckBox,
          theContentScrollView, theLoginButton, theLogoImageView, theMerchantCodeEditText,
          theNewVersionTextView, theOrdinaryEyeButton, theOrdinaryLoginLayout,
          theOrdinaryLoginTextView, thePasswordEditText, theQuickEyeButton, theQuickLoginLayout,
          theQuickLoginTextView, theQuickPasswordEditText, theQuickUserEditText,
          theUpdateVersionTextView, theUserEditText, theVersionInfoLayout, theVersionTextView,
          tvBeiAn);
    }
    // getResourceName gives the full resource name, in the form package:type/entry, for the ID
    // left in id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception naming the view, never a binding with a null field, so a layout
    // that drops any of these IDs fails at bind time rather than later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
