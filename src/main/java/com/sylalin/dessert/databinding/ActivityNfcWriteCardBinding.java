/*
 * Binds the activity_nfc_write_card layout, a LinearLayout root with a button found by id
 * theExitButton, and exposes that button as a final field. Both inflate overloads end in bind,
 * which fails fast if the layout lacks the button, so a binding never holds a null view.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class ActivityNfcWriteCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theExitButton;

  private ActivityNfcWriteCardBinding(@NonNull LinearLayout rootView,
      @NonNull Button theExitButton) {
    this.rootView = rootView;
    this.theExitButton = theExitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfcWriteCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcWriteCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only shapes layout params; adding to parent is decided
    // by attachToParent below.
    View root = inflater.inflate(R.layout.activity_nfc_write_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcWriteCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // This block never completes normally: either the binding is returned or a break jumps to the
    // error path with id still set.
    missingId: {
      id = R.id.theExitButton;
      Button theExitButton = ViewBindings.findChildViewById(rootView, id);
      if (theExitButton == null) {
        break missingId;
      }

      return new ActivityNfcWriteCardBinding((LinearLayout) rootView, theExitButton);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
