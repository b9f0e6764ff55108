/*
 * Shows the purchase screen for one model and pays for it by WeChat Pay, Alipay or a points
 * exchange. onResume asks ModelPayPresenter for the fee info. Its getOneModelFeeInfo callback
 * stores the bean and renders the prices, member styling, point row and default channel. Clicks
 * keep the payment choice in the selected flags of the two channel rows and of the point check
 * icon, and the pay button reads those flags to pick either the presenter exchange or EasyPay. A
 * success on either path sets isSuccessPay and opens PayResultActivity, and that flag decides
 * whether leaving returns the model id with result 2001.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;
import com.ixdaren.magicalar.mvp.entity.model.FeesBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.presenter.model.IModelPayListener;
import com.ixdaren.magicalar.mvp.presenter.model.ModelPayPresenter;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.paymodel.EasyPay;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayInfoRequestListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayResultListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayParams;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayWay;
import com.ixdaren.magicalar.utils.AppPackageUtils;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.viewmodule.ImageView.RoundImageView;

/**
 * Registered with the presenter as both the fee-info listener and the point-exchange listener. It
 * is also the click handler for its own rows, the pay button and the title bar's left image.
 */
public class ModelPayActivity extends BaseActivity_2 implements IModelPayListener.ModelFeeInfoListner,
        View.OnClickListener, IModelPayListener.ModelPointListner {

    private TextView modelpayPointNameTv;
    private RoundImageView modelpayBg;
    private ImageView modelpayWechatCheckIv;
    private ImageView modelpayAlipayCheckIv;
    private TextView modelpaySaleTv;
    private TextView modelpayPaymemberTv;
    private TextView modelpayUnmemberTv;
    private TextView modelpayPriceTv;
    private CardView modelpayMemberCv;
    private TextView modelpayMemberTv;
    private RelativeLayout modelpayPointRl;
    private TextView modelpayPointRemainderTv;
    private ImageView modelpayCheckIv;
    private TextView modelpayMoneyTv;
    private RelativeLayout modelpayWechatRl;
    private RelativeLayout modelpayAlipayRl;
    private TextView modelpayPayTv;
    /**
     * Null until the first getOneModelFeeInfo callback arrives. initPaySelected, the point-row
     * click and both payment paths dereference it, so they depend on the data having loaded.
     */
    private ModelFeeInfoBean modelFeeInfoBean;
    private ModelPayPresenter presenter;
    private ImageView modelpayIv;
    private TextView modelpayNameTv;
    private String modelID;
    private TextView modelpayMoneyNameTv;
    private TextView modelpayPayWayTv;
    /**
     * Set by a successful payment, a points exchange, a nonzero pay-info error code or any
     * exchange error. Cleared when the pay-info request fails, or when a payment is cancelled or
     * fails. Leaving the screen reports the model back only while this is true.
     */
    private boolean isSuccessPay;
    /**
     * Membership flag taken from the fee info. When the point option is switched off, 0 selects
     * the normal price and any other value selects the member price.
     */
    private int is_member;
    /**
     * Captured when the pay button is pressed, so both result paths stamp the same order time into
     * the bean.
     */
    private String dateTime;
    private PayRequestOrderBean payRequestOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_pay);

        setBackGroudColor(getResources().getColor(R.color.colorWhite));
        setTitleBarGone(false);
        setTitle("模型订单", Color.parseColor("#333333"));

        setLeftImage(R.mipmap.model_pay_back);
        setLeftClickListener(this);
        setDividerGone(false);
        setTitleStyle(1);
        initView();
        // The listeners are registered here, before onResume sends the first fee request, so that
        // its callbacks have a target.
        presenter = new ModelPayPresenter(this);
        Intent intent = getIntent();
        modelID = intent.getStringExtra("modelID");
        presenter.setModelFeeInfoListner(this);
        presenter.setModelPointListner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so prices and the point balance refresh after returning
        // from the login or membership screens launched here.
        presenter.getOneModelFeeInfo(modelID);
    }

    private void initView() {
        modelpayIv = (ImageView) findViewById(R.id.modelpay_iv);
        modelpayBg = (RoundImageView) findViewById(R.id.modelpay_bg);
        modelpayNameTv = (TextView) findViewById(R.id.modelpay_name_tv);
        modelpayPriceTv = (TextView) findViewById(R.id.modelpay_price_tv);
        modelpayUnmemberTv = (TextView) findViewById(R.id.modelpay_unmember_tv);
        modelpaySaleTv = (TextView) findViewById(R.id.modelpay_sale_tv);
        modelpayPaymemberTv = (TextView) findViewById(R.id.modelpay_paymember_tv);
        modelpayMemberCv = (CardView) findViewById(R.id.modelpay_member_cv);
        modelpayMemberTv = (TextView) findViewById(R.id.modelpay_member_tv);
        modelpayPointNameTv = (TextView) findViewById(R.id.modelpay_point_name_tv);
        modelpayPointRemainderTv = (TextView) findViewById(R.id.modelpay_point_remainder_tv);
        modelpayCheckIv = (ImageView) findViewById(R.id.modelpay_check_iv);
        modelpayMoneyTv = (TextView) findViewById(R.id.modelpay_money_tv);
        modelpayWechatRl = (RelativeLayout) findViewById(R.id.modelpay_wechat_rl);
        modelpayWechatCheckIv = (ImageView) findViewById(R.id.modelpay_wechat_check_iv);
        modelpayAlipayRl = (RelativeLayout) findViewById(R.id.modelpay_alipay_rl);
        modelpayAlipayCheckIv = (ImageView) findViewById(R.id.modelpay_alipay_check_iv);
        modelpayPayTv = (TextView) findViewById(R.id.modelpay_pay_tv);
        modelpayPointRl = (RelativeLayout) findViewById(R.id.modelpay_point_rl);
        modelpayMoneyNameTv = (TextView) findViewById(R.id.modelpay_money_name_tv);
        modelpayPayWayTv = (TextView) findViewById(R.id.modelpay_pay_way_tv);
        // Initial state is points off and the WeChat row selected. toPay reads the rows' selected
        // flags, not the check icons.
        modelpayCheckIv.setSelected(false);
        modelpayWechatRl.setSelected(true);
        modelpayAlipayRl.setSelected(false);

        modelpayPointRl.setOnClickListener(this);
        modelpayMemberTv.setOnClickListener(this);
        modelpayWechatRl.setOnClickListener(this);
        modelpayAlipayRl.setOnClickListener(this);
        modelpayPayTv.setOnClickListener(this);
    }

    @Override
    public void getOneModelFeeInfo(ModelFeeInfoBean modelFeeInfoBean) {
        Log.e("zzz", modelFeeInfoBean.toString());
        this.modelFeeInfoBean = modelFeeInfoBean;
        GlideLoadUtils.getInstance().glideLoad(this, modelFeeInfoBean.getImgUrl(), modelpayIv, R.mipmap.ic_launcher);
        modelpayNameTv.setText(modelFeeInfoBean.getName());
        is_member = modelFeeInfoBean.getIs_member();
        // Applies the channel default from the bean that was just stored, before the prices are
        // drawn.
        initPaySelected();
        // Prices come from the first fee entry, so the fee list must not be empty. The span covers
        // only the leading yen sign (range 0 to 1), sizing it at 14sp and centring it vertically.
        SpannableString price = new SpannableString("\u00A5" +
                modelFeeInfoBean.getFee().get(0).getFee().getNormal());
        int priceSize = ViewUtils.sp2px(this, 14);
        price.setSpan(new VerticalCenterSpan(priceSize), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString priceSales = new SpannableString("\u00A5" +
                modelFeeInfoBean.getFee().get(0).getFee().getMember());
        int priceSalessize = ViewUtils.sp2px(this, 14);
        priceSales.setSpan(new VerticalCenterSpan(priceSalessize), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        modelpayPriceTv.setText(price);
        modelpaySaleTv.setText(priceSales);
        // A logged-out user is priced like a non-member: the member card shows, and the normal
        // price is highlighted and becomes the amount to pay. Logged-in members get the member
        // price instead.
        if (!UserHandle.instance().isLogin() || (UserHandle.instance().isLogin() && is_member == 0)) {
            modelpayMemberCv.setVisibility(View.VISIBLE);
            modelpayPriceTv.setTextColor(Color.parseColor("#FF3B30"));
            modelpaySaleTv.setTextColor(Color.parseColor("#C7C7C7"));
            modelpayUnmemberTv.setTextColor(Color.parseColor("#FF3B30"));
            modelpayUnmemberTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            modelpayPaymemberTv.setTextColor(Color.parseColor("#C7C7C7"));
            modelpayPaymemberTv.setBackgroundResource(R.drawable.scan_member_bg);
            modelpayMoneyTv.setText(price);
        } else {
            modelpayMemberCv.setVisibility(View.GONE);
            modelpaySaleTv.setTextColor(Color.parseColor("#FF3B30"));
            modelpayPriceTv.setTextColor(Color.parseColor("#C7C7C7"));
            modelpayPaymemberTv.setTextColor(Color.parseColor("#FF3B30"));
            modelpayPaymemberTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            modelpayUnmemberTv.setTextColor(Color.parseColor("#C7C7C7"));
            modelpayUnmemberTv.setBackgroundResource(R.drawable.scan_member_bg);
            modelpayMoneyTv.setText(priceSales);
        }
        // If points were chosen before this refresh, the amount stays in points and replaces the
        // price just written.
        if (modelpayCheckIv.isSelected()) {
            modelpayMoneyTv.setText(modelFeeInfoBean.getExchange_points() + "积分");
        }
        // The point row exists only for logged-in users, so point-row clicks can only happen after
        // login.
        if (!UserHandle.instance().isLogin()) {
            modelpayPointRl.setVisibility(View.GONE);
        } else if (UserHandle.instance().isLogin()) {
            modelpayPointRl.setVisibility(View.VISIBLE);

            int userpoint = modelFeeInfoBean.getUser_points();
            int exchangepoint = modelFeeInfoBean.getExchange_points();
            final Spanned pointTips = Html.fromHtml("使用<font color= #FF3B30>" + exchangepoint + "</font>积分抵扣这次消费");
            modelpayPointNameTv.setText(pointTips);
            // Example: holding 80 points against 100 needed shows a shortfall of 20, hides the
            // check icon and disables the row, so points cannot be chosen.
            if (userpoint >= exchangepoint) {
                modelpayPointRemainderTv.setText("当前积分余额：" + userpoint);
                modelpayCheckIv.setVisibility(View.VISIBLE);
                modelpayPointRl.setEnabled(true);
            } else {
                Spanned sb = Html.fromHtml("当前积分余额：" + userpoint +
                        ",<font color= #FF3B30>还差" + (exchangepoint - userpoint) + "积分兑换模型</font>");
                modelpayPointRemainderTv.setText(sb);
                modelpayCheckIv.setVisibility(View.GONE);
                modelpayPointRl.setEnabled(false);
            }
        }
        // The model image shrinks to 170dp when both the member card and the point row take up
        // space, and is 180dp otherwise. The background reuses the same params object, so the two
        // views always match.
        if (modelpayMemberCv.getVisibility() == View.VISIBLE && modelpayPointRl.getVisibility() == View.VISIBLE) {
            final ViewGroup.LayoutParams mIvlayoutParams = modelpayIv.getLayoutParams();
            mIvlayoutParams.width = ViewUtils.dip2px(this, 170);
            mIvlayoutParams.height = ViewUtils.dip2px(this, 170);
            modelpayIv.setLayoutParams(mIvlayoutParams);
            modelpayBg.setLayoutParams(mIvlayoutParams);
        } else {
            final ViewGroup.LayoutParams mIvlayoutParams = modelpayIv.getLayoutParams();
            mIvlayoutParams.width = ViewUtils.dip2px(this, 180);
            mIvlayoutParams.height = ViewUtils.dip2px(this, 180);
            modelpayIv.setLayoutParams(mIvlayoutParams);
            modelpayBg.setLayoutParams(mIvlayoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case records a request id through ReqIdHelper before it acts.
        switch (v.getId()) {
            // Choosing a channel flips both rows' selected flags and icons, so exactly one row
            // stays selected.
            case R.id.modelpay_wechat_rl:
                ReqIdHelper.setReqId("2440010003");
                modelpayWechatCheckIv.setImageResource(R.mipmap.pay_check);
                modelpayWechatRl.setSelected(true);
                modelpayAlipayRl.setSelected(false);
                modelpayAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
                break;
            case R.id.modelpay_alipay_rl:
                ReqIdHelper.setReqId("2440010004");
                modelpayWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
                modelpayWechatRl.setSelected(false);
                modelpayAlipayRl.setSelected(true);
                modelpayAlipayCheckIv.setImageResource(R.mipmap.pay_check);
                break;
            case R.id.modelpay_pay_tv:
                ReqIdHelper.setReqId("2440010006");
                // A logged-out user is sent to login and no payment starts. The fee info reloads
                // through onResume on return.
                if (!UserHandle.instance().isLogin()) {
                    Intent intentPay = new Intent();
                    intentPay.setClass(this, LoginActivity.class);
                    startActivity(intentPay);
                    return;
                }
                // Set before branching, because both exchangeModel and the delayed success
                // runnable copy it into the bean.
                dateTime = TimeStampUtils.getDateTimeFromLong(System.currentTimeMillis());
                // The point icon's selected flag chooses between the presenter exchange, whose
                // result comes back through exchangeModel or exchangeError, and an external wallet
                // payment.
                if (modelpayCheckIv.isSelected()) {
                    presenter.exchangeModel(modelID);
                } else {
                    toPay();
                }
                break;
            case R.id.option_imageview_left:
                ReqIdHelper.setReqId("2440010001");
                // Same exit rule as onBackPressed: result 2001 with the model id is set only after
                // a success.
                if (isSuccessPay) {
                    final Intent intentBack = new Intent();
                    intentBack.putExtra("modelID", modelID);
                    setResult(2001, intentBack);
                }
                finish();
                break;
            case R.id.modelpay_member_tv:
                ReqIdHelper.setReqId("2410010003");
                Intent intent = new Intent();
                intent.setClass(this, MemberBenefitActivity.class);
                startActivity(intent);
                break;
            case R.id.modelpay_point_rl:
                ReqIdHelper.setReqId("2440010002");
                //悬浮布局切换
                if (modelpayCheckIv.isSelected()) {
                    // Turning points off restores the cash amount, chosen here by is_member alone,
                    // and shows the channel rows again.
                    modelpayCheckIv.setSelected(false);
                    modelpayCheckIv.setImageResource(R.mipmap.scan_point_uncheck);
                    modelpayMoneyNameTv.setText("实付金额");
                    if (is_member == 0) {
                        SpannableString price = new SpannableString("\u00A5" +
                                modelFeeInfoBean.getFee().get(0).getFee().getNormal());
                        int priceSize = ViewUtils.sp2px(this, 14);
                        price.setSpan(new VerticalCenterSpan(priceSize), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        modelpayMoneyTv.setText(price);
                    } else {
                        SpannableString priceSales = new SpannableString("\u00A5" +
                                modelFeeInfoBean.getFee().get(0).getFee().getMember());
                        int priceSalessize = ViewUtils.sp2px(this, 14);
                        priceSales.setSpan(new VerticalCenterSpan(priceSalessize), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        modelpayMoneyTv.setText(priceSales);
                    }
                    modelpayPayWayTv.setVisibility(View.VISIBLE);
                    modelpayWechatRl.setVisibility(View.VISIBLE);
                    modelpayAlipayRl.setVisibility(View.VISIBLE);
                    // The channel resets to the fee entry's default rather than to the user's
                    // earlier pick.
                    initPaySelected();
                } else {
                    modelpayCheckIv.setSelected(true);
                    modelpayCheckIv.setImageResource(R.mipmap.scan_point_check);
                    modelpayMoneyNameTv.setText("积分支付");
                    modelpayMoneyTv.setText(modelFeeInfoBean.getExchange_points() + "积分");
                    modelpayPayWayTv.setVisibility(View.GONE);
                    modelpayWechatRl.setVisibility(View.GONE);
                    modelpayAlipayRl.setVisibility(View.GONE);
                    // Both rows are cleared while points are active, but the pay button takes the
                    // exchange path in that state, so toPay is not reached.
                    modelpayWechatRl.setSelected(false);
                    modelpayAlipayRl.setSelected(false);
                }
                break;
        }
    }

    private void toPay() {
        // A negative network state from Settings stops the payment with a toast.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(mContext, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // The matching wallet app must be installed, otherwise a toast asks the user to install it
        // and no request is made. If neither row is selected, nothing happens.
        if (modelpayWechatRl.isSelected()) {
            if (AppPackageUtils.isWeixinAvilible(this)) {
                requestPay(PayWay.WechatPay, "Payment",
                        "buyModelByWeixin");
            } else {
                SQToast.quickToast(this, "请下载微信之后重试");
            }
        } else if (modelpayAlipayRl.isSelected()) {
            if (AppPackageUtils.isAliPayInstalled(this)) {
                requestPay(PayWay.ALiPay, "Payment",
                        "buyModelByAilipay");
            } else {
                SQToast.quickToast(this, "请下载支付宝之后重试");
            }
        }
    }

    private void requestPay(PayWay payWay, String type, String method) {
        // Only the model's id goes into the order request. EasyPay first fetches the pay info
        // using the given type and method names, and then toPay runs the chosen channel.
        final PayParams params = (PayParams) new PayParams()
                .add("id", modelFeeInfoBean.getId());
        params
                .setPayWay(payWay)
                .setActivity(this);

        EasyPay.newInstance(params)
                .requestPayInfo(new OnPayInfoRequestListener() {
                    @Override
                    public void onPayInfoRequetStart() {
                    }

                    @Override
                    public void onPayInfoRequstSuccess(PayRequestOrderBean bean) {
                        payRequestOrderBean = bean;
                        // A nonzero error code is handled as an already purchased model: the flag
                        // is set so that leaving returns the model id, and a centred tip tells the
                        // user to go back to the scene.
                        if (bean.getErrCode() != 0) {
                            isSuccessPay = true;
                            SQToast.toastTipCentre(mContext, "你已经购买过此模型，\n请返回场景直接体验");
                        }
                    }

                    @Override
                    public void onPayInfoRequestFailure() {
                        isSuccessPay = false;
                    }
                }, type, method)
                .toPay(new OnPayResultListener() {
                    @Override
                    public void onPaySuccess(final PayWay payWay, final String fee) {
                        Log.e("zzz", "onPaySuccess---isSuccessPay" + isSuccessPay);
                        // Opening the result page waits 1000 ms, posted through the pay button's
                        // view. isSuccessPay is set only inside the runnable, so the log line
                        // above shows its earlier value.
                        modelpayPayTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isSuccessPay = true;
                                final Intent intent = new Intent();
                                // The paid fee and the time of the pay click go into the bean
                                // passed as order_result. The pay_way label follows the channel
                                // that succeeded.
                                modelFeeInfoBean.setMoney(fee);
                                modelFeeInfoBean.setTime(dateTime);
                                intent.setClass(ModelPayActivity.this, PayResultActivity.class);
                                intent.putExtra("whereFrom", 1);
                                intent.putExtra("order_result", modelFeeInfoBean);
                                if (payWay == PayWay.ALiPay) {
                                    intent.putExtra("pay_way", "支付宝支付");
                                } else if (payWay == PayWay.WechatPay) {
                                    intent.putExtra("pay_way", "微信支付");
                                }
                                // Request code 1002 is what onActivityResult checks for.
                                startActivityForResult(intent, 1002);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onPayCancel(PayWay payWay) {
                        isSuccessPay = false;
                    }

                    @Override
                    public void onPayFailure(PayWay payWay, int error) {
                        isSuccessPay = false;
                    }
                });
    }

    public void initPaySelected() {
        // A channel_id of 1 on the first fee entry selects WeChat, and any other value selects
        // Alipay. The method needs modelFeeInfoBean to be loaded.
        if (modelFeeInfoBean.getFee().get(0).getChannel_id() == 1) {
            modelpayWechatCheckIv.setImageResource(R.mipmap.pay_check);
            modelpayWechatRl.setSelected(true);
            modelpayAlipayRl.setSelected(false);
            modelpayAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
        } else {
            modelpayWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
            modelpayWechatRl.setSelected(false);
            modelpayAlipayRl.setSelected(true);
            modelpayAlipayCheckIv.setImageResource(R.mipmap.pay_check);
        }
    }

    //积分兑换成功后跳转支付结果页
    @Override
    public void exchangeModel(int user_points) {
        // The returned point balance and the pay-click time are stored in the bean handed to the
        // result page, which is labelled as a points payment.
        isSuccessPay = true;
        modelFeeInfoBean.setUser_points(user_points);
        modelFeeInfoBean.setTime(dateTime);
        final Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("order_result", modelFeeInfoBean);
        intent.putExtra("whereFrom", 1);
        intent.putExtra("pay_way", "积分");
        startActivityForResult(intent, 1002);
    }

    @Override
    public void exchangeError(int code) {
        // Every error code also sets the flag, so leaving afterwards still reports the model id to
        // the caller.
        isSuccessPay = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result page returns 2002 for request 1002, this screen passes the model id back
        // with 2001 and closes, so the caller learns of it without the user pressing back.
        if (requestCode == 1002 && resultCode == 2002) {
            final Intent intent1 = new Intent();
            intent1.putExtra("modelID", modelID);
            setResult(2001, intent1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not receive the model id.
        if (isSuccessPay) {
            final Intent intent = new Intent();
            intent.putExtra("modelID", modelID);
            setResult(2001, intent);
        }
        super.onBackPressed();
    }
}
