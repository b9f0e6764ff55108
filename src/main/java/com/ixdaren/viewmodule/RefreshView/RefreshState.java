/*
 * Integer constants for the two refresh states: idle and refreshing.
 */
package com.ixdaren.viewmodule.RefreshView;

public class RefreshState {

    /**
     *正常状态
     */
    public static final int DO_NOTHING = 0;
    /**
     * 刷新状态
     */
    public static final int DO_REFRESHING = 1;

}
