/*
 * Hosts a ViewPager that holds one EducationModelFragment for picking a model, and relays that
 * child's first-model events to a NetModelFirstCheck set by the parent. The child first reports a
 * model and its classify string through firstModelInfo, which stores them. firstModelSize then
 * forwards them with index 0 and the layout info, so a size event that arrives before any info
 * forwards a null model.
 */
package com.ixdaren.magicalar.mvp.fiction.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.EducationModelFragment;
import com.ixdaren.magicalar.mvp.arEducation.fragment.MyFragmentPagerAdapter;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.shadeGuide.ModelItemLocationSize;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadModelInfo;

/**
 * 用来展示 界线制作时选择几何体界面
 */
public class FictionModelFragment extends Fragment implements EducationModelFragment.SelectFirstModel {

    /**
     * Kept from onCreateView so that onActivityCreated can find the ViewPager.
     */
    private View view;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private EducationModelFragment scenesFragment;//place scenes
    private EducationModelFragment skyBoxsFragment;//place skyboxs
    private String modelClassify;//model  classify(场景skyBox.)
    private Model model;//第一次 选中的 模型   (给ar调整界面 使用)

    private EducationFragment.NetModelFirstCheck netModelFirstCheck;//callback interface (当前fragment第一个  item个加载完成的 拿到的 信息)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_model_fiction, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取本控件中的控件
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        //1个Fragment
        Fragment[] fragments = new Fragment[]{scenesFragment = new EducationModelFragment()
        };
        // Each onActivityCreated makes a new child, and setFirstModel(this) routes its first-model
        // callbacks to this fragment.
        scenesFragment.sendInfo(2);
        scenesFragment.setFirstModel(this);

        //isAdded用于判断Fragment是否加入容器中了
        if (isAdded()) {
            // The adapter uses the child fragment manager, which needs this fragment to be
            // attached; isAdded checks that.
            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, null);
            viewPager.setAdapter(myFragmentPagerAdapter);
        }
    }

    /**
     * 刷新界面
     */
    public void sendDownLoadModelMessage(DownLoadModelInfo info) {
        // Forwards download progress to whichever child fragments exist and skips the null ones.
        if (skyBoxsFragment != null)
            skyBoxsFragment.downLoadInfo(info);
        if (scenesFragment != null)
            scenesFragment.downLoadInfo(info);

    }

    /**
     * 设置首个模型加载完成的回调
     */
    public void setNetModelFirstCheck(EducationFragment.NetModelFirstCheck netModelFirstCheck) {
        this.netModelFirstCheck = netModelFirstCheck;
    }


    @Override
    public void firstModelSize(int size, ModelItemLocationSize info) {
        // The size argument is dropped; only the stored model, its classify string, index 0 and
        // the layout info are passed on.
        if (netModelFirstCheck != null) {
            netModelFirstCheck.firstModelInfo(model, 0, modelClassify, info);
        }
    }


    @Override
    public void firstModelInfo(Model model, String classify) {
        this.model = model;
        this.modelClassify = classify;
    }
}
