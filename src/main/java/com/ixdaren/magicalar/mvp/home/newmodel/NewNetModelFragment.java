/*
 * Shows model categories as swipeable tabs, each page a NewNetModelListFragment, with a search bar
 * that slides in above the tabs and filters the page on screen. The presenter is created in
 * onAttach; onActivityCreated then picks the scene, binds the views and requests data, and the
 * presenter answers through modelCategory and modelClassIfy, which build the pages in
 * bindViewPager. The fragment and the inner adapter share fragmentList, which the adapter reads
 * for its pages and replaces on update. Search text reaches a page only through
 * handleSearchContentChanged, and isShowSearch records whether search mode is open.
 */
package com.ixdaren.magicalar.mvp.home.newmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.mvp.base.BaseFragment;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.utils.ARUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for the search icon and as both result callbacks of
 * EducationPresenter.
 */
public class NewNetModelFragment extends BaseFragment implements IEducationResult.modelCategory, View.OnClickListener, IEducationResult.modelClassIfyResult {
    private SlidingTabLayout tablayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FPagerAdapter1 pagerAdapter;
    private ViewPager viewpager;
    private EducationPresenter educationPresenter;
    private EditText edit_search;
    /**
     * Log tag passed to SQlog.
     */
    private String TAG ="NewNetModelFragment";
    private ImageView search_cancel;
    private MultiStateView model_stateview;
    private TextView error_state_tv;
    /**
     * Either "ar" or "virtual", chosen in onActivityCreated from ARUtils and sent with the
     * classify request and to every page.
     */
    private String scene;
    /**
     * Set when the search bar is opened from the icon and cleared in hideSearch; only while it is
     * set do empty text and page changes switch a page's own search bar back on.
     */
    private boolean isShowSearch;
    /**
     * Kept so that a later bindViewPager can remove the listener it added earlier, leaving just
     * one registered.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built before any view exists; it is first used in requestData, which
        // runs after initview.
        educationPresenter = new EducationPresenter();
        educationPresenter.setModelCategory(this);
        educationPresenter.setModelClassifyResultView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_net_model, container, false);
        return injectView(view,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scene must be known before requestData, because the classify request and every
        // page's arguments carry it.
        if (ARUtils.isSupportARScene(getActivity())) {
            scene = "ar";
        } else {
            scene = "virtual";
        }
        // initview binds model_stateview, which requestData uses at once, so this order must be
        // kept.
        initview();
        requestData();
        initSearch();
    }

    private void requestData() {
        // A network state of -1 shows the error view and sends no request; tapping error_state_tv
        // calls this method again to retry.
        if (Settings.instance().getNetworkState() == -1){
            model_stateview.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }else {
            // Two separate requests: the category one only reveals recreationView, and the
            // classify one builds the tabs.
            educationPresenter.getModelCategory(getActivity());
            SQlog.w(TAG,"!!!getModelClassify::scene: " + scene);
            educationPresenter.getModelClassify(getActivity(), false,scene);
        }
    }

    /**
     * 初始化搜索条
     */
    public void initSearch(){
        edit_search = (EditText) getViewById(R.id.edit_search);
        search_cancel = (ImageView) getViewById(R.id.search_cancel);
        TextView search = (TextView) getViewById(R.id.search);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) edit_search.getContext()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of whichever view in the activity
                    // has focus.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //请求数据
                    String content = edit_search.getText().toString().trim();
                    // The IME search key pushes the current text to the page on screen; typing
                    // alone does not, since afterTextChanged returns early when text is present.
                    handleSearchContentChanged();
                    return true;
                }
                return false;
            }
        });

        //退出搜索
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For FragmentPagerAdapter, instantiateItem returns the fragment already added for
                // that position, or creates it through getItem.
                NewNetModelListFragment newNetModelListFragment = (NewNetModelListFragment) pagerAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                newNetModelListFragment.setSearchVisible(true);
                // Clearing the text also fires afterTextChanged, which hides the cancel and search
                // buttons and pushes the empty text once more.
                edit_search.setText("");
                handleSearchContentChanged();
            }
        });


        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search.setCursorVisible(true);
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text present, the search and cancel buttons appear and the page's own
                // search bar is hidden, but the text is not sent to the page until search is
                // confirmed.
                if (s.length() > 0) {
                    search.setVisibility(View.VISIBLE);
                    search_cancel.setVisibility(View.VISIBLE);
                    NewNetModelListFragment newNetModelListFragment = (NewNetModelListFragment) pagerAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                    newNetModelListFragment.setSearchVisible(false);
                    return;
                }
                // With empty text, the buttons go away, the page's search bar returns only in
                // search mode, and the empty text is sent so the page drops its filter.
                search.setVisibility(View.GONE);
                search_cancel.setVisibility(View.INVISIBLE);
                if (isShowSearch) {
                    NewNetModelListFragment newNetModelListFragment = (NewNetModelListFragment) pagerAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                    newNetModelListFragment.setSearchVisible(true);
                }
                handleSearchContentChanged();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the same request id as the search icon before running the search.
                ReqIdHelper.setReqId("2330010001");
                handleSearchContentChanged();
                hideSoftInputFromWindow();
            }
        });
    }


    /**
     * Sends the search box text to the page currently shown; called on IME search, the search
     * button, cancel, empty text and page changes.
     */
    void handleSearchContentChanged(){
        //正在搜索的文字
        int curItem = viewpager.getCurrentItem();
        int fsize = fragmentList.size();
        // Returns when the current index has no fragment, for example before any categories load,
        // when fragmentList is empty and the index is 0.
        if (fsize <= curItem) {
            return;
        }
        String searchContent = edit_search.getText().toString();
        if (searchContent == null) {
            searchContent = "";
        }
        // Uses the fragment held in fragmentList, which the adapter also hands out from getItem,
        // so both point to the same page object.
        NewNetModelListFragment currentFragment = (NewNetModelListFragment) fragmentList.get(viewpager.getCurrentItem());
        if (currentFragment != null) {
            currentFragment.onSearchContentChanged(searchContent);
        }
    }

    private void initview() {
        View layout_appbar = getViewById(R.id.layout_appbar);
        layout_appbar.setBackgroundColor(Color.parseColor("#fefefe"));
        // Lets StatusBarUtils shift the app bar clear of the status bar.
        StatusBarUtils.setNeedOffsetView(getActivity(),layout_appbar);
        LinearLayout line1 = (LinearLayout) getViewById(R.id.line1);
        tablayout = (SlidingTabLayout) getViewById(R.id.tab);
        viewpager = (ViewPager) getViewById(R.id.viewpager);
         model_stateview = (MultiStateView) getViewById(R.id.model_stateview);
         error_state_tv = (TextView) getViewById(R.id.error_state_tv);

        // Retry tap on the error view, which re-runs the network check and both requests.
        error_state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // 如果pid不为空，显示返回按钮
        Bundle bundle = getArguments();
        // A non-null "DATA" argument shows a back button that closes the whole activity, not just
        // this fragment.
        if (bundle != null) {
            String pid = bundle.getString("DATA");
            if (pid != null) {
                ImageView title_backs = (ImageView) getViewById(R.id.title_backs);
                title_backs.setVisibility(View.VISIBLE);
                title_backs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        activity.finish();
                    }
                });
            }
        }
        // Handled in onClick, which opens search mode.
        getViewById(R.id.model_search_img).setOnClickListener(this::onClick);
    }

    @Override
    public void modelCategory(List<Double> categoryList) {
        // Reveals recreationView on any category result; the list's contents are not read.
        getViewById(R.id.recreationView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.model_search_img) {
            ReqIdHelper.setReqId("2330010001");
            // Before the first classify result there are no pages, so opening search is ignored.
            if (pagerAdapter == null){
                return;
            }
            isShowSearch = true;
            showSearch();
            // Turns on the search bar of the page now on screen.
            NewNetModelListFragment newNetModelListFragment = (NewNetModelListFragment) pagerAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
            newNetModelListFragment.setSearchVisible(true);
        }
    }

    @Override
    public void modelClassIfy(List<ModelClassifyBean> list, String scene) {
        bindViewPager(list,scene);
    }

    private void bindViewPager(List<ModelClassifyBean> list,String scene) {
        // Switches from the loading or error view to the content view and clears the search box,
        // which drops any earlier filter.
        model_stateview.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        edit_search.setText("");
        SQlog.w(TAG,"!!!ModelClassifyBean: " + new Gson().toJson(list));
        // Appends one page per category, with its id, name and scene as arguments, to
        // fragmentList.
        for (int i = 0; i < list.size(); i++) {
            NewNetModelListFragment fragment = new NewNetModelListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("clsID", list.get(i).getId());
            bundle.putString("clsName",list.get(i).getName());
            bundle.putString("scene",scene);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // On the first result the adapter is created, and its constructor takes fragmentList as
        // built above; on later results updateData replaces fragmentList with freshly built pages
        // that carry clsID and scene but no clsName, so the pages appended above are removed
        // again.
        if (pagerAdapter ==null){
            pagerAdapter = new FPagerAdapter1(getChildFragmentManager(), list, scene);
            viewpager.setAdapter(pagerAdapter);
            tablayout.setViewPager(viewpager);
        }else {
            pagerAdapter.updateData(list);
            tablayout.notifyDataSetChanged();
        }

        // setOnTabSelectListener replaces any listener set by an earlier bind, so only one stays
        // active.
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ReqIdHelper.setReqId("2330010002");
            }
            @Override
            public void onTabReselect(int position) {
            }
        });
        // Removes the listener from an earlier bind; without this every bind would add another and
        // each page change would run all of them.
        if (pageChangeListener != null) {
            viewpager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The request id is recorded only for positions inside the category list.
                if (list.size()>position){
                    ReqIdHelper.setReqId("2330010002");
                }
                //读取搜索框
                if (!TextUtils.isEmpty(edit_search.getText().toString())) {
                    handleSearchContentChanged();
                }

                NewNetModelListFragment newNetModelListFragment = (NewNetModelListFragment) pagerAdapter.instantiateItem(viewpager, position);
                // In search mode a page with text typed hides its own search bar and one without
                // text shows it; outside search mode the page's bar is left as it is.
                if (isShowSearch&&(!TextUtils.isEmpty(edit_search.getText().toString()))) {
                    newNetModelListFragment.setSearchVisible(false);
                } else if (isShowSearch){
                    newNetModelListFragment.setSearchVisible(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewpager.addOnPageChangeListener(pageChangeListener);


    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The hide call runs only while the input method is active, but focus is cleared either
        // way.
        boolean inputActive = imm.isActive();
        if (inputActive) {
            imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
        }
        edit_search.clearFocus();
    }

    /**
     * 搜索出现动画
     */
    public void showSearch() {
        LinearLayout edit_back = (LinearLayout) getViewById(R.id.edit_back);
        edit_back.setVisibility(View.VISIBLE);
        LinearLayout line1 = (LinearLayout) getViewById(R.id.line1);
        View model_divider = getViewById(R.id.model_divider);
        // Slides edit_back down by its own height over 500 ms, with an accelerate factor of 3 so
        // it starts slowly.
        ObjectAnimator anim = ObjectAnimator.ofFloat(edit_back, "translationY", 0, edit_back.getHeight());
        anim.setInterpolator(new AccelerateInterpolator(3.f));
        anim.setDuration(500);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ImageView search = (ImageView) getViewById(R.id.model_search_img);
                search.setVisibility(View.GONE);
                // Once the slide ends, the views are stacked by top margins; for example with
                // edit_back 120 px, line1 100 px, tablayout 80 px and divider 2 px, the state view
                // sits at 302, the tabs at 222 and the divider at 220.
                setLayoutMargin(model_stateview,edit_back.getHeight()+tablayout.getHeight()+line1.getHeight()+model_divider.getHeight());
                setLayoutMargin(tablayout,edit_back.getHeight()+line1.getHeight()+model_divider.getHeight());
                setLayoutMargin(model_divider,edit_back.getHeight()+line1.getHeight());
                // The keyboard is opened only after the bar has finished moving in.
                showKeyboard(true);
                animation.cancel();
            }
        });
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(boolean focusable) {
        //设置可获得焦点
        edit_search.setFocusable(focusable);
        edit_search.setFocusableInTouchMode(focusable);
        //请求获得焦点
        edit_search.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is asked for only while the input method is active.
        if (inputManager.isActive()) {
            inputManager.showSoftInput(edit_search, 0);
        }
    }


    /**
     * 搜索消失动画
     */
    public void hideSearch() {
        isShowSearch = false;
        LinearLayout edit_back = (LinearLayout) getViewById(R.id.edit_back);
        LinearLayout line1 = (LinearLayout) getViewById(R.id.line1);
        View model_divider = getViewById(R.id.model_divider);
        // Margins drop edit_back's height at once, before the slide-out; with line1 100 px,
        // tablayout 80 px and divider 2 px they become 182, 102 and 100.
        setLayoutMargin(model_stateview,line1.getHeight()+tablayout.getHeight()+model_divider.getHeight());
        setLayoutMargin(tablayout,line1.getHeight()+model_divider.getHeight());
        setLayoutMargin(model_divider,line1.getHeight());

        // Slides edit_back up by its own height; on end the search icon returns, the keyboard is
        // hidden and the bar becomes invisible but still takes up layout space.
        ObjectAnimator anim = ObjectAnimator.ofFloat(edit_back, "translationY", 0, -edit_back.getHeight());
        anim.setInterpolator(new AccelerateInterpolator(3.f));
        anim.setDuration(500);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ImageView search = (ImageView) getViewById(R.id.model_search_img);
                search.setVisibility(View.VISIBLE);
                hideSoftInputFromWindow();
                animation.cancel();
                edit_back.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * topMargin is in pixels. Only width and height carry over, so any other margins and gravity
     * are replaced. The parent must accept FrameLayout params.
     */
    public void setLayoutMargin(View view,int topMargin){
        FrameLayout.LayoutParams paramModel = null;
        paramModel = new FrameLayout.LayoutParams(view.getLayoutParams());
        paramModel.setMargins(0,topMargin,0,0);
        view.setLayoutParams(paramModel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * An inner class rather than a static one, because it reads and replaces the outer
     * fragmentList; types only supplies tab titles.
     */
    public class FPagerAdapter1 extends FragmentPagerAdapter {
        private List<ModelClassifyBean> types;
        private FragmentManager mFragmentManager;
        private String scene;
        public FPagerAdapter1(FragmentManager fm, List<ModelClassifyBean> types,String scene) {
            super(fm);
            mFragmentManager = fm;
            this.types = types;
            this.scene = scene;
            // Runs through setFragments so that any fragments in fragmentList are first removed
            // from the child manager before pages are shown.
            setFragments(fragmentList);
        }

        public void updateData(List<ModelClassifyBean> newTypes) {
            // types is the very list given to the constructor, so clearing and refilling it
            // changes that shared list too.
            this.types.clear();
            List<Fragment> needFragments  = new ArrayList<>();
            int size = newTypes.size();
            for (int i = 0; i < size; i++) {
                types.add(newTypes.get(i));
                NewNetModelListFragment fragment = new NewNetModelListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("clsID", newTypes.get(i).getId());
                bundle.putString("scene",scene);
                fragment.setArguments(bundle);
                needFragments.add(fragment);
            }
            setFragments(needFragments);
        }

        /**
         * FragmentPagerAdapter finds an existing fragment by a tag built from the pager id and
         * position, so old pages must be removed or the same position would bring back the old
         * fragment instead of calling getItem.
         */
        private void setFragments(List<Fragment> fragments) {
            //移除已添加到viewpage的旧数据
            if (fragmentList != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                for (Fragment f : fragmentList) {
                    ft.remove(f);
                }
                // Committing with state loss allowed and executing at once means the old fragments
                // are gone before notifyDataSetChanged rebuilds the pages.
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
            fragmentList = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Page count follows fragmentList, not types, so the two lists must stay the same
            // length for getPageTitle to stay in range.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).getName();
        }

        @Override
        public int getItemPosition (Object object){
            // Treating every page as gone makes the ViewPager destroy and re-create all pages on
            // each notifyDataSetChanged.
            return POSITION_NONE;
        }
    }


}
