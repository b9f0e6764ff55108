/*
 * Shows the dress categories for one model as tabs over a pager, with one horizontal style list
 * per category, and passes the chosen item back to the host. onActivityCreated reads the model id
 * from the arguments and asks DressInteractor for the category list. That list arrives on the main
 * thread through notifyListChanged, which builds an AIModelStyleSelectFragment per category, wraps
 * them in MyFragmentPagerAdapter and links the tab bar to the pager. A tap in a page comes back
 * through selectStyle and is forwarded to SelectDressListener, while the close button forwards to
 * OnCloseClickListener. Both listeners come from the constructor, the setter or onAttach.
 */
package com.ixdaren.magicalar.mvp.ai;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.utils.SQlog;

import java.lang.reflect.Field;
import java.util.List;

public class AIDressFragment extends Fragment implements IEducationResult, IModelDressListener<ModelDressBean> {

    /**
     * Key under which the caller puts the model id in the arguments bundle; onActivityCreated
     * reads the bundle with no null check, so arguments must be set before the fragment is shown.
     */
    public static String MODEL_ID = "model_id";
    private View view;
    private String TAG = "AIDressFragment";
    private ViewPager viewpager;
    private ImageView closeListIv;
    private OnCloseClickListener onCloseClickListener;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private int tabDefault = 0;//默认加载第几项
    private int category;
    private String modelID;
    private DressInteractor interactor;
    /**
     * Pages in the same order as the category list, so index i holds the page for list.get(i),
     * whose title labels that tab.
     */
    private Fragment[] fragments;

    private SelectDressListener selectDressListener;

    public AIDressFragment(SelectDressListener selectDressListener) {
        this.selectDressListener = selectDressListener;
    }

