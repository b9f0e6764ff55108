/*
 * Shows the plan chosen on the membership screen and lets the user pay for it with WeChat Pay or
 * Alipay. The plan arrives as the pay_fee extra; initView fills in its name, expiry date and price
 * and preselects WeChat. The buy button checks that the chosen payment app is installed, records
 * the order time and calls requestAliPay. That method asks the server for pay info through EasyPay
 * and then starts the payment. On success the plan is updated with the paid amount, points and
 * order time and sent to PayResultActivity.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.MemberTypeBean;
import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;
import com.ixdaren.magicalar.mvp.presenter.login.MemberBenefitPresenter;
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

public class MembershipPayActivity extends BaseActivity_2 implements View.OnClickListener {

    private TextView payDetailNameTv;
    private TextView payDetaileDateTv;
    private TextView payMoneyNameTv;
    private ImageView payWechatIv;
    private TextView payWechatTv;
    private ImageView payWechatCheckIv;
    private ImageView payAlipayIv;
    private TextView payAlipayTv;
    private ImageView payAlipayCheckIv;
    private TextView payBuyTv;

    private RelativeLayout payWechatRl;
    private RelativeLayout payAlipayRl;

    /**
     * Order time shown on the result screen. It is captured when the buy button is handled, not
     * when payment completes.
     */
    private String dateTime;

    private MemberTypeBean payFee;
    private MemberBenefitPresenter presenter;

    /**
     * Order data from the pay-info request; onPaySuccess reads its point value from here.
     */
    private PayRequestOrderBean requestOrderBean;
    /**
     * Refers to the live instance from onCreate until onDestroy sets it back to null.
     */
    public static MembershipPayActivity membershipPayActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_pay);
        membershipPayActivity = this;
        setTitleBarGone(false);
        setTitle("支付订单");
        setBackGroudColor(getResources().getColor(R.color.white));
        setTitleStyle(1);
        setDividerGone(false);
        setLeftClickListener(this::onClick);

        // Null when the extra is missing; initView then leaves the detail texts unfilled.
        payFee = (MemberTypeBean) getIntent().getSerializableExtra("pay_fee");

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        payDetailNameTv = findViewById(R.id.pay_detail_name_tv);
        payDetaileDateTv = findViewById(R.id.pay_detaile_date_tv);
        payMoneyNameTv = findViewById(R.id.pay_money_name_tv);
        payWechatIv = findViewById(R.id.pay_wechat_iv);
        payWechatTv = findViewById(R.id.pay_wechat_tv);
        payWechatCheckIv = findViewById(R.id.pay_wechat_check_iv);
        payAlipayIv = findViewById(R.id.pay_alipay_iv);
        payAlipayTv = findViewById(R.id.pay_alipay_tv);
        payAlipayCheckIv = findViewById(R.id.pay_alipay_check_iv);
        payBuyTv = findViewById(R.id.pay_buy_tv);

        payWechatRl = (RelativeLayout) findViewById(R.id.pay_wechat_rl);
        payAlipayRl = (RelativeLayout) findViewById(R.id.pay_alipay_rl);

