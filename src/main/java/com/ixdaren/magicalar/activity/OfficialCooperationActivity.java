/*
 * Shows a static official-cooperation page from its layout, with the base title bar visible, a
 * light native status bar and the title divider shown.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;

public class OfficialCooperationActivity extends BaseActivity_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offfic_cooperation);
        setTitleBarGone(false);
        setTitle("官方合作");
        setAndroidNativeLightStatusBar(true);
        setDividerGone(false);
    }
}
