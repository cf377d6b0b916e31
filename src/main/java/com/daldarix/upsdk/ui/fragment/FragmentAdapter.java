/*
 * Pager adapter over a given list of ZhuanTaskFragment pages. Each position maps straight to the
 * list entry, and the page count is the list size.
 */
package com.daldarix.upsdk.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 任务墙两个标签页的适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<ZhuanTaskFragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<ZhuanTaskFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance, so each page is the fragment object that was put in
        // the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