    /**
     * Used by the system when it re-creates this fragment; the listeners are then taken from the
     * parent fragment or the host in onAttach.
     */
    public AIDressFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given to the constructor wins; otherwise the parent fragment is tried before
        // the host activity, so a nested fragment reports to its parent.
        if (selectDressListener == null) {
            if (getParentFragment() instanceof SelectDressListener) {
                selectDressListener = (SelectDressListener) getParentFragment();
            } else if (context instanceof SelectDressListener) {
                selectDressListener = (SelectDressListener) context;
            }
        }
        // Only the host context is tried for the close listener, and one set earlier through
        // setOnCloseClickListener is not overwritten.
        if (onCloseClickListener == null && context instanceof OnCloseClickListener) {
            onCloseClickListener = (OnCloseClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        modelID = getArguments().getString(MODEL_ID);
        // The reply lands in notifyListChanged, which relies on the view inflated in onCreateView,
        // already present at this point.
        interactor = new DressInteractor();
        if (isAdded())
            //获取换装数据源
            interactor.obtainDressList(getActivity(), this, modelID);
    }


    /**
     * 修改tabLayout 的padding宽度，适应不同canv宽度大小
     *
     * @param tabLayout
     */
    public void reflex(final TabLayout tabLayout) {
        // Posting defers the work until the tab bar has been laid out, so labels have real widths.
        // The strip is taken as the first child, and each tab's label is read from its private
        // mTextView field by reflection. If that field is missing, the exception ends the loop at
        // that tab and is only printed. Each tab loses its padding and gets its label's width with
        // 10dp on each side.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //拿到tabLayout的mTabStrip属性
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // A label not yet laid out reports width 0, so it is measured with
                            // unspecified (0, 0) specs to get its natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: at density 2.625, 10dp gives 26.25 + 0.5 = 26.75, so 26.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void notifyListChanged(List<ModelDressBean> list) {
        // Views are looked up here because the list arrives asynchronously after creation; view
        // must already be inflated.
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        closeListIv = (ImageView) view.findViewById(R.id.close_list_iv);//关闭列表按钮
        // Pages and adapter are only built while attached, because pages are added through the
        // child fragment manager, which needs a host.
        if (isAdded()) {
            FragmentManager fManager = getChildFragmentManager();
            fragments = new Fragment[list.size()];
            for (int i = 0; i < list.size(); i++) {
                SQlog.w(TAG, "!!!换装分类名称：" + list.get(i).getTitle());
                AIModelStyleSelectFragment aiModelStyleSelectFragment = new AIModelStyleSelectFragment();
                // Each page gets its category's event name and items, and reports taps to this
                // fragment, which forwards them through selectStyle.
                aiModelStyleSelectFragment.setData(list.get(i).getEvent_func_name(), list.get(i).getData_source());
                aiModelStyleSelectFragment.setSelectListener(this);
                fragments[i] = aiModelStyleSelectFragment;
            }
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(fManager, fragments, list);
            viewpager.setAdapter(myFragmentPagerAdapter);
            //将标签栏与ViewPager关联
            tabLayout.setViewPager(viewpager);
        }

        //初始选中项
        viewpager.setCurrentItem(tabDefault);

        //关闭列表按钮点击事件
        closeListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCloseClickListener != null)
                    onCloseClickListener.onCloseClick(closeListIv);
            }
        });
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * Forwards a page's choice unchanged; selectDressListener has to be set by now, from the
     * constructor or onAttach, since it is called with no null check.
     */
    @Override
    public void selectStyle(String event_func_name, String defaultType) {
        SQlog.w(TAG, "!!!selectStyle::服装ID= " + defaultType);
        selectDressListener.selectDress(event_func_name, defaultType);
    }

    // 适配器，显示数据
    class MyFragmentPagerAdapter extends PagerAdapter {
        /**
         * Pager over prebuilt fragments: the adapter adds each fragment to the child manager
         * itself and places its view in the pager.
         */
        private FragmentManager manager;
        private Fragment[] fragments;
        private List<ModelDressBean> list;

        public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] _fragments, List<ModelDressBean> list) {
            this.manager = fm;
            this.fragments = _fragments;
            this.list = list;
        }

        public Fragment getSelectFragment(int pos) {
            return fragments[pos];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments[position];
            // A page is added only on first use; after destroyItem it stays added and only its
            // view is put back.
            if (!fragment.isAdded()) {
                //利用fragment管理器一个用户已经操作完成(比如切换Fragment)
                //的事务(transaction),将该事务提交给Activity.
                FragmentTransaction ft = manager.beginTransaction();
                // Added without a container id, so the manager creates the fragment's view but
                // does not place it; the tag is the class name, so every page shares one tag.
                ft.add(fragment, fragment.getClass().getSimpleName());
                // Allowing state loss lets the commit proceed after the host saved its state, at
                // the cost of the add not being restored; the pending transactions are then run at
                // once so getView is ready below.
                ft.commitAllowingStateLoss();//not performed in the foreground of fragment！

                //使用事务是为了将fragment绑定到当前上下文中，结束事务之后，fragment就具有了
                // 上下文。FragmentManager和FragmentTransaction在实际的编程中
                // 相当于大管家和管家。大管家(FragmentManager)掌管整个fragment，
                // 而管家(FragmentTransaction)在大管家的手下负责
                // fragment的添加，替换和删除.
                manager.executePendingTransactions();
            }

            // The parent check keeps a view already in the pager from being added a second time.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());//为viewpager增加布局
            }
            // The returned view is the key object that isViewFromObject compares against.
            return fragment.getView();
        }


        @Override
        public int getCount() {
            return fragments.length;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getTitle();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the pager; the fragment stays in the child manager, so its
            // selection survives paging away.
            container.removeView(fragments[position].getView());//删除页卡
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    //设置关闭列表按钮点击事件监听器
    public interface OnCloseClickListener {
        void onCloseClick(View view);
    }

    /**
     * 被选中后通知上一界面更换虚拟人
     */
    public interface SelectDressListener {
        /**
         * Receives the category's event name and the chosen item's message value.
         */
        void selectDress(String eventName, String selectId);
    }
}
