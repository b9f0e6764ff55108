/*
 * Single no-argument callback for a refresh event.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface OnRefreshListener {
    void onRefresh();
}
