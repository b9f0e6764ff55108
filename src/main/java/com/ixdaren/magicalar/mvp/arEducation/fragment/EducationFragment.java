/*
 * Shows a tab strip over a pager with one EducationModelFragment per model category and relays
 * outside events to those pages. onActivityCreated reads the arguments and asks an
 * EducationPresenter for the categories of the scene; its modelClassIfy callback builds the pages,
 * sets up the pager and tabs, and sets a request id whenever a page is selected. The public
 * methods that push downloads, downloaded-model lists and refreshes read the fragments array, so
 * they depend on modelClassIfy having run first. Pages report their first model through
 * firstModelInfo, and firstModelSize later passes that model on to NetModelFirstCheck.
 */
package com.ixdaren.magicalar.mvp.arEducation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arEducation.EducationPresenter;
import com.ixdaren.magicalar.mvp.arEducation.view.IEducationResult;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.shadeGuide.ModelItemLocationSize;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;
import com.ixdaren.magicalar.utils.SQlog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

public class EducationFragment extends Fragment implements IEducationResult.modelClassIfyResult, EducationModelFragment.SelectFirstModel {

    /**
     * One page per category, in the same order as the category list; stays null until
     * modelClassIfy builds it.
     */
    private Fragment[] fragments;
    private String TAG = "EducationFragment";
    private View view;
    private String scene;
    /**
     * modelClassify and model are cached by firstModelInfo and only read back in firstModelSize.
     */
    private String modelClassify;
    private Model model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because onActivityCreated and modelClassIfy look up their
        // views from it later.
        view = inflater.inflate(R.layout.fragment_education, container, false);
        return view;
    }

    /**
     * Index of the page selected once the pager is filled; it comes from the "tabDefault"
     * argument.
     */
    private int tabDefault = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before this runs; missing int keys read as 0 and a missing "scene"
        // reads as null.
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        tabDefault = bundle.getInt("tabDefault");
        scene = bundle.getString("scene");
        SQlog.w(TAG, "!!!onActivityCreated::scene: " + scene + " ;category= " + category);
        EducationPresenter educationPresenter = new EducationPresenter();
        // The presenter reports the categories back to this fragment through modelClassIfy.
        educationPresenter.setModelClassifyResultView(this);
        closeListIv = view.findViewById(R.id.close_list_iv);
        closeListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    // Close clicks do nothing until a BtnClickListener has been set.
                    btnClickListener.cancleClick(closeListIv);
                }
            }
        });
        if(isAdded()){
            // The request is made only while attached, because it needs the host activity.
            educationPresenter.getModelClassify(getActivity(), true, scene);
        }
    }

    private ImageView closeListIv;

    private BtnClickListener btnClickListener;

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    private ViewPager viewpager;
    private int category;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void modelClassIfy(List<ModelClassifyBean> list, String scene) {
        SlidingTabLayout tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        if(isAdded()){
        // The child fragment manager hosts the pages, so they are added inside this fragment
        // rather than in the activity.
        FragmentManager childFragmentManager = getChildFragmentManager();

            fragments = new Fragment[list.size()];
            for (int i = 0; i < list.size(); i++) {
                SQlog.w(TAG, "!!!modelClassIfy::id(" + i + ")= " + list.get(i).getId() + " ;name: " + list.get(i).getName());
                EducationModelFragment educationModelFragment = new EducationModelFragment();
                // Each page gets its category id, the shared pager, its index, the category and
                // the scene. Its position i matches list.get(i), which the adapter also uses for
                // titles.
                educationModelFragment.sendInfo(list.get(i).getId(), viewpager, i, category, scene);
                // Lets the page report its first model back through firstModelInfo and
                // firstModelSize.
                educationModelFragment.setFirstModel(this);
                fragments[i] = educationModelFragment;
            }
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(childFragmentManager, fragments, list);
            viewpager.setAdapter(myFragmentPagerAdapter);
            tabLayout.setViewPager(viewpager);
            // Only page selection matters here; the scroll callbacks are left empty.
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    SQlog.w("Education", "!!!onPageSelected: 2320010014" + list.get(position).getId());
                    // The request id is a fixed prefix followed by the category id (id 7 gives the
                    // prefix followed by "7"). For category 1, "ar" uses one prefix and any other
                    // scene uses the other. The "facial" check below runs independently, so for
                    // category 1 and "facial" its value replaces the first one.
                    if (category == 1) {
                        if (scene.equals("ar")) {
                            ReqIdHelper.setReqId("2320010014" + list.get(position).getId());
                        } else {
                            SQlog.w("Education", "!!!onPageSelected: 2320050012" + list.get(position).getId());
                            ReqIdHelper.setReqId("2320050012" + list.get(position).getId());
                        }
                    }
                    if (scene.equals("facial")) {
                        ReqIdHelper.setReqId("2380020001" + list.get(position).getId());
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Selects the page from tabDefault after the adapter exists; it runs even when the
        // fragment was not added.
        viewpager.setCurrentItem(tabDefault);
    }

    /**
     * Sends the download info to every page; each page decides for itself whether it applies.
     */
    public void sendDownLoadModelMessage(DownLoadModelInfo model) {
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                EducationModelFragment educationModelFragment = (EducationModelFragment) fragments[i];
                if (educationModelFragment != null) {
                    educationModelFragment.downLoadInfo(model);
                }
            }
        }
    }

    /**
     * Only the first page receives the downloaded models. A non-empty list is first filtered by
     * the scene's flag, with "scan" checking the recognition flag and any unknown scene falling
     * back to the ar flag. A null or empty list is passed on unfiltered.
     */
    public void addMineDownLoadModels(List<Model> models) {
        EducationModelFragment educationModelFragment = (EducationModelFragment) fragments[0];
        if (educationModelFragment != null) {
            if (models != null && models.size() > 0) {
                List<Model> collect = models.stream().filter((Model item) -> {
                    switch (scene) {
                        case "ar":
                            if (item.getAr() == 1) {
                                return true;
                            } else {
                                return false;
                            }
                        case "virtual":
                            if (item.getVirtual() == 1) {
                                return true;
                            } else {
                                return false;
                            }
                        case "facial":
                            if (item.getFacial() == 1) {
                                return true;
                            }
                            return false;
                        case "scan":
                            if (item.getRecognition() == 1) {
                                return true;
                            }
                            return false;
                        default:
                            if (item.getAr() == 1) {
                                return true;
                            } else {
                                return false;
                            }
                    }
                }).collect(Collectors.toList());
                models = collect;
            }
            educationModelFragment.addMineDownLoadInfo(models);
        }
    }

    /**
     * Posting the work defers it until the tab layout has laid out its children. Each tab is then
     * sized to its text width with 10dp margins on both sides. The tab's TextView is read by
     * reflection; if the field is missing, the stack trace is printed and the remaining tabs are
     * left unchanged.
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // Converted once, outside the loop, because every tab uses the same margin.
                    int dp10 = dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab's width equals its text width.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // A measure spec of 0 is UNSPECIFIED, so a text view that has not been
                            // laid out yet is measured at its natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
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
     * Converts dp to pixels, rounding half up: 10dp at density 2.75 gives 27.5 + 0.5 = 28 after
     * truncation.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Asks every page to refresh its models; it needs the pages to have been built.
     */
    public void refreshModelsInfo() {
        for (int i = 0; i < fragments.length; i++) {
            EducationModelFragment educationModelFragment = (EducationModelFragment) fragments[i];
            educationModelFragment.refreshModelsInfo();
        }
    }


    public interface BtnClickListener {
        void cancleClick(View view);
    }

    @Override
    public void firstModelSize(int firstVisibleItem, ModelItemLocationSize modelItemLocationSize) {
        if (netModelFirstCheck != null) {
            if (model != null) {
                netModelFirstCheck.firstModelInfo(model, category, modelClassify, modelItemLocationSize);
            }
        }
    }

    @Override
    public void firstModelInfo(Model model, String modelClassify) {
        // Stores the page's first model until firstModelSize supplies its location.
        this.model = model;
        this.modelClassify = modelClassify;
    }

    public interface NetModelFirstCheck {
        /**
         * Receives the first model together with the category, its classify value and where its
         * item sits on screen.
         */
        void firstModelInfo(Model model, int category, String modelClassify, ModelItemLocationSize modelItemLocationSize);
    }

    public void setNetModelFirstCheck(NetModelFirstCheck netModelFirstCheck) {
        this.netModelFirstCheck = netModelFirstCheck;
    }

    private NetModelFirstCheck netModelFirstCheck;

    /**
     * Only the first page refreshes its downloaded models, matching addMineDownLoadModels.
     */
    public void refreshDownLoadModels() {
        EducationModelFragment educationModelFragment = (EducationModelFragment) fragments[0];
        if (educationModelFragment != null) {
            educationModelFragment.refreshDownLoadModels();
        }
    }

}
