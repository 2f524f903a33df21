/*
 * Holds the download layout's root LinearLayout and fourteen child views as final fields: ten
 * CheckBoxes, two Buttons, a menu ImageView and a toolbar RelativeLayout. A caller either inflates
 * through one of the two inflate overloads or passes an already inflated view to bind, and both
 * routes end in bind. bind looks up each child by id in alphabetical order and builds an instance
 * only when every lookup succeeds. The first id that cannot be found stops the call with a
 * NullPointerException naming that id. Apart from these references an instance keeps no state, so
 * it can be dropped together with its views.
 */
package com.sylalin.dessert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylalin.dessert.R;

public final class FragmentDownloadBinding implements ViewBinding {
    /**
     * Private and returned through getRoot; its LinearLayout type matches the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field is assigned once by the constructor and is non-null for the life of the
     * instance, since bind never constructs one with a missing view.
     */
    @NonNull
    public final CheckBox theBrandCheckBox;

    @NonNull
    public final CheckBox theCategoryCheckBox;

    @NonNull
    public final Button theDownloadAllButton;

    @NonNull
    public final Button theDownloadButton;

    @NonNull
    public final CheckBox theItemInfoCheckBox;

    @NonNull
    public final CheckBox theItemMulCodeCheckBox;

    @NonNull
    public final ImageView theMenuImageView;

    @NonNull
    public final CheckBox theOperatorCheckBox;

    @NonNull
    public final CheckBox thePaymentCheckBox;

    @NonNull
    public final CheckBox thePromotionItemCheckBox;

    @NonNull
    public final CheckBox theSaleManCheckBox;

    @NonNull
    public final CheckBox theSettingsCheckBox;

    @NonNull
    public final RelativeLayout theToolBarLayout;

    @NonNull
    public final CheckBox theVipCategoryCheckBox;

    /**
     * Private so that bind, which has already checked all fourteen views, is the only way to
     * obtain an instance.
     */
    private FragmentDownloadBinding(@NonNull LinearLayout rootView, @NonNull CheckBox theBrandCheckBox,
                                    @NonNull CheckBox theCategoryCheckBox, @NonNull Button theDownloadAllButton,
                                    @NonNull Button theDownloadButton, @NonNull CheckBox theItemInfoCheckBox,
                                    @NonNull CheckBox theItemMulCodeCheckBox, @NonNull ImageView theMenuImageView,
                                    @NonNull CheckBox theOperatorCheckBox, @NonNull CheckBox thePaymentCheckBox,
                                    @NonNull CheckBox thePromotionItemCheckBox, @NonNull CheckBox theSaleManCheckBox,
                                    @NonNull CheckBox theSettingsCheckBox, @NonNull RelativeLayout theToolBarLayout,
                                    @NonNull CheckBox theVipCategoryCheckBox) {
        this.rootView = rootView;
        this.theBrandCheckBox = theBrandCheckBox;
        this.theCategoryCheckBox = theCategoryCheckBox;
        this.theDownloadAllButton = theDownloadAllButton;
        this.theDownloadButton = theDownloadButton;
        this.theItemInfoCheckBox = theItemInfoCheckBox;
        this.theItemMulCodeCheckBox = theItemMulCodeCheckBox;
        this.theMenuImageView = theMenuImageView;
        this.theOperatorCheckBox = theOperatorCheckBox;
        this.thePaymentCheckBox = thePaymentCheckBox;
        this.thePromotionItemCheckBox = thePromotionItemCheckBox;
        this.theSaleManCheckBox = theSaleManCheckBox;
        this.theSettingsCheckBox = theSettingsCheckBox;
        this.theToolBarLayout = theToolBarLayout;
        this.theVipCategoryCheckBox = theVipCategoryCheckBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The root itself is not among the looked-up children; callers use this value as the view
        // to return from their own view creation.
        return rootView;
    }

