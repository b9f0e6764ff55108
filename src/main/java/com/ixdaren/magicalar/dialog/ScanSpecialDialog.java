/*
 * Shows a payment dialog for one scanned goods item inside ScanAntiFakeActivity. assignValue fills
 * in the name and both prices, and it also stores the goods id and the membership flag. The two
 * payment rows act as a radio pair. The pay button runs a login check, a network check and an
 * installed-app check, and then requestPay asks EasyPay for order info and starts the payment.
 * Results go back through OnSpecialDialogListener: onPayComplete after a successful payment, and
 * onPayCancle when the user taps cancel. The selected state of the two payment rows is the only
 * record of the chosen payment way.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.paymodel.EasyPay;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayInfoRequestListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayResultListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayParams;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayWay;
import com.ixdaren.magicalar.utils.AppPackageUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

public class ScanSpecialDialog extends Dialog implements View.OnClickListener {



    private static final String TAG = "ScanSpecialDialog";
    private TextView specialGoodContentTv;
    private TextView specialNormalFeeTv;
    private TextView specialNormalTipTv;
    private TextView specialMemberFeeTv;
    private TextView specialMemberTipTv;
    private RelativeLayout specialWechatRl;
    private RelativeLayout specialAlipayRl;
    private ImageView specialWechatCheckIv;
    private ImageView specialAlipayCheckIv;
    private TextView specialCancleTv;
    private TextView specialPayTv;
    /**
     * Set from the constructor's Context. It serves as the Context for toasts, the app-installed
     * checks, sp conversion and starting LoginActivity, and it is also passed to PayParams.
     */
    private ScanAntiFakeActivity activity;
    /**
     * Replaced by each successful order-info response in requestPay's first callback.
     */
    private PayRequestOrderBean payRequestOrderBean;
    /**
     * Formatted timestamp, captured at the start of each toPay call that gets past the login
     * check.
     */
    private String dateTime;
    /**
     * Both of these values are copied from the BodyBean in assignValue. goodsId stays 0 until
     * assignValue runs, and it is sent as goods_id in requestPay.
     */
    private boolean is_member;
    private int goodsId;
    private OnSpecialDialogListener onSpecialDialogListener;

    public void setOnSpecialDialogListener(OnSpecialDialogListener onSpecialDialogListener) {
        this.onSpecialDialogListener = onSpecialDialogListener;
    }

    public interface OnSpecialDialogListener {
        void onPayComplete();

        void onPayCancle();
    }

    public ScanSpecialDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        // The cast makes a ScanAntiFakeActivity the required Context; any other Context throws
        // ClassCastException here.
        this.activity = (ScanAntiFakeActivity) context;

        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_special_layout);

        initView();


    }

    /**
     * The view fields exist only after onCreate calls this method, that is, after the first
     * show(). assignValue, clickWechat and clickAlipay use these fields, so they must be called
     * after that point.
     */
    private void initView() {
        specialGoodContentTv = (TextView) findViewById(R.id.special_good_content_tv);
        specialNormalFeeTv = (TextView) findViewById(R.id.special_normal_fee_tv);
        specialNormalTipTv = (TextView) findViewById(R.id.special_normal_tip_tv);
        specialMemberFeeTv = (TextView) findViewById(R.id.special_member_fee_tv);
        specialMemberTipTv = (TextView) findViewById(R.id.special_member_tip_tv);
        specialWechatRl = (RelativeLayout) findViewById(R.id.special_wechat_rl);
        specialAlipayRl = (RelativeLayout) findViewById(R.id.special_alipay_rl);
        specialWechatCheckIv = (ImageView) findViewById(R.id.special_wechat_check_iv);
        specialAlipayCheckIv = (ImageView) findViewById(R.id.special_alipay_check_iv);
        specialCancleTv = (TextView) findViewById(R.id.special_cancle_tv);
        specialPayTv = (TextView) findViewById(R.id.special_pay_tv);

        specialCancleTv.setOnClickListener(this::onClick);
        specialPayTv.setOnClickListener(this::onClick);
        specialWechatRl.setOnClickListener(this::onClick);
        specialAlipayRl.setOnClickListener(this::onClick);

        // The WeChat row starts selected, so toPay always finds exactly one selected row;
        // clickWechat and clickAlipay keep it that way. Only the selected flag is set here, so the
        // check icons keep the layout's images until a row is tapped.
        specialWechatRl.setSelected(true);
        specialAlipayRl.setSelected(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.special_cancle_tv:
                // Cancel closes the dialog first and then reports onPayCancle, if a listener is
                // set.
                dismiss();
                if (onSpecialDialogListener != null) {
                    onSpecialDialogListener.onPayCancle();
                }
                break;
            case R.id.special_pay_tv:
                ReqIdHelper.setReqId("2400040016");
                toPay();
                break;
            case R.id.special_wechat_rl:
                clickWechat();
                break;
            case R.id.special_alipay_rl:
                clickAlipay();
                break;
        }
    }

    private void toPay() {
        Intent intent = new Intent();
        // A logged-out user is sent to LoginActivity and the dialog stays open. Payment starts
        // only on a later tap, once the user is logged in.
        if (!(UserHandle.instance().isLogin())) {
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }
        dateTime = TimeStampUtils.getDateTimeFromLong(System.currentTimeMillis());
        final int netWorkState = Settings.instance().getNetworkState();
        // A negative network state counts as offline: a toast is shown and no request is made.
        if (netWorkState < 0) {
            SQToast.makeText(activity, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The selected row picks both the PayWay and the EasyPay method name. If the matching
            // app is not installed, only a toast is shown and nothing is requested.
            if (specialWechatRl.isSelected()) {
                if (AppPackageUtils.isWeixinAvilible(activity)) {

                    requestPay(PayWay.WechatPay, "Payment", "payScanGoodsByWeixin");
                } else {
                    SQToast.quickToast(activity, "请下载微信之后重试");
                }
            } else if (specialAlipayRl.isSelected()) {
                if (AppPackageUtils.isAliPayInstalled(activity)) {
                    requestPay(PayWay.ALiPay, "Payment", "payScanGoodsByAlipay");
                } else {
                    SQToast.quickToast(activity, "请下载支付宝之后重试");
                }
            }

        }

    }


    private void requestPay(PayWay pay_way, String module, String method) {
        // goods_id comes from assignValue. The PayWay chosen in toPay and the activity go into the
        // same params object.
        PayParams myParams = new PayParams();
        myParams.add("goods_id", goodsId);
        myParams.setPayWay(pay_way).setActivity(activity);
        EasyPay easyPay = EasyPay.newInstance(myParams);
        // requestPayInfo fetches the order using the given module and method names. toPay, chained
        // on its return value, starts the payment with the chosen way and reports through the
        // second listener.
        easyPay.requestPayInfo(new OnPayInfoRequestListener() {
            @Override
            public void onPayInfoRequstSuccess(PayRequestOrderBean payRequestOrderBean) {
                Log.e(TAG, "!!!onPayInfoRequstSuccess---" + payRequestOrderBean.toString());
                ScanSpecialDialog.this.payRequestOrderBean = payRequestOrderBean;
                // A non-zero error code is treated as meaning the user has already bought this
                // model, and a centred toast says so.
                if (payRequestOrderBean.getErrCode() != 0) {
                    SQToast.toastTipCentre(activity, "你已经购买过此模型，\n请返回场景直接体验");
                    return;
                }

            }

            @Override
            public void onPayInfoRequestFailure() {

            }

            @Override
            public void onPayInfoRequetStart() {


            }
        }, module, method).toPay(new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayWay payway, String result) {


                // Only a successful payment reaches onSpecialDialogListener; the cancel and
                // failure callbacks below each show the same retry toast.
                if (onSpecialDialogListener != null) {
                    onSpecialDialogListener.onPayComplete();
                }

            }

            @Override
            public void onPayCancel(PayWay payway) {
                SQToast.toastTipCentre(activity, "支付失败，请重新尝试购买");


            }

            @Override
            public void onPayFailure(PayWay payway, int resCode) {
                SQToast.toastTipCentre(activity, "支付失败，请重新尝试购买");

            }
        });
    }

    public void clickWechat() {
        specialWechatRl.setSelected(true);
        specialWechatCheckIv.setImageResource(R.mipmap.pay_check);
        specialAlipayRl.setSelected(false);
        specialAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
    }

    public void clickAlipay() {
        specialWechatRl.setSelected(false);
        specialWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
        specialAlipayRl.setSelected(true);
        specialAlipayCheckIv.setImageResource(R.mipmap.pay_check);
    }

    public void assignValue(UploadResultBean.BodyBean bodyBean) {

        specialGoodContentTv.setText(bodyBean.getName());

        is_member = bodyBean.getIs_member();
        goodsId = bodyBean.getGoods_id();

        // Each price gets the currency sign as a prefix. The span covers index 0 to 1, which is
        // only that sign, so the digits keep the TextView's own size.
        SpannableString s = new SpannableString("¥" + bodyBean.getFee_normal());
        int spanSize = ViewUtils.sp2px(activity, 14);                  // spanSize是放大的字体大小，可以按需要这里直接给值
        s.setSpan(new VerticalCenterSpan(spanSize), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 必须给定一个跨度范围
        SpannableString s1 = new SpannableString("¥" + bodyBean.getFee_member());

        int spanSize2 = ViewUtils.sp2px(activity, 14);                  // spanSize是放大的字体大小，可以按需要这里直接给值
        s1.setSpan(new VerticalCenterSpan(spanSize2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 必须给定一个跨度范围

        specialNormalFeeTv.setText(s);

        specialMemberFeeTv.setText(s1);


        // Exactly one price is highlighted in red (#FF3B30) and the other is greyed (#C7C7C7). For
        // a non-member, the normal price and its tip are red and that tip gets
        // scan_unmembership_bg. For a member, the member price and its tip get that treatment
        // instead, and the two backgrounds swap.
        if (!is_member) {
            //is_member为false表明是非会员
            specialNormalFeeTv.setTextColor(Color.parseColor("#FF3B30"));
            specialNormalTipTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            specialNormalTipTv.setTextColor(Color.parseColor("#FF3B30"));

            specialMemberFeeTv.setTextColor(Color.parseColor("#C7C7C7"));
            specialMemberTipTv.setBackgroundResource(R.drawable.scan_member_bg);
            specialMemberTipTv.setTextColor(Color.parseColor("#C7C7C7"));

        } else {
            //is_member为true表明是会员
            specialNormalFeeTv.setTextColor(Color.parseColor("#C7C7C7"));
            specialNormalTipTv.setBackgroundResource(R.drawable.scan_member_bg);
            specialNormalTipTv.setTextColor(Color.parseColor("#C7C7C7"));

            specialMemberFeeTv.setTextColor(Color.parseColor("#FF3B30"));
            specialMemberTipTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            specialMemberTipTv.setTextColor(Color.parseColor("#FF3B30"));
        }
    }


}
