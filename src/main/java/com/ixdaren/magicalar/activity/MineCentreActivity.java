/*
 * Shows the user centre: a header with the avatar and nickname, a blurred background, and a menu
 * list that routes to other screens. The header follows the login state on every onResume, either
 * loading the user's avatar and nickname or falling back to the logged-out look built by
 * changeToLoginOut. Every navigation from a menu item or header button first records a request id
 * through ReqIdHelper, then goes through the router. An UpdatePresenter can refresh the user info,
 * and its result clears a settings flag in onUserUpdate.
 */
package com.ixdaren.magicalar.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.account.MineAccountActivity;
import com.ixdaren.magicalar.mvp.base.IContentView;
import com.ixdaren.magicalar.mvp.base.RouterActivity;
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
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.SQArcView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three view interfaces: getContentView supplies the layout, onUserUpdate receives the
 * presenter's result, and onLoginFirst resets the screen to logged out.
 */
public class MineCentreActivity extends RouterActivity implements IContentView, IUserInfoUpdateView, ILoginView {

    @BindView(R.id.SQArcView_mine)
    SQArcView mSQArcViewMine;
    @BindView(R.id.imageView_mine_login_head)
    ImageView mImageViewMineLoginHead;
    @BindView(R.id.textView_mine_login)
    TextView mTextViewMineLogin;
    @BindView(R.id.recyclerView_mine_menu)
    RecyclerView mRecyclerViewMineMenu;
    @BindView(R.id.imageButton_mine_edit)
    ImageButton imageButtonMineEdit;
    @BindView(R.id.imageView_centre_blur_bg)
    ImageView imageViewCentreBlurBg;
    @BindView(R.id.blur_view)
    RealtimeBlurView blurView;

    private IPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate because the bound views must already be in the content
        // view; this class never sets a content view itself.
        ButterKnife.bind(this);
        // The presenter is created with this activity and has it added as a view; it is not stored
        // here, and mPresenter is only filled through setPresenter.
        UpdatePresenter userPresenter = new UpdatePresenter(this);
        userPresenter.addView(this);

