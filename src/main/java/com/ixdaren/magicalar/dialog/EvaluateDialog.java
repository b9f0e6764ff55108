/*
 * Shows a rating prompt with three actions: rate the app through AppMarketUtil, open
 * WishingActivity for feedback, or close it. Clicks reach onViewClicked through the ButterKnife
 * binding made in onCreate, and every path then updates the evaluated flags and dismisses the
 * dialog.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.WishingActivity;
import com.ixdaren.magicalar.utils.AppMarketUtil;

public class EvaluateDialog extends Dialog {

    private Context context;

    public EvaluateDialog(Context context) {
        super(context, R.style.DialogTheme_Transparent_NoTitle);
        this.context = context;
        // The window already exists once the super constructor returns, so its animation can be
        // set before the dialog is shown.
        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View window = View.inflate(context, R.layout.evaluate_dialog, null);
        setContentView(window);
        // Binds against the view inflated here, which is why the layout is inflated by hand rather
        // than passed by id.
        ButterKnife.bind(this, window);
        setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.button_evaluate, R.id.button_feed_back, R.id.evaluate_cancel_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_evaluate:
                //评价
                AppMarketUtil.goToMark(context);
                break;
            case R.id.button_feed_back:
                //问题反馈
                context.startActivity(new Intent(context, WishingActivity.class));
                break;
            case R.id.evaluate_cancel_img:
                //距离下一次评价提示的时间段
                AppMarketUtil.setNoTipsStartDate(context);
                break;
            default:
                break;
        }
        //更新评价积分的提醒状态
        AppMarketUtil.evaluatedFlagsChange(context);
        dismiss();
    }
}
