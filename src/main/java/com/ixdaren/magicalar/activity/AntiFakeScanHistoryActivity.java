/*
 * Lists the scan privileges that arrive as a parcelable list extra under SCAN_RIGHTS_BEANS. A
 * missing or empty list shows the empty-state image and text; otherwise the list goes to a
 * ScanRightAdapter in a vertical RecyclerView. The layout must be set and ButterKnife bound before
 * initViews runs, because initViews uses the bound views.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.ScanRightAdapter;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;

import java.util.ArrayList;

/**
 * 扫描历史
 */
public class AntiFakeScanHistoryActivity extends BaseActivity_2   {
    /**
     * Intent extra key that callers must use for the list of parcelable items.
     */
    public static final String SCAN_RIGHTS_BEANS="SCAN_RIGHTS_BEANS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_fake_scan_history);
        // Fills the @BindView fields; without it, initViews would find null views.
        ButterKnife.bind(this);
        setTitleBarGone(false);
        setTitleStyle(1);
        setDividerGone(false);
        setAndroidNativeLightStatusBar(true);
        setTitle("扫描特权");
        initViews();
    }

    @BindView(R.id.anti_fake_scan_empty_iv)
    ImageView imageViewEmpty;
    @BindView(R.id.anti_fake_scan_empty_tv)
    TextView textViewEmpty;
    @BindView(R.id.anti_fake_scan_rcy)
    RecyclerView rcyScanRight;

    private void initViews() {
        // A raw list, handed to the adapter with no type check.
        ArrayList scanRightsBeans = getIntent().getParcelableArrayListExtra(SCAN_RIGHTS_BEANS);
        if (null == scanRightsBeans || scanRightsBeans.size() <= 0) {
            imageViewEmpty.setVisibility(View.VISIBLE);
            textViewEmpty.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rcyScanRight.setLayoutManager(manager);
            ScanRightAdapter adapter = new ScanRightAdapter(mContext);
            adapter.setData(scanRightsBeans);
            rcyScanRight.setAdapter(adapter);
        }
    }
}
