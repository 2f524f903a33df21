/*
 * Gives typed access to the views of the camera scan layout. A caller either calls inflate, which
 * inflates the layout and passes its root to bind, or passes an existing root to bind directly.
 * bind finds each required child by ID and builds the binding only when all are present; otherwise
 * it throws, naming the first missing ID.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class ActivityCameraScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final ImageButton theCancelImageView;

  @NonNull
  public final RelativeLayout theToolBarLayout;

  /**
   * Private, so bind is the only path to an instance, and every field holds a view that was found.
   */
  private ActivityCameraScanBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout previewLayout, @NonNull ImageView scanArea,
      @NonNull ImageButton theCancelImageView, @NonNull RelativeLayout theToolBarLayout) {
    this.rootView = rootView;
    this.previewLayout = previewLayout;
    this.scanArea = scanArea;
    this.theCancelImageView = theCancelImageView;
    this.theToolBarLayout = theToolBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout's own root, which bind casts to
    // RelativeLayout. If attachToParent is true, parent must be non-null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_camera_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraScanBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before checking for null, so a break leaves id naming the first
    // missing view. If scan_area were absent, the message would name it and the last two lookups
    // would not run.
    missingId: {
      id = R.id.previewLayout;
      FrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.scan_area;
      ImageView scanArea = ViewBindings.findChildViewById(rootView, id);
      if (scanArea == null) {
        break missingId;
      }

      id = R.id.theCancelImageView;
      ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
      if (theCancelImageView == null) {
        break missingId;
      }

      id = R.id.theToolBarLayout;
      RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (theToolBarLayout == null) {
        break missingId;
      }

      return new ActivityCameraScanBinding((RelativeLayout) rootView, previewLayout, scanArea,
          theCancelImageView, theToolBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
