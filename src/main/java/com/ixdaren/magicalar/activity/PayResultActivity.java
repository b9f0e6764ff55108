/*
 * Shows a single payment-success screen for two flows, chosen by the "whereFrom" intent extra: 0
 * for a membership order and 1 for a goods payment. onCreate reads the matching serialized order
 * bean and pay-way string, and initView then fills the shared layout differently for each flow.
 * onClick handles the title's left button and the experience button: it records a request id, sets
 * result code 2002 for flow 1, and then closes the screen.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.home.MemberTypeBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;

/**
 * Description: 支付成功界面
 * 有多处跳转此界面,使用统一的Activity展示
 */
public class PayResultActivity extends BaseActivity_2 implements View.OnClickListener {
    private static final String TAG = "PayResultActivity";
    private int whereFrom; //0会提升级 1商品支付
    private TextView resultOrderNameTv; //订单名称
    private TextView resultOrderDateTv; //订单时间
    /**
     * Holds the order only in flow 0; in flow 1 it stays null.
     */
    private MemberTypeBean orderResult;
    /**
     * Holds the order only in flow 1; in flow 0 it stays null.
     */
    private ModelFeeInfoBean payResult;
    private TextView resultMoneyNameTv; //消费金额
    private TextView resultMoneyTitleTv; //消费IDtitle
    private TextView resultDateNameTv;  //交易时间
    private TextView resultPayNameTv;   //支付方式
    private String payWay;  //支付方式
    private TextView resultPointsNameTv;  //获取积分
    private TextView resultExpericeBtn; //支付成功体验按钮


    private ConstraintLayout resultPaywayCl;//支付方式 ：试题消费无支付方式
    private ConstraintLayout resultPointCl; //获取积分 : 试题消费无获取积分
    /**
     * Used only in flow 1; the value "积分" switches the screen to points spending, and any other
     * value is treated as a money payment and shown as the pay method.
     */
    private String way;  //实际消费:(元)/积分消费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        setTitleBarGone(false);
        setTitle("支付反馈", Color.parseColor("#333333"));
        setLeftClickListener(this);  //左边按钮点击事件
        setDividerGone(false); //参数true隐藏,参数 false 显示
        setTitleStyle(1);  //样式1左gone

