/*
 * Binds the fragment_input_vip layout by finding its twenty-two named child views once and
 * exposing them as final public fields next to the LinearLayout root. Both inflate methods inflate
 * the layout and hand the resulting root to bind, which is also usable on its own for an existing
 * tree. bind searches for the ids one after another and builds the object through the private
 * constructor only when all are present; the first absent id aborts binding with a
 * NullPointerException carrying that id's resource name. Because of this order, an instance either
 * holds every view or is never created.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/** A ViewBinding implementation. */
@SuppressWarnings("ALL")
public final class FragmentInputVipBinding implements ViewBinding {
  /**
   * The layout root passed to bind, held as a LinearLayout after bind's cast and returned by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other public view fields, set once in the constructor from a value bind has already
   * checked for null, so it can be read without a null test for the whole life of the instance.
   */
  @NonNull
  public final LinearLayout amountLayout;

  @NonNull
  public final TextView amtTextView;

  @NonNull
  public final TextView cardNoTextView;

  @NonNull
  public final TextView categoryTextView;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final LinearLayout scoreLayout;

  @NonNull
  public final TextView scoreTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final ImageView theMoreImageView;

  @NonNull
  public final ImageView theScanImageView;

  @NonNull
  public final ImageView theSearchImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final LinearLayout timeCardLayout;

  @NonNull
  public final TextView timeCardTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView vipNameTextView;

  @NonNull
  public final TextView vipNoTextView;

  /**
   * Private so that only bind constructs instances; the constructor only copies references and
   * performs no checks of its own.
   */
  private FragmentInputVipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountLayout, @NonNull TextView amtTextView,
      @NonNull TextView cardNoTextView, @NonNull TextView categoryTextView,
      @NonNull ScrollView contentScrollView, @NonNull TextView phoneTextView,
      @NonNull LinearLayout scoreLayout, @NonNull TextView scoreTextView,
      @NonNull TextView statusTextView, @NonNull ImageButton theCancelImageView,
      @NonNull Button theConfirmButton, @NonNull EditText theInputEditText,
      @NonNull LinearLayout theInputLayout, @NonNull ImageView theMoreImageView,
      @NonNull ImageView theScanImageView, @NonNull ImageView theSearchImageView,
      @NonNull RelativeLayout theToolBarLayout, @NonNull LinearLayout timeCardLayout,
      @NonNull TextView timeCardTextView, @NonNull TextView titleTextView,
      @NonNull TextView vipNameTextView, @NonNull TextView vipNoTextView) {
    // Plain assignments in the same order as the parameters; adding a view to the layout requires
    // a new parameter, field, assignment and lookup in bind, kept in the same position.
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.amtTextView = amtTextView;
    this.cardNoTextView = cardNoTextView;
    this.categoryTextView = categoryTextView;
    this.contentScrollView = contentScrollView;
    this.phoneTextView = phoneTextView;
    this.scoreLayout = scoreLayout;
    this.scoreTextView = scoreTextView;
    this.statusTextView = statusTextView;
    this.theCancelImageView = theCancelImageView;
    this.theConfirmButton = theConfirmButton;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theMoreImageView = theMoreImageView;
    this.theScanImageView = theScanImageView;
    this.theSearchImageView = theSearchImageView;
    this.theToolBarLayout = theToolBarLayout;
    this.timeCardLayout = timeCardLayout;
    this.timeCardTextView = timeCardTextView;
    this.titleTextView = titleTextView;
    this.vipNameTextView = vipNameTextView;
    this.vipNoTextView = vipNoTextView;
  }

  /**
   * Covariant override of ViewBinding's getRoot, returning the LinearLayout type so callers need
   * no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with a null parent and no attaching; the returned root
   * carries no layout parameters from any container until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentInputVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, since it is used directly for
   * addView.
   */
  @NonNull
  public static FragmentInputVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent, which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.fragment_input_vip, parent, false);
    // Attaching is done after inflation and only on request, so parent can lend layout parameters
    // without the view being added to it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every id once against the given tree; a tree from a different layout fails at the
   * first id it lacks.
   */
  @NonNull
  public static FragmentInputVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With twenty-two lookups in sequence, a tree lacking amountLayout fails at the very first
    // step and none of the later views are searched for.
    missingId: {
      // The id is written before each search so that, after a break, it names exactly the view
      // that was not found.
      id = R.id.amountLayout;
      LinearLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.amtTextView;
      TextView amtTextView = ViewBindings.findChildViewById(rootView, id);
      if (amtTextView == null) {
        break missingId;
      }

      id = R.id.cardNoTextView;
      TextView cardNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardNoTextView == null) {
        break missingId;
      }

      id = R.id.categoryTextView;
      TextView categoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextView == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.scoreLayout;
      LinearLayout scoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoreLayout == null) {
        break missingId;
      }

      id = R.id.scoreTextView;
      TextView scoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (scoreTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      // findChildViewById is generic, so the declared ImageButton type is enforced by a cast at
      // this assignment; a layout element of another class would fail with ClassCastException
      // here, not with the missing-view error.
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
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

      id = R.id.theMoreImageView;
      ImageView theMoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMoreImageView == null) {
        break missingId;
      }

      id = R.id.theScanImageView;
      ImageView theScanImageView = ViewBindings.findChildViewById(rootView, id);
      if (theScanImageView == null) {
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

      id = R.id.timeCardLayout;
      LinearLayout timeCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeCardLayout == null) {
        break missingId;
      }

      id = R.id.timeCardTextView;
      TextView timeCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeCardTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.vipNameTextView;
      TextView vipNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (vipNameTextView == null) {
        break missingId;
      }

      id = R.id.vipNoTextView;
      TextView vipNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (vipNoTextView == null) {
        break missingId;
      }

      // Reached only when all lookups have returned non-null views; the root is cast to
      // LinearLayout only now, after the child checks.
      return new FragmentInputVipBinding((LinearLayout) rootView, amountLayout, amtTextView,
          cardNoTextView, categoryTextView, contentScrollView, phoneTextView, scoreLayout,
          scoreTextView, statusTextView, theCancelImageView, theConfirmButton, theInputEditText,
          theInputLayout, theMoreImageView, theScanImageView, theSearchImageView, theToolBarLayout,
          timeCardLayout, timeCardTextView, titleTextView, vipNameTextView, vipNoTextView);
    }
    // Only a break reaches this line; id then holds the failed lookup, and getResourceName expands
    // it to a full name in package:type/entry form, for example ending in id/vipNoTextView when
    // that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name rather than the int, so the message identifies the
    // missing view directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
