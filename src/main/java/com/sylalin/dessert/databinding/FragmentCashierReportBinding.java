/*
 * Holds the cashier-report layout's root LinearLayout and eight child views as final fields, so a
 * screen can reach them without repeated lookups: two EditTexts, hand-over, print and query
 * Buttons, a menu ImageView, a report TextView and a toolbar RelativeLayout. Both inflate
 * overloads end in bind. bind finds each child by id in a fixed order and, only if all eight are
 * found, passes them to the private constructor. The first absent id instead ends the call with a
 * NullPointerException that names it. An instance keeps nothing beyond these references.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentCashierReportBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; typed as LinearLayout because bind casts the root
     * to that class.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText theBeginTimeEditText;

    @NonNull
    public final EditText theEndTimeEditText;

    @NonNull
    public final Button theHandOverButton;

    @NonNull
    public final ImageView theMenuImageView;

    @NonNull
    public final Button thePrintButton;

    @NonNull
    public final Button theQueryButton;

    @NonNull
    public final TextView theReportTextView;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    private FragmentCashierReportBinding(@NonNull LinearLayout rootView,
                                         @NonNull EditText theBeginTimeEditText,
                                         @NonNull EditText theEndTimeEditText,
                                         @NonNull Button theHandOverButton,
                                         @NonNull ImageView theMenuImageView,
                                         @NonNull Button thePrintButton,
                                         @NonNull Button theQueryButton,
                                         @NonNull TextView theReportTextView,
                                         @NonNull RelativeLayout theToolBarLayout) {
        this.rootView = rootView;
        this.theBeginTimeEditText = theBeginTimeEditText;
        this.theEndTimeEditText = theEndTimeEditText;
        this.theHandOverButton = theHandOverButton;
        this.theMenuImageView = theMenuImageView;
        this.thePrintButton = thePrintButton;
        this.theQueryButton = theQueryButton;
        this.theReportTextView = theReportTextView;
        this.theToolBarLayout = theToolBarLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCashierReportBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build the root's layout parameters
        // from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCashierReportBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params suited to it;
        // attaching stays false here and is done by hand below.
        View root = inflater.inflate(R.layout.fragment_cashier_report, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCashierReportBinding bind(@NonNull View rootView) {
        // Declared outside the block so that, after a break, it still holds the id whose lookup
        // failed.
        int id;
        // Lookups run in order and the first null breaks out, so only one missing view is
        // reported; if theEndTimeEditText and thePrintButton were both absent, the message names
        // theEndTimeEditText.
        missingId: {
            id = R.id.theBeginTimeEditText;
            // The search covers the views below rootView, not rootView itself, so the root cannot
            // stand in for one of these ids.
            EditText theBeginTimeEditText = ViewBindings.findChildViewById(rootView, id);
            if (theBeginTimeEditText == null) {
                break missingId;
            }

            id = R.id.theEndTimeEditText;
            EditText theEndTimeEditText = ViewBindings.findChildViewById(rootView, id);
            if (theEndTimeEditText == null) {
                break missingId;
            }

            id = R.id.theHandOverButton;
            Button theHandOverButton = ViewBindings.findChildViewById(rootView, id);
            if (theHandOverButton == null) {
                break missingId;
            }

            id = R.id.theMenuImageView;
            ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
            if (theMenuImageView == null) {
                break missingId;
            }

            id = R.id.thePrintButton;
            Button thePrintButton = ViewBindings.findChildViewById(rootView, id);
            if (thePrintButton == null) {
                break missingId;
            }

            id = R.id.theQueryButton;
            Button theQueryButton = ViewBindings.findChildViewById(rootView, id);
            if (theQueryButton == null) {
                break missingId;
            }

            id = R.id.theReportTextView;
            TextView theReportTextView = ViewBindings.findChildViewById(rootView, id);
            if (theReportTextView == null) {
                break missingId;
            }

            id = R.id.theToolBarLayout;
            RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (theToolBarLayout == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed; the cast throws ClassCastException if
            // the layout's root is not a LinearLayout.
            return new FragmentCashierReportBinding((LinearLayout) rootView, theBeginTimeEditText, theEndTimeEditText, theHandOverButton, theMenuImageView, thePrintButton, theQueryButton, theReportTextView, theToolBarLayout);
        }
        // Turns the numeric id into its full resource name, such as
        // com.sylalin.dessert:id/theEndTimeEditText, so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
