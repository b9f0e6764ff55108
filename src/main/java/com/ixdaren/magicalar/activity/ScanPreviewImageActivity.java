/*
 * Shows the image whose Uri came in as the intent data, loaded into an ImageView with Glide. Back
 * just closes the screen. The identify button records a request id and returns the same Uri with
 * result code -1, which is Activity.RESULT_OK.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;

public class ScanPreviewImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_preview_image);
        getWindow().setStatusBarColor(Color.parseColor("#5E5E5E"));
        uri = getIntent().getData();
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Glide.with(this).load(uri).into(imageView);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.identification)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.identification:
                ReqIdHelper.setReqId("2400040014");
                // Echoes the previewed Uri so the caller receives the image it asked to show.
                setResult(-1, new Intent().setData(uri));
                finish();
                break;
        }
    }
}
