/*
 * View binding for the empower dialog layout: inflate builds the layout and bind looks up the five
 * required child views by id, returning a binding that holds them with the root LinearLayout. The
 * first view that cannot be found makes bind throw NullPointerException naming its resource, so
 * the layout must keep all five ids with matching view types.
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

public final class DialogFragmentEmpowerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theCancelTextView;

  @NonNull
  public final Button theConfirmTextView;

  @NonNull
  public final EditText thePasswordEditText;

  @NonNull
  public final TextView theTitleTextView;

  @NonNull
  public final EditText theUserEditText;

  private DialogFragmentEmpowerBinding(@NonNull LinearLayout rootView,
      @NonNull Button theCancelTextView, @NonNull Button theConfirmTextView,
      @NonNull EditText thePasswordEditText, @NonNull TextView theTitleTextView,
      @NonNull EditText theUserEditText) {
    this.rootView = rootView;
    this.theCancelTextView = theCancelTextView;
    this.theConfirmTextView = theConfirmTextView;
    this.thePasswordEditText = thePasswordEditText;
    this.theTitleTextView = theTitleTextView;
    this.theUserEditText = theUserEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentEmpowerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are not applied until
    // the view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentEmpowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and then added by hand; passing attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_empower, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentEmpowerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: id is set before each lookup, so on break it still holds the id of the first
    // missing view, which the code after the block reports.
    missingId: {
      id = R.id.theCancelTextView;
      Button theCancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelTextView == null) {
        break missingId;
      }

      id = R.id.theConfirmTextView;
      Button theConfirmTextView = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmTextView == null) {
        break missingId;
      }

      id = R.id.thePasswordEditText;
      EditText thePasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (thePasswordEditText == null) {
        break missingId;
      }

      id = R.id.theTitleTextView;
      TextView theTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (theTitleTextView == null) {
        break missingId;
      }

      id = R.id.theUserEditText;
      EditText theUserEditText = ViewBindings.findChildViewById(rootView, id);
      if (theUserEditText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DialogFragmentEmpowerBinding((LinearLayout) rootView, theCancelTextView,
          theConfirmTextView, thePasswordEditText, theTitleTextView, theUserEditText);
    }
    // getResourceName returns the full "package:type/entry" name, which makes the message name the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
