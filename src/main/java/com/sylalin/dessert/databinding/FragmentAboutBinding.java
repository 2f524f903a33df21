package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView theVersionTextView;

  @NonNull
  public final TextView tvBeiAn;

  @NonNull
  public final TextView tvCopyright;

  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView theVersionTextView,
      @NonNull TextView tvBeiAn, @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.theVersionTextView = theVersionTextView;
    this.tvBeiAn = tvBeiAn;
    this.tvCopyright = tvCopyright;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added by hand only when asked, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that failed. A missing
    // tvBeiAn reports R.id.tvBeiAn, even though theVersionTextView was found.
    missingId: {
      id = R.id.theVersionTextView;
      TextView theVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (theVersionTextView == null) {
        break missingId;
      }

      id = R.id.tvBeiAn;
      TextView tvBeiAn = ViewBindings.findChildViewById(rootView, id);
      if (tvBeiAn == null) {
        break missingId;
      }

      id = R.id.tvCopyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      // Assumes the root view is a LinearLayout; a different root type fails with
      // ClassCastException.
      return new FragmentAboutBinding((LinearLayout) rootView, theVersionTextView, tvBeiAn,
          tvCopyright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