        Intent intent = getIntent();
        // A missing extra gives -1, which falls into the default branches everywhere, so no order
        // is read, no fields are filled and the buttons only close the screen.
        whereFrom = intent.getIntExtra("whereFrom", -1);
        switch (whereFrom) {
            case 0:
                orderResult = (MemberTypeBean) intent.getSerializableExtra("order_result");
                payWay = intent.getStringExtra("pay_way");
                break;
            case 1:
                payResult = (ModelFeeInfoBean) intent.getSerializableExtra("order_result");
                way = intent.getStringExtra("pay_way");
                Log.e("zzz",payResult.toString());
                break;
            default:
                break;
        }
        initView();
    }

    /**
     * Must run after onCreate has read the extras, because every branch below reads orderResult,
     * payResult, payWay or way.
     */
    private void initView() {
        resultOrderNameTv = findViewById(R.id.result_order_name_tv);
        resultOrderDateTv = findViewById(R.id.result_order_date_tv);
        resultMoneyNameTv = findViewById(R.id.result_money_name_tv);
        resultDateNameTv = findViewById(R.id.result_date_name_tv);
        resultPayNameTv = findViewById(R.id.result_pay_name_tv);
        resultPointsNameTv = findViewById(R.id.result_points_name_tv);
        resultExpericeBtn = findViewById(R.id.result_experice_btn);
        resultMoneyTitleTv = findViewById(R.id.result_money_title_tv);
        resultPaywayCl = findViewById(R.id.result_payway_cl);
        resultPointCl = findViewById(R.id.result_point_cl);
        resultExpericeBtn.setOnClickListener(this::onClick);

        switch (whereFrom) {
            case 0:
                resultOrderDateTv.setVisibility(View.VISIBLE);
                resultOrderNameTv.setText(orderResult.getDescription());
                // The expiry date falls back to the app's stored membership expiry whenever the
                // order has none. In either case "到期" is appended, so "2030-01-01" would show as
                // "2030-01-01到期".
                if (StringUtils.isNullOrEmpty(orderResult.getExpire_date())) {
                    resultOrderDateTv.setText(UserRightsExpireUtils.getInstance().getExpireDate(this) + "到期");
                } else {
                    resultOrderDateTv.setText(orderResult.getExpire_date() + "到期");
                }
                resultMoneyNameTv.setText("¥" + orderResult.getFee());
                resultDateNameTv.setText(orderResult.getOrderTime());
                resultPayNameTv.setText(payWay);
                resultPointsNameTv.setText(orderResult.getPoint() + "积分");
                break;
            case 1:
                resultOrderDateTv.setVisibility(View.GONE); //消费无时间
                resultOrderNameTv.setText(payResult.getName());
                resultDateNameTv.setText(payResult.getTime());
                // A points purchase hides both the pay-method row and the reward-points row and
                // shows the cost in points. A money purchase shows both rows, with the amount
                // prefixed by "¥".
                if (way.equals("积分")) {
                    resultMoneyTitleTv.setText("积分消费");
                    resultMoneyNameTv.setText(payResult.getExchange_points() + "积分");
                    resultPaywayCl.setVisibility(View.GONE); //支付方式
                    resultPointCl.setVisibility(View.GONE); //获取积分
                    // Returning here skips the delayed spUseraging call at the end of initView, so
                    // that call is scheduled only for flow 0 and for money payments in flow 1.
                    return;
                } else {
                    resultMoneyTitleTv.setText("实付金额");
                    resultMoneyNameTv.setText("¥" + payResult.getMoney());//实付钱
                    resultPaywayCl.setVisibility(View.VISIBLE); //支付方式
                    resultPointCl.setVisibility(View.VISIBLE); //获取积分
                    resultPayNameTv.setText(way);//支付方式
                    //判断  - 是否是会员
                    if (payResult.getIs_member() == 0) {
                        resultPointsNameTv.setText(payResult.getReward_points().getNormal() + "积分"); //普通积分
                    } else {
                        resultPointsNameTv.setText(payResult.getReward_points().getMember() + "积分"); //会员积分
                    }
                }
                break;
            default:
                break;
        }
        // Posting through the button view runs spUseraging on the UI thread about one second after
        // the views are filled.
        resultExpericeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserRightsExpireUtils.getInstance().spUseraging(PayResultActivity.this);
            }
        }, 1000);

    }

    /**
     * Clicks come from two sources: the experience button, registered in initView, and the title's
     * left button, registered through setLeftClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_imageview_left:
                switch (whereFrom) {
                    case 0:
                        ReqIdHelper.setReqId("2410040001");
                        break;
                    case 1:
                        ReqIdHelper.setReqId("2440020002");
                        // Result code 2002 is returned to the caller in flow 1 from both buttons,
                        // so the caller cannot tell them apart by result code.
                        setResult(2002);
                        break;
                    default:
                        break;
                }
                finish();
                break;
            case R.id.result_experice_btn:
                switch (whereFrom) {
                    case 0:
                        ReqIdHelper.setReqId("2410040002");
                        // In flow 0, the experience button also closes the membership payment
                        // screen through its static reference, when one is held, so both screens
                        // leave the stack together.
                        if (MembershipPayActivity.membershipPayActivity != null) {
                            MembershipPayActivity.membershipPayActivity.finish();
                        }
                        break;
                    case 1:
                        ReqIdHelper.setReqId("2440020001");
                        setResult(2002);
                        break;
                    default:
                        break;
                }
                finish();
                break;
            default:
                break;
        }
    }
}
