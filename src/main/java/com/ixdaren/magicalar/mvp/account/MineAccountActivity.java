/*
 * Shows the signed-in user's account summary: points, the three latest payment records, the three
 * latest anti-fake scan records and membership status. getServiceData fires four requests at
 * creation, and MineAccountPresenter fills each part through its own callback. Tapping a section
 * does not open its screen directly. The click listener asks the UpdatePresenter to refresh user
 * info and stores the clicked view id, and onUserUpdate opens the matching screen only when that
 * refresh succeeds. onLoginFirst clears stored login and membership data and opens the login
 * screen.
 */
package com.ixdaren.magicalar.mvp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.AntiFakeScanHistoryActivity;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.MemberBenefitActivity;
import com.ixdaren.magicalar.activity.PayRecordActivity;
import com.ixdaren.magicalar.activity.ScoreListActivity;
import com.ixdaren.magicalar.mvp.adapter.PayRecordAdapter;
import com.ixdaren.magicalar.mvp.adapter.ScanRightAdapter;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
import com.ixdaren.magicalar.mvp.entity.mall.ScanRightItemBean;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.MineAccountPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.UpdatePresenter;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.IUserInfoUpdateView;
import com.ixdaren.magicalar.mvp.view.user.IMineAccountView;
import com.ixdaren.magicalar.utils.GlideLoadUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户
 */
public class MineAccountActivity extends BaseActivity_2 implements IMineAccountView, IUserInfoUpdateView, ILoginView {
    /**
     * Issues the four data requests of getServiceData and delivers their results to the success
     * callbacks below; it is released through destory() in onDestroy.
     */
    private MineAccountPresenter presenter;
    // 积分控件
    private TextView tvUserPoint;
    /**
     * Member card badge, shown only when the rights type is 1 and the member type is 1 to 3; see
     * getMemberTypeSuccess.
     */
    private ImageView mIvMemberCard;
    private TextView tvUserName;
    private TextView tvMemberDate;
    private TextView tvBuyMember;
    private CircleImageView mIvHeadImage;
    //支付
    private RecyclerView rcyPayRecord;
    private PayRecordAdapter payRecordAdapter;
    //防伪
    private RecyclerView rcyScanRight;
    private ScanRightAdapter scanRightAdapter;
    /**
     * Full scan record list kept for the history screen, while the adapter shows at most three;
     * stays null until a non-empty list arrives, and then null is what the history screen
     * receives.
     */
    private ArrayList<ScanRightItemBean> scanRightBeans;
    // 记录事件
    private int clickViewId;
    /**
     * Assigned only through setPresenter and read back as an UpdatePresenter by getPresenter, so
     * click handling depends on that call having happened.
     */
    private IPresenter mPresenter;

