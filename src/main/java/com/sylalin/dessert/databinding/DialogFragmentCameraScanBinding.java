/*
 * Inflates or wraps the camera-scan dialog layout and keeps typed references to its five named
 * child views: the camera preview, the viewfinder overlay, the flash icon, a frame layout and a
 * cancel button. Both inflate overloads end in bind, which finds each id beneath the root, builds
 * the instance only if all are present, and otherwise throws naming the first missing id. The root
 * must be a RelativeLayout.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.zxing.ViewfinderView;
import com.sylalin.dessert.R;

public final class DialogFragmentCameraScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView flashModeImageView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final FrameLayout squareLayout;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * Only bind calls this, after each of the five lookups has returned a view.
   */
  private DialogFragmentCameraScanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView flashModeImageView, @NonNull PreviewView previewView,
      @NonNull FrameLayout squareLayout, @NonNull Button theCancelButton,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.flashModeImageView = flashModeImageView;
    this.previewView = previewView;
    this.squareLayout = squareLayout;
    this.theCancelButton = theCancelButton;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root that holds every referenced child.
    return rootView;
  }

  @NonNull
  public static DialogFragmentCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually, so the returned root is the layout's top view;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_camera_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentCameraScanBinding bind(@NonNull View rootView) {
    // Records which id is being checked so the failure message below can name it.
    int id;
    // A null from any lookup breaks out here and skips the return.
    missingId: {
      id = R.id.flashModeImageView;
      ImageView flashModeImageView = ViewBindings.findChildViewById(rootView, id);
      if (flashModeImageView == null) {
        break missingId;
      }

      id = R.id.previewView;
      // PreviewView comes from CameraX and ViewfinderView from the zxing library imported above,
      // so the layout must declare these exact classes for the typed lookups to match.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.squareLayout;
      FrameLayout squareLayout = ViewBindings.findChildViewById(rootView, id);
      if (squareLayout == null) {
        break missingId;
      }

      id = R.id.theCancelButton;
      Button theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Casting assumes a RelativeLayout root; any other root type throws ClassCastException here.
      return new DialogFragmentCameraScanBinding((RelativeLayout) rootView, flashModeImageView,
          previewView, squareLayout, theCancelButton, viewfinderView);
    }
    // If, say, previewView is absent, id still holds R.id.previewView and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
