/*
 * Shows a progress dialog for a scan update or download that cannot be closed by touching outside,
 * and lets the caller resize it between states. The caller must set an onDownloadListner before
 * the first show(), because onCreate's initView is the only place onDownloadClick is called; it
 * receives the size TextView. After that, the caller drives the dialog with setSize, setTip and
 * setProgress. It switches layouts with showProgressBar, showExperienceBtn and reset, and each of
 * these rewrites the same four sizes. The close icon stays hidden until setCancleVisible(true) is
 * called.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.viewmodule.progress.RoundedRectProgressBar;

public class ScanUpdateDialog extends Dialog implements View.OnClickListener{
    private TextView update_size_tv;
    private TextView update_tip_tv;
    private RelativeLayout main_scan_update_rl;
    private RoundedRectProgressBar circular;
    private LinearLayout scan_update_ll;
    /**
     * Kept for the dip2px conversions in the three layout-switching methods.
     */
    private Context context;
    private onDownloadListner onDownloadListner;
    private CardView update_cv;
    private ImageView update_img;
    private ConstraintLayout main_scan_update_fl;
    private ImageView scan_cancle_img;

    public void setOnDownloadListner(ScanUpdateDialog.onDownloadListner onDownloadListner){
        this.onDownloadListner=onDownloadListner;
    }

    public ScanUpdateDialog(Context context) {
        super(context, R.style.DialogTheme_Transparent_NoTitle);
        this.context=context;

        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_update_dialog);
        // Touches outside do not close the dialog; it closes through the close icon or through the
        // caller.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    //点击事件
    private void initEvent() {



    }

    private void initData() {


    }

    private void initView() {
        update_tip_tv=findViewById(R.id.update_tip_tv);
        update_size_tv=findViewById(R.id.update_size_tv);
        circular=findViewById(R.id.circular);
        main_scan_update_rl=findViewById(R.id.main_scan_update_rl);
        scan_update_ll=findViewById(R.id.scan_update_ll);
        update_cv=findViewById(R.id.update_cv);
        update_img=findViewById(R.id.update_img);

        scan_cancle_img=findViewById(R.id.scan_cancle_img);
        // Hidden by default; setCancleVisible decides whether the user may close the dialog.
        scan_cancle_img.setVisibility(View.GONE);

        scan_cancle_img.setOnClickListener(this);

        ReqIdHelper.setReqId("2400010001");
        //脚手架下载方法
        if (onDownloadListner != null) {
            onDownloadListner.onDownloadClick(update_size_tv);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.scan_cancle_img:
                dismiss();
                break;
        }
    }

    public interface onDownloadListner {
        public void onDownloadClick(View view);
        public void onExperienceClick(View view);
    }

    //更新部分
    public void showProgressBar(){
        // Progress layout values passed through dip2px: card 193, container 154, bottom row 39 and
        // image bottom margin 130. Compared with reset's 289/174/115/227, the card is 96 smaller.
        circular.setVisibility(View.VISIBLE);

        int updateCvHeight = ViewUtils.dip2px(context, 193);
        update_cv.getLayoutParams().height = updateCvHeight;

        int updateRlHeight = ViewUtils.dip2px(context, 154);
        main_scan_update_rl.getLayoutParams().height = updateRlHeight;


        ViewGroup.LayoutParams updateLlParams =  scan_update_ll.getLayoutParams();
        int updateLlHeight = ViewUtils.dip2px(context, 39);
        updateLlParams.height=updateLlHeight;
        scan_update_ll.setLayoutParams(updateLlParams);


        ViewGroup.MarginLayoutParams updateImgParams = (ViewGroup.MarginLayoutParams) update_img.getLayoutParams();
        int updateImgMargin = ViewUtils.dip2px(context, 130);
        updateImgParams.setMargins(0, 0, 0, updateImgMargin);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the window width is set to WRAP_CONTENT here. reset sets the height instead, so
        // each method changes a single window dimension.
        attributes.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

    }

    /**
     * This also makes the bar visible, so progress can be pushed without calling showProgressBar
     * first.
     */
    public void setProgress(int progress) {
        circular.setVisibility(View.VISIBLE);
        circular.setProgress(progress);
    }

    public void reset() {
        // Hides the bar and restores the tallest layout: card 289, container 174, row 115 and
        // image margin 227, all passed through dip2px.
        circular.setVisibility(View.GONE);

        int updateCvHeight = ViewUtils.dip2px(context, 289);
        update_cv.getLayoutParams().height = updateCvHeight;

        int updateRlHeight = ViewUtils.dip2px(context, 174);
        main_scan_update_rl.getLayoutParams().height = updateRlHeight;


        ViewGroup.LayoutParams updateLlParams =  scan_update_ll.getLayoutParams();
        int updateLlHeight = ViewUtils.dip2px(context, 115);
        updateLlParams.height=updateLlHeight;

        ViewGroup.MarginLayoutParams updateImgParams = (ViewGroup.MarginLayoutParams) update_img.getLayoutParams();
        int updateImgMargin = ViewUtils.dip2px(context, 227);
        updateImgParams.setMargins(0, 0, 0, updateImgMargin);


        // Here the row params are applied after the margin change; the row height was already
        // written into updateLlParams above.
        scan_update_ll.setLayoutParams(updateLlParams);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);


    }

    //更新大小
    public  void setSize(String size){
        // This setter and setTip touch views that initView binds, so call them only after the
        // dialog has been shown once.
        update_size_tv.setText(size);
    }

    //更新提示
    public  void setTip(String tip){
        update_tip_tv.setText(tip);
    }

    public void showExperienceBtn() {
        // Experience layout: the bar is hidden, and the row is 52 instead of 39, so it is 13
        // taller than in showProgressBar. The card grows from 193 to 206 and the image margin from
        // 130 to 143, each by the same 13.
        circular.setVisibility(View.GONE);

        int updateCvHeight = ViewUtils.dip2px(context, 206);
        update_cv.getLayoutParams().height = updateCvHeight;

        int updateRlHeight = ViewUtils.dip2px(context, 154);
        main_scan_update_rl.getLayoutParams().height = updateRlHeight;


        ViewGroup.LayoutParams updateLlParams =  scan_update_ll.getLayoutParams();
        int updateLlHeight = ViewUtils.dip2px(context, 52);
        updateLlParams.height=updateLlHeight;
        scan_update_ll.setLayoutParams(updateLlParams);

        ViewGroup.MarginLayoutParams updateImgParams = (ViewGroup.MarginLayoutParams) update_img.getLayoutParams();
        int updateImgMargin = ViewUtils.dip2px(context, 143);
        updateImgParams.setMargins(0, 0, 0, updateImgMargin);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCancleVisible(boolean isShow) {
        if (isShow){
            scan_cancle_img.setVisibility(View.VISIBLE);
        }else{
            scan_cancle_img.setVisibility(View.GONE);
        }
    }


}
