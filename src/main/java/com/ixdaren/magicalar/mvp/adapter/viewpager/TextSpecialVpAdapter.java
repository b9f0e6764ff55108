/*
 * Fixed three-page adapter for the text effect panel. The page count is the length of the titles
 * array. getItem builds a fresh TextSpecialFragment for each requested page and passes it the page
 * number.
 */
package com.ixdaren.magicalar.mvp.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdaren.magicalar.unity.fragment.TextSpecialFragment;

/**
 * 文字特效面板的分页：第0页颜色、第1页特效、第2页样式，页码即TextSpecialFragment的position。
 */
public class TextSpecialVpAdapter extends FragmentPagerAdapter {
    private final String[] titles = new String[]{"颜色", "特效", "样式"};

    public TextSpecialVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        TextSpecialFragment fragment = TextSpecialFragment.newInstance(position);
        // position要在onActivityCreated建适配器之前设置
        fragment.getPosition(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 to 2 exist; the pager asks for no others because getCount returns 3.
        return titles[position];
    }
}
