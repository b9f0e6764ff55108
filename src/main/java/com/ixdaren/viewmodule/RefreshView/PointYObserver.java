/*
 * Callback that receives a tracked top position's previous and current Y values.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface PointYObserver {
    /**
     * top位移变化
     */
    void onPointYChanged(float previousY, float currentY);
}
