/*
 * Binds the fragment_sale_tab layout, whose root is a RelativeLayout, to sixteen required child
 * views held in public final fields. Both inflate overloads end in bind, which looks up each id in
 * turn. It then either builds the holder through the private constructor or throws
 * NullPointerException naming the first id not found. Nothing is created lazily or changed after
 * construction, so a binding is either complete or never exists, and getRoot hands back the root
 * for the caller to put on screen.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.sylalin.dessert.R;

public final class FragmentSaleTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView theAmountTextView;

  @NonNull
  public final TextView theBadgeTextView;

  @NonNull
  public final TextView theBillInfoTextView;

  @NonNull
  public final RelativeLayout theBottomLayout;

  @NonNull
  public final ImageView theMenuImageView;

  @NonNull
  public final ImageView theMoreImageView;

  @NonNull
  public final Button thePayButton;

  /**
   * Typed as the material FloatingActionButton, so material-specific calls need no cast, and the
   * field type must change if the layout swaps this view for another class.
   */
  @NonNull
  public final FloatingActionButton theScanButton;

  @NonNull
  public final Button theShoppingCartButton;

  @NonNull
  public final FrameLayout theStoreCardLayout;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  @NonNull
  public final RelativeLayout theWxOrderLayout;

  @NonNull
  public final TextView theWxOrderNumTextView;

  /**
   * Held as an ImageButton despite the TextView in its name, so it offers image and click methods
   * but no setText.
   */
  @NonNull
  public final ImageButton theWxOrderTextView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Several parameters share a type (four TextViews, three RelativeLayouts besides the root, two
   * ImageViews and two Buttons), so the compiler cannot catch a swapped argument in bind's call;
   * keep that call in the same order as this list.
   */
  private FragmentSaleTabBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull TextView theAmountTextView, @NonNull TextView theBadgeTextView,
      @NonNull TextView theBillInfoTextView, @NonNull RelativeLayout theBottomLayout,
      @NonNull ImageView theMenuImageView, @NonNull ImageView theMoreImageView,
      @NonNull Button thePayButton, @NonNull FloatingActionButton theScanButton,
      @NonNull Button theShoppingCartButton, @NonNull FrameLayout theStoreCardLayout,
      @NonNull RelativeLayout theToolBarLayout, @NonNull RelativeLayout theWxOrderLayout,
      @NonNull TextView theWxOrderNumTextView, @NonNull ImageButton theWxOrderTextView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.theAmountTextView = theAmountTextView;
    this.theBadgeTextView = theBadgeTextView;
    this.theBillInfoTextView = theBillInfoTextView;
    this.theBottomLayout = theBottomLayout;
    this.theMenuImageView = theMenuImageView;
    this.theMoreImageView = theMoreImageView;
    this.thePayButton = thePayButton;
    this.theScanButton = theScanButton;
    this.theShoppingCartButton = theShoppingCartButton;
    this.theStoreCardLayout = theStoreCardLayout;
    this.theToolBarLayout = theToolBarLayout;
    this.theWxOrderLayout = theWxOrderLayout;
    this.theWxOrderNumTextView = theWxOrderNumTextView;
    this.theWxOrderTextView = theWxOrderTextView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaleTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSaleTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, and attaching happens through addView
    // below, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_sale_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaleTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow the alphabetical order of id names. Each step overwrites id before it checks,
    // so after a break id holds the id that failed, and a full pass returns from inside the block
    // without reaching the throw.
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.theAmountTextView;
      TextView theAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (theAmountTextView == null) {
        break missingId;
      }

      id = R.id.theBadgeTextView;
      TextView theBadgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBadgeTextView == null) {
        break missingId;
      }

      id = R.id.theBillInfoTextView;
      TextView theBillInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (theBillInfoTextView == null) {
        break missingId;
      }

      id = R.id.theBottomLayout;
      RelativeLayout theBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (theBottomLayout == null) {
        break missingId;
      }

      id = R.id.theMenuImageView;
      ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMenuImageView == null) {
        break missingId;
      }

      id = R.id.theMoreImageView;
      ImageView theMoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMoreImageView == null) {
        break missingId;
      }

      id = R.id.thePayButton;
      Button thePayButton = ViewBindings.findChildViewById(rootView, id);
      if (thePayButton == null) {
        break missingId;
      }

      id = R.id.theScanButton;
      FloatingActionButton theScanButton = ViewBindings.findChildViewById(rootView, id);
      if (theScanButton == null) {
        break missingId;
      }

      id = R.id.theShoppingCartButton;
      Button theShoppingCartButton = ViewBindings.findChildViewById(rootView, id);
      if (theShoppingCartButton == null) {
        break missingId;
      }

      id = R.id.theStoreCardLayout;
      FrameLayout theStoreCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (theStoreCardLayout == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      id = R.id.theWxOrderLayout;
      RelativeLayout theWxOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (theWxOrderLayout == null) {
        break missingId;
      }

      id = R.id.theWxOrderNumTextView;
      TextView theWxOrderNumTextView = ViewBindings.findChildViewById(rootView, id);
      if (theWxOrderNumTextView == null) {
        break missingId;
      }

      id = R.id.theWxOrderTextView;
      ImageButton theWxOrderTextView = ViewBindings.findChildViewById(rootView, id);
      if (theWxOrderTextView == null) {
        break missingId;
      }

      // For example, if every view but viewPager is present, fifteen lookups succeed, id becomes
      // R.id.viewPager, the null check breaks, and the message ends with the package:id/viewPager
      // resource name.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentSaleTabBinding((RelativeLayout) rootView, tabLayout, theAmountTextView,
          theBadgeTextView, theBillInfoTextView, theBottomLayout, theMenuImageView, theMoreImageView,
          thePayButton, theScanButton, theShoppingCartButton, theStoreCardLayout, theToolBarLayout,
          theWxOrderLayout, theWxOrderNumTextView, theWxOrderTextView, viewPager);
    }
    // getResourceName turns the numeric id into package:type/entry text, so the exception names
    // the view as written in the layout instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
