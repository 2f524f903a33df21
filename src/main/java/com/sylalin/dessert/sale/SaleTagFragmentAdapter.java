/*
 * Feeds a ViewPager2 with three sale tab pages and creates a new fragment for each position: 1
 * gives the search page, 2 the camera page, and 0 or any other position the select page.
 */
package com.sylalin.dessert.sale;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * 销售页的三个标签页：选商品、搜商品、扫商品
 */
public class SaleTagFragmentAdapter extends FragmentStateAdapter {

    public SaleTagFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new SaleSearchFragment();
            case 2:
                return new SaleCameraFragment();
            default:
                return new SaleSelectFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the positions handled in createFragment, 0 to 2.
        return 3;
    }
}
