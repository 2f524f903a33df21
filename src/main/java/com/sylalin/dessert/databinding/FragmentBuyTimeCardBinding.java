/*
 * Holds typed references to eight views of the fragment_buy_time_card layout. The inflate
 * overloads create that layout and pass the root to bind. bind fetches each view by id in a fixed
 * order and constructs the binding only when all eight exist; otherwise it throws a
 * NullPointerException with the first missing id's name.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentBuyTimeCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView theAmountTextView;

    @NonNull
    public final RelativeLayout theBottomLayout;

    @NonNull
    public final ImageButton theCancelImageView;

    @NonNull
    public final Button thePayButton;

    @NonNull
    public final Button theShoppingCartButton;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    @NonNull
    public final TextView titleTextView;

    /**
     * Private and fed only by bind. theBottomLayout and theToolBarLayout share a type, as do
     * thePayButton and theShoppingCartButton, so the argument order has to match the call in bind.
     */
    private FragmentBuyTimeCardBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView theAmountTextView, @NonNull RelativeLayout theBottomLayout, @NonNull ImageButton theCancelImageView, @NonNull Button thePayButton, @NonNull Button theShoppingCartButton, @NonNull RelativeLayout theToolBarLayout, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.theAmountTextView = theAmountTextView;
        this.theBottomLayout = theBottomLayout;
        this.theCancelImageView = theCancelImageView;
        this.thePayButton = thePayButton;
        this.theShoppingCartButton = theShoppingCartButton;
        this.theToolBarLayout = theToolBarLayout;
        this.titleTextView = titleTextView;
    }

    /**
     * Returns the root as LinearLayout, the type bind cast it to.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentBuyTimeCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attaching.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentBuyTimeCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so root is the layout's own top view. Setting attachToParent
        // with a null parent fails on the addView call below.
        View root = inflater.inflate(R.layout.fragment_buy_time_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    /**
     * Throws rather than returning a partial object when any of the eight ids is missing under
     * rootView.
     */
    @NonNull
    public static FragmentBuyTimeCardBinding bind(@NonNull View rootView) {
                // The lone id variable is updated before each lookup, so on failure it names
                // exactly the view that came back null.
                int id = R.id.recyclerView;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                        id = R.id.theAmountTextView;
                        TextView theAmountTextView = ViewBindings.findChildViewById(rootView, id);
                        if (theAmountTextView != null) {
                                id = R.id.theBottomLayout;
                                RelativeLayout theBottomLayout = ViewBindings.findChildViewById(rootView, id);
                                if (theBottomLayout != null) {
                                        id = R.id.theCancelImageView;
                                        ImageButton theCancelImageView = ViewBindings.findChildViewById(rootView, id);
                                        if (theCancelImageView != null) {
                                                id = R.id.thePayButton;
                                                Button thePayButton = ViewBindings.findChildViewById(rootView, id);
                                                if (thePayButton != null) {
                                                        id = R.id.theShoppingCartButton;
                                                        Button theShoppingCartButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (theShoppingCartButton != null) {
                                                                id = R.id.theToolBarLayout;
                                                                RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (theToolBarLayout != null) {
                                                                        id = R.id.titleTextView;
                                                                        TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (titleTextView != null) {
                                                                                // Reached once every lookup is non-null. The
                                                                                // LinearLayout cast fails with ClassCastException
                                                                                // for any other root type.
                                                                                return new FragmentBuyTimeCardBinding((LinearLayout) rootView, recyclerView, theAmountTextView, theBottomLayout, theCancelImageView, thePayButton, theShoppingCartButton, theToolBarLayout, titleTextView);
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        // For example, if thePayButton is missing, the lookups stop there and id equals
        // R.id.thePayButton. theShoppingCartButton and the rest are never checked, and the message
        // ends with thePayButton's qualified resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
