/*
 * Static helpers that map an activity class name to a scene id and read the ar_support value from
 * the "SPDeviceMatchBean" preferences to choose between the AR screen and a non-AR recorder.
 */
package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdaren.magicalar.activity.ArMainActivity;
import com.ixdaren.magicalar.mvp.fiction.FictionRecorderActivity;

public class ARUtils {

    /**
     * 根据类名推断场景 id
     */
    public static int getSceneIdFromClassName(String classname) {
        // Default scene 1. "Music" is tested before "Fiction", so a name containing both yields 5.
        int sceneId = 1;

        if (classname.contains("Music")) {
            sceneId = 5;
        } else if (classname.contains("Fiction")) {
            sceneId = 6;
        }
        return sceneId;
    }

    /**
     * ar_support字段值为1时支持AR场景
     * SPDeviceMatchBean:ar_support
     */
    public static boolean isSupportARScene(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);
        return sp != null && sp.getInt("ar_support", 0) == 1;
    }

    /**
     * Returns the raw stored value, or 0 when the key is absent.
     */
    public static int isSupportARSceneInt(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);
        return sp != null ? sp.getInt("ar_support", 0) : 0;
    }


    /**
     * 不支持AR场景时进入 FictionRecorderActivity，否则进入 ArMainActivity
     */
    public static Class getARsceneActivity(Context context, int sceneId) {
        Class intentActivity = ArMainActivity.class;
        SharedPreferences sp = context.getSharedPreferences("SPDeviceMatchBean", Context.MODE_MULTI_PROCESS);

        // Any value other than 1, including a missing key that reads as 0, picks the non-AR
        // recorder screen.
        if (sp != null && sp.getInt("ar_support", 0) != 1) {
            intentActivity = FictionRecorderActivity.class;
            return intentActivity;
        }
        return intentActivity;
    }

}
