/*
 * Feeds a ViewPager fragments and tab titles kept as two parallel sequences matched by index.
 * addTitlesAndFragments fills both and refreshes the pager.
 */
package com.ixdaren.magicalar.mvp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器：标题与Fragment按下标一一对应。
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[0];
    private final List<Fragment> fragments = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Titles are replaced but fragments are appended, so after a second call the new titles index
     * from page 0 while the new fragments follow the old ones.
     */
    public void addTitlesAndFragments(String[] titles, List<? extends Fragment> fragments) {
        this.titles = titles;
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page beyond the end of the titles array gets a null title instead of an index error.
        return position < titles.length ? titles[position] : null;
    }
}
