/*
 * Lists device pictures in a three-column grid and passes the tapped one on to cropping. onCreate
 * reads the target width, height and modelID, sets up the grid and restarts a loader whose
 * callbacks deliver the image paths to getPictureDatas. A tap then opens CropperImageActivity with
 * those values. getForResultComplate returns an image name with RESULT_OK and closes the screen. A
 * static instance reference is kept for the activity's lifetime.
 */
package com.ixdaren.magicalar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.adapter.PhotoPickAdapter;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.VideoPictureEntity;
import com.ixdaren.magicalar.utils.LoadPictureUtils;
import com.ixdaren.magicalar.utils.mediautil.LoadFinishListener;

import java.util.List;

public class PhotoPickActivity extends RouterActivity implements View.OnClickListener,LoadFinishListener{
	/**
	 * The same object as this; kept as a Context field.
	 */
	private Context mContext;

	private PhotoPickAdapter myAdapter;
	private static final int LOADER_ALL = 0;
	private static final int LOADER_CATEGORY = 1;

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static PhotoPickActivity instance = null;

	/**
	 * Both default to 1 when the caller passes no size, and are forwarded unchanged to the
	 * cropper.
	 */
	private int width = 1;
	private int height = 1;
	private String modelID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		setContentView(R.layout.activity_praise);

		Intent intent = getIntent();
		width = intent.getIntExtra("imageWidth", 1);
		height = intent.getIntExtra("imageHeight",1);
		modelID = intent.getStringExtra("modelID");

		RelativeLayout mTitleBack = findViewById(R.id.title_back);
		// The stored title color is prefixed with "#", so it must be held as a hex string without
		// that sign for parseColor to accept it.
		mTitleBack.setBackgroundColor(Color.parseColor("#"+BackgroudBean.instance().getTitlebgcolor()));
		ImageView backImage = findViewById(R.id.title_backs);
		backImage.setOnClickListener(this);

		TextView titleText= findViewById(R.id.title_tv);
		titleText.setText("选择图片");

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(this,3);
		recyclerView .setLayoutManager(layoutManager);
		myAdapter = new PhotoPickAdapter(this);
		recyclerView.setAdapter(myAdapter);
		LoadPictureUtils loaderHelper = new LoadPictureUtils(this, this);
		// restartLoader discards any earlier loader with id LOADER_ALL, so picture loading starts
		// fresh each time the activity is created.
		getSupportLoaderManager().restartLoader(LOADER_ALL, null, loaderHelper);
		myAdapter.setListener(new PhotoPickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Taps made before the loader has delivered any paths, or made on an empty result,
				// are ignored.
				if (photoList != null && photoList.size() > 0){
					selectComplate(photoList.get(position));
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_backs:
				finish();
				break;
		}
	}

	/**
	 * Stays null until getPictureDatas runs; the same list is shared with the adapter, so a
	 * position in the grid indexes straight into it.
	 */
	private List<String> photoList;
	@Override
	public void getImageDatas(List<VideoPictureEntity> Datas) {
	}

	@Override
	public void getVideoDatas(List<VideoPictureEntity> Datas) {
	}

	/**
	 * The loader callback fills both the tap lookup list and the grid from one list, keeping the
	 * two in step.
	 */
	@Override
	public void getPictureDatas(List<String> Datas) {
		photoList = Datas;
		myAdapter.setData(Datas);
	}

	/**
	 * A null path does nothing. Otherwise, the path, size and modelID go to the cropper, and this
	 * activity stays open beneath it.
	 */
	public void selectComplate(String img_path) {
		if (img_path != null) {
			Intent intent = new Intent(PhotoPickActivity.this,CropperImageActivity.class);
			intent.putExtra("imagePath", img_path);
			intent.putExtra("imageWidth",width);
			intent.putExtra("imageHeight",height);
			intent.putExtra("modelID",modelID);
			startActivity(intent);
		}
	}

	/**
	 * Hands the chosen image name back to the caller with RESULT_OK and then closes the picker.
	 */
	public void getForResultComplate(String imageName) {
		Intent intent = new Intent();
		intent.putExtra("imageName", imageName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
