/*
 * Binds the fragment_score_pay layout: a LinearLayout root with fifteen required views, made up of
 * eight TextViews, three EditText inputs, a confirm Button, a search ImageView, a ScrollView and
 * an inner LinearLayout. inflate produces the root and passes it to bind. bind finds each id in
 * turn and builds the holder through the private constructor, or throws NullPointerException
 * naming the first id it could not find. Every field is final and set once by that constructor, so
 * a binding never holds a missing view.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentScorePayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amtTextView;

  @NonNull
  public final TextView cardNoTextView;

  @NonNull
  public final TextView categoryTextView;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView scoreTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final EditText theAmountEditText;

  @NonNull
  public final Button theConfirmButton;

  @NonNull
  public final EditText theInputEditText;

  /**
   * An inner LinearLayout looked up by id, separate from rootView even though both share the type.
   */
  @NonNull
  public final LinearLayout theInputLayout;

  @NonNull
  public final EditText theNeedScoreEditText;

  @NonNull
  public final ImageView theSearchImageView;

  @NonNull
  public final TextView vipNameTextView;

  @NonNull
  public final TextView vipNoTextView;

  /**
   * Eight TextView and three EditText parameters sit side by side, so a swapped argument in bind's
   * call still compiles; keep that call in the same order as this list.
   */
  private FragmentScorePayBinding(@NonNull LinearLayout rootView, @NonNull TextView amtTextView,
      @NonNull TextView cardNoTextView, @NonNull TextView categoryTextView,
      @NonNull ScrollView contentScrollView, @NonNull TextView phoneTextView,
      @NonNull TextView scoreTextView, @NonNull TextView statusTextView,
      @NonNull EditText theAmountEditText, @NonNull Button theConfirmButton,
      @NonNull EditText theInputEditText, @NonNull LinearLayout theInputLayout,
      @NonNull EditText theNeedScoreEditText, @NonNull ImageView theSearchImageView,
      @NonNull TextView vipNameTextView, @NonNull TextView vipNoTextView) {
    this.rootView = rootView;
    this.amtTextView = amtTextView;
    this.cardNoTextView = cardNoTextView;
    this.categoryTextView = categoryTextView;
    this.contentScrollView = contentScrollView;
    this.phoneTextView = phoneTextView;
    this.scoreTextView = scoreTextView;
    this.statusTextView = statusTextView;
    this.theAmountEditText = theAmountEditText;
    this.theConfirmButton = theConfirmButton;
    this.theInputEditText = theInputEditText;
    this.theInputLayout = theInputLayout;
    this.theNeedScoreEditText = theNeedScoreEditText;
    this.theSearchImageView = theSearchImageView;
    this.vipNameTextView = vipNameTextView;
    this.vipNoTextView = vipNoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScorePayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScorePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, and attaching is done by addView below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_score_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScorePayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked in alphabetical order of their names. A full pass returns inside the block,
    // so the throw after it runs only when a break left id on the failed lookup.
    missingId: {
      id = R.id.amtTextView;
      TextView amtTextView = ViewBindings.findChildViewById(rootView, id);
      if (amtTextView == null) {
        break missingId;
      }

      id = R.id.cardNoTextView;
      TextView cardNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardNoTextView == null) {
        break missingId;
      }

      id = R.id.categoryTextView;
      TextView categoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextView == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.scoreTextView;
      TextView scoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (scoreTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.theAmountEditText;
      EditText theAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (theAmountEditText == null) {
        break missingId;
      }

      id = R.id.theConfirmButton;
      Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (theConfirmButton == null) {
        break missingId;
      }

      // theInputEditText sorts before theInputLayout, so if both are missing the loop-free chain
      // breaks here and the message names theInputEditText, never reaching the theInputLayout
      // check.
      id = R.id.theInputEditText;
      EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (theInputEditText == null) {
        break missingId;
      }

      id = R.id.theInputLayout;
      LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (theInputLayout == null) {
        break missingId;
      }

      id = R.id.theNeedScoreEditText;
      EditText theNeedScoreEditText = ViewBindings.findChildViewById(rootView, id);
      if (theNeedScoreEditText == null) {
        break missingId;
      }

      id = R.id.theSearchImageView;
      ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
      if (theSearchImageView == null) {
        break missingId;
      }

      id = R.id.vipNameTextView;
      TextView vipNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (vipNameTextView == null) {
        break missingId;
      }

      id = R.id.vipNoTextView;
      TextView vipNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (vipNoTextView == null) {
        break missingId;
      }

      return new FragmentScorePayBinding((LinearLayout) rootView, amtTextView, cardNoTextView,
          categoryTextView, contentScrollView, phoneTextView, scoreTextView, statusTextView,
          theAmountEditText, theConfirmButton, theInputEditText, theInputLayout,
          theNeedScoreEditText, theSearchImageView, vipNameTextView, vipNoTextView);
    }
    // For example, a missing vipNoTextView leaves id at R.id.vipNoTextView after fourteen
    // successful lookups, and getResourceName turns it into package:id/vipNoTextView text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
