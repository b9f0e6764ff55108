/*
 * Shows the image whose path arrives in the intent in a view sized to the requested width:height
 * ratio, fitted to the screen, and lets the user pan and zoom it with PhotoViewAttacher.
 * Confirming calls getViewBitmap, which captures the view's drawing cache and crops it from the
 * top-left to the same ratio into itbmp. It then posts message 0x111 to mHandler, which saves
 * itbmp through PhotoUtils, moves the file to AlbumCache/CropperImage.jpg and hands that name to
 * PhotoPickActivity.instance before finishing. wpressent and hpressent, set in onCreate, drive the
 * sizing in both onCreate and getViewBitmap.
 */
package com.ixdaren.magicalar.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
import com.ixdaren.magicalar.mvp.entity.BackgroudBean;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CropperImageActivity extends RouterActivity implements View.OnClickListener{
	private PhotoViewAttacher mAttacher;
	public static ImageView cropimage;
	/**
	 * Height/width ratio times 100, with hpressent its inverse; for a 4x3 request wpressent is 75
	 * and hpressent about 133.3.
	 */
	private float wpressent;
	private float hpressent;
	private int imageWidth;
	private int imageHeight;
	private String imagePath;
	public Bitmap itbmp;
	/**
	 * Created on the UI thread, so the save in handleMessage runs on that thread after onClick has
	 * returned and itbmp is already filled.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x111) {
				String path = PhotoUtils.saveAsBitmap(CropperImageActivity.this, itbmp);

				// 修改文件
				File file = new File(CropperImageActivity.this.getExternalFilesDir(null).getAbsolutePath() + "/Images/AlbumCache/" + "CropperImage.jpg");
				if (!file.exists()) {
					try {
						file.getParentFile().mkdirs();
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Moves the file PhotoUtils wrote onto the fixed name created above.
				new File(path).renameTo(file);

				// 处理数据
				PhotoPickActivity.instance.getForResultComplate("CropperImage.jpg");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerasdk_activity_crop_image);
		RelativeLayout title = (RelativeLayout)findViewById(R.id.title_back);
        title.setBackgroundColor(Color.parseColor("#" + BackgroudBean.instance().getTitlebgcolor()));
		findViewById(R.id.title_backs).setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText("裁剪图片");
		ImageView zhaopian = (ImageView) findViewById(R.id.im_layer);
		TextView chuan = (TextView) findViewById(R.id.checkCutImage);
		chuan.setOnClickListener(this);
		imagePath = getIntent().getStringExtra("imagePath");
		imageWidth = getIntent().getIntExtra("imageWidth", 1);
		imageHeight = getIntent().getIntExtra("imageHeight", 1);
		//modelID
		String modelID = getIntent().getStringExtra("modelID");
		if(null != modelID){
			String filePath = getExternalFilesDir(null).getAbsolutePath()+"/Models/" +modelID+"/LuaProject/" + "place_image.png";
			Glide.with(this).load(filePath).into(zhaopian);
		}
		// Missing size extras default to 1, giving a square ratio of 100 for both values.
		wpressent = (imageHeight / (float)imageWidth)*100;
		hpressent = (imageWidth / (float)imageHeight)*100;
		cropimage = (ImageView) findViewById(R.id.cropimage);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;  //屏幕的像素宽度
		int displayHeight = dm.heightPixels;  //屏幕的像素高度
		ViewGroup.LayoutParams params = cropimage.getLayoutParams();  //获取图片view的宽和高的参数
		int imgH = (int)(displayWidth * wpressent/100);
		// With a 1080x1920 screen and a 4x3 image, imgH is 810, so the view is 1080x810; for 1x3,
		// imgH is 3240, so the view becomes 640x1920.
		if (imgH >= displayHeight) {  //多种情况判断可以继续这样分析补全
			params.width = (int)(displayHeight*hpressent/100);
			params.height = displayHeight;

		} else {
			params.width = displayWidth;
			params.height = (int)(displayWidth * wpressent/100);
		}
		cropimage.setLayoutParams(params);

		Bitmap bitmap = PhotoUtils.getBitmap(imagePath);
		cropimage.setImageBitmap(bitmap);

		mAttacher = new PhotoViewAttacher(cropimage);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A minimum scale of 0 lets the user shrink the image below the view size.
		mAttacher.setMinimumScale(0f);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fills itbmp with the visible part of the view, so it must run before message 0x111 is
	 * handled.
	 */
	private void getViewBitmap() {
		cropimage.setDrawingCacheEnabled(true);
		// The cache is copied before destroyDrawingCache so the copy stays valid.
		Bitmap bitmap = Bitmap.createBitmap(cropimage.getDrawingCache());
		cropimage.destroyDrawingCache();
		int bitmapWidth = cropimage.getWidth();
		int bitmapHeight = cropimage.getHeight();

		int imgH = (int)(bitmapWidth * wpressent/100);

		// Uses the same ratio test as onCreate, but against the view's laid-out size, so the crop
		// keeps the requested ratio.
		if(imgH >= bitmapHeight){
			itbmp = Bitmap.createBitmap(bitmap,0,0, (int)(bitmapHeight*hpressent/100), bitmapHeight );
		}else{
			itbmp = Bitmap.createBitmap(bitmap,0,0, bitmapWidth, (int)(bitmapWidth*wpressent/100) );
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_backs:
			finish();
			break;
		case R.id.checkCutImage:
			getViewBitmap();

			Message msg = new Message();
			msg.what = 0x111;
			mHandler.sendMessage(msg);
			break;
		}
	}
	
}
