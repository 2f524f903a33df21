/*
 * Inflates the dialog_fragment_agreement layout, or binds a view already inflated from it, and
 * holds its LinearLayout root with a Button and a WebView child. Both inflate overloads go through
 * bind, which finds the two children by id. It either returns a binding with both set or throws
 * naming the first one missing.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class DialogFragmentAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final WebView theHelpWebView;

  private DialogFragmentAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull Button theConfirmButton, @NonNull WebView theHelpWebView) {
    this.rootView = rootView;
    this.theConfirmButton = theConfirmButton;
    this.theHelpWebView = theHelpWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and its layout_ attributes wait until a parent
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the new root. A true attachToParent is
    // applied below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentAgreementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is checked before the web view, so if both are missing the message names
      // theConfirmButton.
      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theHelpWebView;
      WebView theHelpWebView = ViewBindings.findChildViewById(rootView, id);
      if (theHelpWebView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new DialogFragmentAgreementBinding((LinearLayout) rootView, theConfirmButton,
          theHelpWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
