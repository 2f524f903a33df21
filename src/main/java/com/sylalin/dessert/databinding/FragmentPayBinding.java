/*
 * Gives callers typed, final references to the nine required children of the fragment_pay layout,
 * so they avoid repeated id lookups. Both inflate overloads inflate the layout and hand its root
 * to bind. bind resolves each id in a fixed order and throws NullPointerException naming the first
 * id it cannot find; otherwise it passes all the views to the private constructor. Instances only
 * hold these references and never change view state, so one binding stays tied to the single tree
 * it was built from.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alreadyPayTextView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView needPayAmtTextView;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final HorizontalScrollView theClsScrollView;

  @NonNull
  public final LinearLayout thePaymentLayout;

  @NonNull
  public final ImageButton theScanImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; that check is what
   * makes the NonNull marks on the fields hold.
   */
  private FragmentPayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alreadyPayTextView, @NonNull FrameLayout containerLayout,
      @NonNull TextView needPayAmtTextView, @NonNull ImageButton theCancelImageView,
      @NonNull HorizontalScrollView theClsScrollView, @NonNull LinearLayout thePaymentLayout,
      @NonNull ImageButton theScanImageView, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alreadyPayTextView = alreadyPayTextView;
    this.containerLayout = containerLayout;
    this.needPayAmtTextView = needPayAmtTextView;
    this.theCancelImageView = theCancelImageView;
    this.theClsScrollView = theClsScrollView;
    this.thePaymentLayout = thePaymentLayout;
    this.theScanImageView = theScanImageView;
    this.theToolBarLayout = theToolBarLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is left unattached for the
   * caller to place.
   */
  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout params. attachToRoot stays false because inflate
    // would otherwise return the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_pay, parent, false);
    // Requires a non-null parent when true, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.alreadyPayTextView;
      // Lookups search below rootView, so the root's own id never matches. A view of another class
      // under this id fails the assignment with ClassCastException, not the missing-view error.
      TextView alreadyPayTextView = ViewBindings.findChildViewById(rootView, id);
      if (alreadyPayTextView == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.needPayAmtTextView;
      TextView needPayAmtTextView = ViewBindings.findChildViewById(rootView, id);
      if (needPayAmtTextView == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theClsScrollView;
      HorizontalScrollView theClsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (theClsScrollView == null) {
        break missingId;
      }

      id = R.id.thePaymentLayout;
      LinearLayout thePaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (thePaymentLayout == null) {
        break missingId;
      }

      id = R.id.theScanImageView;
      ImageButton theScanImageView = ViewBindings.findChildViewById(rootView, id);
      if (theScanImageView == null) {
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

      // The cast needs the layout's root element to be a LinearLayout.
      return new FragmentPayBinding((LinearLayout) rootView, alreadyPayTextView, containerLayout,
          needPayAmtTextView, theCancelImageView, theClsScrollView, thePaymentLayout, theScanImageView,
          theToolBarLayout, titleTextView);
    }
    // id keeps its value from the failed step, so exactly one view is named. If containerLayout
    // and titleTextView are both missing, containerLayout is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
