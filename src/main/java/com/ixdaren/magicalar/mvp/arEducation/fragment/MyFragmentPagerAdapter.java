/*
 * Pages through a fixed array of fragments, taking each page title from the category at the same
 * index. A fragment is added to the manager the first time its page is needed, and its view goes
 * into the pager. Page views are used as the pager's keys.
 */
package com.ixdaren.magicalar.mvp.arEducation.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;

import java.util.List;

public class MyFragmentPagerAdapter extends PagerAdapter {
    private Fragment[] fragments;
    private FragmentManager manager;
    private List<ModelClassifyBean> list;

    /**
     * The fragment array and the category list are expected to match index by index.
     */
    public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, List<ModelClassifyBean> list) {
        this.manager = fm;
        this.fragments = fragments;
        this.list = list;
    }

    public Fragment getSelectFragment(int position) {
        return fragments[position];
    }


    //初始化
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments[position];
        // The fragment is added without a container, and pending transactions run at once so that
        // getView returns the created view straight away.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        // A view that still has a parent is left where it is and not added again.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        // The view is the key that isViewFromObject compares by identity.
        return fragment.getView();
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


    //标题
    @Override
    public CharSequence getPageTitle(int position) {
        if (list != null) {
            return list.get(position).getName();
        }
        return null;
    }

    //销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the fragment stays added and is reused the next time the page
        // is created.
        container.removeView(fragments[position].getView());
    }


    //判断，当前view是否与objects相等
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
