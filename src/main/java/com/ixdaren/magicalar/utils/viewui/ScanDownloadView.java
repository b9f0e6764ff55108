/*
 * Draws a circular download indicator centered in the view: a grey ring, the dowload_scan bitmap
 * in the middle, and below the bitmap either a green progress arc with a percentage label or a
 * free text label. setProgress and setContent switch between the two modes through mProgressing.
 * Both request a redraw with postInvalidate, so they can be called off the UI thread. Ring sizes
 * are fixed in dp at construction and do not follow the view's measured size.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.ViewUtils;

public class ScanDownloadView extends View {

	private int mRadius; // 圈的半径
	private int mStrokeWidth;

	private Paint mCirclePaint; // 内圆画笔
	private Paint mRingPaint; // 圆环画笔
	private Paint mRingPaintBg;
	private Paint mPaint; // 图片画笔
	private Paint mTextPaint;

	private boolean mProgressing;
	private int mProgress;
	private int mTotalProgress = 100;

	private int mRingRadius; 
	private int mXCenter;
	private int mYCenter;
	private float mTxtWidth; // 进度百分比字符串的长度
	private int mTxtHeight; // 进度百分比字符串的高度
	private Context mContext;
	private String mContent;

	public ScanDownloadView(Context context) {
		this(context, null);
	}

	public ScanDownloadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScanDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		mRadius = ViewUtils.dip2px(mContext, 150);
		mStrokeWidth = ViewUtils.dip2px(mContext, 20);
		// A stroke is centered on its path, so placing the path half a stroke outside mRadius
		// makes the ring's inner edge meet the inner circle. At density 2 this gives 300 + 20 =
		// 320 px, with the ring spanning 300 to 340 px.
		mRingRadius = mRadius + mStrokeWidth / 2;

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(Color.parseColor("#00000000"));
		mCirclePaint.setStyle(Paint.Style.FILL);
		// Fully transparent, so the inner circle drawn with this paint leaves what is beneath it
		// unchanged.
		mCirclePaint.setAlpha(0);

		mRingPaintBg = new Paint();
		mRingPaintBg.setAntiAlias(true);
		mRingPaintBg.setColor(Color.parseColor("#979797"));
		mRingPaintBg.setStyle(Paint.Style.STROKE);
		mRingPaintBg.setStrokeWidth(mStrokeWidth);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(Color.parseColor("#47B851"));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.BLACK);

		// This overrides the black set above, so all text is drawn in white.
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(ViewUtils.dip2px(mContext, 18));
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		// Full text height from ascent to descent, rounded up; it is used to offset both labels
		// vertically.
		mTxtHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#ffffff"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The center is recomputed on every frame from the current size, so the drawing stays
		// centered after a resize.
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;

		canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

		RectF oval = new RectF();
		oval.left = (mXCenter - mRingRadius);
		oval.top = (mYCenter - mRingRadius);
		// This equals mXCenter + mRingRadius, which makes the bounding box square so the arc is a
		// true circle.
		oval.right = (mXCenter - mRingRadius + mRingRadius * 2);
		oval.bottom = (mYCenter - mRingRadius + mRingRadius * 2);
		canvas.drawArc(oval, 0.0f, 360.0f, false, mRingPaintBg);
		// The bitmap is decoded from resources again on every draw.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.dowload_scan);
		canvas.drawBitmap(bitmap, mXCenter-bitmap.getWidth()/2, mYCenter-bitmap.getHeight()/2,mPaint);

		if (mProgressing) { // 如果正在显示进度，绘制进度
			// Zero progress draws neither arc nor label, which is how resetView leaves an empty
			// ring.
			if (mProgress > 0){
				oval.left = (mXCenter - mRingRadius);
				oval.top = (mYCenter - mRingRadius);
				oval.right = (mXCenter - mRingRadius + mRingRadius * 2);
				oval.bottom = (mYCenter - mRingRadius + mRingRadius * 2);
				// Starts at -90 degrees (12 o'clock) and sweeps clockwise by the fraction of
				// mTotalProgress. For example, 25 of 100 gives a 90 degree sweep ending at 3
				// o'clock.
				canvas.drawArc(oval, -90.0f, ((float)mProgress/mTotalProgress)*360, false, mRingPaint);
				String strOfPercentage = mProgress+"%";
				mTxtWidth = mTextPaint.measureText(strOfPercentage, 0, strOfPercentage.length());
				// The label is centered by subtracting half its measured width. Its baseline sits
				// below center by the bitmap height plus half the text height.
				canvas.drawText(
						strOfPercentage,
						mXCenter - mTxtWidth / 2,
						mYCenter + bitmap.getHeight()+mTxtHeight/2,
						mTextPaint
				);
			}
		}else{
			if (mContent != null){
				mTxtWidth = mTextPaint.measureText(mContent, 0, mContent.length());
				// This baseline sits one full text height higher than the percentage label's
				// baseline.
				canvas.drawText(
						mContent,
						mXCenter - mTxtWidth / 2,
						mYCenter + bitmap.getHeight()-mTxtHeight/2,
						mTextPaint
				);
			}
		}
	}
	
	public void setProgress(int progress) {
		// Any progress call, including 0, switches to progress mode; a content string set earlier
		// is kept but not drawn in this mode.
		if (!mProgressing){
			mProgressing = true;
		}
		this.mProgress = progress;
		postInvalidate();
	}
	
	public void setContent(String content){
		// Text mode hides the arc; with null content only the ring and bitmap are drawn.
		mProgressing = false;
		this.mContent = content;
		postInvalidate();
	}

	public void setProgressVisibility(int visibile) {
		setVisibility(visibile);
	}

	public int getProgressVisibility() {
		return getVisibility();
	}

	public void resetView(){
		// Re-enters progress mode at 0, which leaves only the ring and bitmap.
		setProgress(0);
	}

}
