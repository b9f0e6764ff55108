/*
 * Shows a bottom-anchored purchase dialog for a model, lets the user pay with WeChat Pay, Alipay
 * or points, and then swaps the same window to a receipt view. Data comes in either as a ready
 * Model through assignValue(Model), or as an id through assignValue(String), which asks
 * ModelPayPresenter for fee info and gets it back in getOneModelFeeInfo. Both paths need onCreate
 * to have run first, because the presenter and every view reference are created there. A pay press
 * checks login, then either asks the presenter to exchange points or runs the EasyPay flow. Each
 * success path ends in showResultLayout, which sets the isShowResult flag that callers can read.
 */
package com.ixdaren.magicalar.mvp.fiction.scanUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.MemberBenefitActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.home.PayRequestOrderBean;
import com.ixdaren.magicalar.mvp.entity.model.FeesBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.presenter.model.IModelPayListener;
import com.ixdaren.magicalar.mvp.presenter.model.Model;
import com.ixdaren.magicalar.mvp.presenter.model.ModelPayPresenter;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.paymodel.EasyPay;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayInfoRequestListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.OnPayResultListener;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayParams;
import com.ixdaren.magicalar.retrofitUtils.paymodel.PayWay;
import com.ixdaren.magicalar.utils.AppPackageUtils;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.List;

/**
 * Acts as its own click handler for every button, and as the presenter's callback target for the
 * point exchange result and the fee info lookup.
 */
public class ScanPayDialog extends Dialog implements View.OnClickListener, IModelPayListener.ModelPointListner, IModelPayListener.ModelFeeInfoListner {

    public static final String TAG = "ScanPayDialog";
    /**
     * Becomes true only in showResultLayout; each close button sets it back to false, and callers
     * can read or overwrite it through the accessors at the end of the class.
     */
    private boolean isShowResult;//是否显示结果界面
    private OnModelPayListener onModelPayListener;
    private RelativeLayout scanWechatRl;
    private RelativeLayout scanAlipayRl;
    private LinearLayout scanPayRl;
    private CardView scanMemberCv;
    private ImageView scanModelIv;
    private ImageView scanModelBg;
    private TextView scanModelNameTv;
    private TextView scanModelPriceTv;
    private TextView scanModelUnmemberTv;
    private TextView scanModelSaleTv;
    private TextView scanModelMemberTv;
    private RelativeLayout scanPointRl;
    private TextView scanPointNameTv;
    private ImageView scanCheckIv;
    private TextView scanPointRemainderTv;
    private LinearLayout scanRelsultLayout;
    private ImageView resultCloseIv;
    private ConstraintLayout resultPaywayCl;
    private ConstraintLayout resultPointCl;
    private ImageView scanWechatCheckIv;
    private ImageView scanAlipayCheckIv;
    private TextView scanPayTv;
    private Activity mContext;
    private TextView scanPaymemberTv;
    private ImageView scanModelClose;
    private Model model;
    /**
     * Copied from the model in assignValue; 0 selects the normal fee and normal reward points, and
     * any other value selects the member ones.
     */
    private int is_member;
    /**
     * Stamped when the pay button is pressed after the login check, so the receipt shows the press
     * time rather than the completion time.
     */
    private String dateTime;
    private PayRequestOrderBean payRequestOrderBean;
    private TextView resultMoneyTitleTv;
    private TextView resultMoneyNameTv;
    private TextView resultOrderNameTv;
    private TextView resultPayNameTv;
    private TextView resultPointsNameTv;
    /**
     * Receipt label for the payment method, set in onPaySuccess for the two known pay ways only.
     */
    private String payway;
    private TextView scanMoneyTv;
    private TextView scanPayWayTv;
    private TextView scanMoneyNameTv;
    /**
     * Amount string reported by the payment SDK on success; the receipt prefixes it with a yuan
     * sign.
     */
    private String resultFee;
    private TextView resultDateNameTv;
    private TextView resultExpericeBtn;
    private ModelPayPresenter presenter;

