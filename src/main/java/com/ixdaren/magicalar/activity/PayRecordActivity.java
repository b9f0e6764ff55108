/*
 * Shows the purchase-record screen as a tab strip over a pager of three list fragments. onCreate
 * styles the title bar, looks up the tab group and pager, then calls bindViewPager, which attaches
 * the adapter and links the tabs to the pager. The adapter builds one PayRecordListFragment per
 * page and tells each page which list it is through the "tag" argument (0, 1 or 2).
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.account.PayRecordListFragment;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.viewmodule.ViewSwitcher.TabGroupLayout;

import java.util.ArrayList;
import java.util.List;

public class PayRecordActivity extends BaseActivity_2{

    private TabGroupLayout tablayout;
    private ViewPager viewpager;
    /**
     * This list is never filled or read; the pager takes its pages from the adapter alone.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private FragmentVPAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        setTitleBarGone(false);
        setTitle("购买记录");
        setAndroidNativeLightStatusBar(true);
        setTitleStyle(1);
        setDividerGone(true);
        tablayout= (TabGroupLayout) getViewById(R.id.tab_purchase_record);
        viewpager=(ViewPager)getViewById(R.id.vp_purchase_record);
        tablayout.setindicatorColorCheck();
        bindViewPager();

    }

    /**
     * The adapter must be attached before setupViewPager so the tab group is linked to a pager
     * that already reports its three pages.
     */
    private void bindViewPager(){
        adapter= new FragmentVPAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tablayout.setupViewPager(viewpager);
        //添加tabLayout事件监听
        tablayout.setOnTabSelectedListener(new TabGroupLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        //添加ViewPager事件监听
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * FragmentPagerAdapter asks getItem only for a page whose fragment is not already held by the
     * FragmentManager, so each fragment below is created once and then reused.
     */
    private class FragmentVPAdapter extends FragmentPagerAdapter {
        public FragmentVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f=null;
            // Each case builds the same fragment type and differs only in the "tag" int it stores;
            // for example, page 2 gets tag=2.
            switch (position){
                case 0:
                    f=new PayRecordListFragment();
                    Bundle args=new Bundle();
                    args.putInt("tag",0);
                    f.setArguments(args);
                    break;
                case 1:
                    f=new PayRecordListFragment();
                    Bundle args1=new Bundle();
                    args1.putInt("tag",1);
                    f.setArguments(args1);
                    break;
                case 2:
                    f=new PayRecordListFragment();
                    Bundle args2=new Bundle();
                    args2.putInt("tag",2);
                    f.setArguments(args2);
                    break;
            }
            // Positions outside 0 to 2 would return null, but getCount keeps the pager from asking
            // for them.
            return f;
        }

        /**
         * This must match the three cases in getItem and the tabs in the layout, or a page would
         * come back null.
         */
        @Override
        public int getCount() {
            return 3;
        }
    }
}
