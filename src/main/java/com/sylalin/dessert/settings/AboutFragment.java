package com.sylalin.dessert.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding4.view.RxView;
import com.sylalin.dessert.BaseFragment;
import com.sylalin.dessert.databinding.FragmentAboutBinding;
import com.sylalin.util.ExtFunc;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

//关于
public class AboutFragment extends BaseFragment {
    FragmentAboutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAboutBinding.inflate(inflater);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // A device clock set earlier than this floor still prints the floor year.
        if (year < 2023)
            year = 2023;
        binding.tvCopyright.setText(String.format("Copyright © %d 示例集团. All rights reserved.", year));
        binding.theVersionTextView.setText("版本：v" + ExtFunc.getAppVersion(getActivity()));
        // throttleFirst passes only the first tap in each 600 ms window, so a quick double tap
        // opens one page, not two.
        RxView.clicks(binding.tvBeiAn).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe(unit -> {
            // startActivity throws when no app handles ACTION_VIEW for the URL; the catch logs it
            // so the tap does nothing instead of crashing.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://beian.miit.gov.cn/"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
