/*
 * Binds the fragment_transaction_query layout, whose LinearLayout root holds eleven required
 * children. Among them are a RecyclerView, a SpinKitView, an EditText, a SwitchButton, two
 * ImageViews and a RelativeLayout. inflate turns the layout into views and passes the root to
 * bind, which resolves each child in a fixed order and only then calls the private constructor.
 * Every public field is final and set once there, so a binding keeps the views that were present
 * when bind ran. The first child that cannot be found stops the lookups and raises a
 * NullPointerException naming its ID.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sylalin.dessert.R;
import com.suke.widget.SwitchButton;

public final class FragmentTransactionQueryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView billRecyclerView;

  /**
   * Resolved from the resource ID spin_kit. It is the only child in this binding whose field name
   * is not spelled the same as its ID.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final ImageView theMenuImageView;

  @NonNull
  public final SwitchButton theOnlineQuerySwitch;

  @NonNull
  public final LinearLayout theProgressLayout;

  @NonNull
  public final TextView theProgressTextView;

  @NonNull
  public final ImageView theSearchImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already checked for null.
   */
  private FragmentTransactionQueryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView billRecyclerView, @NonNull SpinKitView spinKit,
      @NonNull EditText theInputEditText, @NonNull LinearLayout theInputLayout,
      @NonNull ImageView theMenuImageView, @NonNull SwitchButton theOnlineQuerySwitch,
      @NonNull LinearLayout theProgressLayout, @NonNull TextView theProgressTextView,
      @NonNull ImageView theSearchImageView, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.billRecyclerView = billRecyclerView;
    this.spinKit = spinKit;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theMenuImageView = theMenuImageView;
    this.theOnlineQuerySwitch = theOnlineQuerySwitch;
    this.theProgressLayout = theProgressLayout;
    this.theProgressTextView = theProgressTextView;
    this.theSearchImageView = theSearchImageView;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionQueryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent is passed, so the root receives no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView just below. That step
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_transaction_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionQueryBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Each failed check leaves this block with id still set to the ID it just tried, so the throw
    // below reports that view. For example, if theInputLayout is missing, billRecyclerView,
    // spinKit and theInputEditText have already been found, and the seven lookups after it never
    // run.
    missingId: {
      id = R.id.billRecyclerView;
      // The lookup's generic result is cast on assignment, so a view of the wrong class under this
      // ID throws ClassCastException rather than taking the missing-view path.
      RecyclerView billRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (billRecyclerView == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      id = R.id.theMenuImageView;
      ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMenuImageView == null) {
        break missingId;
      }

      id = R.id.theOnlineQuerySwitch;
      SwitchButton theOnlineQuerySwitch = ViewBindings.findChildViewById(rootView, id);
      if (theOnlineQuerySwitch == null) {
        break missingId;
      }

      id = R.id.theProgressLayout;
      LinearLayout theProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (theProgressLayout == null) {
        break missingId;
      }

      id = R.id.theProgressTextView;
      TextView theProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (theProgressTextView == null) {
        break missingId;
      }

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // inflated root is not a LinearLayout.
      return new FragmentTransactionQueryBinding((LinearLayout) rootView, billRecyclerView, spinKit,
          theInputEditText, theInputLayout, theMenuImageView, theOnlineQuerySwitch,
          theProgressLayout, theProgressTextView, theSearchImageView, theToolBarLayout,
          titleTextView);
    }
    // The name comes back in "package:type/entry" form, so a missing spin_kit appears in the
    // message as something ending in "id/spin_kit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
