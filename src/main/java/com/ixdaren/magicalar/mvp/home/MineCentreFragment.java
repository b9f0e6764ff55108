/*
 * Personal centre screen showing the user's avatar, nickname and a fixed menu of destinations.
 * Each onResume re-reads the login state. When logged in, it loads the avatar into the head and
 * blurred background, shows the blur and edit button, and requests a user info update if Settings
 * flags one. When logged out, it resets the views through changeToLoginOut. Menu taps store a
 * request id through ReqIdHelper before routing, and the account entry sends logged-out users to
 * LoginActivity with request code 65296. onLoginFirst clears stored login and rights data and then
 * shows the logged-out state.
 */
package com.ixdaren.magicalar.mvp.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.activity.DownloadActivity;
import com.ixdaren.magicalar.activity.LoginActivity;
import com.ixdaren.magicalar.activity.MemberBenefitActivity;
import com.ixdaren.magicalar.activity.MineHelpActivity;
import com.ixdaren.magicalar.activity.MineSettingActivity;
import com.ixdaren.magicalar.activity.MineUserInfoEditActivity;
import com.ixdaren.magicalar.activity.OfficialCooperationActivity;
import com.ixdaren.magicalar.activity.VideoActivity;
import com.ixdaren.magicalar.activity.WishingActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.account.MineAccountActivity;
import com.ixdaren.magicalar.mvp.base.RouterFragment;
import com.ixdaren.magicalar.mvp.entity.MineMenuBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.mvp.presenter.user.UpdatePresenter;
import com.ixdaren.magicalar.mvp.view.ILoginView;
import com.ixdaren.magicalar.mvp.view.IUserInfoUpdateView;
import com.ixdaren.magicalar.utils.GlideCircleTransform;
import com.ixdaren.magicalar.utils.RealtimeBlurView;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.SQArcView;

import java.util.ArrayList;
import java.util.List;

public class MineCentreFragment extends RouterFragment implements IUserInfoUpdateView, ILoginView {
    @BindView(R.id.imageView_mine_login_head)
    ImageView mImageViewMineLoginHead;
    @BindView(R.id.textView_mine_login)
    TextView mTextViewMineLogin;
    @BindView(R.id.imageButton_mine_edit)
    ImageButton imageButtonMineEdit;
    @BindView(R.id.sqArcView_mine)
    SQArcView mSQArcViewMine;
    @BindView(R.id.recyclerView_mine_menu)
    RecyclerView mRecyclerViewMineMenu;
    @BindView(R.id.blurView)
    RealtimeBlurView blurView;
    @BindView(R.id.imageView_centre_blur_bg)
    ImageView imageViewCentreBlurBg;

