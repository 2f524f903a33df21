/*
 * View binding for the WeChat order dialog layout: a bill RecyclerView, begin and end time fields,
 * a cancel button, a SegmentControlView filter, a search input and a search image, all under a
 * LinearLayout root. bind resolves the seven ids in a fixed order and throws NullPointerException
 * naming the first missing one, so the layout must keep every id with a matching view type,
 * including the third-party SegmentControlView.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.sylalin.dessert.R;

public final class DialogFragmentWechatOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView billRecyclerView;

  @NonNull
  public final EditText theBeginTimeEditText;

  @NonNull
  public final Button theCancelButton;

  @NonNull
  public final EditText theEndTimeEditText;

  @NonNull
  public final SegmentControlView theFilterSegCtl;

  @NonNull
  public final EditText theInputEditText;

  @NonNull
  public final ImageView theSearchImageView;

  private DialogFragmentWechatOrderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView billRecyclerView, @NonNull EditText theBeginTimeEditText,
      @NonNull Button theCancelButton, @NonNull EditText theEndTimeEditText,
      @NonNull SegmentControlView theFilterSegCtl, @NonNull EditText theInputEditText,
      @NonNull ImageView theSearchImageView) {
    // Stores the views found by bind; the constructor is private, so instances only come from bind
    // or inflate.
    this.rootView = rootView;
    this.billRecyclerView = billRecyclerView;
    this.theBeginTimeEditText = theBeginTimeEditText;
    this.theCancelButton = theCancelButton;
    this.theEndTimeEditText = theEndTimeEditText;
    this.theFilterSegCtl = theFilterSegCtl;
    this.theInputEditText = theInputEditText;
    this.theSearchImageView = theSearchImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentWechatOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the root are ignored until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentWechatOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_wechat_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentWechatOrderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the field order, and id is reassigned before each so a break leaves it on the
    // first missing view.
    missingId: {
      id = R.id.billRecyclerView;
      RecyclerView billRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (billRecyclerView == null) {
        break missingId;
      }

      id = R.id.theBeginTimeEditText;
      EditText theBeginTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theBeginTimeEditText == null) {
        break missingId;
      }

      id = R.id.theCancelButton;
      Button theCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (theCancelButton == null) {
        break missingId;
      }

      id = R.id.theEndTimeEditText;
      EditText theEndTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (theEndTimeEditText == null) {
        break missingId;
      }

      id = R.id.theFilterSegCtl;
      // Lookup is by id; if the view with this id is not a SegmentControlView, the assignment
      // fails with ClassCastException rather than a null result.
      SegmentControlView theFilterSegCtl = ViewBindings.findChildViewById(rootView, id);
      if (theFilterSegCtl == null) {
        break missingId;
      }

      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new DialogFragmentWechatOrderBinding((LinearLayout) rootView, billRecyclerView,
          theBeginTimeEditText, theCancelButton, theEndTimeEditText, theFilterSegCtl,
          theInputEditText, theSearchImageView);
    }
    // Resolves the recorded id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
