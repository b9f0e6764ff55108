/*
 * Shows a dialog where the user enters a code, either by typing it or by launching
 * ScanAntiFakeActivity, and passes it to ScanPresenter.bindByRegCode together with the caller's
 * BindCode callback. Every button click goes through onClick, which records a request id with
 * ReqIdHelper for three of the four buttons and then acts. A text listener keeps the bind button's
 * enabled state and background in step with the input length. Both the clear button and dismiss
 * empty the input.
 */
package com.ixdaren.magicalar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.activity.ScanAntiFakeActivity;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.arscan.presenter.ScanPresenter;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.utils.EditPhoneEditText;
import com.ixdaren.magicalar.utils.viewui.SQToast;

public class ScanAuthDialog extends Dialog implements View.OnClickListener {
    private ImageView scanCancleIv;
    private EditPhoneEditText scanImeiEt;
    private RelativeLayout scanCodeRl;
    private TextView scanBindTv;
    private ImageView scanAuthCancleIv;
    /**
     * Optional callback, invoked only by the close button and not by other ways the dialog is
     * dismissed.
     */
    private ScanInterface.OnDismissListener onDismissListener;

    private Activity mContext;
    private ScanPresenter mPresenter;
    private ScanInterface.BindCode bindCode;

    public ScanAuthDialog(Activity context, ScanPresenter mPresenter, ScanInterface.BindCode bindCode,
                          ScanInterface.OnDismissListener onDismissListener) {
        // The Dialog constructor has already created the window, so the dialog animation can be
        // set here, before the dialog is ever shown.
        super(context, R.style.DialogTheme_MyDialog);
        this.mContext = context;
        this.mPresenter=mPresenter;
        this.bindCode = bindCode;
        this.onDismissListener = onDismissListener;
        getWindow().setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_auth_dialog);
        initView();
    }

    private void initView() {
        scanImeiEt = (EditPhoneEditText) findViewById(R.id.scan_imei_et);
        scanImeiEt.setIndexState(1);
        scanCancleIv = (ImageView) findViewById(R.id.scan_cancle_iv);
        scanCodeRl = (RelativeLayout) findViewById(R.id.scan_code_rl);
        scanBindTv = (TextView) findViewById(R.id.scan_bind_tv);
        scanAuthCancleIv = (ImageView) findViewById(R.id.scan_auth_cancle_iv);

        // All four clickable views share one handler, which tells them apart by view id.
        scanCancleIv.setOnClickListener(this::onClick);
        scanCodeRl.setOnClickListener(this::onClick);
        scanBindTv.setOnClickListener(this::onClick);
        scanAuthCancleIv.setOnClickListener(this::onClick);


        // 监听串码改变的事件
        scanImeiEt.setOnTextChangedListener(new EditPhoneEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bind button is enabled only once the raw text reaches 21 characters, so 20
                // characters leave it greyed out and the 21st enables it. This checks the
                // listener's text, while judgeCodeText checks getPhoneText against 18.
                if (s.length()<21){
                    scanBindTv.setBackgroundResource(R.drawable.scan_bind_unselect);
                    scanBindTv.setEnabled(false);
                }else{
                    scanBindTv.setBackgroundResource(R.drawable.scan_back_check_true);
                    scanBindTv.setEnabled(true);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.scan_cancle_iv://清除串码
                // The request id is set before the empty check, so it is recorded even when there
                // is nothing to clear.
                ReqIdHelper.setReqId("2400030007");
                if (TextUtils.isEmpty(scanImeiEt.getPhoneText())) {
                    return;
                }
                scanImeiEt.setText("");
                // The bind button is reset directly here as well, so it ends up disabled after
                // clearing even without relying on the text listener.
                scanBindTv.setBackgroundResource(R.drawable.scan_bind_unselect);
                scanBindTv.setEnabled(false);
                break;
            case R.id.scan_code_rl://扫描器
                ReqIdHelper.setReqId("2400030002");
                Intent intent = new Intent(mContext, ScanAntiFakeActivity.class);
                // The result for request code 3001 goes to the hosting activity's own result
                // handling, not to this dialog.
                mContext.startActivityForResult(intent, 3001);
                break;
            case R.id.scan_bind_tv:
                ReqIdHelper.setReqId("2400030003");
                judgeCodeText();
                break;
            case R.id.scan_auth_cancle_iv:
                // The listener is notified before dismissing, and the overridden dismiss then
                // clears the input.
                if (onDismissListener != null) {
                    onDismissListener.doSomething();
                }
                this.dismiss();
                break;
        }

    }

    /**
     * Checks run in order: empty text, then fewer than 18 characters, then binding. For example, a
     * 17-character code only shows a toast and sends no request. The dialog does not close here,
     * and the bind outcome is reported through bindCode.
     */
    private void judgeCodeText() {
        String codeText = scanImeiEt.getPhoneText();
        if (TextUtils.isEmpty(codeText)){
            SQToast.quickToast(mContext,"输入的串码为空，请重新输入");
        }else if (codeText.length()<18){
            SQToast.quickToast(mContext,"输入的串码必须为18位，请重新输入");
        }else{
            mPresenter.bindByRegCode(mContext,codeText, bindCode);
        }
    }

    @Override
    public void dismiss() {
        // The input is emptied on every dismiss so that the next showing starts blank.
        scanImeiEt.setText("");
        super.dismiss();
    }
}
