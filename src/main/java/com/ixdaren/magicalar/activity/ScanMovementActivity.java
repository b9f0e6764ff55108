/*
 * Shows pattern categories as swipeable tabs, one ScanMovementFragment per subject tag. onCreate
 * sets up the title bar and error view, then asks ScanPresenter for tags if the network state
 * allows it. It passes the activity itself as the GetSubjectTags receiver, whose tagData fills
 * fragmentArrayList and then binds the ViewPager and tab strip. The current instance is kept in a
 * static field from onCreate until onDestroy.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.ScanMovementFragment;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectTagsBean;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选图案活动
 */

public class ScanMovementActivity extends RouterActivity_2 implements ScanInterface.GetSubjectTags {

    private LinearLayout network_error_view;
    /**
     * Points to the live instance while it exists; onDestroy sets it back to null.
     */
    public static ScanMovementActivity scanMovementActivity;
    /**
     * Read by the pager adapter at call time, so it must hold one fragment per tag before the
     * adapter is set.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanMovementActivity = this;
        setTitleBarGone(false);
        setTitle("精选图案", Color.parseColor("#ffffff"));
        setLeftImageTint(Color.parseColor("#ffffff"));
        setBackGroudColor(getResources().getColor(R.color.color_161723));
        setContentView(R.layout.activity_scan_movement);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the back event, then closes the page.
                ReqIdHelper.setReqId("2390030003");
                finish();
            }
        });

        network_error_view = (LinearLayout) findViewById(R.id.network_error_view);
        TextView error_state_tv = (TextView) findViewById(R.id.error_state_tv);

        error_state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A retry sends a new request without checking the network state again; the error
                // view is hidden only when tag data arrives in bindViewPager.
                ScanPresenter scanPresenter = new ScanPresenter();
                scanPresenter.getSubjectTags(ScanMovementActivity.this, ScanMovementActivity.this);
            }
        });

        showNetErrView();
    }

    /**
     * @explain 请求网络，展示界面信息
     */
    private void showNetErrView() {

        // A negative network state counts as offline: the error view is shown and no request is
        // sent.
        if (Settings.instance().getNetworkState() < 0) {

            SQToast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            network_error_view.setVisibility(View.VISIBLE);

        } else {
            ScanPresenter scanPresenter = new ScanPresenter();
            scanPresenter.getSubjectTags(this, this);

            // The error view is hidden right after the request is sent, before any reply arrives.
            network_error_view.setVisibility(View.GONE);

        }

    }

    /**
     * The adapter reads fragments from fragmentArrayList and titles from tags by the same
     * position, so both lists must be the same length and in the same order.
     */
    private void bindViewPager(final List<SubjectTagsBean.BodyBean.TagsBean> tags) {

        network_error_view.setVisibility(View.GONE);

        SlidingTabLayout slidingTab_tabVideoEdit = (SlidingTabLayout) findViewById(R.id.tabVideoEdit);
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArrayList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tags.get(position).getTag_name();
            }
        };
        vp.setAdapter(fragmentPagerAdapter);
        // The tab strip takes its tabs and titles from the pager's adapter, so the adapter must be
        // set first.
        slidingTab_tabVideoEdit.setViewPager(vp);
        slidingTab_tabVideoEdit.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ReqIdHelper.setReqId("2390030001");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ReqIdHelper.setReqId("2390030001");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the second tab, not the first; with only one tag, ViewPager clamps the index to
        // 0.
        vp.setCurrentItem(1);
    }

    @Override
    public void tagData(List<SubjectTagsBean.BodyBean.TagsBean> subjectTagsBeans) {
        // Fragment i is built for tag i and also receives the index i. The list is cleared first
        // so fragments stay aligned with tags on every call.
        fragmentArrayList.clear();
        for (int i = 0; i < subjectTagsBeans.size(); i++) {
            ScanMovementFragment scanMoveFragment = new ScanMovementFragment();
            scanMoveFragment.setId(subjectTagsBeans.get(i).getTag_id(),i);
            fragmentArrayList.add(scanMoveFragment);
        }

        bindViewPager(subjectTagsBeans);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1003 with result 6001 passes its data up to this page's caller; result 5001
        // from any request closes the page without a result.
        if (requestCode == 1003 && resultCode == 6001) {
            setResult(6001, data);
            finish();
        } else if (resultCode == 5001) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanMovementActivity = null;
    }
}