        intView();

    }

    private void intView() {
        StatusBarUtils.fullScreen(this);
        // White arc with a height argument of 80 drawn at the top of the screen.
        mSQArcViewMine.setColorAndHeight("#FFFFFF", 80);
        mRecyclerViewMineMenu.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<MineMenuBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<MineMenuBean, BaseViewHolder>(R.layout.item_mine_menu, getMenuData()) {
            @Override
            protected void convert(BaseViewHolder helper, MineMenuBean item) {
                helper.setText(R.id.textView_name_item_mine_menu, item.getMenuName());
                helper.setImageResource(R.id.imageView_item_mine_menu, item.getMenuIcon());
                // The menu id, not the row position, chooses the divider lines: setGone with false
                // hides a view and with true shows it. Id 1 hides the normal line, and id 6 shows
                // the settings line and hides the normal one. Other ids keep the layout's
                // defaults.
                switch (item.getId()) {
                    case 1: {
                        helper.setGone(R.id.view_line_item_mine_menu, false);
                    }
                    break;
                    case 6: {
                        helper.setGone(R.id.view_setting_line_item_mine_menu, true);
                        helper.setGone(R.id.view_line_item_mine_menu, false);
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        };

        baseQuickAdapter.bindToRecyclerView(mRecyclerViewMineMenu);


        // A click reads the bean at that position, so routing follows the order built in
        // getMenuData.
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            MineMenuBean mineMenuBean = (MineMenuBean) adapter.getItem(position);
            if (mineMenuBean == null || mineMenuBean.getTargetActivity() == null) return;
            // Only the account entry (id 1) needs a login. Without one, the login screen opens
            // with request code 65296 and no request id is recorded.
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
        });
    }

    /**
     * 获取菜单数据
     *
     * @return 菜单数据
     */
    private List<MineMenuBean> getMenuData() {
        // Add order is display order. Ids do not follow it: id 7 is third, so code that keys on
        // ids must not assume positions.
        List<MineMenuBean> mineMenuBeanList = new ArrayList<>();
        mineMenuBeanList.add(new MineMenuBean(1, "我的账户", "", R.mipmap.mine_module_wallet, MineAccountActivity.class, ""));  //我的账户
        mineMenuBeanList.add(new MineMenuBean(2, "模型管理", "", R.mipmap.mine_module_man, DownloadActivity.class, "2340010002"));  //模型管理
        mineMenuBeanList.add(new MineMenuBean(7, "会员权益", "", R.mipmap.mine_member_right, MemberBenefitActivity.class, ""));  //会员权益
        mineMenuBeanList.add(new MineMenuBean(3, "历史视频", "", R.mipmap.mine_history_video, VideoActivity.class, "2340010004"));  //历史视频
        mineMenuBeanList.add(new MineMenuBean(4, "使用帮助", "", R.mipmap.mine_instructions, MineHelpActivity.class, "2340010005"));  //使用帮助
        mineMenuBeanList.add(new MineMenuBean(5, "意见反馈", "", R.mipmap.mine_feedback, WishingActivity.class, "2340010006"));  //意见反馈
        mineMenuBeanList.add(new MineMenuBean(6, "设置", "", R.mipmap.mine_settings, MineSettingActivity.class, "2340010001"));  //设置

        return mineMenuBeanList;
    }

    /**
     * One handler serves the four header views; the binding class wires each of them to this
     * method.
     */
    @OnClick({R.id.imageButton_mine_edit, R.id.imageButton_mine_back, R.id.imageView_mine_login_head, R.id.textView_mine_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButton_mine_edit: {
                ReqIdHelper.setReqId("2340010008");
                getRouter().to(MineUserInfoEditActivity.class).work();
            }
            break;
            case R.id.imageButton_mine_back: {
                ReqIdHelper.setReqId("2340010009");
                finish();
            }
            break;
            case R.id.textView_mine_login:
            case R.id.imageView_mine_login_head: {
                // When the user is already logged in, tapping the head or the name does nothing.
                if (!UserHandle.instance().isLogin()) {
                    ReqIdHelper.setReqId("2340010007");
                    getRouter().to(LoginActivity.class).work(65296);
                }
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_mine_centre;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserHandle.instance().isLogin()) {
            // Circular avatar for the head view; on a load error the default head icon is shown.
            Glide.with(this)
                    .load(User.instance().getAvatarURL())
                    .centerCrop()
                    .transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.mine_login_head_icon)
                    .into(mImageViewMineLoginHead);
            mTextViewMineLogin.setText(User.instance().getNickname());
            // The same avatar, uncropped to a circle, fills the background; the blur view made
            // visible below it covers it.
            Glide.with(this)
                    .load(User.instance().getAvatarURL())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.mine_login_head_icon)
                    .into(imageViewCentreBlurBg);


            // Refreshes user info only while the settings flag is set; onUserUpdate clears it
            // after a successful update.
            if (Settings.instance().isUserUpdate()) {
                getPresenter().update();
            }
            blurView.setVisibility(View.VISIBLE);
            imageButtonMineEdit.setVisibility(View.VISIBLE);
        } else {
            changeToLoginOut();
        }

    }

    @Override
    public void onUserUpdate(boolean update) {
        // A false result leaves the flag set, so the next onResume asks for the update again.
        if (update) {
            Settings.instance().setUserInfoUpdate(false);
        }
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Casts whatever setPresenter stored, so mPresenter must hold an UpdatePresenter when this is
     * called.
     */
    public UpdatePresenter getPresenter() {
        return (UpdatePresenter) mPresenter;
    }

    /**
     * 清除登录信息和权益，切换为未登录状态
     */
    @Override
    public void onLoginFirst() {
        // Login info and then user rights are cleared before the UI switches, so the reset screen
        // matches the cleared state.
        new LogoutPresenter().clearLoginInfo(this);
        /**删除所有权益*/
        UserRightsExpireUtils.getInstance().clearUserRight(this);
        changeToLoginOut();
    }

    /**
     * 切换为未登录状态的UI控件
     */
    private void changeToLoginOut() {
        // Undoes every change the logged-in branch of onResume makes: head icon, nickname, blur
        // view, edit button and background.
        Glide.with(this).load(R.mipmap.mine_login_head_icon).centerCrop().transform(new GlideCircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageViewMineLoginHead);
        mTextViewMineLogin.setText("立即登录");
        blurView.setVisibility(View.GONE);
        imageButtonMineEdit.setVisibility(View.GONE);
        imageViewCentreBlurBg.setImageResource(R.drawable.shape_centre_bg);
    }
}
