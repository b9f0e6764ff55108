/*
 * Shows the third-party account binding step. It reveals the QQ and WeChat buttons only when those
 * apps are installed, asks for confirmation in a dialog, then passes the chosen platform name to a
 * BindPresenter. The result comes back through onAccountBind. The presenter is created lazily on
 * the first confirmation and held in mPresenter through setPresenter. Leaving by the back image or
 * the "跳过" text calls finish, which forwards to the invitation screen when an invitation code came
 * with the intent.
 */
package com.ixdaren.magicalar.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.dialog.DeleteConfirmDialog;
import com.ixdaren.magicalar.dialog.WhetherDialog;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.BindPresenter;
import com.ixdaren.magicalar.mvp.view.user.IBindView;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.List;

/**
 * 设置-绑定第三方账号
 */

public class BindthirdpartyActivity extends RouterActivity_2 implements View.OnClickListener, IBindView {

    /**
     * Invitation code from the "invitation_code" intent extra. It is null when the extra is
     * absent, and then finish only closes the screen.
     */
    private String code;
    private IPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_third);
        setTitleBarGone(false);
        setLeftImage(R.mipmap.icon_login_back);
        setLeftClickListener(this);
        setRightText("跳过",this);

        //是否安装应用qq微信微博
        boolean haveqq = isHaveApp(BindthirdpartyActivity.this,"com.tencent.mobileqq");
        boolean havewechat = isHaveApp(BindthirdpartyActivity.this,"com.tencent.mm");
        isHaveApp(BindthirdpartyActivity.this,"com.sina.weibo");


         if(haveqq){
             findViewById(R.id.qq).setVisibility(View.VISIBLE);
         }
        if(havewechat){
            findViewById(R.id.wechat).setVisibility(View.VISIBLE);
        }
        // The title is hidden only when neither app is found. Both operands are evaluated, since &
        // does not short-circuit.
        if(!haveqq & !havewechat){
            findViewById(R.id.title).setVisibility(View.GONE);
        }
         //邀请码
        code = getIntent().getStringExtra("invitation_code");


        //qq
        findViewById(R.id.qq).setOnClickListener(this);
        //微信
        findViewById(R.id.wechat).setOnClickListener(this);
        //微博
        findViewById(R.id.weibo).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // The back image and the right-hand text both end in finish, so skipping still runs the
        // invitation forwarding. Dialog indexes are 0 for WeChat, 1 for QQ and 2 for Weibo, and
        // showBindPlatformDialog decodes the same mapping.
        switch (view.getId()){
            case R.id.option_imageview_left:
            case R.id.option_textview_right:
                finish();
                break;
            case R.id.qq:
                    showBindPlatformDialog("“神奇AR”想要打开“QQ”",1);
                break;
            case R.id.wechat:
                    showBindPlatformDialog("“神奇AR”想要打开“微信”",0);

                break;
            case R.id.weibo:
                    showBindPlatformDialog("“神奇AR”想要打开“微博”",2);
                break;
        }

    }

    /** A new user leaves the binding step for the invitation step, which holds the user's own code. */
    @Override
    public void finish() {
        if (code != null) {
            getRouter().to(InvitationActivity.class).putString(InvitationActivity.INVITATION_CODE, code)
                    .putInt(InvitationActivity.INVITATION_FROM, InvitationActivity.FROM_REGISTER).work();
        }
        super.finish();
    }

    /**
     * 判断手机是否安装某个app
     */
    public static boolean isHaveApp(Context context,String appPackage){
        PackageManager pm = context.getPackageManager();
        boolean isHave = false;
        // Scans every installed package with no extra flags and compares names exactly. A null
        // list or no match returns false.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if(packageInfoList != null){
            for(int i = 0; i < packageInfoList.size(); i++){
                String pn = packageInfoList.get(i).packageName;
                if(pn.equals(appPackage)){
                    isHave = true;
                    break;
                }
            }

        }
        return isHave;
    }


    //弹出打开Dialog
    final void showBindPlatformDialog(String title, final int i) {
        final WhetherDialog whetherDialog = new WhetherDialog(this);
        whetherDialog.setMessage(title);
        whetherDialog.setYesOnclickListener("打开", new DeleteConfirmDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Any index other than 0 or 1 falls through to Weibo, so 2 selects SinaWeibo.NAME.
                String platform = i==0?Wechat.NAME:i==1?QQ.NAME:SinaWeibo.NAME;
                // The new presenter is not kept here. The next line reads mPresenter, which in
                // this class only setPresenter assigns.
                if (getPresenter()==null){
                    new BindPresenter(BindthirdpartyActivity.this).addView(BindthirdpartyActivity.this);
                }
                getPresenter().bind(platform);

                whetherDialog.dismiss();
            }
        });
        whetherDialog.setNoOnclickListener("取消", new DeleteConfirmDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // Uses the same index mapping as the yes branch, here only for the cancel message:
                // i=1 gives "您已取消QQ绑定".
                String name = i==0?"微信":i==1?"QQ":"微博";
                SQToast.makeText(BindthirdpartyActivity.this,String.format("您已取消%s绑定",name),Toast.LENGTH_LONG).show();
                whetherDialog.dismiss();

            }
        });
        whetherDialog.show();
    }


    @Override
    public void onAccountBind(String phoneNumber, int code, String msg) {
       // Here code is the parameter, not the invitation code field. User info is flagged as
       // changed whatever the outcome. A code of 0 means success, and any other value shows the
       // server's message.
       Settings.instance().setUserInfoUpdate(true);
       if (code==0){
           SQToast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
       }else{
           SQToast.makeText(this,msg,Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public void setPresenter(IPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Casts whatever setPresenter stored, which is null until the first binding confirmation.
     */
    protected BindPresenter getPresenter(){
        return (BindPresenter) mPresenter;
    }
}
