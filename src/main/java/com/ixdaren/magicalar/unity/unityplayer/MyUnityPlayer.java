/*
 * Overrides UnityPlayer.kill so that it only logs a warning and never runs the base behaviour.
 */
package com.ixdaren.magicalar.unity.unityplayer;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 继承后避免unity被杀
 */
public class MyUnityPlayer extends UnityPlayer{
    public MyUnityPlayer(Context context) {
        super(context);
    }

    @Override
    protected void kill() {
        Log.w("MyUnityPlayer", "!!!kill---------");
    }
}
