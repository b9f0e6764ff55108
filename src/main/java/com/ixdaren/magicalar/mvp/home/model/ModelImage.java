/*
 * Shows one carousel photo: Glide loads the URL from the "image" argument into the image view once
 * the activity is created.
 */
package com.ixdaren.magicalar.mvp.home.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.BaseFragment;

/**
 * 照片轮播页面
 */

public class ModelImage extends BaseFragment {

    private String image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return injectView(inflater.inflate(R.layout.fragment_modelimage, container, false), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the image field stays null, and that null is handed to Glide.
        if (null != bundle) {
            image = bundle.getString("image");

        }
        ImageView imageView = (ImageView) getViewById(R.id.image);
        Glide.with(getActivity()).load(image).into(imageView);
    }
}
