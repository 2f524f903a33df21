/*
 * Builds the settings screen: a ViewPager fed by SettingsFragmentAdapter, tied to a TabLayout
 * whose labels are chosen by page position, plus a menu button wired once the queue is idle. The
 * labels are fixed by position here, so the page order in the adapter must match them.
 */
package com.sylalin.dessert.settings;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayoutMediator;
import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseActivity;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.common.GlobalEvent;
import com.sylalin.dessert.databinding.FragmentSettingsBinding;

import java.util.concurrent.TimeUnit;

public class SettingsFragment extends BaseFragment {
  FragmentSettingsBinding binding;
  SettingsFragmentAdapter settingsFragmentAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.binding = FragmentSettingsBinding.inflate(inflater);
    mActivity = ((BaseActivity) getActivity());
    settingsFragmentAdapter = new SettingsFragmentAdapter(this);
    binding.viewPager.setAdapter(settingsFragmentAdapter);

    // Positions past 5 get no label text.
    new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> {
      switch (position) {
        case 0:
          tab.setText("用户信息");
          break;
        case 1:
          tab.setText("业务设置");
          break;
        case 2:
          tab.setText("小票打印");
          break;
        case 3:
          tab.setText("生鲜条码");
          break;
        case 4:
          tab.setText("关于");
          break;
        case 5:
          tab.setText("系统日志");
          break;
      }
    }).attach();

    // Returning false unregisters the handler, so the menu button is wired once per view.
    Looper.myQueue().addIdleHandler(() -> {
      initView();
      return false;
    });
    return this.binding.getRoot();
  }

  private void initView() {
    // throttleFirst passes the first click and drops the rest for 600 ms, so a double tap posts
    // event 1 with no payload just once.
    RxView.clicks(this.binding.theMenuImageView)
      .throttleFirst(600, TimeUnit.MILLISECONDS)
      .subscribe(unit -> {
        GlobalEvent.post(1, null);
      });

  }
}
