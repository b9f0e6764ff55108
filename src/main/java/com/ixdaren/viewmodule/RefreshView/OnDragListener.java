/*
 * Callback that receives a drag's vertical offset as a float.
 */
package com.ixdaren.viewmodule.RefreshView;

public interface OnDragListener {
    void onDrag(float offsetY);
}
