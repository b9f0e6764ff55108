/*
 * Builds a filter and beauty editing screen whose tabs and pages depend on the "pageTag" extra: a
 * filter page, a beauty page, or both. The pages are fragments that implement
 * videoEditBtnInterface. The pager adapter records the page in front as currentFragment, and the
 * back and save buttons forward their clicks to it. A tab change asks currentFragment whether an
 * operation is still running; if one is, a confirmation dialog decides whether to switch. A
 * full-screen loading overlay, driven through showLoad and hideLoad, blocks touches while
 * background work runs.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.mvp.filter.BeautyEditFragment;
import com.ixdaren.magicalar.mvp.filter.FilterEditFragment;
import com.ixdaren.magicalar.utils.NoScrollViewPager;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.viewui.TabEntity;

import java.util.ArrayList;

/**
 * 美颜滤镜
 */
public class BeautyFilterActivity extends AppCompatActivity {

    private final String TAG = "BeautyFilterActivity";

    SlidingTabLayout tabVideoEdit_old;
    CommonTabLayout tabVideoEdit;
    NoScrollViewPager viewPageVideoEdit;
    RelativeLayout videoEditLoadingRl;
    TextView tvLoadoingText;

    /**
     * titles and fragments are filled together in initView, so titles[i] labels fragments[i]; the
     * adapter's page count is read from titles.
     */
    private String[] titles;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static final int FILTER_ONLY = 0;
    public static final int BEAUTY_ONLY = 1;
    public static final int BOTH = 2;
    private int pageTag;//0只有滤镜，1只有美颜，2两者都有
    private String videoPath;
    private String toBeReleasePath;

    // interface  控制视频操作按钮的接口
    public interface videoEditBtnInterface {

        boolean isOperationVideo();

        void btnBackClick();

        void btnSaveClick();
    }

    /**
     * Stays null until the pager reports a primary page through setPrimaryItem; onViewClicked
     * checks for null before using it.
     */
    private videoEditBtnInterface currentFragment;
    // 记录之前左右滑动位置
    private int oldPosition;
    private int newPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColorNoTranslucent(this, Color.parseColor("#1C1C1E"));
        setContentView(R.layout.activity_video_edit);
        ButterKnife.bind(this);
        toBeReleasePath = getIntent().getStringExtra("toBeReleasePath");
        videoPath = getIntent().getStringExtra("videoPath");
        // A missing extra gives 0, which is FILTER_ONLY.
        pageTag = getIntent().getIntExtra("pageTag", 0);

        initView();
    }

    private void initView() {
        tabVideoEdit_old.setVisibility(View.GONE);
        tabVideoEdit.setVisibility(View.VISIBLE);
        switch (pageTag) {
            case FILTER_ONLY:
                tabVideoEdit.setTextSelectColor(getColor(R.color.white));
                // With a single tab, the indicator has zero width and the selected text is white;
                // the BOTH case keeps the layout's defaults.
                tabVideoEdit.setIndicatorWidth(0);
                titles = new String[]{"滤镜"};
                FilterEditFragment onlyFilterFragment = FilterEditFragment.newInstance(toBeReleasePath, videoPath);
                fragments.add(onlyFilterFragment);
                break;
            case BEAUTY_ONLY:
                tabVideoEdit.setTextSelectColor(getColor(R.color.white));
                tabVideoEdit.setIndicatorWidth(0);
                titles = new String[]{"美颜"};
                BeautyEditFragment beautyEditFragment = BeautyEditFragment.newInstance(videoPath);
                fragments.add(beautyEditFragment);
                break;
            case BOTH:
                titles = new String[]{"滤镜", "美颜"};
                FilterEditFragment filterEditFragment = FilterEditFragment.newInstance(toBeReleasePath, videoPath);
                fragments.add(filterEditFragment);
                BeautyEditFragment beautyEditFragment2 = BeautyEditFragment.newInstance(videoPath);
                fragments.add(beautyEditFragment2);
                break;
        }
        // The adapter is set only after the switch, because getCount and getItem read titles and
        // fragments.
        viewPageVideoEdit.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        ArrayList<CustomTabEntity> customTabEntities = new ArrayList<>();
        // Tab entries come from the same titles array, so tab i and page i always match.
        for (String mTab : titles) {
            TabEntity tabEntity = new TabEntity(mTab);
            customTabEntities.add(tabEntity);
        }
        tabVideoEdit.setTabData(customTabEntities);
        tabVideoEdit.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // While the page reports unsaved work, the tab is snapped back to the page still
                // shown, and the dialog in show(position) decides whether to move; otherwise the
                // pager simply follows the tab.
                if (currentFragment.isOperationVideo()) {
                    tabVideoEdit.setCurrentTab(viewPageVideoEdit.getCurrentItem());
                    show(position);
                } else {
                    viewPageVideoEdit.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The first page is selected when the screen opens.
        viewPageVideoEdit.setCurrentItem(0);

        // 防止穿透
        videoEditLoadingRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reached from the binding's debounced click listeners; the back and save actions are handled
     * entirely by the current page.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_video_edit_back:

                if (currentFragment != null) {
                    currentFragment.btnBackClick();
                }
                break;
            case R.id.button_video_edit_save:
                if (currentFragment != null) {
                    Log.e(TAG, "!!!currentFragment.btnSaveClick()");
                    currentFragment.btnSaveClick();
                }
                break;
        }
    }


    /**
     * Hands out the fragments prebuilt in initView, in list order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one; FragmentPagerAdapter asks for
            // an item only when that position has no attached fragment yet.
            return fragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page in front, so currentFragment follows the visible
            // page; an object that does not implement the interface leaves the previous value in
            // place.
            if (object instanceof videoEditBtnInterface) {
                currentFragment = (videoEditBtnInterface) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }


    /**
     * 后台操作时显示loading
     */

    public void showLoad(String loadText) {
        videoEditLoadingRl.setVisibility(View.VISIBLE);
        tvLoadoingText.setText(loadText);
    }

    public void hideLoad() {
        videoEditLoadingRl.setVisibility(View.GONE);
    }

    /**
     * True both for VISIBLE and for INVISIBLE, since only GONE counts as hidden.
     */
    public boolean isLoadShow() {
        return videoEditLoadingRl.getVisibility() != View.GONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public RelativeLayout getVideoEditLoadingRl() {
        return videoEditLoadingRl;
    }

    /**
     * position -1 closes the activity when the user confirms; any other value is the page index to
     * switch to.
     */
    private void show(int position) {
        DeleteConfirmDialog selfDialog = new DeleteConfirmDialog(BeautyFilterActivity.this, Gravity.CENTER);
        selfDialog.setMessageTvGone();
        selfDialog.setTitleTvTextColor(Color.parseColor("#030303"));
        selfDialog.setTitle("你的操作还没有保存，\n确定不保存就退出嘛？");
        // The yes button ("再想想") only closes the dialog, so the current page stays put.
        selfDialog.setYesOnclickListener("再想想", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("退出", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
                // The pager and the tab strip are moved together so they stay in step after the
                // confirmed switch.
                if (position == -1) {
                    finish();
                } else {
                    viewPageVideoEdit.setCurrentItem(position);
                    tabVideoEdit.setCurrentTab(position);
                }
            }
        });
        selfDialog.show();
    }
}
