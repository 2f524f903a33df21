/*
 * Gives typed access to the seven child views of fragment_mobile_pay, among them a CameraX
 * PreviewView and a ViewfinderView from the com.king.zxing library next to an input field and
 * image views. Instances are created only by bind, reached directly or through either inflate
 * method, and exist only when every one of those views was found. A missing view makes bind throw
 * a NullPointerException that names the first absent id in lookup order.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.king.zxing.ViewfinderView;
import com.sylalin.dessert.R;

/** A ViewBinding implementation. */
@SuppressWarnings("ALL")
public final class FragmentMobilePayBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flashModeImageView;

  /**
   * Found and type-checked like the plain views; bind only locates it and leaves all setup of this
   * view to the caller.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final FrameLayout squareLayout;

  @NonNull
  public final ImageView theDeleteImageView;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final RelativeLayout theInputLayout;

  @NonNull
  public final ViewfinderView viewfinderView;

  private FragmentMobilePayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView flashModeImageView, @NonNull PreviewView previewView,
      @NonNull FrameLayout squareLayout, @NonNull ImageView theDeleteImageView,
      @NonNull EditText theInputEditText, @NonNull RelativeLayout theInputLayout,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.flashModeImageView = flashModeImageView;
    this.previewView = previewView;
    this.squareLayout = squareLayout;
    this.theDeleteImageView = theDeleteImageView;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMobilePayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMobilePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root for bind, while
    // parent, if given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_mobile_pay, parent, false);
    // Attaching happens only on request and needs a non-null parent, because addView is called on
    // it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMobilePayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups go in field order, so with both squareLayout and viewfinderView absent the error
    // names squareLayout.
    missingId: {
      id = R.id.flashModeImageView;
      ImageView flashModeImageView = ViewBindings.findChildViewById(rootView, id);
      if (flashModeImageView == null) {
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

      id = R.id.theDeleteImageView;
      ImageView theDeleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (theDeleteImageView == null) {
        break missingId;
      }

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      RelativeLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      // Stored into a ViewfinderView variable, so an element of another class under this id fails
      // with ClassCastException at this assignment.
      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the root cast happens here, last of all.
      return new FragmentMobilePayBinding((LinearLayout) rootView, flashModeImageView, previewView,
          squareLayout, theDeleteImageView, theInputEditText, theInputLayout, viewfinderView);
    }
    // Reached only by a break, with id holding the failed lookup; getResourceName turns it into a
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
