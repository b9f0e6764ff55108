/*
 * Shows the activity_hwpush layout, then finishes itself immediately in onCreate.
 */
package com.ixdaren.magicalar.push.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixdaren.magicalar.R;

public class HWPushActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwpush);
        Intent intent = getIntent();

        finish();
    }
}
