/*
 * Hosts a two-tab video editor, with a crop page and a music page held as fragments in a pager. On
 * creation it reads the source video path, working folder, view id and scene from the intent, and
 * builds an analytics id from them. It then sets up the pages and starts two FFmpeg jobs that
 * split the source into a separate audio file and video file, handing each path to the fragments
 * when its job ends. Save forwards to whichever page the pager last made primary.
 * sendComposeVideoMessage or hideSaveLoading then ends the save state, and a successful edit
 * returns the new path with result code 1001 after two seconds.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.frontcamera.CutVideoFragment;
import com.ixdaren.magicalar.mvp.frontcamera.MusicSelectFragment;
import com.ixdaren.magicalar.utils.NoScrollViewPager;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tangyx.video.ffmpeg.FFmpegCommands;
import com.tangyx.video.ffmpeg.FFmpegRun;

import java.util.ArrayList;

/**
 *  视频编辑activity
 */

public class ActivityVideoEdit extends AppCompatActivity {

    SlidingTabLayout tabVideoEdit; //tablayout

    NoScrollViewPager viewPageVideoEdit; //viewpager无法滑动
    RelativeLayout videoEditLoadingRl; //视频保存loading
    RelativeLayout videoEditSuccess; //保存成功

    TextView save_voide_success_title; //保存成功text 长度修改成功,音乐修改成功

    private String[] titles = new String[]{"裁剪","音乐"}; //tab标题数组
    private ArrayList<Fragment> fragments = new ArrayList<>(); //视频编辑fm集合

    private String viewId;  //viewid 需要用于数据统计
    /**
     * Raw view id from the intent; viewId is this value plus a scene suffix.
     */
    private String viewId_old;

    private String videoPath; //上个页面传递上来的视频path
    private String toBeReleasePath; //目录文件夹
    private String editSuccessPath = "";   //编辑成功后视频路径

    /**
     * Its visibility marks a save in progress: while it is not GONE it swallows touches and
     * onKeyUp refuses the back key.
     */
    View touchView; //控制触摸事件

    private CutVideoFragment cutVideoFragment; //视频裁剪页面
    private MusicSelectFragment musicSelectFragment; //音乐选择页面

    private videoEditBtnInterface currentFragment; //点击保存按钮时触发哪一个fragment代理事件

    private String scene;   //场景 需要用于数据统计
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取传递上来的bundle
        toBeReleasePath = this.getIntent().getStringExtra("toBeReleasePath");
        videoPath = this.getIntent().getStringExtra("videoPath");

        //设置黑色的状态栏
        StatusBarUtils.setColorNoTranslucent(this, Color.parseColor("#1C1C1E"));
        setContentView(R.layout.activity_video_edit); //设置布局
        // Must follow setContentView and precede any use of touchView or the tab and pager fields,
        // which the binding assigns.
        ButterKnife.bind(this); //加载ButterKnife

        viewId_old = this.getIntent().getStringExtra("viewId");
        scene = this.getIntent().getStringExtra("scene");
        // Maps the scene to a suffix for the analytics id: a viewId extra of "12" with scene "ar"
        // gives "12008", while "scan" and "facial" share "010".
        switch (scene){
            case "ar":viewId = viewId_old+"008";
                break;
            case "scan":viewId = viewId_old+"010";
                break;
            case "facial":viewId = viewId_old+"010";
                break;
            case "virtual":viewId = viewId_old+"016";
                break;
        }

        //拦截触摸事件,加载fm及viewpager
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // initView must run before requestData, since the FFmpeg callbacks dereference the
        // fragment fields it assigns.
        initView();

