/*
 * Replacement for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout, not served by the
 * Maven registry): told when a tab is tapped, whether it was selected already or not.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
