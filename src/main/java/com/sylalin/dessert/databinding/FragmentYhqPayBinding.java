/*
 * Binds the fragment_yhq_pay layout to typed, final fields so callers can reach its nine child
 * views without repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required id in a fixed order and constructs the binding only
 * when every one is found. A binding therefore never holds a null view: the first missing id ends
 * bind with a NullPointerException naming it. The root must be a LinearLayout, because bind casts
 * it before returning.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Instances come only from bind because the constructor is private, and all fields are final, so a
 * binding keeps referring to the views it was built with.
 */
public final class FragmentYhqPayBinding implements ViewBinding {
  /**
   * The inflated root itself is kept private and exposed through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final ListView theItemListView;

  @NonNull
  public final EditText thePayAmountEditText;

  @NonNull
  public final ImageView theQueryVipImageView;

  @NonNull
  public final ImageView theQueryYhqImageView;

  @NonNull
  public final EditText theSearchVipEditText;

  @NonNull
  public final EditText theSearchYhqEditText;

  @NonNull
  public final TextView theTipTextView;

  private FragmentYhqPayBinding(@NonNull LinearLayout rootView, @NonNull Button theConfirmButton,
      @NonNull LinearLayout theInputLayout, @NonNull ListView theItemListView,
      @NonNull EditText thePayAmountEditText, @NonNull ImageView theQueryVipImageView,
      @NonNull ImageView theQueryYhqImageView, @NonNull EditText theSearchVipEditText,
      @NonNull EditText theSearchYhqEditText, @NonNull TextView theTipTextView) {
    this.rootView = rootView;
    this.theConfirmButton = theConfirmButton;
    this.theInputLayout = theInputLayout;
    this.theItemListView = theItemListView;
    this.thePayAmountEditText = thePayAmountEditText;
    this.theQueryVipImageView = theQueryVipImageView;
    this.theQueryYhqImageView = theQueryYhqImageView;
    this.theSearchVipEditText = theSearchVipEditText;
    this.theSearchYhqEditText = theSearchYhqEditText;
    this.theTipTextView = theTipTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYhqPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYhqPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // stays false here and is done by hand below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_yhq_pay, parent, false);
    if (attachToParent) {
      // Reached only when attaching, and addView is called on parent directly, so attaching needs
      // a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYhqPayBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, so the return inside
    // runs only when all nine views were found; labels and variables use separate namespaces,
    // which lets the string below reuse the name.
    missingId: {
      id = R.id.theConfirmButton;
      // findChildViewById searches beneath the root, so the root's own id is not what is matched
      // here.
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      // Lookups stop at the first miss: if theItemListView is absent, id keeps its ID and the six
      // views after it are never searched.
      id = R.id.theItemListView;
      ListView theItemListView = ViewBindings.findChildViewById(rootView, id);
      if (theItemListView == null) {
        break missingId;
      }

      id = R.id.thePayAmountEditText;
      EditText thePayAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (thePayAmountEditText == null) {
        break missingId;
      }

      id = R.id.theQueryVipImageView;
      ImageView theQueryVipImageView = ViewBindings.findChildViewById(rootView, id);
      if (theQueryVipImageView == null) {
        break missingId;
      }

      id = R.id.theQueryYhqImageView;
      ImageView theQueryYhqImageView = ViewBindings.findChildViewById(rootView, id);
      if (theQueryYhqImageView == null) {
        break missingId;
      }

      id = R.id.theSearchVipEditText;
      EditText theSearchVipEditText = ViewBindings.findChildViewById(rootView, id);
      if (theSearchVipEditText == null) {
        break missingId;
      }

      id = R.id.theSearchYhqEditText;
      EditText theSearchYhqEditText = ViewBindings.findChildViewById(rootView, id);
      if (theSearchYhqEditText == null) {
        break missingId;
      }

      id = R.id.theTipTextView;
      TextView theTipTextView = ViewBindings.findChildViewById(rootView, id);
      if (theTipTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type fails
      // here with a ClassCastException instead of the missing-view error.
      return new FragmentYhqPayBinding((LinearLayout) rootView, theConfirmButton, theInputLayout,
          theItemListView, thePayAmountEditText, theQueryVipImageView, theQueryYhqImageView,
          theSearchVipEditText, theSearchYhqEditText, theTipTextView);
    }
    // Reached only through a break; getResourceName turns the number left in id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