    /**
     * Filled only through setPresenter; getPresenter casts whatever was stored to UpdatePresenter.
     */
    private IPresenter mPresenter;
    private static final String TAG = "MineCentreFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mineCentreView = inflater.inflate(R.layout.activity_mine_centre, container, false);
        // Binding must come before intView, which uses the bound arc view and recycler view.
        ButterKnife.bind(this, mineCentreView);
        intView(mineCentreView);
        return mineCentreView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local is not kept. onResume reaches a presenter only through mPresenter, which is
        // filled by setPresenter.
        UpdatePresenter presenter = new UpdatePresenter(getActivity());
        presenter.addView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQlog.w(TAG, "!!!UserHandle.instance(): " + UserHandle.instance().toString());
        // Rechecked on every resume, so a login or logout made in another screen shows up on
        // return.
        if (UserHandle.instance().isLogin()) {
            SQlog.w(TAG, "!!!UserHandle.instance().isLogin(): " + UserHandle.instance().isLogin());
            // The avatar URL is loaded twice: once circle-cropped into the head view, and once
            // uncropped into the blurred background. Both fall back to the default head icon on
            // error.
            Glide.with(this).load(User.instance().getAvatarURL())
                    .centerCrop()
                    .transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.mine_login_head_icon)
                    .into(mImageViewMineLoginHead);
            mTextViewMineLogin.setText(User.instance().getNickname());
            //更新背景
            Glide.with(this).load(User.instance().getAvatarURL())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.mine_login_head_icon)
                    .into(imageViewCentreBlurBg);
            // The update runs only while the Settings flag is set. onUserUpdate clears the flag
            // only on success, so a failed update is tried again on the next resume.
            if (Settings.instance().isUserUpdate()) {
                getPresenter().update();
            }
            blurView.setVisibility(View.VISIBLE);
            imageButtonMineEdit.setVisibility(View.VISIBLE);
        } else {
            changeToLoginOut();
        }
    }

    private void intView(View view) {
        mSQArcViewMine.setColorAndHeight("#FFFFFF", 80);
        mRecyclerViewMineMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<MineMenuBean, BaseViewHolder> albumAdapter = new BaseQuickAdapter<MineMenuBean, BaseViewHolder>(R.layout.item_mine_menu, getMenuData()) {
            @Override
            protected void convert(BaseViewHolder helper, MineMenuBean item) {
                helper.setText(R.id.textView_name_item_mine_menu, item.getMenuName());
                helper.setText(R.id.textView_describe_item_mine_menu, item.getMenuDescribe());
                helper.setImageResource(R.id.imageView_item_mine_menu, item.getMenuIcon());
                // Only ids 1, 4 and 6 change the divider views here; other ids keep the item
                // layout's own setting.
                switch (item.getId()) {
                    case 1:
                        helper.setGone(R.id.view_line_item_mine_menu, false);
                        break;
                    case 4:
                    case 6:
                        helper.setGone(R.id.view_setting_line_item_mine_menu, true);
                        helper.setGone(R.id.view_line_item_mine_menu, false);
                        break;
                }
            }
        };
        albumAdapter.bindToRecyclerView(mRecyclerViewMineMenu);
        // Taps on an item with no target activity do nothing. The account item (id 1) opens only
        // for a logged-in user; otherwise LoginActivity opens with request code 65296 and no
        // request id is set. Every other item records its request id and opens its target
        // regardless of login.
        albumAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            MineMenuBean mineMenuBean = ((BaseQuickAdapter<MineMenuBean, BaseViewHolder>) adapter).getItem(position);
            if (mineMenuBean != null && mineMenuBean.getTargetActivity() != null) {
                if (mineMenuBean.getId() == 1) {
                    if (UserHandle.instance().isLogin()) {
                        ReqIdHelper.setReqId(mineMenuBean.getRegID());
                        getRouter().to(mineMenuBean.getTargetActivity()).work();
                    } else {
                        getRouter().to(LoginActivity.class).work(65296);
                    }
                } else {
                    ReqIdHelper.setReqId(mineMenuBean.getRegID());
                    getRouter().to(mineMenuBean.getTargetActivity()).work();
                }
            }
        });
    }

    /**
     * The menu shows in list order, not id order: 1, 7, 2, 3, 4, 5, 8, 6. Items 1 and 7 carry an
     * empty request id, and items 5 and 8 share the same one.
     */
    private List<MineMenuBean> getMenuData() {
        List<MineMenuBean> mMineMenuBeans = new ArrayList<>();
        //我的账户
        mMineMenuBeans.add(new MineMenuBean(1, "我的账户", "用户信息、消费记录", R.mipmap.mine_module_wallet, MineAccountActivity.class, ""));
        //会员权益
        mMineMenuBeans.add(new MineMenuBean(7, "会员权益", "多项独享特权等你来", R.mipmap.mine_member_right, MemberBenefitActivity.class, ""));
        //模型管理
        mMineMenuBeans.add(new MineMenuBean(2, "模型管理", "管理模型，节省手机内存", R.mipmap.mine_module_man, DownloadActivity.class, "2340010002"));
        //历史视频
        mMineMenuBeans.add(new MineMenuBean(3, "历史视频", "旧版本曾经上传的视频", R.mipmap.mine_history_video, VideoActivity.class, "2340010004"));
        //使用帮助
        mMineMenuBeans.add(new MineMenuBean(4, "使用帮助", "发现更多拍摄技巧", R.mipmap.mine_instructions, MineHelpActivity.class, "2340010005"));
        //意见反馈
        mMineMenuBeans.add(new MineMenuBean(5, "意见反馈", "告诉我，你遇到了什么问题", R.mipmap.mine_feedback, WishingActivity.class, "2340010006"));
        //官方合作
        mMineMenuBeans.add(new MineMenuBean(8, "官方合作", "神奇ar官方联系方式", R.mipmap.mine_cooperation, OfficialCooperationActivity.class, "2340010006"));
        //设置
        mMineMenuBeans.add(new MineMenuBean(6, "设置", "", R.mipmap.mine_settings, MineSettingActivity.class, "2340010001"));
        return mMineMenuBeans;
    }


    /**
     * The head image and login text route to login only when logged out. The edit button records
     * its request id and opens the editor. The back button only records its request id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_mine_login_head:
            case R.id.textView_mine_login:   // 登录
                if (!UserHandle.instance().isLogin()) {
                    ReqIdHelper.setReqId("2340010007");
                    getRouter().to(LoginActivity.class).work(65296);//登录
                }
                break;
            case R.id.imageButton_mine_edit: //用户信息编辑
                ReqIdHelper.setReqId("2340010008");
                getRouter().to(MineUserInfoEditActivity.class).work();
                break;
            case R.id.imageButton_mine_back://返回
                ReqIdHelper.setReqId("2340010009");
                break;
        }
    }

    @Override
    public void onUserUpdate(boolean success) {
        // A failed update leaves the Settings flag set.
        if (success) {
            Settings.instance().setUserInfoUpdate(false);
        }
    }

    @Override
    public void setPresenter(IPresenter iPresenter) {
        mPresenter = iPresenter;
    }

    public UpdatePresenter getPresenter() {
        return (UpdatePresenter) mPresenter;
    }

    /**
     * Clears the stored login info and user rights before resetting the views, so the next resume
     * also finds the user logged out.
     */
    @Override
    public void onLoginFirst() {
        SQlog.w(TAG, "!!!onLoginFirst-----");
        new LogoutPresenter().clearLoginInfo(getContext());
        UserRightsExpireUtils.getInstance().clearUserRight(getActivity());
        changeToLoginOut();
    }

    /**
     * Mirrors the logged-in branch of onResume: default circular avatar, login prompt text, blur
     * and edit button hidden, and a shape drawable in place of the blurred background.
     */
    private void changeToLoginOut() {
        Glide.with(this).load(R.mipmap.mine_login_head_icon)
                .centerCrop()
                .transform(new GlideCircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mImageViewMineLoginHead);
        mTextViewMineLogin.setText("立即登录");
        blurView.setVisibility(View.GONE);
        imageButtonMineEdit.setVisibility(View.GONE);
        imageViewCentreBlurBg.setImageResource(R.drawable.shape_centre_bg);
    }
}
