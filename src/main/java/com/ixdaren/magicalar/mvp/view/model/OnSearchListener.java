/*
 * Callback that receives the search text when a search is triggered.
 */
package com.ixdaren.magicalar.mvp.view.model;

public interface OnSearchListener {
    void onSearchClick(String str);
}
