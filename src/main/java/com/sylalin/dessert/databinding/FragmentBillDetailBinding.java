/*
 * Collects fourteen views of the fragment_bill_detail layout into final fields. Either inflate
 * overload builds the tree and calls bind. bind fetches each child by id in a fixed sequence and
 * returns a new instance once all fourteen are present. Otherwise it throws a NullPointerException
 * that names the first absent id. getRoot hands back the top LinearLayout.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

/**
 * Instances exist only through bind because the constructor is private, so every field of a live
 * object refers to a view that was actually found.
 */
public final class FragmentBillDetailBinding implements ViewBinding {
    /**
     * Private root reference returned by getRoot. It is the same object bind received, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView billNoTextView;

    @NonNull
    public final TextView needPayAmtTextView;

    @NonNull
    public final TextView oddChgTextView;

    @NonNull
    public final TextView promotionAmtTextView;

    @NonNull
    public final LinearLayout saleManInfoLayout;

    @NonNull
    public final TextView saleManInfoTextView;

    @NonNull
    public final ImageButton theCancelImageView;

    @NonNull
    public final ImageView theMoreImageView;

    @NonNull
    public final Button thePayButton;

    /**
     * Typed as the androidx RecyclerView, so the view with this id must be that class or a
     * subclass. This class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView theSaleFlowRecyclerView;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    @NonNull
    public final TextView totalAmtTextView;

    @NonNull
    public final LinearLayout vipInfoLayout;

    @NonNull
    public final TextView vipInfoTextView;

    /**
     * Many arguments share the TextView type, so the order here must line up with the call in
     * bind. A swapped pair would compile and quietly put the wrong view into a field.
     */
    private FragmentBillDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView billNoTextView, @NonNull TextView needPayAmtTextView, @NonNull TextView oddChgTextView, @NonNull TextView promotionAmtTextView, @NonNull LinearLayout saleManInfoLayout, @NonNull TextView saleManInfoTextView, @NonNull ImageButton theCancelImageView, @NonNull ImageView theMoreImageView, @NonNull Button thePayButton, @NonNull RecyclerView theSaleFlowRecyclerView, @NonNull RelativeLayout theToolBarLayout, @NonNull TextView totalAmtTextView, @NonNull LinearLayout vipInfoLayout, @NonNull TextView vipInfoTextView) {
        this.rootView = rootView;
        this.billNoTextView = billNoTextView;
        this.needPayAmtTextView = needPayAmtTextView;
        this.oddChgTextView = oddChgTextView;
        this.promotionAmtTextView = promotionAmtTextView;
        this.saleManInfoLayout = saleManInfoLayout;
        this.saleManInfoTextView = saleManInfoTextView;
        this.theCancelImageView = theCancelImageView;
        this.theMoreImageView = theMoreImageView;
        this.thePayButton = thePayButton;
        this.theSaleFlowRecyclerView = theSaleFlowRecyclerView;
        this.theToolBarLayout = theToolBarLayout;
        this.totalAmtTextView = totalAmtTextView;
        this.vipInfoLayout = vipInfoLayout;
        this.vipInfoTextView = vipInfoTextView;
    }

    /**
     * Returns the root already typed as LinearLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates without a parent, so the root receives no layout parameters taken from a container
     * and is not attached anywhere.
     */
    @NonNull
    public static FragmentBillDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * Passing attachToParent as true requires a non-null parent, because addView is then called on
     * it directly.
     */
    @NonNull
    public static FragmentBillDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so inflate returns the layout's own root rather than
        // parent. parent only informs the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_bill_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a failed bind can leave the inflated tree already inside
        // parent.
        return bind(root);
    }
    /**
     * Walks the fourteen ids in the order below, each step nested inside the previous null check.
     * The outcome is either a complete binding or an exception, never a partial object.
     */
    @NonNull
    public static FragmentBillDetailBinding bind(@NonNull View rootView) {
                // The single id variable tracks the lookup in progress. After a null result it is
                // left unchanged and is used in the error message.
                int id = R.id.billNoTextView;
                TextView billNoTextView = ViewBindings.findChildViewById(rootView, id);
                if (billNoTextView != null) {
                        id = R.id.needPayAmtTextView;
                        TextView needPayAmtTextView = ViewBindings.findChildViewById(rootView, id);
                        if (needPayAmtTextView != null) {
                                id = R.id.oddChgTextView;
                                TextView oddChgTextView = ViewBindings.findChildViewById(rootView, id);
                                if (oddChgTextView != null) {
                                        id = R.id.promotionAmtTextView;
                                        TextView promotionAmtTextView = ViewBindings.findChildViewById(rootView, id);
                                        if (promotionAmtTextView != null) {
                                                // Container layouts and their text views, like this
                                                // one and saleManInfoTextView, are fetched
                                                // independently. Removing either id from the layout
                                                // makes bind fail.
                                                id = R.id.saleManInfoLayout;
                                                LinearLayout saleManInfoLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (saleManInfoLayout != null) {
                                                        id = R.id.saleManInfoTextView;
                                                        TextView saleManInfoTextView = ViewBindings.findChildViewById(rootView, id);
                                                        if (saleManInfoTextView != null) {
                                                                id = R.id.theCancelImageView;
                                                                ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
                                                                if (theCancelImageView != null) {
                                                                        id = R.id.theMoreImageView;
                                                                        ImageView theMoreImageView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (theMoreImageView != null) {
                                                                                id = R.id.thePayButton;
                                                                                Button thePayButton = ViewBindings.findChildViewById(rootView, id);
                                                                                if (thePayButton != null) {
                                                                                        // findChildViewById returns null for a missing id. A
                                                                                        // view of another class under this id makes the
                                                                                        // assignment throw ClassCastException instead.
                                                                                        id = R.id.theSaleFlowRecyclerView;
                                                                                        RecyclerView theSaleFlowRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (theSaleFlowRecyclerView != null) {
                                                                                                id = R.id.theToolBarLayout;
                                                                                                RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (theToolBarLayout != null) {
                                                                                                        id = R.id.totalAmtTextView;
                                                                                                        TextView totalAmtTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (totalAmtTextView != null) {
                                                                                                                id = R.id.vipInfoLayout;
                                                                                                                LinearLayout vipInfoLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (vipInfoLayout != null) {
                                                                                                                        id = R.id.vipInfoTextView;
                                                                                                                        TextView vipInfoTextView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (vipInfoTextView != null) {
                                                                                                                                // Only reachable when all fourteen references are
                                                                                                                                // non-null. The cast still throws ClassCastException
                                                                                                                                // if the layout's top view is not a LinearLayout.
                                                                                                                                return new FragmentBillDetailBinding((LinearLayout) rootView, billNoTextView, needPayAmtTextView, oddChgTextView, promotionAmtTextView, saleManInfoLayout, saleManInfoTextView, theCancelImageView, theMoreImageView, thePayButton, theSaleFlowRecyclerView, theToolBarLayout, totalAmtTextView, vipInfoLayout, vipInfoTextView);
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
        // Example: if vipInfoLayout is absent, the earlier thirteen lookups succeed and id was
        // last set to R.id.vipInfoLayout. vipInfoTextView is never looked up, and getResourceName
        // returns a name of the form package:id/vipInfoLayout.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown rather than returning null, which keeps the @NonNull promise on
        // bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
