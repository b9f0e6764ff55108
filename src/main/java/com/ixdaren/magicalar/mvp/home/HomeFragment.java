/*
 * Home screen with a tab strip over a ViewPager of RecommendFragment pages, plus a search bar that
 * slides in. The tab setup is read as JSON from the "appProperty" preferences under the key
 * "tabbar". When that value is present, each tab bar entry gets one tab label and one page with
 * that entry's video type; otherwise the adapter builds two default pages of type 0. Search
 * actions from the keyboard and the search image both act on the page at the pager's current
 * index, which is looked up through the adapter.
 */
package com.ixdaren.magicalar.mvp.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.mvp.home.childs.ChildHomeFragment;
import com.ixdaren.magicalar.mvp.home.childs.RecommendFragment;
import com.ixdaren.magicalar.mvp.presenter.home.DefaultResourcesEngine;
import com.ixdaren.magicalar.mvp.presenter.home.ResourcesEngine;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.viewmodule.ViewSwitcher.TabGroupLayout;

import java.util.ArrayList;

public class HomeFragment extends RouterFragment {
    private final static String TAG = "HomeFragment";
    /**
     * Page count of the default adapter.
     */
    private static final int CHILD_PAGE_COUNT = 2;

    /**
     * 1 搜索词汇输入框
     */
    private EditText home_search_tv;
    /**
     * 2 搜索图片按钮
     */
    private ImageView home_search_img;
    /**
     * Built in onActivityCreated. Both search paths cast its pages to ChildHomeFragment.
     */
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabGroupLayout tabGroupLayout;
    private TabGroupLayout tabLayout;
    private TextView tabTvOne;
    private TextView tabTvTwo;

    private SharedPreferences appProperty;
    /**
     * Stays null unless a stored tab bar JSON was found. Its presence decides both the adapter
     * constructor and whether extra tab labels are added.
     */
    private VersionBean.AppProperty appBean;

