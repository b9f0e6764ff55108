/*
 * Hosts NewNetModelFragment in the R.id.fragment container and hands on the caller's tab extra.
 * onCreate reads the tab, puts it into the fragment arguments together with a fixed DATA label,
 * and then replaces whatever the container holds.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.home.newmodel.NewNetModelFragment;

public class ModelActivity extends RouterActivity implements IContentView {
    private String tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        NewNetModelFragment netModelFragment = new NewNetModelFragment();
        Intent intent = getIntent();
        // If there is no intent, tab stays null and the fragment receives a null tab argument.
        if (intent != null) {
            tab = intent.getStringExtra("tab");
        }

        Bundle args = new Bundle();
        args.putString("DATA", "返回");
        args.putString("tab", tab);
        netModelFragment.setArguments(args);
        transaction.replace(R.id.fragment, netModelFragment);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public int getContentView() {
        return R.layout.activity_model;
    }
}
