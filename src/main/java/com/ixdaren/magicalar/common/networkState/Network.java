/*
 * Tracks connectivity changes and passes them on to listeners. One shared instance holds two
 * lists: strongly held callbacks, which stay until they are unregistered, and weakly held ones,
 * which drop out after their owner is garbage collected. On each notification it reads the active
 * network type as 1, 2 or -1 and stores that value in Settings. It then calls every strong
 * callback, followed by every weak one whose target is still live. An idle handler on the looper
 * of the first weak registration removes cleared weak references from the list.
 */
package com.ixdaren.magicalar.common.networkState;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.ixdaren.magicalar.mvp.entity.Settings;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Network {
    private final static String TAG = Network.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Built eagerly; because the constructor is private, instance() is the only way to reach it.
     */
    private static final Network instance = new Network();

    public static Network instance() {
        return instance;
    }


    /**
     * Callbacks in this list are held strongly, so their owners must unregister them before they
     * can be released.
     */
    private final ArrayList<NetworkStateChangeCallback2> networkStateChangeCallback2s = new ArrayList<NetworkStateChangeCallback2>();
    private final ArrayList<WeakReference< NetworkStateChangeCallback2 >> weakNetworkStateChangeCallback2s = new ArrayList<WeakReference< NetworkStateChangeCallback2 >>();
    /**
     * Created lazily on the first weak registration. The GC enqueues each cleared WeakReference
     * here, and the idle handler then removes it from the list.
     */
    private ReferenceQueue<NetworkStateChangeCallback2> callback2ReferenceQueue;

    private Network() {
    }

    public void registerNetworkStateChange(Context context) {
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetworkStateReceiver(), intentFilter);
    }


    public boolean registerNetworkStateCallback2(NetworkStateChangeCallback2 callback2) {
        if (callback2 == null) {
            Log.w(TAG, "callback2==null");
            return false;
        }
        // contains compares with equals, so a callback equal to one already in the list is refused
        // with false instead of being added twice. The isEmpty check only skips the scan.
        if (!networkStateChangeCallback2s.isEmpty()) {
            if (networkStateChangeCallback2s.contains(callback2)) {
                //has be registered,skip..
                Log.e(TAG, "callback2 has be registered");
                return false;
            }
        }

        networkStateChangeCallback2s.add(callback2);
        return true;
    }


    /**
     * Returns true for any non-null callback. Only a weak reference is kept, so the caller must
     * hold the callback itself to keep it receiving notifications.
     */
    public boolean registerWeakCallback2(NetworkStateChangeCallback2 callback2) {
        if (callback2 == null) {
            Log.w(TAG, "callback2==null");
            return false;
        }
        if (callback2ReferenceQueue == null) {
            callback2ReferenceQueue = new ReferenceQueue<NetworkStateChangeCallback2>();
            // Looper.myQueue() attaches the pruning handler to the current thread's looper, so the
            // first weak registration must happen on a thread that has a Looper.
            Looper.myQueue().addIdleHandler(new RefQueueIdleHandler(weakNetworkStateChangeCallback2s, callback2ReferenceQueue));
        }
        weakNetworkStateChangeCallback2s.add(new WeakReference<NetworkStateChangeCallback2>(callback2, callback2ReferenceQueue));
        return true;
    }

    /**
     * Returns true only when the callback was in the strong list. Weakly registered callbacks
     * cannot be removed this way and leave only after they are collected.
     */
    public boolean unregisterNetworkStateCallback2(NetworkStateChangeCallback2 callback2) {
        if (callback2 == null) {
            Log.w(TAG, "callback2==null");
            return false;
        }

        if (!networkStateChangeCallback2s.isEmpty()) {
            if (networkStateChangeCallback2s.contains(callback2)) {
                networkStateChangeCallback2s.remove(callback2);
                return true;
            }
        }
        Log.e(TAG, "callback2 has not be registered");

        return false;
    }

    static void notifyNetworkStateChanged(Context context) {
        instance.notifyNetworkStateChangedImpl(context);
    }

    private void notifyNetworkStateChangedImpl(Context context) {
        int networkState = getNetworkState(context);
        // Settings is updated before any callback runs, and it is updated even when no callbacks
        // are registered.
        Settings.instance().updateNetworkState(networkState);  // 更新当前网络状态

        final ArrayList<NetworkStateChangeCallback2> cb2 = networkStateChangeCallback2s;
        if (!cb2.isEmpty()) {
            for (NetworkStateChangeCallback2 callback2 : cb2) {
                if (callback2 != null) {

                    callback2.onNetworkStateChanged(networkState);
                }
            }
        }

        final ArrayList<WeakReference<NetworkStateChangeCallback2>> weakCb2 = weakNetworkStateChangeCallback2s;
        if (!weakCb2.isEmpty()) {
            for (WeakReference<NetworkStateChangeCallback2> callback2 : weakCb2) {
                // A reference whose target has been collected, but which the idle handler has not
                // yet pruned, is skipped here.
                if (callback2 != null && callback2.get() != null) {

                    callback2.get().onNetworkStateChanged(networkState);
                }
            }
        }
    }

    // 1: mobile, 2: wifi, -1: none/other
    int getNetworkState(Context context) {
        // Starts at -1, so a missing ConnectivityManager or no active network also returns -1. For
        // example, an active Ethernet connection falls into the default branch and also returns
        // -1.
        int networkState = -1;
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager != null && connectManager.getActiveNetworkInfo() != null) {//判断网络是否可用
            int type = connectManager.getActiveNetworkInfo().getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkState = 1;
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    networkState = 2;
                    break;
                default:
                    networkState = -1;
                    break;

            }
        }

        return networkState;
    }


    /**
     * Shares the same list and queue objects handed over by registerWeakCallback2, so each removal
     * here is seen by the next notification loop.
     */
    private static class RefQueueIdleHandler implements MessageQueue.IdleHandler {
        ArrayList<WeakReference<NetworkStateChangeCallback2>> callback2;
        ReferenceQueue<NetworkStateChangeCallback2> referenceQueue;

        public RefQueueIdleHandler(ArrayList<WeakReference<NetworkStateChangeCallback2>> callback2, ReferenceQueue<NetworkStateChangeCallback2> referenceQueue) {
            this.callback2 = callback2;
            this.referenceQueue = referenceQueue;
        }

        /**
         * Called when the message queue has run out of messages and will now
         * wait for more.  Return true to keep your idle handler active, false
         * to have it removed.  This may be called if there are still messages
         * pending in the queue, but they are all scheduled to be dispatched
         * after the current time.
         *
         *
         * @return Return true to keep your idle handler active, false to have it
         * removed.
         */
        @Override
        public boolean queueIdle() {
            // poll does not block, and each idle pass removes at most one cleared reference.
            // Several collected callbacks are therefore pruned over successive idle passes.
            WeakReference<NetworkStateChangeCallback2> reference = (WeakReference<NetworkStateChangeCallback2>) referenceQueue.poll();
            if (null != reference) {
                callback2.remove(reference);
            }

            return true;
        }
    }

}
