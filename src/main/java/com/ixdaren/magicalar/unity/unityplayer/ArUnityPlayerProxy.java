/*
 * Holds a UnityPlayer and exposes it as a plain View. It also wraps Unity's static
 * UnitySendMessage so that any exception is logged and printed rather than thrown.
 */
package com.ixdaren.magicalar.unity.unityplayer;

import android.view.View;

import com.ixdaren.magicalar.utils.SQlog;
import com.unity3d.player.UnityPlayer;

public class ArUnityPlayerProxy {

    private UnityPlayer mUnityPlayer;

    public ArUnityPlayerProxy(UnityPlayer unityView) {
        setArUnityPlayer(unityView);
    }

    public ArUnityPlayerProxy() {
    }

    public void setArUnityPlayer(UnityPlayer unityView) {
        mUnityPlayer = unityView;
    }

    /**
     * Returns null until a player has been set.
     */
    public View getArUnityPlayer() {
        return mUnityPlayer;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        try {
            UnityPlayer.UnitySendMessage(gameObject, methodName, message);
        }catch (Exception e){
            SQlog.w("ArUnityPlayerProxy","!!!UnitySendMessage::Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
