/*
 * Wraps the fragment_vip_pay layout in a holder that exposes its LinearLayout root and ten typed
 * child views. Callers get an instance in one of two ways. They can call inflate, which builds the
 * view tree and can attach it to a parent, or call bind on a tree inflated elsewhere. Both routes
 * end in bind, which resolves each child once by id and hands them to the private constructor, so
 * the fields stay fixed for the binding's life. If any id is absent, bind throws
 * NullPointerException naming that id instead of returning a partial binding.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentVipPayBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose narrowed return type lets callers use it as a LinearLayout
   * without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alreadyPayTextView;

  @NonNull
  public final LinearLayout cashPayLayout;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final LinearLayout mobilePayLayout;

  @NonNull
  public final TextView needPayAmtTextView;

  @NonNull
  public final LinearLayout otherPayLayout;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final ImageButton theScanImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so every instance comes from bind after all ten lookups have succeeded; it only
   * stores the references it is given.
   */
  private FragmentVipPayBinding(@NonNull LinearLayout rootView, @NonNull TextView alreadyPayTextView,
      @NonNull LinearLayout cashPayLayout, @NonNull FrameLayout containerLayout,
      @NonNull LinearLayout mobilePayLayout, @NonNull TextView needPayAmtTextView,
      @NonNull LinearLayout otherPayLayout, @NonNull ImageButton theCancelImageView,
      @NonNull ImageButton theScanImageView, @NonNull RelativeLayout theToolBarLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alreadyPayTextView = alreadyPayTextView;
    this.cashPayLayout = cashPayLayout;
    this.containerLayout = containerLayout;
    this.mobilePayLayout = mobilePayLayout;
    this.needPayAmtTextView = needPayAmtTextView;
    this.otherPayLayout = otherPayLayout;
    this.theCancelImageView = theCancelImageView;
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
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static FragmentVipPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply, but attachToRoot is false so inflate
    // returns the layout root itself rather than the parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_vip_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipPayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before checking, so a break out of this labeled block
    // leaves id holding the first view that was not found.
    missingId: {
      id = R.id.alreadyPayTextView;
      TextView alreadyPayTextView = ViewBindings.findChildViewById(rootView, id);
      if (alreadyPayTextView == null) {
        break missingId;
      }

      id = R.id.cashPayLayout;
      LinearLayout cashPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (cashPayLayout == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.mobilePayLayout;
      LinearLayout mobilePayLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobilePayLayout == null) {
        break missingId;
      }

      id = R.id.needPayAmtTextView;
      TextView needPayAmtTextView = ViewBindings.findChildViewById(rootView, id);
      if (needPayAmtTextView == null) {
        break missingId;
      }

      id = R.id.otherPayLayout;
      LinearLayout otherPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherPayLayout == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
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

      // The root is cast to LinearLayout, so bind expects a view whose top element is a
      // LinearLayout; any other root type fails here with ClassCastException.
      return new FragmentVipPayBinding((LinearLayout) rootView, alreadyPayTextView, cashPayLayout,
          containerLayout, mobilePayLayout, needPayAmtTextView, otherPayLayout, theCancelImageView,
          theScanImageView, theToolBarLayout, titleTextView);
    }
    // For example, if the first nine lookups succeed and titleTextView is absent, id is
    // R.id.titleTextView and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
