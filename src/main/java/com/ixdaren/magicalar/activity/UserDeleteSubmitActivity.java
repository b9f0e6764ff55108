/*
 * Confirms that the account-cancellation request was submitted. The title bar's left area is
 * hidden and given a no-op click. The exit button works only for a logged-in user: it calls
 * LogoutPresenter.logout, clears the cached user rights, then opens HomeActivity with the boolean
 * extra "exit" set to true.
 */
package com.ixdaren.magicalar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.mvp.base.BaseActivity_2;
import com.ixdaren.magicalar.mvp.presenter.login.LogoutPresenter;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;

public class UserDeleteSubmitActivity extends BaseActivity_2{
    private TextView tvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_delete_submit);

        tvExit = findViewById(R.id.tv_exit);

        setTitleBarGone(false);
        setLeftGone(true);
        setTitleStyle(1);
        setDividerGone(false);
        setTitle("账号注销");
        setLeftText("", (v)->{});

        tvExit.setOnClickListener((v)->{
            // When nobody is logged in the tap does nothing: no logout and no navigation.
            if(!UserHandle.instance().isLogin()){
                return;
            }

            LogoutPresenter logoutPresenter = new LogoutPresenter();
            logoutPresenter.logout(UserDeleteSubmitActivity.this);
            //清除用户权益信息
            UserRightsExpireUtils.getInstance().clearUserRight(UserDeleteSubmitActivity.this);
            {
                // The "exit" flag travels to HomeActivity, which starts whether or not the logout
                // call has finished.
                startActivity(new Intent(UserDeleteSubmitActivity.this, HomeActivity.class).putExtra("exit",true));
            }
        });
    }
}
