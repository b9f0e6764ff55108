/*
 * Shows a web page given by the "url" and "title" extras, with the web content laid out in a
 * single column. When the title is the account-cancellation text "账号注销", the page is shortened to
 * fit the screen above a delete panel. The confirm button opens a confirmation dialog only after
 * the agreement box has been toggled on, and confirming closes this screen and opens
 * UserDeleteSubmitActivity.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.UserDeleteDialog;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

public class UserArgeementActivity extends RouterActivity_2{
    private WebView webview;
    private String url;
    private String title;

    private TextView tvAgreementCheck;
    private ImageView ivAgreementCheck;
    private TextView tvConfirmDelete;
    private LinearLayout llUserDelete;

    /**
     * Starts false, so the user must tap the check once before confirm opens the dialog. Every tap
     * toggles it, so a second tap blocks confirm again.
     */
    private boolean isAgreement=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_argeement);
        setTitleBarGone(false);
        url=getIntent().getStringExtra("url");
        title =getIntent().getStringExtra("title");
        setTitle(title);

        webview=findViewById(R.id.webview);
        // A missing or empty url leaves the web view blank, but the layout setting and the panel
        // setup still run.
        if(!StringUtils.isNullOrEmpty(url)){
            webview.loadUrl(url);
        }
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        initView();

    }

    private void initView() {
        llUserDelete = findViewById(R.id.ll_user_delete);
        tvAgreementCheck = findViewById(R.id.tv_agreement_check);
        ivAgreementCheck = findViewById(R.id.iv_agreement_check);
        tvConfirmDelete = findViewById(R.id.tv_confirm_delete);

        if(title.equals("账号注销")){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout.LayoutParams page =(LinearLayout.LayoutParams) webview.getLayoutParams();
            //设置当前页面高度，（屏幕高度减去头顶部分减去标题控件等高度）
            page.height = dm.heightPixels - dp2px(150);
            webview.setLayoutParams(page);

            llUserDelete.setVisibility(View.VISIBLE);

            tvConfirmDelete.setOnClickListener((v)->{
                // Clicks are checked against the flag at click time, so a later toggle changes
                // what the same listener does.
                if(isAgreement){
                    UserDeleteDialog dialog = new UserDeleteDialog();
                    dialog.setContext(this);
                    dialog.setTitle("账号注销");
                    dialog.setMessage("确认注销。我司将在7天内处理你的申请并删除账号信息。");
                    dialog.setCancelText("取消", R.color.color_FF3B30);
                    dialog.setConfirmText("确定");
                    dialog.setDialogClickListener(new UserDeleteDialog.onDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Finishing before the next screen starts keeps this agreement page
                            // out of the back stack.
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(mContext, UserDeleteSubmitActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.show(getFragmentManager(), "");
                }else{
                    SQToast.makeText(mContext, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * Public and taking a View, the signature a layout onClick attribute needs. It swaps the check
     * icon to match the new flag value.
     */
    public void onAgreementCheck(View v){
        isAgreement = !isAgreement ;

        if(isAgreement){
            ivAgreementCheck.setImageResource(R.mipmap.ic_agreement_checked);
        }else{
            ivAgreementCheck.setImageResource(R.mipmap.ic_agreement_check);
        }

    }


    private int dp2px(float dpValue) {
        // Converts dp to pixels using the display density and truncates the result. For example,
        // 150dp at density 2.75 is 412.5, which becomes 412.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());

    }
}
