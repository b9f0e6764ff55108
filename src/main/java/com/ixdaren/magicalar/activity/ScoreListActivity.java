/*
 * Lists score details, titled "积分明细", on three pager pages linked to a TabGroupLayout. Each page
 * is a ScoreListFragment told which list to show through an int "tag" argument: 0 for the first
 * page, 1 for the second and -1 for the third.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.account.ScoreListFragment;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.viewmodule.ViewSwitcher.TabGroupLayout;

public class ScoreListActivity extends BaseActivity_2 {
    private ViewPager viewPager;
    private TabGroupLayout tabLayout;
    private FragmentVPAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_list);
        setTitleBarGone(false);
        setAndroidNativeLightStatusBar(true);
        setTitle("积分明细");
        setTitleStyle(1);
        setDividerGone(true);
        initView();

    }

    private void initView() {
        viewPager = findViewById(R.id.vp_score_list);
        tabLayout = findViewById(R.id.tab_score_list);
        // Called before the pager is linked, so the group is styled by the time setupViewPager
        // builds from the adapter.
        tabLayout.setindicatorColorCheck();
        bindViewPager();
    }

    private void bindViewPager() {

        adapter = new FragmentVPAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Needs the adapter already set, since the tab group is built from the pager it is given.
        tabLayout.setupViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabGroupLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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


    private class FragmentVPAdapter extends FragmentPagerAdapter {

        public FragmentVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position) {
                case 0:
                    fragment=new ScoreListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag",0);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment=new ScoreListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("tag",1);
                    fragment.setArguments(bundle1);
                    break;
                case 2:
                    fragment=new ScoreListFragment();
                    Bundle bundle2 = new Bundle();
                    // The third page passes -1 rather than 2, so the fragment's "tag" value is a
                    // filter key, not the page index.
                    bundle2.putInt("tag",-1);
                    fragment.setArguments(bundle2);
                    break;
                // With getCount fixed at 3, only positions 0 to 2 are asked for, so this branch is
                // never reached by the pager.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
