/*
 * Gives typed, non-null access to the views of the fragment_add_vip layout. The inflate overloads
 * build the view tree from that layout and hand its root to bind. bind looks up twenty child views
 * by id, one at a time, and only when all are found passes them with the root to the private
 * constructor. The first lookup that comes back empty stops the chain, and bind throws a
 * NullPointerException naming that id. Once built, the object just holds the references, and
 * getRoot returns the top LinearLayout that callers put on screen.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Implements ViewBinding so code that handles any binding can reach the root through getRoot.
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private.
 */
public final class FragmentAddVipBinding implements ViewBinding {
    /**
     * The top view of the layout, kept private and exposed only through getRoot. bind casts the
     * view it is given to LinearLayout before it is stored here.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is final and is assigned once in the constructor from a lookup that bind
     * has already checked for null, so readers need no null checks while this object lives.
     */
    @NonNull
    public final EditText theBirthdayEditText;

    /**
     * Declared as ImageButton, so the view carrying this id has to be an ImageButton or a
     * subclass. Otherwise the assignment inside bind fails with a ClassCastException instead of
     * the missing-view error.
     */
    @NonNull
    public final ImageButton theCancelImageView;

    @NonNull
    public final EditText theCardNoEditText;

    @NonNull
    public final Button theClearCardButton;

    @NonNull
    public final Button theConfirmButton;

    @NonNull
    public final ScrollView theContentScrollView;

    @NonNull
    public final RadioButton theFemaleRadioButton;

    @NonNull
    public final EditText theInputEditText;

    @NonNull
    public final LinearLayout theInputLayout;

    @NonNull
    public final RadioButton theMaleRadioButton;

    @NonNull
    public final EditText theNameEditText;

    @NonNull
    public final EditText thePhoneEditText;

    @NonNull
    public final ImageView theScanImageView;

    @NonNull
    public final ImageView theSearchImageView;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    /**
     * Held as a plain Spinner reference. Nothing in this class sets its adapter or selection, so
     * that is left to whoever uses the binding.
     */
    @NonNull
    public final Spinner theTypeSpinner;

    @NonNull
    public final EditText theVipNoEditText;

    @NonNull
    public final Button theWriteCardButton;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final LinearLayout writeCardLayout;

    /**
     * Private so that every instance comes from bind, which has already made sure all twenty
     * arguments are non-null. The argument order must match the call in bind exactly: several
     * neighbours share a type, such as the six EditText fields, and a swapped pair would still
     * compile.
     */
    private FragmentAddVipBinding(@NonNull LinearLayout rootView, @NonNull EditText theBirthdayEditText, @NonNull ImageButton theCancelImageView, @NonNull EditText theCardNoEditText, @NonNull Button theClearCardButton, @NonNull Button theConfirmButton, @NonNull ScrollView theContentScrollView, @NonNull RadioButton theFemaleRadioButton, @NonNull EditText theInputEditText, @NonNull LinearLayout theInputLayout, @NonNull RadioButton theMaleRadioButton, @NonNull EditText theNameEditText, @NonNull EditText thePhoneEditText, @NonNull ImageView theScanImageView, @NonNull ImageView theSearchImageView, @NonNull RelativeLayout theToolBarLayout, @NonNull Spinner theTypeSpinner, @NonNull EditText theVipNoEditText, @NonNull Button theWriteCardButton, @NonNull TextView titleTextView, @NonNull LinearLayout writeCardLayout) {
        this.rootView = rootView;
        this.theBirthdayEditText = theBirthdayEditText;
        this.theCancelImageView = theCancelImageView;
        this.theCardNoEditText = theCardNoEditText;
        this.theClearCardButton = theClearCardButton;
        this.theConfirmButton = theConfirmButton;
        this.theContentScrollView = theContentScrollView;
        this.theFemaleRadioButton = theFemaleRadioButton;
        this.theInputEditText = theInputEditText;
        this.theInputLayout = theInputLayout;
        this.theMaleRadioButton = theMaleRadioButton;
        this.theNameEditText = theNameEditText;
        this.thePhoneEditText = thePhoneEditText;
        this.theScanImageView = theScanImageView;
        this.theSearchImageView = theSearchImageView;
        this.theToolBarLayout = theToolBarLayout;
        this.theTypeSpinner = theTypeSpinner;
        this.theVipNoEditText = theVipNoEditText;
        this.theWriteCardButton = theWriteCardButton;
        this.titleTextView = titleTextView;
        this.writeCardLayout = writeCardLayout;
    }

