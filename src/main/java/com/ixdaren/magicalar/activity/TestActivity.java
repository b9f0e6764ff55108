/*
 * Embeds the Unity player view, inherited as mUnityPlayer, into this layout and registers the
 * activity as UnityCallAndr's click listener. It then tells Unity to open an AR scene with scene
 * id 8, business id 1 and an empty parameter, sent as JSON. Tapping the image alternates between
 * sending StartRecordBtnClick and ReplayOver to the same Unity bridge object, with isRecording
 * tracking which one goes next.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.RecordPresenterBase;
import com.ixdaren.magicalar.unity.bean.ARSceneParam;
import com.ixdaren.magicalar.unity.common.UnityCallAndr;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerActivityBase;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.utils.SQlog;

public class TestActivity extends ArUnityPlayerActivityBase {
    private static final String TAG = "TestActivity";

    private FrameLayout parentLayout;




    private FrameLayout rocker_parent_layout;


    /**
     * Flipped before each message is sent. The first tap sends StartRecordBtnClick, the second
     * ReplayOver, and so on.
     */
    boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UnityCallAndr.getInstance().setMyClickListener(this);
        setContentView(R.layout.activity_test);
        parentLayout = findViewById(R.id.ar_main_parent);
        // The player view must be added after setContentView, because it goes into a container
        // from the inflated layout.
        parentLayout.addView(mUnityPlayer);

        ImageView img = findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecording){
                    isRecording = false;
                    SQlog.e(TAG,"!!!!!ReplayOver-------------------");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "ReplayOver", "");
                }else{
                    isRecording = true;
                    SQlog.e(TAG,"!!!!!StartRecordBtnClick-------------------");
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "StartRecordBtnClick", "");
                }
            }
        });
        updateVideoUnityInfo();
    }

    private void updateVideoUnityInfo() {

        // Built as a raw type, so the generic parameter plays no part in what Gson writes.
        ARSceneParam mARSceneParam = new ARSceneParam<>();
        mARSceneParam.setSceneId(8);
        mARSceneParam.setBusinessId(1);
        mARSceneParam.setParam("");
        SQlog.w(TAG, "!!!updateVideoUnityInfo::mARSceneParam JSON:" + new Gson().toJson(mARSceneParam));
        SQlog.e(TAG, "!!!!!Open virtual ARScene.....'OpenARScene'");
        // Gson serializes the same object a second time, so the logged JSON and the sent JSON
        // match.
        ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OpenARScene", new Gson().toJson(mARSceneParam));
    }

    @Override
    public RecordPresenterBase getPresenterBase() {
        return null;
    }

    @Override
    public ViewGroup getBaseLayout() {
        return null;
    }


}
