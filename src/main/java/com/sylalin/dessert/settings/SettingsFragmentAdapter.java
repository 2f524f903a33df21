/*
 * Feeds a ViewPager2 with six settings pages and creates a new fragment for each position: 1
 * transaction, 2 printer, 3 fresh code, 4 about, 5 system log, and 0 or any other position the
 * user info page.
 */
package com.sylalin.dessert.settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * 系统设置的六个标签页，顺序与 SettingsFragment 的标签一致
 */
public class SettingsFragmentAdapter extends FragmentStateAdapter {

    public SettingsFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new TransactionSettingFragment();
            case 2:
                return new PrinterSettingFragment();
            case 3:
                return new FreshCodeSettingsFragment();
            case 4:
                return new AboutFragment();
            case 5:
                return new SystemLogFragment();
            default:
                return new UserInfoFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Covers positions 0 to 5. A larger count would only add more user info pages through the
        // default case.
        return 6;
    }
}