    private LinearLayout mLlyScoreTitle;
    private LinearLayout mLlyScoreContent;
    private LinearLayout mLlyPurchaseRecord;
    private LinearLayout mLlyScan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account);
        setTitleBarGone(false);
        setTitle("我的账户");
        setBackGroudColor(getResources().getColor(R.color.white));
        setTitleStyle(1);
        setAndroidNativeLightStatusBar(true);

        presenter = new MineAccountPresenter(this, this);
        // The new UpdatePresenter is not kept in a field here; getPresenter later reads the
        // presenter from mPresenter, which only setPresenter assigns.
        new UpdatePresenter(mContext).addView(this);// 用户更新必须
        initView();
        // initView must run first, because the success callbacks write into the views and adapters
        // it creates.
        getServiceData();
    }

    private void initView() {
        mLlyScoreTitle = findViewById(R.id.lly_mine_score_title);
        mLlyScoreContent = findViewById(R.id.lly_mine_score_content);
        mLlyPurchaseRecord = findViewById(R.id.lly_pay_record_title);
        mLlyScan = findViewById(R.id.lly_scan_title);
        mIvHeadImage = findViewById(R.id.iv_member_head_img);
        mIvMemberCard = findViewById(R.id.tv_member_type_card);
        tvUserPoint = findViewById(R.id.tv_about_us_user_point);
        tvUserName = findViewById(R.id.tv_member_name);
        tvMemberDate = findViewById(R.id.tv_member_overdue_date);
        tvBuyMember = findViewById(R.id.tv_buy_member);
        rcyPayRecord = findViewById(R.id.rcy_pay_record);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyPayRecord.setLayoutManager(manager);
        payRecordAdapter = new PayRecordAdapter(mContext);

        rcyScanRight = findViewById(R.id.rcy_scan_right);
        LinearLayoutManager scanRightManager = new LinearLayoutManager(mContext);
        scanRightManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyScanRight.setLayoutManager(scanRightManager);
        scanRightAdapter = new ScanRightAdapter(mContext);
        // Avatar and nickname are filled only for a logged-in user, otherwise the layout's
        // defaults stay; R.mipmap.mine_login_head_icon is passed to the image loader as the
        // fallback image.
        if (UserHandle.instance().isLogin()) {
            GlideLoadUtils.getInstance().glideLoad(this, User.instance().getAvatarURL(), mIvHeadImage, R.mipmap.mine_login_head_icon);
            tvUserName.setText(User.instance().getNickname());
        }
        setOnClickListener();
    }

    private void setOnClickListener(){
        MineAccountActivity.InsideClickListener listener = new MineAccountActivity.InsideClickListener();
        mLlyScoreTitle.setOnClickListener(listener);
        mLlyScoreContent.setOnClickListener(listener);
        mLlyPurchaseRecord.setOnClickListener(listener);
        mLlyScan.setOnClickListener(listener);
        tvBuyMember.setOnClickListener(listener);
    }

    @Override
    public void getServiceDataError(int errCode, String errMsg) {
    }

    private void getServiceData() {
        presenter.getUserPoints();// 获取用户积分数据
        presenter.getMyOrders();// 获取用户消费记录
        presenter.getScanRight();// 获取防伪码使用记录
        presenter.requestAllMemberType();// 获取会员信息
    }

    @Override
    public void getUserPointsSuccess(UserPointBean ub) {// 显示用户积分数据
        // A null bean leaves the previous points text in place.
        if(ub == null) return;
        tvUserPoint.setText(ub.getUser_points()+"");
    }

    @Override
    public void getMineOrderBeanSuccess(MineOrderBean mob) {// 显示用户消费记录
        // A null bean or null order list leaves the record list as it was.
        if(mob == null) return;
        if(mob.getOrders() == null) return;
        // Only the first three orders are shown; e.g. 5 orders give subList(0,3), positions 0 to
        // 2.
        if(mob.getOrders().size()>3){
            payRecordAdapter.setData(mob.getOrders().subList(0,3));
        }else {
            payRecordAdapter.setData(mob.getOrders());
        }
        rcyPayRecord.setAdapter(payRecordAdapter);
    }

    @Override
    public void getMemberTypeSuccess(MembershipBean mb) {// 显示用户会员信息
        if(mb == null)return;
        String exp_date = mb.getMember_expire_date();
        // A non-empty expiry date gives the renewal text with that date; a null or empty date
        // gives the invitation to open VIP.
        if(!StringUtils.isNullOrEmpty(exp_date)){
            tvMemberDate.setText("套餐"+exp_date+"到期，续购后有效期将顺延");
        }else {
            tvMemberDate.setText("还不是VIP，马上开通立享VIP权益");
        }
        // The badge needs two checks: the stored rights type must be 1, then member_type picks the
        // month (1), quarter (2) or year (3) card; 0 hides it, and any other value leaves the
        // badge as it was.
        if(UserRightsExpireUtils.getInstance().getUserRightsType(mContext) == 1){
            int sn = mb.getMember_type();
            switch (sn){
                case 0:
                    mIvMemberCard.setVisibility(View.GONE);
                    break;
                case 1:
                    mIvMemberCard.setVisibility(View.VISIBLE);
                    mIvMemberCard.setImageResource(R.mipmap.month_card);
                    break;
                case 2:
                    mIvMemberCard.setVisibility(View.VISIBLE);
                    mIvMemberCard.setImageResource(R.mipmap.quarter_card);
                    break;
                case 3:
                    mIvMemberCard.setVisibility(View.VISIBLE);
                    mIvMemberCard.setImageResource(R.mipmap.year_card);
                    break;
            }
        }else {
            mIvMemberCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void getScanRightSuccess(List<ScanRightItemBean> srirs) {// 显示用户防伪使用记录
        // Null or empty leaves both the list and scanRightBeans unchanged.
        if(srirs == null || srirs.size() == 0) return;
        // A new copy of the full list is kept for the history screen; only the first three entries
        // go to the adapter, e.g. 8 records show positions 0 to 2.
        scanRightBeans = new ArrayList<>();
        scanRightBeans.addAll(srirs);
        if(srirs.size()>3){
            scanRightAdapter.setData(srirs.subList(0,3));
        }else {
            scanRightAdapter.setData(srirs);
        }

        rcyScanRight.setAdapter(scanRightAdapter);
    }

    @Override
    public void onLoginFirst() {
        // Stored login and membership rights are cleared before the login screen is opened.
        new LogoutPresenter().clearLoginInfo(mContext);
        UserRightsExpireUtils.getInstance().clearUserRight(this); // 清除会员权益信息
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onUserUpdate(boolean isSuccess) {
        // Navigation waits for a successful user update; on failure nothing opens. Both score
        // views lead to ScoreListActivity.
        if (isSuccess) {
            Settings.instance().setUserInfoUpdate(false);
            switch (clickViewId) {
                case R.id.lly_mine_score_title:
                case R.id.lly_mine_score_content:// 积分明细
                    startActivityBase(ScoreListActivity.class);
                    break;
                case R.id.lly_pay_record_title:// 消费主题列表
                    startActivityBase(PayRecordActivity.class);
                    break;
                case R.id.lly_scan_title:// 防伪使用记录
                    // The history screen gets the full list stored by getScanRightSuccess, not the
                    // three rows shown here.
                    startActivity(new Intent(this, AntiFakeScanHistoryActivity.class)
                            .putParcelableArrayListExtra("SCAN_RIGHTS_BEANS", scanRightBeans));
                    break;
                case R.id.tv_buy_member:// 购买会员
                    startActivityBase(MemberBenefitActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    public UpdatePresenter getPresenter() {
        // Unchecked cast, so setPresenter must have received an UpdatePresenter before any click
        // reaches the listener.
        return (UpdatePresenter) mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }


    /**
     * 点击事件
     */
    class InsideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 3秒内防止重复点击
            if (!MagiApplication.isClickStart(3000)) {
                getPresenter().update();
                clickViewId = v.getId();
            }
        }
    }
}
