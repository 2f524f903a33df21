/*
 * Binds the fragment_sale_camera layout, whose RelativeLayout root holds six required children: a
 * CameraX PreviewView, a ViewfinderView from the com.king.zxing library, a RecyclerView, a
 * TwinklingRefreshLayout, an ImageView and a FrameLayout. Both inflate overloads inflate the
 * layout and hand the root to bind. bind resolves every id and throws on the first missing one
 * before it constructs the binding. The class only holds references; no camera, adapter or
 * listener is set up here.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.zxing.ViewfinderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.sylalin.dessert.R;

public final class FragmentSaleCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView flashModeImageView;

  @NonNull
  public final RecyclerView itemInfoRecyclerView;

  @NonNull
  public final TwinklingRefreshLayout loadMoreLayout;

  /**
   * Only the CameraX view is held here. This class connects no camera use case to it, so a caller
   * must do that before anything is previewed.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final FrameLayout squareLayout;

  @NonNull
  public final ViewfinderView viewfinderView;

  private FragmentSaleCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView flashModeImageView, @NonNull RecyclerView itemInfoRecyclerView,
      @NonNull TwinklingRefreshLayout loadMoreLayout, @NonNull PreviewView previewView,
      @NonNull FrameLayout squareLayout, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.flashModeImageView = flashModeImageView;
    this.itemInfoRecyclerView = itemInfoRecyclerView;
    this.loadMoreLayout = loadMoreLayout;
    this.previewView = previewView;
    this.squareLayout = squareLayout;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaleCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSaleCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent.
    // parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_sale_camera, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaleCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.flashModeImageView;
      ImageView flashModeImageView = ViewBindings.findChildViewById(rootView, id);
      if (flashModeImageView == null) {
        break missingId;
      }

      id = R.id.itemInfoRecyclerView;
      RecyclerView itemInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadMoreLayout;
      TwinklingRefreshLayout loadMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLayout == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.squareLayout;
      FrameLayout squareLayout = ViewBindings.findChildViewById(rootView, id);
      if (squareLayout == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. A different root element throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentSaleCameraBinding((RelativeLayout) rootView, flashModeImageView,
          itemInfoRecyclerView, loadMoreLayout, previewView, squareLayout, viewfinderView);
    }
    // The message names only the first missing id in check order; for example, flashModeImageView
    // is reported before viewfinderView if both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
