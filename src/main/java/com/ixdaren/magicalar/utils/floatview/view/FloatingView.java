/*
 * A floating window shown during upload synthesis that switches between a full layout and a
 * compact layout. The constructor inflates the layout, caches its child views in fields, and
 * starts the compact animation, so the window opens small. Each single tap checks isZoomOut and
 * runs the opposite animation, which also updates that flag. The animations read the cached child
 * fields, so swapping one through its setter changes what later animations move. show() attaches
 * the inflated root on first use and passes the window to the base class to display it, and
 * dismiss() asks the base class to hide it.
 */
package com.ixdaren.magicalar.utils.floatview.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.viewmodule.progress.CircularProgressView;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 上传的时候合成的悬浮窗
 * </pre>
 */
public class FloatingView extends BaseFloatingView implements View.OnClickListener{


    private RelativeLayout float_layout;//整个布局
    private TextView background_txt;//背景的文字显示
    private ImageView video_cover;//视频的封面
    private ImageView share_title_big;
    private TextView tv_upload_title;//上传的标题
    private ImageView img_minimize;//缩小的
    private FrameLayout cover_frame;//包括视频图片和logo的布局
    private CircularProgressView circularProgressView;
    private View root;
    /**
     * The handler is created as a field initializer, so its no-argument Handler constructor binds
     * it to the looper of the thread that builds this view.
     */
    private FloatingViewHandler handler = new FloatingViewHandler(this);
    /**
     * 是否以完整大小展示
     */
    public boolean isZoomOut=true;

