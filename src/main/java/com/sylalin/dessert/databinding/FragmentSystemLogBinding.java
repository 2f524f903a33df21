/*
 * Wraps the view tree of the fragment_system_log layout and gives typed access to its mask layout,
 * buttons, two text inputs, list and two text views. inflate builds the tree and passes it to
 * bind. bind looks up every required ID and hands the views to the private constructor. The fields
 * are final, so the binding refers to the same views for its whole life, and getRoot returns their
 * LinearLayout root.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentSystemLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findViewById finds views whatever their visibility, so bind needs this layout to exist in the
   * tree even if it is hidden.
   */
  @NonNull
  public final LinearLayout maskLayout;

  @NonNull
  public final Button theDeleteButton;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final ListView theItemListView;

  @NonNull
  public final Button theSendButton;

  @NonNull
  public final Button theSendDataButton;

  @NonNull
  public final TextView theSizeTextView;

  @NonNull
  public final TextView theSuffixTextView;

  @NonNull
  public final EditText theVerifyEditText;

  /**
   * Private, so bind is the only path in, and it passes only views it has already found.
   */
  private FragmentSystemLogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout maskLayout, @NonNull Button theDeleteButton,
      @NonNull EditText theInputEditText, @NonNull ListView theItemListView,
      @NonNull Button theSendButton, @NonNull Button theSendDataButton,
      @NonNull TextView theSizeTextView, @NonNull TextView theSuffixTextView,
      @NonNull EditText theVerifyEditText) {
    this.rootView = rootView;
    this.maskLayout = maskLayout;
    this.theDeleteButton = theDeleteButton;
    this.theInputEditText = theInputEditText;
    this.theItemListView = theItemListView;
    this.theSendButton = theSendButton;
    this.theSendDataButton = theSendDataButton;
    this.theSizeTextView = theSizeTextView;
    this.theSuffixTextView = theSuffixTextView;
    this.theVerifyEditText = theVerifyEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach. The root therefore lacks parent layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand. A null parent combined with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_system_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the nine lookups breaks out of this block on null, leaving id at the failed ID. The
    // return inside the block is the only exit when all are found.
    missingId: {
      id = R.id.maskLayout;
      LinearLayout maskLayout = ViewBindings.findChildViewById(rootView, id);
      if (maskLayout == null) {
        break missingId;
      }

      id = R.id.theDeleteButton;
      Button theDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (theDeleteButton == null) {
        break missingId;
      }

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theItemListView;
      ListView theItemListView = ViewBindings.findChildViewById(rootView, id);
      if (theItemListView == null) {
        break missingId;
      }

      id = R.id.theSendButton;
      Button theSendButton = ViewBindings.findChildViewById(rootView, id);
      if (theSendButton == null) {
        break missingId;
      }

      id = R.id.theSendDataButton;
      Button theSendDataButton = ViewBindings.findChildViewById(rootView, id);
      if (theSendDataButton == null) {
        break missingId;
      }

      id = R.id.theSizeTextView;
      TextView theSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theSizeTextView == null) {
        break missingId;
      }

      id = R.id.theSuffixTextView;
      TextView theSuffixTextView = ViewBindings.findChildViewById(rootView, id);
      if (theSuffixTextView == null) {
        break missingId;
      }

      id = R.id.theVerifyEditText;
      EditText theVerifyEditText = ViewBindings.findChildViewById(rootView, id);
      if (theVerifyEditText == null) {
        break missingId;
      }

      return new FragmentSystemLogBinding((LinearLayout) rootView, maskLayout, theDeleteButton,
          theInputEditText, theItemListView, theSendButton, theSendDataButton, theSizeTextView,
          theSuffixTextView, theVerifyEditText);
    }
    // The numeric ID is turned into its resource name so the exception message identifies the
    // missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
