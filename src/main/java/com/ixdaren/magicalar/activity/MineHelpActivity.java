/*
 * Shows a help screen with a search box and three tabs, each holding a ModelRelatedVideosFragment
 * created with its tab index. refreshData sends the current search text to the fragment of the
 * selected tab. It runs when the search button is tapped, when the box is emptied, and when the
 * user switches to a tab while the box holds text. Selecting a tab or pressing back records a
 * request id through ReqIdHelper, and pausing resets all video players.
 */
package com.ixdaren.magicalar.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.BaseFragmentPagerAdapter;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.model.ModelRelatedVideosFragment;
import com.ixdaren.magicalar.videoPlayer.Jzvd;
import com.ixdaren.viewmodule.ViewSwitcher.TabGroupLayout;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class MineHelpActivity extends BaseActivity_2 {

    private EditText    home_search_tv;
    /**
     * Holds the latest text from onTextChanged for afterTextChanged to check.
     */
    private CharSequence temp;
    private ExpandableLayout expandableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        setTitleBarGone(false);
        setTitle("使用帮助");
        setAndroidNativeLightStatusBar(true);
        setTitleStyle(Typeface.BOLD);
        initView();
        setDividerGone(true);
    }


    private TabGroupLayout tabLayout;


    /**
     * The number of titles sets the number of tabs and fragments: three here, with indexes 0 to 2.
     */
    private String[]                    mTitles       = {"模型操作", "功能按键", "拍摄技巧"};
    private ViewPager                   viewPager;
    private List<Fragment>              mFragments;
    private BaseFragmentPagerAdapter mAdapter;

    private void initView() {
        expandableLayout = (ExpandableLayout) findViewById(R.id.expandable_layout_search);
        home_search_tv = (EditText) findViewById(R.id.home_search_tv);
        final TextView search = (TextView) findViewById(R.id.search);
        home_search_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing text only shows the search button; nothing is sent until it is tapped.
                // Clearing the box hides the button and sends the empty text straight away.
                if (temp.length() > 0) {
                    search.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                    refreshData();
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });


        tabLayout = (TabGroupLayout) findViewById(R.id.tab_home_recommend);
        tabLayout.setindicatorColorCheck();


        viewPager = (ViewPager) findViewById(R.id.vp_home_recommend);
        // With three pages, a limit of 2 keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        setupWithViewPager();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab has its own request id; any position past 1 gets the third one.
                if (position == 0) {
                    ReqIdHelper.setReqId("2360010001");
                } else if (position == 1) {
                    ReqIdHelper.setReqId("2360010002");
                } else {
                    ReqIdHelper.setReqId("2360010003");
                }
                // The newly selected tab gets the current text, because earlier searches only
                // reached the tab that was showing then.
                if (!TextUtils.isEmpty(home_search_tv.getText().toString())) {
                    refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void refreshData() {
        int currentItem = viewPager.getCurrentItem();
        // Guards the index; the cast holds because setupWithViewPager only adds
        // ModelRelatedVideosFragment instances.
        if (mFragments.size() > currentItem) {
            ModelRelatedVideosFragment videosFragment = (ModelRelatedVideosFragment) mFragments.get(currentItem);
            if (videosFragment != null)
                videosFragment.onSearchContentChanged(home_search_tv.getText().toString());
        }
    }


    private void setupWithViewPager() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            ModelRelatedVideosFragment jianDouFragment = new ModelRelatedVideosFragment();
            // Each fragment gets its tab index and the box's trimmed text at setup time.
            jianDouFragment.getParams(i, home_search_tv.getText().toString().trim(), false);
            mFragments.add(jianDouFragment);
        }
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.addTitlesAndFragments(mTitles, mFragments);
        viewPager.setAdapter(mAdapter);
        // The tab strip is linked only after the pager has its adapter.
        tabLayout.setupViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // The request id is recorded before super.onBackPressed finishes the activity.
        ReqIdHelper.setReqId("2360010008");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets every video player so no playback continues once the screen is paused.
        Jzvd.resetAllVideos();
    }
}