    public FloatingView(Context context) {
        this(context, null);
    }
    /**
     * Every child field is filled by initView here, so all of them are set before any caller can
     * use the view.
     */
    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the root stays detached until show() adds it;
        // until then the animations run on views that are not on screen.
        root = layoutInflater.inflate(R.layout.float_view, null);
        float_layout = (RelativeLayout) root.findViewById(R.id.float_layout);
        background_txt= (TextView) root.findViewById(R.id.background_txt);
        video_cover= (ImageView) root.findViewById(R.id.video_cover);
        share_title_big= (ImageView) root.findViewById(R.id.share_title_big);
        tv_upload_title= (TextView) root.findViewById(R.id.tv_upload_title);
        img_minimize= (ImageView) root.findViewById(R.id.img_minimize);
        cover_frame= (FrameLayout) root.findViewById(R.id.cover_frame);
        circularProgressView= (CircularProgressView) root.findViewById(R.id.upload_progress);
        //初始为缩小状态
        zoomIn();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isZoomOut){
            zoomIn();
        }else {
            zoonOut();
        }
        return true;

    }
    /**
     * 展开悬浮窗口，还原为完整大小
     */
    private void zoonOut() {
        isZoomOut = true;
        AnimatorSet animatorSet = new AnimatorSet();
        // The pivot is at x = dp400 and the top edge, so the text box scales toward that point; a
        // point at x 0 sits at 400 + (0 − 400) × 0.325 = 270 when compact and returns to 0 here.
        background_txt.setPivotX(getResources().getDimension(R.dimen.dp400));
        background_txt.setPivotY(0);
        ObjectAnimator animatorBackgroundX = ObjectAnimator.ofFloat(background_txt,"scaleX",0.325f,1f);
        ObjectAnimator animatorBackgroundY = ObjectAnimator.ofFloat(background_txt,"scaleY",0.7f,1f);
        ObjectAnimator animatorCoverFrameX = ObjectAnimator.ofFloat(cover_frame,"translationX",getResources().getDimension(R.dimen.dp260),0f);
        ObjectAnimator animatorCoverFrameY = ObjectAnimator.ofFloat(cover_frame,"translationY",getResources().getDimension(R.dimen.dp20),0f);
        ObjectAnimator animatorCoverFrameScaleX = ObjectAnimator.ofFloat(cover_frame,"scaleX",0.8f,1f);
        ObjectAnimator animatorCoverFrameScaleY = ObjectAnimator.ofFloat(cover_frame,"scaleY",0.8f,1f);
        // The big share title slides back from dp115 right and dp20 up, while it scales from 0.7
        // around its own pivot.
        ObjectAnimator animatorShareTitleBigX = ObjectAnimator.ofFloat(share_title_big,"translationX",getResources().getDimension(R.dimen.dp115),0f);
        ObjectAnimator animatorShareTitleBigY = ObjectAnimator.ofFloat(share_title_big,"translationY",getResources().getDimension(R.dimen.dp20)*-1,0f);
        ObjectAnimator animatorShareTitleScaleX = ObjectAnimator.ofFloat(share_title_big,"scaleX",0.7f,1f);
        ObjectAnimator animatorShareTitleScaleY = ObjectAnimator.ofFloat(share_title_big,"scaleY",0.7f,1f);
        tv_upload_title.setPivotX(getResources().getDimension(R.dimen.dp220));
        tv_upload_title.setPivotY(0);
        // The upload title and the minimize icon grow from zero size, anchored at x = dp220 and
        // their top edge, so they look like they unfold from that corner.
        ObjectAnimator animatorTvUploadTitleX = ObjectAnimator.ofFloat(tv_upload_title,"scaleX",0f,1f);
        ObjectAnimator animatorTvUploadTitleY = ObjectAnimator.ofFloat(tv_upload_title,"scaleY",0f,1f);
        img_minimize.setPivotX(getResources().getDimension(R.dimen.dp220));
        img_minimize.setPivotY(0);
        ObjectAnimator animatorImgMinimizeX = ObjectAnimator.ofFloat(img_minimize,"scaleX",0f,1f);
        ObjectAnimator animatorImgMinimizeY = ObjectAnimator.ofFloat(img_minimize,"scaleY",0f,1f);
        // with() chains every animator to the first one, so all of them start together and share
        // the one-second duration set below.
        animatorSet.play(animatorBackgroundX).with(animatorBackgroundY).with(animatorCoverFrameY).with(animatorCoverFrameX)
                .with(animatorCoverFrameScaleX).with(animatorCoverFrameScaleY)
                .with(animatorShareTitleBigX).with(animatorShareTitleBigY)
                .with(animatorShareTitleScaleX).with(animatorShareTitleScaleY)
                .with(animatorTvUploadTitleX).with(animatorTvUploadTitleY)
                .with(animatorImgMinimizeX).with(animatorImgMinimizeY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 缩小悬浮窗口
     */
    private void zoomIn() {
        isZoomOut = false;
        AnimatorSet animatorSet = new AnimatorSet();
        background_txt.setPivotX(getResources().getDimension(R.dimen.dp400));
        background_txt.setPivotY(0);
        ObjectAnimator animatorBackgroundX = ObjectAnimator.ofFloat(background_txt,"scaleX",1f,0.325f);
        ObjectAnimator animatorBackgroundY = ObjectAnimator.ofFloat(background_txt,"scaleY",1f,0.7f);
        // The cover frame moves dp260 right and dp20 down and shrinks to 0.8 around its own pivot,
        // so the cover ends up near the pivot corner of the shrunken background.
        ObjectAnimator animatorCoverFrameX = ObjectAnimator.ofFloat(cover_frame,"translationX",0f,getResources().getDimension(R.dimen.dp260));
        ObjectAnimator animatorCoverFrameY = ObjectAnimator.ofFloat(cover_frame,"translationY",0f,getResources().getDimension(R.dimen.dp20));
        ObjectAnimator animatorCoverFrameScaleX = ObjectAnimator.ofFloat(cover_frame,"scaleX",1f,0.8f);
        ObjectAnimator animatorCoverFrameScaleY = ObjectAnimator.ofFloat(cover_frame,"scaleY",1f,0.8f);
        ObjectAnimator animatorShareTitleBigX = ObjectAnimator.ofFloat(share_title_big,"translationX",0f,getResources().getDimension(R.dimen.dp115));
        ObjectAnimator animatorShareTitleBigY = ObjectAnimator.ofFloat(share_title_big,"translationY",0f,getResources().getDimension(R.dimen.dp20)*-1);
        ObjectAnimator animatorShareTitleScaleX = ObjectAnimator.ofFloat(share_title_big,"scaleX",1f,0.7f);
        ObjectAnimator animatorShareTitleScaleY = ObjectAnimator.ofFloat(share_title_big,"scaleY",1f,0.7f);
        tv_upload_title.setPivotX(getResources().getDimension(R.dimen.dp220));
        tv_upload_title.setPivotY(0);
        // At scale 0 the title and the minimize icon are invisible, but they keep their layout
        // space and their visibility flags.
        ObjectAnimator animatorTvUploadTitleX = ObjectAnimator.ofFloat(tv_upload_title,"scaleX",1f,0f);
        ObjectAnimator animatorTvUploadTitleY = ObjectAnimator.ofFloat(tv_upload_title,"scaleY",1f,0f);
        img_minimize.setPivotX(getResources().getDimension(R.dimen.dp220));
        img_minimize.setPivotY(0);
        ObjectAnimator animatorImgMinimizeX = ObjectAnimator.ofFloat(img_minimize,"scaleX",1f,0f);
        ObjectAnimator animatorImgMinimizeY = ObjectAnimator.ofFloat(img_minimize,"scaleY",1f,0f);
        animatorSet.play(animatorBackgroundX).with(animatorBackgroundY).with(animatorCoverFrameY).with(animatorCoverFrameX)
                .with(animatorCoverFrameScaleX).with(animatorCoverFrameScaleY)
                .with(animatorShareTitleBigX).with(animatorShareTitleBigY)
                .with(animatorShareTitleScaleX).with(animatorShareTitleScaleY)
                .with(animatorTvUploadTitleX).with(animatorTvUploadTitleY)
                .with(animatorImgMinimizeX).with(animatorImgMinimizeY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private FloatZoomClickListener floatZoomClickListener;

    /**
     * 为悬浮窗设置一个空的缩放点击监听
     */
    private void floteViewZoomEvent(FloatingView floatingView, TextView background_txt,
                                ImageView video_cover, TextView tv_upload_title,
                                ImageView img_minimize,
                                FrameLayout cover_frame, RelativeLayout float_layout) {
        floatingView.setFloatZoomClickListener(new FloatZoomClickListener() {
            @Override
            public void zoomClick() {

            }
        });
    }

    public interface FloatZoomClickListener{
        void zoomClick();
    }
    /**
     * Only stores the listener; the last value set replaces any earlier one, and null is accepted.
     */
    public void setFloatZoomClickListener(FloatZoomClickListener floatZoomClickListener){
        this.floatZoomClickListener = floatZoomClickListener;
    }
    public interface ZoomOutClickListener{
        void zoomOutClick();
    }
    public void setZoomOutClickListener(ZoomOutClickListener zoomOutClickListener){
        this.zoomOutClickListener = zoomOutClickListener;

    }
    private ZoomOutClickListener zoomOutClickListener;

    public interface ZoomInClickListener{
        void zoomInClick();
    }
    public void setZoomInClickListener(ZoomInClickListener zoomInClickListener){
        this.zoomInClickListener = zoomInClickListener;
    }

    private ZoomInClickListener zoomInClickListener;

    /**
     * 显示
     */
    public boolean show(){
        // Without this check a second call would try to add a root that already has a parent, and
        // Android rejects that; with it, repeated calls only show the window again.
        if (root.getParent()==null){
            addView(root);
        }
        // The window itself is passed to the base class, not the inflated root, so whatever
        // BaseFloatingView does with the view applies to this wrapper.
        super.showView(this);
        // Returns true on every path that completes.
        return true;
    }
    /**
     * 消失
     */
    public void dismiss(){
        // The root stays attached to this view, so a later show() does not add it again.
        hideView();
    }

    public RelativeLayout getFloat_layout() {
        return float_layout;
    }

    /**
     * Setters replace only the cached reference and do not add the new view to the layout; later
     * animations and getters then use the replacement.
     */
    public void setFloat_layout(RelativeLayout float_layout) {
        this.float_layout = float_layout;
    }

    public TextView getBackground_txt() {
        return background_txt;
    }

    public void setBackground_txt(TextView background_txt) {
        this.background_txt = background_txt;
    }

    public ImageView getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(ImageView video_cover) {
        this.video_cover = video_cover;
    }

    public ImageView getShare_title_big() {
        return share_title_big;
    }

    public void setShare_title_big(ImageView share_title_big) {
        this.share_title_big = share_title_big;
    }

    public TextView getTv_upload_title() {
        return tv_upload_title;
    }

    public void setTv_upload_title(TextView tv_upload_title) {
        this.tv_upload_title = tv_upload_title;
    }

    public ImageView getImg_minimize() {
        return img_minimize;
    }

    public void setImg_minimize(ImageView img_minimize) {
        this.img_minimize = img_minimize;
    }

    public FrameLayout getCover_frame() {
        return cover_frame;
    }

    public void setCover_frame(FrameLayout cover_frame) {
        this.cover_frame = cover_frame;
    }

    public CircularProgressView getCircularProgressView() {
        return circularProgressView;
    }

    public void setCircularProgressView(CircularProgressView circularProgressView) {
        this.circularProgressView = circularProgressView;
    }

    private static class FloatingViewHandler extends Handler {
        /**
         * The view is held through a weak reference and also copied into a strong field when the
         * handler is built, so the strong field points to the view that was passed in.
         */
        private WeakReference<FloatingView> mOuter;
        private FloatingView floatingView;
        private FloatingViewHandler(FloatingView floatingView) {
            this.mOuter = new WeakReference<FloatingView>(floatingView);
            this.floatingView=mOuter.get();
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            }
        }
    }
}
