package com.ixdaren.magicalar.common.networkState;

/**
 * networkType is 1 for mobile, 2 for wifi and -1 for no network or any other type.
 */
public interface NetworkStateChangeCallback2 {
    //notify network type changes
    void onNetworkStateChanged(int networkType);
}
