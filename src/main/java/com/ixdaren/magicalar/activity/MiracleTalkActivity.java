/*
 * Fetches the sentence categories once in onCreate and, on success, builds one tab and one
 * MiracleTalkFragment page per category. The activity also implements TalkInfo: setTalkInfo
 * toggles a single selected image entry, and getCheckTalkInfo exposes it. The manager button
 * returns the selected entry's content with result code 1001 and closes; the back button just
 * closes. The request's Disposable is kept so that onDestroy can cancel it.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity;
import com.ixdaren.magicalar.mvp.entity.talk.TalkClassifyBean;
import com.ixdaren.magicalar.mvp.entity.talk.TalkInfoBean;
import com.ixdaren.magicalar.mvp.talk.MiracleTalkFragment;
import com.ixdaren.magicalar.mvp.view.talk.TalkInfo;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/*
* 神迹话语Activity
* */
public class MiracleTalkActivity extends BaseActivity implements View.OnClickListener, TalkInfo {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The current selection, or null when nothing is chosen or the same entry was chosen twice.
     */
    private TalkInfoBean.ImagesBean imagesBean = null;
    private Disposable classifyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miracle_talk);
        ImageView backs = (ImageView) findViewById(R.id.backs);
        TextView textViewMiracleManager = (TextView) findViewById(R.id.manager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#F65448"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F65448"));


        // 点击事件监听
        backs.setOnClickListener(this);
        textViewMiracleManager.setOnClickListener(this);

        getClassIfy();
    }

    private void bindViewPager(final List<TalkClassifyBean> result) {
        // Each page is created from the category id at its position, and its title comes from the
        // category name.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return MiracleTalkFragment.newInstance(result.get(position).getId());
            }

            @Override
            public int getCount() {
                return result.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return result.get(position).getName();
            }
        });


        ViewUtils.reflex(tabLayout); // 反射
        // setupWithViewPager builds the tabs from getPageTitle, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    //获取神器语录分类;
    private void getClassIfy() {
        LongSparseArray<String> map = new LongSparseArray<>();
        // map starts empty and is passed to both builders; the first argument to
        // getSentenceClasses reads back map's first entry, so the calls above must have filled it
        // before that read.
        RequestBody requestBody = new RetrofitPostParams().getRequestBody("Sentence", "getSentenceClasses", map);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, map)
                .getSentenceClasses(map.get(map.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ArrayList<TalkClassifyBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        classifyDisposable = d;
                    }

                    @Override
                    public void onNext(EntityClass<ArrayList<TalkClassifyBean>> data) {
                        bindViewPager(data.getBody());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no tabs are built, and the user only sees the toast.
                        SQToast.quickToast(MiracleTalkActivity.this, "加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backs:
                finish();

                break;
            case R.id.manager:
                // Without a selection no result is set, so the caller gets RESULT_CANCELED; either
                // way the page closes.
                if (imagesBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("content", imagesBean.getContent());
                    SQlog.w("MiracleActivity", "!!!onClick::Content:" + imagesBean.getContent());
                    setResult(1001, intent);
                }
                finish();

                break;
        }
    }

    @Override
    public void setTalkInfo(TalkInfoBean.ImagesBean imagesBean) {
        // Example: choosing entry A and then A again leaves null; A and then B leaves B. Ids are
        // compared with equals, so the stored entry's id must not be null.
        if (this.imagesBean != null && this.imagesBean.getId().equals(imagesBean.getId())) {
            this.imagesBean = null;  // 重复点击,则取消
        } else {
            this.imagesBean = imagesBean;
        }
    }

    public TalkInfoBean.ImagesBean getCheckTalkInfo() {
        return imagesBean;
    }

    @Override
    protected void onDestroy() {
        // Null until the request subscribes; disposing stops onNext from binding a pager after the
        // activity is gone.
        if (classifyDisposable != null) {
            classifyDisposable.dispose();
        }
        super.onDestroy();
    }
}