    /**
     * The context is cast to Activity, so callers must pass an Activity or this throws
     * ClassCastException; the Activity is later used for startActivity, startActivityForResult and
     * the payment SDK.
     */
    public ScanPayDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        mContext = (Activity) context;
        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_pay_dialog);
        presenter = new ModelPayPresenter(mContext);
        presenter.setModelPointListner(this);
        initView();
        setCanceledOnTouchOutside(false);
    }

    public void setOnModelPayListener(OnModelPayListener onModelPayListener) {
        this.onModelPayListener = onModelPayListener;
    }


    /**
     * Looks up every view once; after this, the selected state of scanCheckIv and of the two pay
     * rows is the only record of what the user picked, and onClick and toPay read it from there.
     */
    private void initView() {
        scanModelIv = (ImageView) findViewById(R.id.scan_model_iv);
        scanModelBg = (ImageView) findViewById(R.id.scan_model_bg);
        scanModelNameTv = (TextView) findViewById(R.id.scan_model_name_tv);
        scanModelPriceTv = (TextView) findViewById(R.id.scan_model_price_tv);
        scanModelUnmemberTv = (TextView) findViewById(R.id.scan_model_unmember_tv);
        scanModelSaleTv = (TextView) findViewById(R.id.scan_model_sale_tv);
        scanModelMemberTv = (TextView) findViewById(R.id.scan_model_member_tv);
        scanModelClose = (ImageView) findViewById(R.id.scan_model_close);
        scanPaymemberTv = (TextView) findViewById(R.id.scan_paymember_tv);
        scanPointNameTv = (TextView) findViewById(R.id.scan_point_name_tv);
        scanPointRemainderTv = (TextView) findViewById(R.id.scan_point_remainder_tv);
        scanCheckIv = (ImageView) findViewById(R.id.scan_check_iv);
        scanMoneyTv = (TextView) findViewById(R.id.scan_money_tv);
        scanWechatRl = (RelativeLayout)findViewById(R.id.scan_wechat_rl);
        scanAlipayRl = (RelativeLayout)findViewById(R.id.scan_alipay_rl);
        // Points payment starts off, so a fresh dialog pays with money unless the user toggles the
        // points row.
        scanCheckIv.setSelected(false);

        scanWechatCheckIv = (ImageView) findViewById(R.id.scan_wechat_check_iv);
        scanAlipayCheckIv = (ImageView) findViewById(R.id.scan_alipay_check_iv);
        scanPayTv = (TextView) findViewById(R.id.scan_pay_tv);
        scanMemberCv = (CardView) findViewById(R.id.scan_member_cv);
        scanPointRl = (RelativeLayout) findViewById(R.id.scan_point_rl);
        scanMoneyNameTv = (TextView) findViewById(R.id.scan_money_name_tv);
        scanPayWayTv = (TextView) findViewById(R.id.scan_pay_way_tv);
        scanPayRl = (LinearLayout) findViewById(R.id.scan_pay_rl);
        scanRelsultLayout = (LinearLayout) findViewById(R.id.scan_relsult_layout);
        resultCloseIv = (ImageView) findViewById(R.id.result_close_iv);
        resultMoneyTitleTv = (TextView) findViewById(R.id.result_money_title_tv);
        resultMoneyNameTv = (TextView) findViewById(R.id.result_money_name_tv);
        resultOrderNameTv = (TextView) findViewById(R.id.result_order_name_tv);
        resultDateNameTv = (TextView) findViewById(R.id.result_date_name_tv);
        resultPaywayCl = (ConstraintLayout) findViewById(R.id.result_payway_cl);
        resultPointCl = (ConstraintLayout) findViewById(R.id.result_point_cl);
        resultPayNameTv = (TextView) findViewById(R.id.result_pay_name_tv);
        resultPointsNameTv = (TextView) findViewById(R.id.result_points_name_tv);
        resultExpericeBtn = (TextView) findViewById(R.id.result_experice_btn);
        // All eight clickable views share the single onClick switch below.
        scanPaymemberTv.setOnClickListener(this);
        scanModelClose.setOnClickListener(this);
        scanPointRl.setOnClickListener(this);
        scanWechatRl.setOnClickListener(this);
        scanAlipayRl.setOnClickListener(this);
        scanPayTv.setOnClickListener(this);
        resultExpericeBtn.setOnClickListener(this);
        resultCloseIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch first records a request id through ReqIdHelper and only then acts.
        switch (v.getId()) {
            // Closing from the purchase view dismisses without calling onModelPayListener, unlike
            // the two receipt buttons.
            case R.id.scan_model_close:
                ReqIdHelper.setReqId("2430010001");
                isShowResult = false;
                dismiss();
                break;
            case R.id.scan_paymember_tv:
                ReqIdHelper.setReqId("2410010003");
                Intent intent = new Intent();
                intent.setClass(mContext, MemberBenefitActivity.class);
                mContext.startActivity(intent);
                break;
            // The points row is a toggle; prices and points are read fresh from the model on each
            // tap, and with no fee entries the price text is just the yuan sign.
            case R.id.scan_point_rl:
                ReqIdHelper.setReqId("2430010002");
                List<FeesBean> fees = model.getFee();
                boolean hasFee = fees != null && fees.size() > 0;
                String member_price = hasFee ? fees.get(0).getFee().getNormal() : "";
                String unMemberPrice = hasFee ? fees.get(0).getFee().getMember() : "";
                int points = model.getExchange_points();
                // Turning points off restores the cash price for the user's membership and the pay
                // way rows, then reapplies the default pay way because turning points on cleared
                // both rows.
                if (scanCheckIv.isSelected()) {
                    scanCheckIv.setSelected(false);
                    scanCheckIv.setImageResource(R.mipmap.scan_point_uncheck);
                    scanMoneyNameTv.setText("实付金额");
                    if (is_member == 0) {
                        SpannableString spannableString = new SpannableString("¥" + member_price);
                        int scansize = ViewUtils.sp2px(mContext, 14);
                        // The span covers index 0 to 1, which is only the yuan sign: for price 12
                        // the text "¥12" gets a 14sp VerticalCenterSpan on the sign, and the
                        // digits keep the view's own size.
                        spannableString.setSpan(new VerticalCenterSpan(scansize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        scanMoneyTv.setText(spannableString);
                    } else {
                        SpannableString spannableString = new SpannableString("¥" + unMemberPrice);
                        int scansize = ViewUtils.sp2px(mContext, 14);
                        spannableString.setSpan(new VerticalCenterSpan(scansize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        scanMoneyTv.setText(spannableString);
                    }
                    scanPayWayTv.setVisibility(View.VISIBLE);
                    scanWechatRl.setVisibility(View.VISIBLE);
                    scanAlipayRl.setVisibility(View.VISIBLE);
                    initPaySelected();
                } else {
                    scanCheckIv.setSelected(true);
                    scanCheckIv.setImageResource(R.mipmap.scan_point_check);
                    scanMoneyNameTv.setText("积分支付");
                    scanMoneyTv.setText(points + "积分");
                    scanPayWayTv.setVisibility(View.GONE);
                    scanWechatRl.setVisibility(View.GONE);
                    scanAlipayRl.setVisibility(View.GONE);
                    scanWechatRl.setSelected(false);
                    scanAlipayRl.setSelected(false);
                }
                break;
            case R.id.scan_wechat_rl:
                ReqIdHelper.setReqId("2430010003");
                scanWechatCheckIv.setImageResource(R.mipmap.pay_check);
                scanWechatRl.setSelected(true);
                scanAlipayRl.setSelected(false);
                scanAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
                break;
            case R.id.scan_alipay_rl:
                ReqIdHelper.setReqId("2430010004");
                scanWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
                scanWechatRl.setSelected(false);
                scanAlipayRl.setSelected(true);
                scanAlipayCheckIv.setImageResource(R.mipmap.pay_check);
                break;
            case R.id.scan_pay_tv:
                ReqIdHelper.setReqId("2430010006");
                // A logged-out user is sent to LoginActivity with request code 1278 and nothing is
                // paid; the pay button must be pressed again after login.
                if (!UserHandle.instance().isLogin()) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, LoginActivity.class);
                    mContext.startActivityForResult(loginIntent, 1278);
                    return;
                }
                dateTime = TimeStampUtils.getDateTimeFromLong(System.currentTimeMillis());
                String id = model.getId();
                // The checkbox state picks the route: points go to the presenter, whose answer
                // arrives in exchangeModel or exchangeError, and money goes to toPay.
                if (scanCheckIv.isSelected()) {
                    presenter.exchangeModel(id);
                } else {
                    toPay();
                }
                break;
            // Both receipt buttons do the same thing: clear the flag, dismiss, then notify the
            // listener, which therefore runs after the dialog is gone.
            case R.id.result_close_iv:
                ReqIdHelper.setReqId("2430020001");
                isShowResult = false;
                dismiss();
                if (onModelPayListener != null) {
                    onModelPayListener.onModelPay();
                }
                break;
            case R.id.result_experice_btn:
                ReqIdHelper.setReqId("2430020001");
                isShowResult = false;
                dismiss();
                if (onModelPayListener != null) {
                    onModelPayListener.onModelPay();
                }
                break;
        }
    }

    /**
     * Pays with whichever pay row is selected; a negative network state aborts with a toast, and
     * if neither row is selected, for example when the model had no fee entries, nothing happens.
     */
    private void toPay() {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(mContext, "请检查您的网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanWechatRl.isSelected()) {
            // The chosen payment app must be installed; otherwise only a toast tells the user to
            // install it and no request is made.
            if (AppPackageUtils.isWeixinAvilible(mContext)) {
                requestPay(PayWay.WechatPay, "Payment", "buyModelByWeixin");
            } else {
                SQToast.quickToast(mContext,"请下载微信之后重试");
            }
        } else if (scanAlipayRl.isSelected()) {
            if (AppPackageUtils.isAliPayInstalled(mContext)) {
                requestPay(PayWay.ALiPay, "Payment", "buyModelByAilipay");
            } else {
                SQToast.quickToast(mContext,"请下载支付宝之后重试");
            }
        }
    }

    /**
     * Sends just the model id plus a tag and method name to EasyPay, first to fetch order info and
     * then to pay; all outcomes come back through the two anonymous listeners.
     */
    private void requestPay(final PayWay payWay, String payTag, String payMethod) {
        PayParams payParams = (PayParams) new PayParams().add("id", model.getId());
        payParams.setPayWay(payWay).setActivity(mContext);
        EasyPay.newInstance(payParams).requestPayInfo(new OnPayInfoRequestListener() {
            @Override
            public void onPayInfoRequetStart() {

            }

            @Override
            public void onPayInfoRequstSuccess(PayRequestOrderBean info) {
                Log.e(TAG, "!!!onPayInfoRequstSuccess---" + info.toString());
                payRequestOrderBean = info;
                // A nonzero error code from the order request shows a toast saying the model is
                // already bought; this callback changes no view state.
                if (info.getErrCode() != 0) {
                    SQToast.toastTipCentre(mContext,"你已经购买过此模型，\n请返回场景直接体验");
                }
            }

            @Override
            public void onPayInfoRequestFailure() {

            }
        }, payTag, payMethod)
                .toPay(new OnPayResultListener() {

                    @Override
                    public void onPaySuccess(PayWay payWay, String amount) {
                        resultFee = amount;
                        if (payWay == PayWay.ALiPay) {
                            payway = "支付宝支付";
                        } else if (payWay == PayWay.WechatPay) {
                            payway = "微信支付";
                        }
                        showResultLayout(false, -1);
                    }

                    @Override
                    public void onPayFailure(PayWay payWay, int reason) {
                        SQToast.toastTipCentre(mContext,"支付失败，请重新尝试购买");
                    }

                    @Override
                    public void onPayCancel(PayWay payWay) {
                        SQToast.toastTipCentre(mContext,"支付失败，请重新尝试购买");
                    }
                });
    }

    /**
     * Fills the purchase view from the model; it needs the views from onCreate and must run before
     * any click, since onClick dereferences model. initPaySelected runs first so a default pay way
     * exists even before any fee text is set.
     */
    public void assignValue(Model model) {
        this.model = model;
        GlideLoadUtils.getInstance().glideLoad(mContext,model.getAvatarURL(), scanModelIv, R.mipmap.ic_launcher);
        scanModelNameTv.setText(model.getName());
        is_member = model.getIs_member();
        initPaySelected();
        List<FeesBean> fee = model.getFee();
        if (fee != null && fee.size() > 0) {
            // The first fee entry feeds two labels: scanModelPriceTv gets the normal fee, and
            // scanModelSaleTv gets the member fee.
            String member_price = fee.get(0).getFee().getNormal();
            SpannableString spannableString = new SpannableString("¥" + member_price);
            int scansize = ViewUtils.sp2px(mContext, 14);
            spannableString.setSpan(new VerticalCenterSpan(scansize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scanModelPriceTv.setText(spannableString);
            String unMemberPrice = fee.get(0).getFee().getMember();
            SpannableString spannableString2 = new SpannableString("¥" + unMemberPrice);
            int scansize2 = ViewUtils.sp2px(mContext, 14);
            spannableString2.setSpan(new VerticalCenterSpan(scansize2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scanModelSaleTv.setText(spannableString2);
        }

        // A logged-out user is treated as a non-member even when is_member is 1. This branch
        // highlights the normal price in red, greys the member price, shows the membership card
        // and sets the amount as plain text without the sign span.
        if (!UserHandle.instance().isLogin() || is_member == 0) {
            scanMemberCv.setVisibility(View.VISIBLE);
            scanModelPriceTv.setTextColor(Color.parseColor("#FF3B30"));
            scanModelSaleTv.setTextColor(Color.parseColor("#C7C7C7"));
            scanModelUnmemberTv.setTextColor(Color.parseColor("#FF3B30"));
            scanModelUnmemberTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            scanModelMemberTv.setTextColor(Color.parseColor("#C7C7C7"));
            scanModelMemberTv.setBackgroundResource(R.drawable.scan_member_bg);
            if (fee != null && fee.size() > 0) {
                scanMoneyTv.setText("¥" + fee.get(0).getFee().getNormal());
            }
        } else {
            // A logged-in member gets the opposite colours, no membership card, and the member fee
            // with the centred sign span.
            scanMemberCv.setVisibility(View.GONE);
            scanModelSaleTv.setTextColor(Color.parseColor("#FF3B30"));
            scanModelPriceTv.setTextColor(Color.parseColor("#C7C7C7"));
            scanModelMemberTv.setTextColor(Color.parseColor("#FF3B30"));
            scanModelMemberTv.setBackgroundResource(R.drawable.scan_unmembership_bg);
            scanModelUnmemberTv.setTextColor(Color.parseColor("#C7C7C7"));
            scanModelUnmemberTv.setBackgroundResource(R.drawable.scan_member_bg);
            if (fee != null && fee.size() > 0) {
                String member_price = model.getFee().get(0).getFee().getMember();
                SpannableString spannableString = new SpannableString("¥" + member_price);
                int scansize = ViewUtils.sp2px(mContext, 14);
                spannableString.setSpan(new VerticalCenterSpan(scansize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                scanMoneyTv.setText(spannableString);
            }
        }
        // The points row exists only for logged-in users, since its text depends on the user's
        // point balance.
        if (!UserHandle.instance().isLogin()) {
            scanPointRl.setVisibility(View.GONE);
        } else if (UserHandle.instance().isLogin()) {
            scanPointRl.setVisibility(View.VISIBLE);
            int user_points = model.getUser_points();
            int exchange_points = model.getExchange_points();
            Spanned spannedPoint = Html.fromHtml("使用<font color=" + " #FF3B30>" + exchange_points + "</font>积分抵扣这次消费");
            scanPointNameTv.setText(spannedPoint);
            // With enough points the row stays tappable. With too few, say 30 held and 50 needed,
            // balancePoint is 20 and is shown in red, the checkbox is hidden, and the row is
            // disabled so the points toggle in onClick cannot fire.
            if (user_points >= exchange_points) {
                scanPointRemainderTv.setText("当前积分余额：" + user_points);
                scanPointRl.setEnabled(true);
            } else {
                int balancePoint = exchange_points - user_points;
                Spanned spannedRemainder = Html.fromHtml("当前积分余额：" + user_points + "," + "<font color=" + " #FF3B30>还差" + balancePoint + "积分兑换模型</font>");
                scanPointRemainderTv.setText(spannedRemainder);
                scanCheckIv.setVisibility(View.GONE);
                scanPointRl.setEnabled(false);
            }
        }
    }

    /**
     * Asynchronous entry point: registers this dialog for fee info and asks the presenter, which
     * replies through getOneModelFeeInfo; it needs onCreate to have created the presenter.
     */
    public void assignValue(String modelId) {
        presenter.setModelFeeInfoListner(this);
        presenter.getOneModelFeeInfo(modelId);
    }

    /**
     * Only the first fee entry decides the default: channel id 1 preselects WeChat and any other
     * value preselects Alipay. With no entries, the current selection is left as it is.
     */
    private void initPaySelected() {
        List<FeesBean> fee = model.getFee();
        if (fee != null&&fee.size()>0){
            if (fee.get(0).getChannel_id() == 1){
                scanWechatCheckIv.setImageResource(R.mipmap.pay_check);
                scanWechatRl.setSelected(true);
                scanAlipayRl.setSelected(false);
                scanAlipayCheckIv.setImageResource(R.mipmap.pay_uncheck);
            }else {
                scanWechatCheckIv.setImageResource(R.mipmap.pay_uncheck);
                scanWechatRl.setSelected(false);
                scanAlipayRl.setSelected(true);
                scanAlipayCheckIv.setImageResource(R.mipmap.pay_check);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void cancel() {
        super.cancel();
        SQlog.w(TAG, "!!!cancel--------");
    }

    @Override
    public void exchangeModel(int result) {
        showResultLayout(true, result);
    }

    @Override
    public void exchangeError(int errorCode) {
    }

    /**
     * 显示结果界面
     *
     * @param isPoint true积分支付 false金额支付
     */
    public void showResultLayout(boolean isPoint, int result) {
        isShowResult = true;
        String modelName = model.getName();
        int normal = model.getReward_points().getNormal();
        int member = model.getReward_points().getMember();
        scanPayRl.setVisibility(View.GONE);
        scanModelIv.setVisibility(View.GONE);
        scanModelBg.setVisibility(View.GONE);
        scanRelsultLayout.setVisibility(View.VISIBLE);
        resultOrderNameTv.setText(modelName);
        resultDateNameTv.setText(dateTime);
        if (isPoint) {
            resultMoneyTitleTv.setText("积分消费：");
            resultMoneyNameTv.setText(model.getExchange_points() + "积分");
            resultPaywayCl.setVisibility(View.GONE);
            resultPointCl.setVisibility(View.GONE);
        } else {
            resultMoneyNameTv.setText("¥" + resultFee);
            resultPaywayCl.setVisibility(View.VISIBLE);
            resultPointCl.setVisibility(View.VISIBLE);
            resultPayNameTv.setText(payway);
            if (is_member == 0) {
                resultPointsNameTv.setText(normal + "积分");
            } else {
                resultPointsNameTv.setText(member + "积分");
            }
        }
    }

    /**
     * Fired only by the two receipt buttons, after the dialog has been dismissed.
     */
    public interface OnModelPayListener {
        void onModelPay();
    }

    /**
     * Lets the caller reset or force the receipt flag, for example before reusing the dialog.
     */
    public void setShowResult(boolean showResult) {
        isShowResult = showResult;
    }

    public boolean isShowResult() {
        return isShowResult;
    }

    @Override
    public void getOneModelFeeInfo(ModelFeeInfoBean infoBean) {
        assignValue(new Model(infoBean, mContext));
    }
}
