/*
 * Shows one subject's detail on two titled pages, an image page and a surprise-effect page, held
 * in a ViewPager under a sliding tab strip. onCreate builds the pager and both fragments, reads
 * "subject_id" from the launching intent and asks ScanPresenter for the detail, passing itself as
 * the callback. Each getSubjectDetail response re-attaches the adapter, selects the page stored in
 * current, sets the title from the bean and hands the bean to both fragments. Tab or page changes,
 * and leaving with Back, record a request id in ReqIdHelper. A matching activity result re-runs
 * the request with the second page selected.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.ScanImageFragment;
import com.ixdaren.magicalar.mvp.arscan.ScanSurpriseFragment;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectDetailBean;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.videoPlayer.Jzvd;

import java.util.ArrayList;
import java.util.List;

public class ScanMovementInfoActivity extends RouterActivity_2 implements ScanInterface.GetSubjectDetail {

    /**
     * Page titles; their count is the adapter's page count, and each index lines up with the same
     * index in mFragments.
     */
    private String[] mTitles = {"识别图", "惊喜效果"};
    private List<Fragment> mFragments;
    private ScanImageFragment scanImageFragment;
    private ScanSurpriseFragment scanSurpriseFragment;
    private MyPagerAdapter mViewPagerAdapter;
    private ViewPager viewPager;
    private String subject_id;
    private ScanPresenter scanPresenter;
    /**
     * Page index reapplied after every detail response; 0 at first and 1 once onActivityResult
     * sees the matching codes.
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarGone(false);
        setLeftImageTint(Color.parseColor("#ffffff"));
        setBackGroudColor(getResources().getColor(R.color.color_161723));
        setContentView(R.layout.activity_scan_movement);
        // The pager and fragments are built before the request; a page the pager has not laid
        // out yet when getSubjectDetail arrives keeps the detail until its views exist.
        bindViewPager();
        subject_id = getIntent().getStringExtra("subject_id");
        scanPresenter = new ScanPresenter();
        scanPresenter.getSubjectDetail(this, subject_id, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindViewPager() {
        SlidingTabLayout tabLayout = findViewById(R.id.tabVideoEdit);
        viewPager = (ViewPager) findViewById(R.id.vp);

        //初始化
        mFragments = new ArrayList<>();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // after the activity is recreated the fragment manager already holds the pages under these
        // tags.
        Fragment restoredImage = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restoredSurprise = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // Reusing a restored instance matters because the adapter attaches the tagged fragment and
        // never calls getItem for that position, so data sent to a new instance would never reach
        // a shown page.
        scanImageFragment = restoredImage instanceof ScanImageFragment ? (ScanImageFragment) restoredImage : new ScanImageFragment();
        scanSurpriseFragment = restoredSurprise instanceof ScanSurpriseFragment ? (ScanSurpriseFragment) restoredSurprise : new ScanSurpriseFragment();
        mFragments.add(scanImageFragment);
        mFragments.add(scanSurpriseFragment);
        mViewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setViewPager(viewPager, mTitles);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both tab taps and swipes set the same id per page, so the recorded id follows
                // the visible page whichever way it was reached.
                if (position == 0) {
                    ReqIdHelper.setReqId("2390050001");
                } else {
                    ReqIdHelper.setReqId("2390050005");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ReqIdHelper.setReqId("2390050001");
                } else {
                    ReqIdHelper.setReqId("2390050005");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void getSubjectDetail(SubjectDetailBean subjectDetailBean) {
        // Setting an adapter again makes the pager re-resolve its pages, which finds the same
        // fragments by tag, and sends it back to page 0, so the stored index is reapplied right
        // after.
        notifyRefreshAdapter();
        viewPager.setCurrentItem(current);
        Log.e("zzz", subjectDetailBean.toString());
        // The bean's name becomes the white title-bar text.
        setTitle(subjectDetailBean.getName(), Color.parseColor("#ffffff"));
        scanImageFragment.setData(subjectDetailBean);
        scanSurpriseFragment.setData(subjectDetailBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.resetAllVideos();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // Two titles give two pages, so getItem is only asked for positions 0 and 1.
            return mTitles.length;
        }

        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than creating new ones, so the fields that
            // getSubjectDetail writes to are the pages shown.
            return mFragments.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the "viewId" extra from the launching intent as the id to record when there is one,
        // and otherwise a fixed id.
        String viewId = getIntent().getStringExtra("viewId");
        if (viewId != null) {
            ReqIdHelper.setReqId(viewId);
        } else {
            ReqIdHelper.setReqId("2390050012");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("zzz", "onActivityResult----111");
        // Only the request code 1001 with result code 2001 triggers a reload. For example, that
        // pair sets current to 1, and when the new detail arrives the pager opens on the surprise
        // page.
        if (requestCode == 1001 && resultCode == 2001) {
            Log.e("zzz", "onActivityResult----");
            current = 1;
            scanPresenter.getSubjectDetail(this, subject_id, this);
        }
    }

    /**
     * Replaces the adapter with a new one over the same fragment manager, forcing the pager to
     * rebuild its page views.
     */
    private void notifyRefreshAdapter() {
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter = null;
        }
        mViewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
    }
}
