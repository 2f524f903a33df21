/*
 * Binds ten views of fragment_bill_refund into final fields, including a SpinKitView from the
 * spinkit library. inflate creates the tree and passes its root to bind. bind looks the views up
 * by id one after another and either builds the binding or throws a NullPointerException naming
 * the first missing id.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sylalin.dessert.R;

public final class FragmentBillRefundBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView billRecyclerView;

    /**
     * Filled from R.id.spin_kit rather than from an id spelled like the field. Searches for this
     * view's id should use the underscored form.
     */
    @NonNull
    public final SpinKitView spinKit;

    @NonNull
    public final EditText theInputEditText;

    @NonNull
    public final LinearLayout theInputLayout;

    @NonNull
    public final ImageView theMenuImageView;

    @NonNull
    public final LinearLayout theProgressLayout;

    @NonNull
    public final TextView theProgressTextView;

    @NonNull
    public final ImageView theSearchImageView;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    @NonNull
    public final TextView titleTextView;

    /**
     * Takes the root first, then the ten views in the order bind passes them. The pairs of
     * LinearLayouts, ImageViews and TextViews could be swapped without a compile error, so the
     * order matters.
     */
    private FragmentBillRefundBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView billRecyclerView, @NonNull SpinKitView spinKit, @NonNull EditText theInputEditText, @NonNull LinearLayout theInputLayout, @NonNull ImageView theMenuImageView, @NonNull LinearLayout theProgressLayout, @NonNull TextView theProgressTextView, @NonNull ImageView theSearchImageView, @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.billRecyclerView = billRecyclerView;
        this.spinKit = spinKit;
        this.theInputEditText = theInputEditText;
        this.theInputLayout = theInputLayout;
        this.theMenuImageView = theMenuImageView;
        this.theProgressLayout = theProgressLayout;
        this.theProgressTextView = theProgressTextView;
        this.theSearchImageView = theSearchImageView;
        this.theToolBarLayout = theToolBarLayout;
        this.titleTextView = titleTextView;
    }

    /**
     * Returns the LinearLayout root, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentBillRefundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * parent may be null only when attachToParent is false; otherwise parent.addView throws a
     * NullPointerException.
     */
    @NonNull
    public static FragmentBillRefundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that root stays the layout's own top view. parent, if given, only
        // shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_bill_refund, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    /**
     * Requires a LinearLayout whose descendants carry all ten ids. Any absent id, or a view of the
     * wrong class, makes this throw instead of returning.
     */
    @NonNull
    public static FragmentBillRefundBinding bind(@NonNull View rootView) {
                // id always holds the id being looked up, so a failed lookup leaves it pointing at
                // that view for the message below.
                int id = R.id.billRecyclerView;
                RecyclerView billRecyclerView = ViewBindings.findChildViewById(rootView, id);
                if (billRecyclerView != null) {
                        // The spinner lookup comes second. If the layout lacked both spin_kit and
                        // theMenuImageView, only spin_kit would be reported.
                        id = R.id.spin_kit;
                        SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
                        if (spinKit != null) {
                                id = R.id.theInputEditText;
                                EditText theInputEditText = ViewBindings.findChildViewById(rootView, id);
                                if (theInputEditText != null) {
                                        id = R.id.theInputLayout;
                                        LinearLayout theInputLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (theInputLayout != null) {
                                                id = R.id.theMenuImageView;
                                                ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
                                                if (theMenuImageView != null) {
                                                        id = R.id.theProgressLayout;
                                                        LinearLayout theProgressLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (theProgressLayout != null) {
                                                                id = R.id.theProgressTextView;
                                                                TextView theProgressTextView = ViewBindings.findChildViewById(rootView, id);
                                                                if (theProgressTextView != null) {
                                                                        id = R.id.theSearchImageView;
                                                                        ImageView theSearchImageView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (theSearchImageView != null) {
                                                                                id = R.id.theToolBarLayout;
                                                                                RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (theToolBarLayout != null) {
                                                                                        id = R.id.titleTextView;
                                                                                        TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (titleTextView != null) {
                                                                                                // Reached after ten successful lookups. The cast of
                                                                                                // rootView to LinearLayout can still throw
                                                                                                // ClassCastException.
                                                                                                return new FragmentBillRefundBinding((LinearLayout) rootView, billRecyclerView, spinKit, theInputEditText, theInputLayout, theMenuImageView, theProgressLayout, theProgressTextView, theSearchImageView, theToolBarLayout, titleTextView);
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
        // Only reached after a null lookup. getResourceName yields the package-qualified name of
        // the missing id, and that name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