        requestData();
    }

    /**
     * 创建fm,viewpager核心处理区域
     */
    private void initView(){
        // Both pages get the same working folder, analytics id and source path; the extracted
        // audio and video paths arrive later through the FFmpeg callbacks.
        cutVideoFragment = CutVideoFragment.newInstance(toBeReleasePath,viewId,videoPath); //视频裁剪页面
        musicSelectFragment = MusicSelectFragment.newInstance(toBeReleasePath,viewId,videoPath); //音乐选择页面

        fragments.add(cutVideoFragment); //加入到装fragment的集合
        fragments.add(musicSelectFragment); //加入到装fragment的集合

        viewPageVideoEdit.setAdapter(new MyPagerAdapter(getSupportFragmentManager())); //设置viewpage的adapter
        viewPageVideoEdit.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) { // 当页面被选中时调用

                //切换tab时主要是处理页面可见性,在页面不可见时暂停当前播放的视频,在页面可见时开始播放
                if (position == 0){
                    cutVideoFragment.resumeVideoPlay();
                    musicSelectFragment.pauseVideoPlay();
                }else{
                    cutVideoFragment.pauseVideoPlay();
                    musicSelectFragment.resumeVideoPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { // 表示的是当前viewpager拖拽的状态
                // state = 0（空闲）
                // state = 1（正在拖拽）
                // state = 2（松手后正在滑向目标页面）
            }
        });

        //视频编辑页面tab的设置
        tabVideoEdit.setViewPager(viewPageVideoEdit,titles); //设置viewpager跟titles
        tabVideoEdit.setOnTabSelectListener(new OnTabSelectListener() { //设置tab选中监听
            @Override
            public void onTabSelect(int position) {
                // Each tab tap logs viewId plus a fixed suffix, so with viewId "12008" the music
                // tab logs "120080004".
                if (position == 1){
                    //点击音乐按钮 做数据统计
                    ReqIdHelper.setReqId(viewId+"0004");
                }else if (position == 0){
                    //点击裁剪按钮 做数据统计
                    ReqIdHelper.setReqId(viewId+"0001");
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPageVideoEdit.setCurrentItem(0); //设置viewpager的第一个页面

    }

    /**
     * 获取音频与视频数据
     */
    private void requestData(){

        extractAudio();
        composeVideo();

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_video_edit_back:

                //点击返回按钮 做数据统计
                int currentTab = tabVideoEdit.getCurrentTab();
                switch (currentTab){
                    case 0:
                        ReqIdHelper.setReqId(viewId+"0008");
                        break;
                    case 1:
                        ReqIdHelper.setReqId(viewId+"0009");
                        break;

                }
                //关闭当前页面
                this.finish();
                break;
            case R.id.button_video_edit_save:
                // Showing the overlay blocks touches and the back key until hideSaveLoading hides
                // it or the delayed finish after sendComposeVideoMessage closes the activity.
                touchView.setVisibility(View.VISIBLE);
                videoEditLoadingRl.setVisibility(View.VISIBLE);
                /**
                 * 保存时根据当前tab获取相对应的fragement,再调用fragment的btnSaveClick
                 */
                if (currentFragment != null){
                    currentFragment.btnSaveClick();
                }
                break;


        }
    }

    /**
     * Also decides whether onKeyUp lets the back key through, since only GONE allows it.
     */
    public void setTouchViewVisibility(int visibility){
        touchView.setVisibility(visibility);
    }

    /**
     * Hides the overlay and loading view that the save click shows, so the user can edit again or
     * leave after a failed save.
     */
    public void hideSaveLoading(){
        touchView.setVisibility(View.GONE);
        videoEditLoadingRl.setVisibility(View.GONE);
    }

    //按返回键时
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back passes through only when the overlay is GONE; VISIBLE or INVISIBLE both show the
        // toast and consume the key.
        if (keyCode != KeyEvent.KEYCODE_BACK || touchView.getVisibility() == View.GONE) {
            return super.onKeyUp(keyCode, event);
        }
        SQToast.quickToast(ActivityVideoEdit.this,"正在编辑中,请稍后");
        return true;
    }

//************************************* FragmentPagerAdapter *************************************//

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so titles and fragments must keep the same length
            // and order.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager returns the restored page, so the fields follow it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the list entry and the typed fields keeps getItem, onPageSelected and the
            // FFmpeg callbacks pointing at the fragment actually attached, rather than the
            // instance created in initView.
            fragments.set(position, fragment);
            if (fragment instanceof CutVideoFragment){
                cutVideoFragment = (CutVideoFragment) fragment;
            }else if (fragment instanceof MusicSelectFragment){
                musicSelectFragment = (MusicSelectFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager passes the page it currently shows, so save targets the visible tab.
            if (object instanceof videoEditBtnInterface){ //判断是不是该接口实现类做强制转换
                currentFragment = (videoEditBtnInterface) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 视频保存按钮点击事件接口代理
     */
    public interface videoEditBtnInterface {
        void btnSaveClick();
    }

    /**
     * Gives callers direct access to the loading overlay so they can change its visibility.
     */
    public RelativeLayout getVideoEditLoadingRl(){
        return videoEditLoadingRl;
    }

    //============================================发送给主线程的消息===========================================//

    /**
     * 发送合成视频的handler消息
     */
    public void sendComposeVideoMessage(String editSuccessPath,int editType){
        // Kept in a field because the handler reads it when the delayed message fires.
        this.editSuccessPath = editSuccessPath;
        // touchView stays visible, so touches and the back key remain blocked until the activity
        // finishes.
        videoEditLoadingRl.setVisibility(View.GONE);
        // editType 1 marks a length edit; any other value is reported as a music edit.
        if (editType == 1){
            save_voide_success_title.setText("视频长度修改成功");
        }else {
            save_voide_success_title.setText("视频音乐修改成功");
        }
        videoEditSuccess.setVisibility(View.VISIBLE);
        // Message 0 reaches the handler after 2000 ms, leaving the success view on screen for that
        // time.
        handler.sendEmptyMessageDelayed(0,2000);
    }

    /**
     * Created during construction on the main thread without an explicit looper, so it uses that
     * thread's looper and finishes the activity there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                Intent intent = new Intent();
                intent.putExtra("videoPath",editSuccessPath);
                // The caller receives result code 1001 with the extra "videoPath", holding the
                // path given to sendComposeVideoMessage.
                setResult(1001,intent);
                ActivityVideoEdit.this.finish(); //关闭当前页面
            }
        }
    };

    //########################================FFMPEG CMD================#########################//

    /**
     * 提取音频
     */
    private void extractAudio(){
        // Fixed file name inside the working folder, shared by both pages once the job ends.
        final String audioPath = toBeReleasePath+"/edit_audio.aac";
        FFmpegRun.execute(FFmpegCommands.extractAudio(videoPath,audioPath ), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int result) {
                // Both pages receive the extracted audio path; only the music page also receives
                // the video-only file from composeVideo.
                cutVideoFragment.setOldAudioPath(audioPath);
                musicSelectFragment.setOldAudioPath(audioPath);

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }
        });
    }

    /**
     * 提取视频
     */
    private void composeVideo(){
        // Writes the video stream alone via extractVideo to a fixed name in the working folder;
        // the path goes only to the music page when the job ends.
        final String outVideo = toBeReleasePath+"/edit_video.mp4";
        FFmpegRun.execute(FFmpegCommands.extractVideo(videoPath,outVideo ), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int result) {
                musicSelectFragment.setOldVideoPath(outVideo);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }
        });
    }
}
