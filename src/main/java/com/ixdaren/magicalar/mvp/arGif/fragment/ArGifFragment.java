/*
 * Shows a row of tabs over a swipeable pager, with one image-list page per category returned by
 * the presenter. onActivityCreated creates an ArGifPresenter, registers this fragment as its
 * category callback and starts the request. When gifClassIfy receives the list, it looks up views
 * in the layout inflated by onCreateView, builds one ArGifImageFragment per category and links
 * pager and tabs. The close icon forwards taps to the listener set through
 * setOnCancleClickListener. reflex is a separate helper that resizes standard TabLayout tabs to
 * their text width.
 */
package com.ixdaren.magicalar.mvp.arGif.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.arEducation.fragment.MyFragmentPagerAdapter;
import com.ixdaren.magicalar.mvp.arGif.present.ArGifPresenter;
import com.ixdaren.magicalar.mvp.arGif.view.IGifResult;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;

import java.lang.reflect.Field;
import java.util.List;

/**
 * ar表情
 */
public class ArGifFragment extends Fragment implements IGifResult.gifClassIfyResult {
    /**
     * Inflated in onCreateView; gifClassIfy searches inside it, so the category result must arrive
     * after onCreateView has run.
     */
    private View view;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private ViewPager viewpager;
    private Fragment[] fragments;
    private ImageView closeListIv;
    /**
     * May be null; a tap on the close icon is then ignored.
     */
    private OnCancleClickListener onCancleClickListener;

    public interface OnCancleClickListener{
        void onCancleClick(View v);
    }
    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArGifPresenter arGifPresenter = new ArGifPresenter();
        arGifPresenter.setGifClassIfyResult(this);
        arGifPresenter.getGifClassfiy(getActivity());
    }

    @Override
    public void gifClassIfy(List<ModelClassifyBean> modelClassifyBeanList) {
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tabLayout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        closeListIv = (ImageView) view.findViewById(R.id.close_list_iv);
        // One page per category, in list order, and the same list goes to the adapter, so tab i
        // and page i share an index. An empty list gives a pager with no pages.
        fragments = new Fragment[modelClassifyBeanList.size()];
        for (int i = 0; i < modelClassifyBeanList.size(); i++) {
            ArGifImageFragment fragment = new ArGifImageFragment();
            Bundle bundle = new Bundle();
            // ArGifImageFragment reads this key in its onActivityCreated to choose which category
            // to load.
            bundle.putString("cls",modelClassifyBeanList.get(i).getId());
            fragment.setArguments(bundle);
            fragments[i] = fragment;
        }
        // getChildFragmentManager needs the fragment to be attached. If the result arrives after
        // detaching, the pager gets no adapter, but the close listener is still set.
        if (isAdded()) {
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, modelClassifyBeanList);
            viewpager.setAdapter(myFragmentPagerAdapter);
            tabLayout.setViewPager(viewpager);
        }
        closeListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCancleClickListener != null){
                    onCancleClickListener.onCancleClick(closeListIv);
                }
            }
        });
    }

    /**
     * 修改tab间距文件内部影响字体间距
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            // Posting runs this after the TabLayout has been laid out, so the tab and text widths
            // below are usually known.
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // 10dp converted once for the screen density, then used as both the left and
                    // right margin of every tab.
                    int dp10 = dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以应该是获取字的宽度
                        int width = mTextView.getWidth();
                        // The width is 0 when the text has not been laid out yet. measure(0, 0)
                        // passes UNSPECIFIED for both sides, so the measured width is the text's
                        // natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The indicator width follows the tab view's width, so setting the width
                        // to the text width and spacing with margins keeps the line as wide as the
                        // text.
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
     * dp和像素转换
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