    public ViewPager getViewPager(){
        return viewPager;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_home, container, false);
        return injectView(baseView, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SQlog.w(TAG, "!!!onActivityCreated---------");
        View layout_appBar = getViewById(R.id.layout_appbar);
        layout_appBar.setBackgroundColor(Color.parseColor("#ffffff"));
        StatusBarUtils.setNeedOffsetView(getActivity(), layout_appBar);
        appProperty = getContext().getSharedPreferences("appProperty", Context.MODE_PRIVATE);
        // The default "tabbar" serves as the "nothing stored" marker, so a stored value equal to
        // that literal is treated the same as no value.
        String tabbar = appProperty.getString("tabbar", "tabbar");
        Gson gson = new Gson();
        if (!tabbar.equals("tabbar")) {
             appBean = gson.fromJson(tabbar, VersionBean.AppProperty.class);
             pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), DefaultResourcesEngine.getEngine(getContext()),appBean);
        }else{
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), DefaultResourcesEngine.getEngine(getContext()));
        }
        home_search_tv = getViewById(R.id.home_search_tv);
        viewPager = getViewById(R.id.home_view_pager);
        tabGroupLayout = getViewById(R.id.home_tab_layout);
        tabTvOne = getViewById(R.id.tab_tv_one);
        // The first entry reuses the tab_tv_one label from the layout, and each later entry
        // appends a new grey 16sp TextView. With three entries, the strip holds that label plus
        // two added views, one for each page the adapter creates.
        if(appBean!=null){
            ArrayList<VersionBean.AppProperty.TabBarBean> tabBarBeans = appBean.getTabBar_101();
            for (int i = 0; i < tabBarBeans.size(); i++) {
                if (i == 0) {
                    tabTvOne.setText(tabBarBeans.get(i).getCls_name());
                }else{
                    if(i>=1){
                        TextView textView = new TextView(getContext());
                        textView.setText(tabBarBeans.get(i).getCls_name());
                        textView.setTextSize(16);
                        textView.setTextColor(Color.parseColor("#969696"));
                        tabGroupLayout.addView(textView);
                    }
                }
            }
        }

        viewPager.setAdapter(pagerAdapter);

        // Runs after the adapter is set and after all tab labels have been added.
        tabGroupLayout.setupViewPager(viewPager);

        home_search_img = getViewById(R.id.home_search_img);
        home_search_tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) home_search_tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the focused view's window token. Returning true
                    // consumes the search action, so the editor does not handle it further.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    home_search_tv.getText().toString().trim();
                    handleSearchContentChanged();//去搜索
                    return true;
                }
                return false;
            }
        });
        home_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
                // On a FragmentPagerAdapter, instantiateItem returns the fragment already attached
                // for that position if there is one, otherwise it calls getItem. That page then
                // has its search view made visible.
                ChildHomeFragment fragment = (ChildHomeFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                fragment.setSearchVisible(true);
            }
        });
    }

    /**
     * The current page receives the query, for every page the adapter holds.
     */
    void handleSearchContentChanged() {
        // 只处理适配器页面范围内的当前页
        int preItem = viewPager.getCurrentItem();
        // Acts only when the current index is below the page count. For example, with 2 pages and
        // the pager on index 1, page 1 gets the query.
        if (pagerAdapter.getCount() > preItem) {
            ChildHomeFragment fragment = (ChildHomeFragment) pagerAdapter.instantiateItem(viewPager, preItem);
            if (fragment!=null) {
                fragment.onSearchContentChanged(home_search_tv.getText().toString());//搜索接口
            }
        }
    }


    private void addOnPageChangeListener(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        // A null listener is ignored rather than added.
        if (listener != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    /**
     * 显示搜索
     */
    public void showSearch() {
        // Makes the bar visible and slides it down by its own height over 500 ms with an
        // accelerating curve. When the slide ends, the pager's top margin becomes twice the bar
        // height (a 100 px bar gives 200 px) and the search image is hidden. The listener is
        // attached after start(), and it still receives the end event because the animation runs
        // on later frames.
        final RelativeLayout search = getViewById(R.id.home_search);
        search.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(search, "translationY", 0, search.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(3));
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The copy keeps the pager's current width and height; only the margins are
                // replaced.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewPager.getLayoutParams());
                lp.setMargins(0, search.getHeight() * 2, 0, 0);
                viewPager.setLayoutParams(lp);
                animation.cancel();
                home_search_img.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 隐藏搜索
     */
    public void hideSearch() {
        // Reverses showSearch. The pager margin first drops to one bar height, then the bar slides
        // up by its height. At the end the search image returns and the bar becomes INVISIBLE
        // rather than GONE, so it keeps its laid-out height for the next showSearch.
        final RelativeLayout search = getViewById(R.id.home_search);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewPager.getLayoutParams());
        lp.setMargins(0, search.getHeight(), 0, 0);
        viewPager.setLayoutParams(lp);
        ObjectAnimator animator = ObjectAnimator.ofFloat(search, "translationY", 0, -search.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(3));
        animator.setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getViewById(R.id.home_search_img).setVisibility(View.VISIBLE);
                animation.cancel();
                search.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Creates all page fragments in the constructor and serves them from a list. getItem returns
     * the fragment at that list index.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private final ResourcesEngine<Drawable> resourcesEngine;
        private VersionBean.AppProperty appProperty;
        public ViewPagerAdapter(FragmentManager fm, ResourcesEngine<Drawable> resourcesEngine) {
            super(fm);
            this.mFragmentManager = fm;
            this.resourcesEngine = resourcesEngine;
            // Without stored tab data, two pages of type 0 are created, matching CHILD_PAGE_COUNT.
            ChildHomeFragment firstPage = new RecommendFragment();
            firstPage.setResourcesEngine(resourcesEngine);
            firstPage.setType(0);
            ChildHomeFragment secondPage = new RecommendFragment();
            secondPage.setResourcesEngine(resourcesEngine);
            secondPage.setType(0);
            fragments.add(firstPage);
            fragments.add(secondPage);
        }
        public ViewPagerAdapter(FragmentManager fm, ResourcesEngine<Drawable> resourcesEngine,VersionBean.AppProperty appProperty) {
            super(fm);
            this.mFragmentManager = fm;
            this.resourcesEngine = resourcesEngine;
            this.appProperty = appProperty;
            // Creates one page per tab bar entry, typed by that entry's video type, in list order.
            ArrayList<VersionBean.AppProperty.TabBarBean> tabBarBeans = appProperty.getTabBar_101();
            for (int i = 0; i < tabBarBeans.size(); i++) {
                ChildHomeFragment fragment = new RecommendFragment();
                fragment.setResourcesEngine(resourcesEngine);
                fragment.setType(tabBarBeans.get(i).getVideo_type());
                fragments.add(fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            // Reads the size of the same tab list used to fill the fragments, so getCount and
            // getItem agree on the valid indexes.
            if (appProperty!=null){
                return appProperty.getTabBar_101().size();
            }else{
                return CHILD_PAGE_COUNT;
            }
        }

        /**
         * Builds a tag of the form "android:switcher:<viewId>:<id>"; for example, viewId 5 and id
         * 1 give "android:switcher:5:1".
         */
        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

    }
}