    /**
     * Narrows the ViewBinding return type from View to LinearLayout, so callers get the concrete
     * root type without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    /**
     * Shortcut for inflating with no parent. The root is created detached and gets no layout
     * parameters derived from a container.
     */
    @NonNull
    public static FragmentAddVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * Inflates fragment_add_vip and binds it. attachToParent decides only whether the new root is
     * added to parent afterwards.
     */
    @NonNull
    public static FragmentAddVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, but parent is still passed so it can build
        // layout parameters that suit that container for the root view.
        View root = inflater.inflate(R.layout.fragment_add_vip, parent, false);
        // When attachToParent is true, parent must be non-null, because the next line calls
        // addView on it directly and a null parent throws a NullPointerException.
        if (attachToParent) {
            // Adding the view here keeps root as the value to bind. Inflating with attach set to
            // true would have returned parent instead of the layout's own root.
            parent.addView(root);
        }
        // bind runs after the optional addView. If a required view is missing, the inflated tree
        // has already been added to parent by the time bind throws.
        return bind(root);
    }
    /**
     * Requires rootView to be a LinearLayout whose descendants carry all twenty ids. Any absent id
     * or wrong view class makes this throw instead of returning.
     */
    @NonNull
    public static FragmentAddVipBinding bind(@NonNull View rootView) {
                // id is reused by every step and is only overwritten just before each lookup. When
                // the chain stops, it still holds the id of the view that was not found, and the
                // code after the nested blocks reports that id.
                int id = R.id.theBirthdayEditText;
                // findChildViewById searches the root's descendants and returns null when none
                // carries the id. The result is typed by the variable it is assigned to.
                EditText theBirthdayEditText = ViewBindings.findChildViewById(rootView, id);
                // Each null check guards the next step. A missing view skips every deeper block
                // and falls through to the error at the end.
                if (theBirthdayEditText != null) {
                        id = R.id.theCancelImageView;
                        ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
                        if (theCancelImageView != null) {
                                id = R.id.theCardNoEditText;
                                EditText theCardNoEditText = ViewBindings.findChildViewById(rootView, id);
                                if (theCardNoEditText != null) {
                                        id = R.id.theClearCardButton;
                                        Button theClearCardButton = ViewBindings.findChildViewById(rootView, id);
                                        if (theClearCardButton != null) {
                                                id = R.id.theConfirmButton;
                                                Button theConfirmButton = ViewBindings.findChildViewById(rootView, id);
                                                if (theConfirmButton != null) {
                                                        id = R.id.theContentScrollView;
                                                        ScrollView theContentScrollView = ViewBindings.findChildViewById(rootView, id);
                                                        if (theContentScrollView != null) {
                                                                id = R.id.theFemaleRadioButton;
                                                                RadioButton theFemaleRadioButton = ViewBindings.findChildViewById(rootView, id);
                                                                if (theFemaleRadioButton != null) {
                                                                        id = R.id.theInputEditText;
                                                                        EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (theInputEditText != null) {
                                                                                id = R.id.theInputLayout;
                                                                                LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (theInputLayout != null) {
                                                                                        id = R.id.theMaleRadioButton;
                                                                                        RadioButton theMaleRadioButton = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (theMaleRadioButton != null) {
                                                                                                // Lookups run in a fixed order. If both
                                                                                                // theNameEditText and thePhoneEditText were missing,
                                                                                                // only theNameEditText would be named in the
                                                                                                // exception, because the chain stops at the first
                                                                                                // gap.
                                                                                                id = R.id.theNameEditText;
                                                                                                EditText theNameEditText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (theNameEditText != null) {
                                                                                                        id = R.id.thePhoneEditText;
                                                                                                        EditText thePhoneEditText = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (thePhoneEditText != null) {
                                                                                                                id = R.id.theScanImageView;
                                                                                                                ImageView theScanImageView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (theScanImageView != null) {
                                                                                                                        id = R.id.theSearchImageView;
                                                                                                                        ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (theSearchImageView != null) {
                                                                                                                                id = R.id.theToolBarLayout;
                                                                                                                                RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (theToolBarLayout != null) {
                                                                                                                                        id = R.id.theTypeSpinner;
                                                                                                                                        Spinner theTypeSpinner = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (theTypeSpinner != null) {
                                                                                                                                                id = R.id.theVipNoEditText;
                                                                                                                                                EditText theVipNoEditText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (theVipNoEditText != null) {
                                                                                                                                                        id = R.id.theWriteCardButton;
                                                                                                                                                        Button theWriteCardButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (theWriteCardButton != null) {
                                                                                                                                                                id = R.id.titleTextView;
                                                                                                                                                                TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (titleTextView != null) {
                                                                                                                                                                        id = R.id.writeCardLayout;
                                                                                                                                                                        LinearLayout writeCardLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (writeCardLayout != null) {
                                                                                                                                                                                // Reached only after all twenty checks pass. The
                                                                                                                                                                                // cast to LinearLayout throws a ClassCastException
                                                                                                                                                                                // if rootView is any other kind of view, which is
                                                                                                                                                                                // separate from the missing-view error below.
                                                                                                                                                                                return new FragmentAddVipBinding((LinearLayout) rootView, theBirthdayEditText, theCancelImageView, theCardNoEditText, theClearCardButton, theConfirmButton, theContentScrollView, theFemaleRadioButton, theInputEditText, theInputLayout, theMaleRadioButton, theNameEditText, thePhoneEditText, theScanImageView, theSearchImageView, theToolBarLayout, theTypeSpinner, theVipNoEditText, theWriteCardButton, titleTextView, writeCardLayout);
                                                                                                                                                                        }
                                                                                                                                                                }
                                                                                                                                                        }
                                                                                                                                                }
                                                                                                                                        }
                                                                                                                                }
                                                                                                                        }
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        // Runs only when some lookup returned null. getResourceName turns the id back into its
        // full name; for example, a missing card-number field gives a name of the form
        // package:id/theCardNoEditText.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined with that name. Throwing here means no partially
        // filled binding is ever returned, which keeps the @NonNull promise on bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