    @NonNull
    public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root gets no container-derived layout parameters and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent only guides the layout params here; attachment is kept false and done
        // separately below.
        View root = inflater.inflate(R.layout.fragment_download, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Even right after inflation, bind still checks every id, so a layout missing one of them
        // fails here rather than later when a field is used.
        return bind(root);
    }

    @NonNull
    public static FragmentDownloadBinding bind(@NonNull View rootView) {
        // Assigned before each lookup so that, after any break, it names the view that was not
        // found.
        int id;
        // Each null check breaks out of this labeled block to the shared error path, skipping
        // every later lookup and the constructor.
        missingId: {
            id = R.id.theBrandCheckBox;
            // The lookup walks the views below rootView; it returns null both for an absent id and
            // when rootView has no children.
            CheckBox theBrandCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theBrandCheckBox == null) {
                break missingId;
            }

            id = R.id.theCategoryCheckBox;
            CheckBox theCategoryCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theCategoryCheckBox == null) {
                break missingId;
            }

            id = R.id.theDownloadAllButton;
            Button theDownloadAllButton = ViewBindings.findChildViewById(rootView, id);
            if (theDownloadAllButton == null) {
                break missingId;
            }

            id = R.id.theDownloadButton;
            Button theDownloadButton = ViewBindings.findChildViewById(rootView, id);
            if (theDownloadButton == null) {
                break missingId;
            }

            id = R.id.theItemInfoCheckBox;
            CheckBox theItemInfoCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theItemInfoCheckBox == null) {
                break missingId;
            }

            id = R.id.theItemMulCodeCheckBox;
            CheckBox theItemMulCodeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theItemMulCodeCheckBox == null) {
                break missingId;
            }

            id = R.id.theMenuImageView;
            ImageView theMenuImageView = ViewBindings.findChildViewById(rootView, id);
            if (theMenuImageView == null) {
                break missingId;
            }

            // The order of these checks decides which id is reported: if theOperatorCheckBox and
            // theSettingsCheckBox were both missing, the break here fires first and the message
            // names theOperatorCheckBox.
            id = R.id.theOperatorCheckBox;
            CheckBox theOperatorCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theOperatorCheckBox == null) {
                break missingId;
            }

            id = R.id.thePaymentCheckBox;
            CheckBox thePaymentCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (thePaymentCheckBox == null) {
                break missingId;
            }

            id = R.id.thePromotionItemCheckBox;
            CheckBox thePromotionItemCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (thePromotionItemCheckBox == null) {
                break missingId;
            }

            id = R.id.theSaleManCheckBox;
            CheckBox theSaleManCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theSaleManCheckBox == null) {
                break missingId;
            }

            id = R.id.theSettingsCheckBox;
            CheckBox theSettingsCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theSettingsCheckBox == null) {
                break missingId;
            }

            id = R.id.theToolBarLayout;
            RelativeLayout theToolBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (theToolBarLayout == null) {
                break missingId;
            }

            // Last lookup; passing it means all fourteen child views exist.
            id = R.id.theVipCategoryCheckBox;
            CheckBox theVipCategoryCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (theVipCategoryCheckBox == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, otherwise this cast throws
            // ClassCastException even though every child was found.
            return new FragmentDownloadBinding((LinearLayout) rootView, theBrandCheckBox, theCategoryCheckBox,
                    theDownloadAllButton, theDownloadButton, theItemInfoCheckBox, theItemMulCodeCheckBox,
                    theMenuImageView, theOperatorCheckBox, thePaymentCheckBox, thePromotionItemCheckBox,
                    theSaleManCheckBox, theSettingsCheckBox, theToolBarLayout, theVipCategoryCheckBox);
        }
        // Reached only through a break, with id still holding the failed lookup's id;
        // getResourceName turns it into a form like com.sylalin.dessert:id/theVipCategoryCheckBox.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception message is the fixed prefix followed by the full resource name of the
        // first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
