package com.ixdaren.magicalar.common.networkState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered at run time by Network.registerNetworkStateChange for CONNECTIVITY_ACTION; each
 * change is passed on to Network, which updates Settings and the callbacks.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Network.notifyNetworkStateChanged(context);
        }
    }
}