//        设置默认选择
        payWechatCheckIv.setSelected(true);
        payAlipayCheckIv.setSelected(false);

        payWechatRl.setOnClickListener(this::onClick);
        payAlipayRl.setOnClickListener(this::onClick);
        payBuyTv.setOnClickListener(this::onClick);

        // Listeners are already attached above, so the method choice still works with no plan;
        // only the detail texts are skipped.
        if (payFee == null) {
            return;
        }
        payDetailNameTv.setText(payFee.getDescription());

        // The plan's expiry date is shown with the "到期" suffix appended.
        payDetaileDateTv.setText(payFee.getExpire_date() + "到期");
        // Same price format as the membership screen: for a fee of 30 the text is ¥30, and only
        // the ¥ at index 0 gets the VerticalCenterSpan.
        SpannableString priceString = new SpannableString("¥" + payFee.getFee());
        int size = ViewUtils.sp2px(this, 14);
        priceString.setSpan(new VerticalCenterSpan(size), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payMoneyNameTv.setText(priceString);
    }

    private void wxPay() {

        // Stops with a toast if WeChat is not installed, before any network request is made.
        if (!AppPackageUtils.isWeixinAvilible(this)) {
            SQToast.quickToast(this, "请下载微信之后重试");
            return;
        }

        // The order time is taken here, before the network request starts.
        dateTime = TimeStampUtils.getDateTimeFromLong(System.currentTimeMillis());
        // Both payment ways go through requestAliPay; only the PayWay and the server action name
        // differ.
        requestAliPay(PayWay.WechatPay, "Payment", "payMemberByWeixin");

    }

    private void toAlipay() {

        // Stops with a toast if Alipay is not installed, before any network request is made.
        if (!AppPackageUtils.isAliPayInstalled(this)) {
            SQToast.quickToast(this, "请下载支付宝之后重试");
            return;
        }

        dateTime = TimeStampUtils.getDateTimeFromLong(System.currentTimeMillis());
        requestAliPay(PayWay.ALiPay, "Payment", "payMemberByAilipay");

    }

    /**
     * Shared by WeChat Pay and Alipay. controler and action name the server endpoint for the
     * pay-info request, and the plan id is sent as the type parameter.
     */
    private void requestAliPay(PayWay payWay,String controler,String action) {
        // A negative network state stops here with a toast, before any request is made.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(mContext, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }


        PayParams payParams = (PayParams) new PayParams().add("type", payFee.getId());
        payParams.setPayWay(payWay).setActivity(this);

        // The pay-info listener is registered before toPay. onPaySuccess reads requestOrderBean,
        // so it relies on onPayInfoRequstSuccess having stored it first.
        EasyPay.newInstance(payParams)
                .requestPayInfo(new OnPayInfoRequestListener() {
                    @Override
                    public void onPayInfoRequetStart() {
                    }

                    @Override
                    public void onPayInfoRequstSuccess(PayRequestOrderBean orderBeanResult) {
                        requestOrderBean = orderBeanResult;
                    }

                    @Override
                    public void onPayInfoRequestFailure() {

                    }
                }, controler, action)
                .toPay(new OnPayResultListener() {
                    @Override
                    public void onPaySuccess(PayWay payWay, String amount) {
                        Intent intent = new Intent();
                        // Replaces the plan's listed fee with the amount reported by the payment
                        // result, so the result screen shows what was actually paid.
                        payFee.setFee(amount);
                        payFee.setPoint(requestOrderBean.getPoint());
                        payFee.setOrderTime(dateTime);
                        intent.setClass(MembershipPayActivity.this, PayResultActivity.class);
                        // whereFrom 0 is what this screen sends to PayResultActivity.
                        intent.putExtra("whereFrom", 0);
                        intent.putExtra("order_result", payFee);
                        // The pay_way label is chosen from the PayWay that actually completed, not
                        // from the check views.
                        if (payWay == PayWay.ALiPay) {
                            intent.putExtra("pay_way", "支付宝支付");
                        } else if (payWay == PayWay.WechatPay) {
                            intent.putExtra("pay_way", "微信支付");
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onPayFailure(PayWay payWay, int onStep) {
                        // Failure and cancel only show a toast and keep this screen open, so the
                        // user can tap buy again.
                        SQToast.quickToast(MembershipPayActivity.this, "支付失败，请重新支付");
                    }

                    @Override
                    public void onPayCancel(PayWay payWay) {
                        SQToast.quickToast(MembershipPayActivity.this, "支付取消，请重新支付");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_imageview_left:
                ReqIdHelper.setReqId("2410030001");
                finish();
                break;
            case R.id.pay_wechat_rl:
                // Acts only when switching to the other method. Tapping the method that is already
                // selected does nothing and records no request id.
                if (!payWechatCheckIv.isSelected()) {
                    ReqIdHelper.setReqId("2410030002");
                    payWechatCheckIv.setSelected(true);
                    payWechatCheckIv.setImageResource(R.mipmap.pay_check);
                    payAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
                    payAlipayCheckIv.setSelected(false);
                }
                break;
            case R.id.pay_alipay_rl:
                if (!payAlipayCheckIv.isSelected()) {
                    ReqIdHelper.setReqId("2410030003");
                    payWechatCheckIv.setSelected(false);
                    payWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
                    payAlipayCheckIv.setImageResource(R.mipmap.pay_check);
                    payAlipayCheckIv.setSelected(true);
                }
                break;
            case R.id.pay_buy_tv:
                    ReqIdHelper.setReqId("2410030004");
                // Any state in which Alipay is not selected pays with WeChat.
                if (payAlipayCheckIv.isSelected()) {
                    toAlipay();
                } else {
                    wxPay();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it never points at a destroyed activity.
        membershipPayActivity = null;
    }
}
