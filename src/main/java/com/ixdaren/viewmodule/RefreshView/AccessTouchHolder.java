/*
 * Reports a touch reaching a view's edge with its previous and current Y, and returns a boolean.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface AccessTouchHolder {

    /**
     * 视图触摸警告（触摸到视图的边缘）
     */
    boolean onTouchLimit(float previousY, float currentY);
}
