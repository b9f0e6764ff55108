/*
 * A single Runnable is posted to the main looper with a delay. Each call to onActivity removes it
 * and posts it again, so at most one finish is pending. onResume registers the battery receiver
 * and restarts the timer, and onPause cancels the timer and unregisters. Because
 * ACTION_BATTERY_CHANGED is sticky, the receiver gets the current plug state as soon as it is
 * registered.
 */
package com.ixdaren.magicalar.zxing.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan activity after five minutes without use, to save the battery the camera
 * drains. While the phone is on its charger the timer does not run.
 */
public class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver powerStatusReceiver;
    private boolean registered;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        powerStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // EXTRA_PLUGGED is 0 while on battery.
                    if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0) {
                        onActivity();
                    } else {
                        cancel();
                    }
                }
            }
        };
    }

    /** Starts the five minutes again. */
    public void onActivity() {
        // The pending task is removed first, so repeated calls move the deadline instead of
        // stacking finishes.
        cancel();
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        cancel();
        // The flag keeps the receiver from being unregistered twice, which would throw
        // IllegalArgumentException.
        if (registered) {
            activity.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    public void onResume() {
        if (!registered) {
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        onActivity();
    }

    public void shutdown() {
        cancel();
    }

    private void cancel() {
        handler.removeCallbacks(finishTask);
    }
}
