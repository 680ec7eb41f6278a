/*
 * Pages a ViewPager through the fragment list it is handed. Position n shows the list's nth
 * fragment, and the page count is the list's size. The list is held by reference, not copied.
 */
package com.alvator.voicenotification.data;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * MainActivity's pages, in the order of the list it is given.
 */
public class fragmentsPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragmentList;

    public fragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
