/*
 * Binds the fragment_stocktaking_sd layout, whose root is a LinearLayout, to typed references for
 * its four required child views. The inflate overloads create the view tree and pass its root to
 * bind. bind looks up each child in turn and either returns a fully filled instance or throws,
 * naming the first ID it could not find.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentStocktakingSdBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to LinearLayout, so a layout with a different root
   * type fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView theMenuImageView;

  @NonNull
  public final ImageView theSettingImageView;

  @NonNull
  public final Button theStocktakingButton;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  private FragmentStocktakingSdBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView theMenuImageView, @NonNull ImageView theSettingImageView,
      @NonNull Button theStocktakingButton, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.theMenuImageView = theMenuImageView;
    this.theSettingImageView = theSettingImageView;
    this.theStocktakingButton = theStocktakingButton;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStocktakingSdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStocktakingSdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root itself; attaching, which needs a
    // non-null parent, happens by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_stocktaking_sd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStocktakingSdBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after an early break it still identifies the view that was
    // absent.
    int id;
    // Checks run in this order: menu image, setting image, button, toolbar. The first null skips
    // the rest and goes to the error below, so a layout lacking both image views reports only
    // theMenuImageView.
    missingId: {
      id = R.id.theMenuImageView;
      ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (theMenuImageView == null) {
        break missingId;
      }

      id = R.id.theSettingImageView;
      ImageView theSettingImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSettingImageView == null) {
        break missingId;
      }

      id = R.id.theStocktakingButton;
      Button theStocktakingButton = ViewBindings.findChildViewById(rootView, id);
      if (theStocktakingButton == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      return new FragmentStocktakingSdBinding((LinearLayout) rootView, theMenuImageView,
          theSettingImageView, theStocktakingButton, theToolBarLayout);
    }
    // Only a break reaches this point, with id still holding the failed lookup; the resource name
    // makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
