/*
 * Process-wide relay that holds at most one NotifyRefresh listener: setNotifyRefresh replaces any
 * earlier one, and sendNotifyRefresh passes the flag to it or does nothing when none is set.
 */
package com.ixdaren.magicalar.mvp.view.user;

public class NotifyRefreshManager {

    private NotifyRefresh listener;
    private static volatile NotifyRefreshManager notifyRefreshManager = null;

    private NotifyRefreshManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static NotifyRefreshManager getInstance() {
        if (notifyRefreshManager == null) {
            synchronized (NotifyRefreshManager.class) {
                if (notifyRefreshManager == null) {
                    notifyRefreshManager = new NotifyRefreshManager();
                }
            }

        }
        return notifyRefreshManager;
    }

    public void setNotifyRefresh(NotifyRefresh listener) {
        this.listener = listener;
    }

    public void sendNotifyRefresh(Boolean isRefresh) {
        if (listener != null)
            listener.sendMessage(isRefresh);
    }


}
