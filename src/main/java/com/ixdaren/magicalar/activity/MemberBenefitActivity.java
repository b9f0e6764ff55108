/*
 * Shows the membership screen: a header with avatar, nickname and status, a grid of benefits and
 * plans, three agreement links and a buy button. Loading runs as a chain. onCreate asks the
 * presenter for agreement URLs. Each onResume rebuilds the grid: it adds a title row and requests
 * benefits, whose callback adds a second title row and requests plan types, whose callback appends
 * the plans and refreshes the adapter. Tapping a plan stores it in payFee and shows its price. Buy
 * then opens MembershipPayActivity with that plan, or LoginActivity when logged out.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.adapter.MemberBenefitAdapter;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.BenefitButtonBean;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
import com.ixdaren.magicalar.mvp.entity.home.MemberTypeBean;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.entity.home.ModelButton;
import com.ixdaren.magicalar.mvp.presenter.MemberTypeCallback;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.MemberBenefitPresenter;
import com.ixdaren.magicalar.mvp.view.base.IView;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.VerticalCenterSpan;
import com.ixdaren.magicalar.utils.ViewUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.ArrayList;
import java.util.List;

public class MemberBenefitActivity extends BaseActivity_2 implements View.OnClickListener, IView, MemberTypeCallback, MemberBenefitAdapter.OnMemberItemClickListener {

    private ImageView memberHeadIv;
    private TextView memberHeadTv;
    private TextView memberDateTv;
    private RecyclerView memberRv;
    private TextView memberServiceTv;
    private ImageView memberServiceIv;
    private TextView memberPayTv;
    private ImageView memberPayIv;
    private TextView memberHideTv;
    private ImageView memberHideIv;
    private ImageView memberAgreeIv;
    private TextView memberMoneyTv;
    private TextView memberBuyTv;

    /**
     * Backing list shared with the adapter. It mixes title rows (ModelButton), benefit entries and
     * plan types in the order the loading callbacks append them, and is cleared on each onResume.
     */
    private List<Object> lists = new ArrayList<>();
    private MemberBenefitAdapter adapter;
    private MemberBenefitPresenter presenter;

    /**
     * Plan the user last tapped. In this class it is set only by onMemberClick, and while it is
     * null the buy button does nothing.
     */
    private MemberTypeBean payFee;
    private ImageView memberCardIv;
    /**
     * Agreement page URLs, filled by getAgreements. The matching links stay disabled until then.
     */
    private String memberUrl;
    private String paymentUrl;
    private String privateUrl;

    /**
     * Refers to the live instance from onCreate until onDestroy clears it, so other code can reach
     * this screen while it exists; otherwise it is null.
     */
    public static MemberBenefitActivity memberBenefitActivity;
    {
        // Registers this activity as the presenter's view and member-type callback. The presenter
        // field used by later methods is assigned only in setPresenter, which must have run by the
        // time onCreate calls presenter.getAgreements.
        MemberBenefitPresenter presenter = new MemberBenefitPresenter(this);
        presenter.addView(this);
        presenter.setMemberTypeCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_benefit);
        memberBenefitActivity = this;
        setTitleBarGone(false);
        // The same dark colour is used for both the title and the right-hand text.
        int color = Color.parseColor("#202020");
        setTitle("神奇AR Pro", color);


        setTitleStyle(1);
        // The right-hand text and the back icon both route to onClick, handled there under
        // option_textview_right and option_imageview_left.
        setRightText("我的订单", this::onClick, color);
        setLeftClickListener(this::onClick);

        initView();
        // Agreement URLs are fetched once per creation, unlike the grid data, which onResume
        // reloads every time.
        presenter.getAgreements();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects a login done in LoginActivity. When logged
        // in, the header views are disabled so tapping them no longer opens login. The status line
        // is reset to the non-VIP text; allMemberTypeResult replaces it later if an expiry date
        // comes back.
        if (UserHandle.instance().isLogin()) {
            GlideLoadUtils.getInstance().glideLoad(this, User.instance().getAvatarURL(), memberHeadIv, R.mipmap.mine_login_head_icon);
            memberHeadTv.setText(User.instance().getNickname());
            memberHeadIv.setEnabled(false);
            memberHeadTv.setEnabled(false);
            memberDateTv.setEnabled(false);
            memberDateTv.setText("还不是vip，马上开通立享vip权益");
        } else {
            memberHeadIv.setImageResource(R.mipmap.mine_login_head_icon);
            memberHeadTv.setText("点击登录/注册");
            memberDateTv.setText("当前未登录");
            // A logged-out user has no membership card to show.
            memberCardIv.setVisibility(View.GONE);
            memberHeadIv.setEnabled(true);
            memberHeadTv.setEnabled(true);
            memberDateTv.setEnabled(true);
        }
        // Clearing before addData keeps a second resume from appending the same rows again.
        lists.clear();
        addData();
    }

    private void addData() {
        // A new adapter and layout manager are built on each call, so the grid is rebound to the
        // freshly cleared list.
        adapter = new MemberBenefitAdapter(this, lists);
        adapter.setOnMemberItemClickListener(this);
        //设置显示方式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,6,RecyclerView.VERTICAL,false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int result = 0;
                if (adapter.getItemViewType(position) == 0) {
                    result = 6;
                } else if ((adapter.getItemViewType(position) == 1)) {
                    result = 3;
                } else {
                    result = 2;
                }
                return result;
            }
        });
        memberRv.setLayoutManager(gridLayoutManager);
        memberRv.setAdapter(adapter);

        // First title row. The rest of the list arrives through getMemberRight and then
        // allMemberTypeResult, in that order.
        lists.add(new ModelButton("尊享权益说明", 0));
        presenter.requestMemberRight();
    }

    private void initView() {
        // Lets the layout extend under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        memberHeadIv = findViewById(R.id.member_head_iv);
        memberHeadTv = findViewById(R.id.member_head_tv);
        memberDateTv = findViewById(R.id.member_date_tv);
        memberRv = findViewById(R.id.member_rv);

        memberServiceTv = findViewById(R.id.member_service_tv);
        memberServiceIv = findViewById(R.id.member_service_iv);
        memberPayTv = findViewById(R.id.member_pay_tv);
        memberPayIv = findViewById(R.id.member_pay_iv);
        memberHideTv = findViewById(R.id.member_hide_tv);
        memberHideIv = findViewById(R.id.member_hide_iv);
        memberAgreeIv = findViewById(R.id.member_agree_iv);
        memberMoneyTv = findViewById(R.id.member_money_tv);
        memberBuyTv = findViewById(R.id.member_buy_tv);
        memberCardIv = findViewById(R.id.member_card_iv);

        memberServiceTv.setOnClickListener(this::onClick);
        memberServiceIv.setOnClickListener(this::onClick);
        memberPayTv.setOnClickListener(this::onClick);
        memberPayIv.setOnClickListener(this::onClick);
        memberHideTv.setOnClickListener(this::onClick);
        memberHideIv.setOnClickListener(this::onClick);
        memberAgreeIv.setOnClickListener(this::onClick);
        memberBuyTv.setOnClickListener(this::onClick);
        memberHeadTv.setOnClickListener(this::onClick);
        memberHeadIv.setOnClickListener(this::onClick);
        memberDateTv.setOnClickListener(this::onClick);


        // The agreement links stay disabled until getAgreements supplies their URLs, so a tap
        // never opens AgreementActivity before the URL fields are set.
        memberServiceTv.setEnabled(false);
        memberServiceIv.setEnabled(false);
        memberPayIv.setEnabled(false);
        memberPayTv.setEnabled(false);
        memberHideIv.setEnabled(false);
        memberHideTv.setEnabled(false);

        // The agreement box starts checked, so the buy button passes its agreement check without
        // the user tapping the box.
        memberAgreeIv.setSelected(true);

        // This request id goes with the checked state of the agreement box; onClick sets it again
        // whenever the box is re-checked.
        ReqIdHelper.setReqId("2410020008");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_agree_iv:
                // The buy button reads the selected flag, so the flag and the image must change
                // together.
                if (memberAgreeIv.isSelected()) {
                    ReqIdHelper.setReqId("2410020009");
                    memberAgreeIv.setImageResource(R.mipmap.member_uncheck);
                    memberAgreeIv.setSelected(false);
                } else {
                    ReqIdHelper.setReqId("2410020008");
                    memberAgreeIv.setImageResource(R.mipmap.member_check);
                    memberAgreeIv.setSelected(true);
                }
                break;
            case R.id.member_buy_tv:
                // Taps are ignored while MagiApplication.isClickStart(1000) reports true.
                if (MagiApplication.isClickStart(1000)) {
                    return;
                }
//                判断用户是否同意会员条款
                if (!memberAgreeIv.isSelected()) {
                    SQToast.quickToast(this, "请先阅读协议并同意");
                    return;
                }

                // No plan has been tapped yet; returns silently without a message.
                if (payFee == null) {
                    return;
                }

//                判断是否登录
                Intent intent = new Intent();
                // The chosen plan goes to the payment screen as the pay_fee extra, which
                // MembershipPayActivity reads back as a MemberTypeBean.
                if (UserHandle.instance().isLogin()) {
                    intent.setClass(this, MembershipPayActivity.class);
                    intent.putExtra("pay_fee", payFee);
                    startActivity(intent);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // onResume enables these three views only when logged out, so this branch opens login
            // only for a logged-out user.
            case R.id.member_date_tv:
            case R.id.member_head_iv:
            case R.id.member_head_tv:
                ReqIdHelper.setReqId("2410020003");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.member_hide_iv:
            case R.id.member_hide_tv:
                ReqIdHelper.setReqId("2410020007");
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("url", privateUrl);
                startActivity(intent);
                break;
            case R.id.member_pay_iv:
            case R.id.member_pay_tv:
                ReqIdHelper.setReqId("2410020006");
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("url", paymentUrl);
                startActivity(intent);
                break;
            case R.id.member_service_iv:
            case R.id.member_service_tv:
                ReqIdHelper.setReqId("2410020005");
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("url", memberUrl);
                startActivity(intent);
                break;
            case R.id.option_imageview_left:
                ReqIdHelper.setReqId("2410020001");
                finish();
                break;
            case R.id.option_textview_right:
                ReqIdHelper.setReqId("2410020002");
                // Uses a longer 3000 guard than the buy button. The request id is set before the
                // guard, so ignored taps still record it.
                if (MagiApplication.isClickStart(3000)) {
                    return;
                }
                if (UserHandle.instance().isLogin()) {
                    startActivity(new Intent(this, MineOrderActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        // The only assignment of the presenter field. The cast throws ClassCastException if any
        // other presenter type is passed.
        this.presenter = (MemberBenefitPresenter) presenter;
    }

    public MemberBenefitPresenter getPresenter() {
        return presenter;
    }

    /**
     * Appends the plan types after the benefit rows and the second title row, marks the first type
     * as checked and refreshes the grid. It expects a non-empty list, since get(0) throws on an
     * empty one. Marking a type checked does not set payFee, so buying still needs a tap on a
     * plan. When logged out it returns after the refresh and leaves the header untouched.
     */
    @Override
    public void allMemberTypeResult(MembershipBean membershipBean) {
        Log.e("zzz", "!!!allMemberTypeResult---" + membershipBean.toString());

        List<MemberTypeBean> allType = membershipBean.getAllType();
        allType.get(0).setCheck(true);

        int size1 = lists.size();
        int size2 = allType.size();
        lists.addAll(allType);
        adapter.notifyDataSetChanged();

        if (!UserHandle.instance().isLogin()) {
            return;
        }
//        设置背景
        setMemberType(membershipBean.getMember_type());
//        设置备注
        String member_expire_date = membershipBean.getMember_expire_date();
        // An empty expiry date keeps the status text set in onResume; any other value replaces it
        // with the renewal notice.
        if (member_expire_date.equals("")) {

        } else {
            memberDateTv.setText("套餐" + member_expire_date + "到期，续购后有效期将顺延");
        }

    }

    /**
     * Types 1 to 3 show the matching card image, 0 hides the card, and any other value leaves the
     * card as it was.
     */
    public void setMemberType(int type) {
        switch (type) {
            case 1://月会员

                memberCardIv.setVisibility(View.VISIBLE);
                memberCardIv.setImageResource(R.mipmap.month_card);
                break;
            case 2:    //季度会员

                memberCardIv.setVisibility(View.VISIBLE);
                memberCardIv.setImageResource(R.mipmap.quarter_card);
                break;
            case 3://年会员

                memberCardIv.setVisibility(View.VISIBLE);
                memberCardIv.setImageResource(R.mipmap.year_card);
                break;
            case 0://非会员

                memberCardIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Second step of the load chain. It appends the benefit entries and the plan title row, then
     * requests plan types so they land after that title.
     */
    @Override
    public void getMemberRight(List<BenefitButtonBean> datas) {
        lists.addAll(datas);
        lists.add(new ModelButton("选择会员套餐", 0));
        presenter.requestAllMemberType();
    }

    /**
     * Enables the six agreement views and stores the three URLs that onClick passes to
     * AgreementActivity.
     */
    @Override
    public void getAgreements(AgreementBean url) {
        memberServiceTv.setEnabled(true);
        memberServiceIv.setEnabled(true);
        memberPayIv.setEnabled(true);
        memberPayTv.setEnabled(true);
        memberHideIv.setEnabled(true);
        memberHideTv.setEnabled(true);

        memberUrl = url.getMember();
        paymentUrl = url.getPayment();
        privateUrl = url.getPrivateX();
    }

    /**
     * Stores the tapped plan for the buy button and shows its price. For a fee of 30 the text is
     * ¥30, and the span covers indices 0 to 1, so only the ¥ sign gets the VerticalCenterSpan
     * built from 14sp converted to pixels.
     */
    @Override
    public void onMemberClick(View v, MemberTypeBean memberTypeBean) {
        payFee = memberTypeBean;
        SpannableString priceString = new SpannableString("¥" + memberTypeBean.getFee());
        int size = ViewUtils.sp2px(this, 14);
        priceString.setSpan(new VerticalCenterSpan(size), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        memberMoneyTv.setText(priceString);
    }

    /**
     * Clears the static reference so it never points at a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        memberBenefitActivity = null;
    }
}
