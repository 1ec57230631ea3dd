/*
 * Feeds a FragmentPagerAdapter from a caller-supplied list: getItem returns the fragment at that
 * position and getCount returns the list size. The list reference is kept, not copied, so later
 * changes to it show through.
 */
package com.raldaria.poly.draw.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private List<F> adapterFragments;

    public FragmentListAdapter(FragmentManager fm, List<F> fragments){
        super(fm);
        this.adapterFragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return adapterFragments.get(position);
    }

    @Override
    public int getCount() {
        return adapterFragments.size();
    }
}
