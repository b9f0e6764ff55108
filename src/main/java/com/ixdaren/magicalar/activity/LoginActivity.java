/*
 * Runs a phone-number login screen that takes a verification code, with optional QQ, WeChat and
 * Weibo login. The constructor builds a LoginPresenter, and onCreate inflates the layout, wires
 * the click listeners and asks the presenter for the agreement URL. The presenter's synchronous
 * calls return int status codes that toastWhatError turns into messages. Its results come back
 * through onGetCode, onLogin and getAgreementUrl. A full code entered in PhoneCode triggers login,
 * but only after the agreement box is ticked and the network state is not negative. A Timer drives
 * the resend countdown on the code button, and onDestroy cancels it.
 */
package com.ixdaren.magicalar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.presenter.base.IPresenter;
import com.ixdaren.magicalar.mvp.presenter.login.LoginPresenter;
import com.ixdaren.magicalar.mvp.view.ILoginResultView;
import com.ixdaren.magicalar.mvp.view.IPhoneCodeView;
import com.ixdaren.magicalar.utils.EditPhoneEditText;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.UserRightsExpireUtils;
import com.ixdaren.magicalar.utils.viewui.PhoneCode;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends RouterActivity_2 implements View.OnClickListener, IPhoneCodeView, ILoginResultView {

    //常量
    private static final String TAG = "LoginActivity11";
    /**
     * Same value as the -11 case in toastWhatError, so a login blocked for missing consent shows
     * the "agree to the agreement" message.
     */
    private static final int ERR_NO_AGREEMENT = -11;
    //控件
    private TextView getcode;

    /**
     * Assigned only through setPresenter; getPresenter casts it to LoginPresenter, so onCreate
     * needs it set by then or it fails.
     */
    private IPresenter mPresenter;
    void setOnClickListener(View parent,View.OnClickListener listener) {
        parent.setOnClickListener(listener);
    }

    @Override
    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Toggled by the checkbox image and its label; onSucess refuses to log in while this is false.
     */
    private boolean isReadAgreement = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "!!!newConfig.screenHeightDp= " + newConfig.screenHeightDp + ", newConfig.screenWidthDp= " + newConfig.screenWidthDp);
    }

    LoginPresenter getPresenter() {
        return (LoginPresenter) mPresenter;
    }

    private String agreementUrl;

    public LoginActivity() {
        new LoginPresenter(this).addView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQlog.w(TAG, "!!!onCreate---------config.screenWidthDp= " + getResources().getConfiguration().screenWidthDp);

        setContentView(R.layout.activity_login_new);
        initViews();

        // The reply arrives in getAgreementUrl; until then agreementUrl stays null and tapping the
        // agreement link shows the network message.
        getPresenter().request_agreementUrl();
    }

    private void initViews() {
        setTitleBarGone(false);
        setLeftImage(R.mipmap.icon_login_back);
        StatusBarUtils.setTransparentForWindow(this, findViewById(R.id.layout_tool));

        initUI();

        getcode = (TextView)findViewById(R.id.getcode);
        attachClickListenerToViews(this);
    }

    private void attachClickListenerToViews(View.OnClickListener listener) {
        setOnClickListener(findViewById(R.id.getcode), listener);
        setOnClickListener(findViewById(R.id.check_image), listener);
        setOnClickListener(findViewById(R.id.check_service_agreement), listener);
        setOnClickListener(findViewById(R.id.qq), listener);
        setOnClickListener(findViewById(R.id.wechat), listener);
        setOnClickListener(findViewById(R.id.weibo), listener);
        setOnClickListener(findViewById(R.id.inform), listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_image:
            case R.id.check_service_agreement:
                // Ticking the box also clears any entered code, so the user retypes it after
                // consenting and onSucess runs again with consent in place.
                if (isReadAgreement) {
                    isReadAgreement = false;
                    ((ImageView) findViewById(R.id.check_image)).setImageResource(R.mipmap.login_no_check);
                 } else {
                    isReadAgreement = true;
                    ((ImageView) findViewById(R.id.check_image)).setImageResource(R.mipmap.login_check);
                    phoneCode.clearText();
                    showMessage("请重新输入验证码");
                }
                break;
            case R.id.getcode:
                if (Settings.instance().getNetworkState() < 0){
                    showMessage("请检查网络状态");
                    return;
                }
                // The presenter validates the phone text and returns a status; negative codes map
                // to messages, and any other value shows nothing here.
                toastWhatError(getPresenter().obtainIDCodeAsync(((EditPhoneEditText) findViewById(R.id.edit_phone)).getPhoneText()));
                break;
            case R.id.inform:
                // Opening the agreement needs both a usable network state and a URL already
                // delivered by getAgreementUrl.
                if (Settings.instance().getNetworkState() < 0 || TextUtils.isEmpty(agreementUrl)){
                    showMessage("请检查网络状态");
                    return;
                }
                getRouter().to(UserArgeementActivity.class).putString("url", agreementUrl).putString("title", "用户服务协议").work();
                break;
            case R.id.qq:
            case R.id.wechat:
            case R.id.weibo:
                if (Settings.instance().getNetworkState() < 0){
                    showMessage("请检查网络状态");
                    return;
                }
                String logintype;
                // Any id other than qq or wechat falls through to "WeiBo", which is safe only
                // because the case labels limit v to those three buttons.
                logintype =  v.getId() == R.id.qq ? "QQ" : (v.getId() == R.id.wechat ? "WeChat" : "WeiBo");
                getPresenter().doOthersLogin(logintype, this);
                break;
        }
    }

    /**
     * Unknown values, including zero and positives, leave resultInfo null so nothing is shown; -3
     * and -11 cover an empty code and missing consent.
     */
    void toastWhatError(int result) {
        String resultInfo = null;
        switch (result) {
            case -1:
                resultInfo = "输入手机号格式错误";
                break;
            case -2:
                resultInfo = "请输入手机号";
                break;
            case -3:
                resultInfo = "请输入验证码";
                break;
            case -11:
                resultInfo = "请同意协议先";
                break;
        }
        if (resultInfo != null) {
            showMessage(resultInfo);
        }
    }

    @Override
    public void onGetCode(String info) {
        //获取验证码成功后将光标转到验证码数字上
        phoneCode.requestFocus();
        // A cancelled Timer cannot be rescheduled, so a new one is made; cancelling first stops
        // two tasks from decrementing time together.
        if (timer != null) timer.cancel();
        time = 60;
        timer = new Timer();
        // The first tick fires after 100 ms and shows " 重发59s", then one tick per second.
        timer.schedule(new RequestTimerTask(), 100, 1000);
        showMessage(info);
    }

    @Override
    public void onLogin(boolean succ, String info, int isnewUser, int isUnBindPhone) {

        SQToast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();

        if (succ) {
            Intent intent = new Intent();
            intent.putExtra("result", true);
            setResult(0xff10, intent);
            if (isnewUser > 0) {
                if (isUnBindPhone > 0) {
                    // The presenter's invitation code is forwarded and this activity finishes, so
                    // back does not return to login.
                    getRouter().to(BindPhoneActivity.class).putString("invitation_code",((LoginPresenter) mPresenter).getCode()).work().finishSelf();
                } else {
                    getRouter().to(BindthirdpartyActivity.class).putString("invitation_code", ((LoginPresenter) mPresenter).getCode()).work().finishSelf();
                }
            } else {
                //去验证是否还有权限
                UserRightsExpireUtils.getInstance().spUseraging(mContext, new UserRightsExpireUtils.UserRightsResultListener() {
                    @Override
                    public void onNext(int right, int remove, int limit) {
                        // Overrides the earlier 0xff10 result with 0x0437 carrying the watermark
                        // and record-limit values, which the caller reads once this activity
                        // finishes.
                        Intent intent1 = new Intent();
                        intent1.putExtra("remove_watermarks", remove);
                        intent1.putExtra("record_limit", limit);
                        setResult(0x0437, intent1);
                        finish();//处理结束
                    }

                    @Override
                    public void onError() {
                        SQToast.quickToast(mContext, "获取用户权益失败！");
                        finish();
                    }
                });
            }
        } else {
            // A failed login clears the code so a fresh entry can trigger onSucess again.
            phoneCode.clearText();
        }

    }

    @Override
    public void getAgreementUrl(String url) {
        this.agreementUrl = url;
    }

    /**
     * Seconds left on the resend countdown; written on the Timer thread and read in the posted UI
     * runnable.
     */
    private int time = 60;
    private Timer timer;
    /**
     * Each tick decrements time and then posts the button update. Starting at 60, tick 60 shows "
     * 重发0s". Tick 61 brings time to -1, which re-enables the button as "重新获取" and cancels the
     * timer.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            time -= 1;
            LoginActivity.this.runOnUiThread(new Runnable() {// UI thread
                @Override
                public void run() {
                    getcode.setText(" 重发"+ time+"s");
                    getcode.setEnabled(false);
                    getcode.setBackgroundResource(R.drawable.get_code_unclick);
                    // The " 重发" text set above is overwritten here on the last tick; its
                    // leading-space prefix is what afterTextChanged uses to detect a running
                    // countdown.
                    if(time<0)
                    {
                        getcode.setEnabled(true);
                        getcode.setText("重新获取");
                        getcode.setBackgroundResource(R.drawable.get_code_click);
                    }
                }
            });
            if (time < 0) {
                timer.cancel();
            }
        }
    };

    private PhoneCode phoneCode;

    public void initUI() {
        //登陆提示颜色改变
        initTipsColor();

        phoneCode = (PhoneCode) findViewById(R.id.code);
        initEditphone((EditText) findViewById(R.id.edit_phone));

        // Only the QQ and WeChat results change visibility: each button shows if its package is
        // installed, and the third-party area shows if either is.
        boolean isqq = isHaveApp(this, "com.tencent.mobileqq");
        boolean iswechat = isHaveApp(this, "com.tencent.mm");
        isHaveApp(this, "com.sina.weibo");
        if (isqq) {
            findViewById(R.id.qq).setVisibility(View.VISIBLE);
        }
        if (iswechat) {
            findViewById(R.id.wechat).setVisibility(View.VISIBLE);
        }
        if (isqq || iswechat) {
            findViewById(R.id.thirdparty).setVisibility(View.VISIBLE);
        }

        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // Stores the raw code; it is cleaned by formatPhoneNum before login, so separators
                // typed into the code are dropped.
                ednumber = code;
                if (!isReadAgreement) {
                    toastWhatError(ERR_NO_AGREEMENT);
                    return;
                }
                if (Settings.instance().getNetworkState() < 0) {
                    showMessage("请检查网络状态");
                    return;
                }

                toastWhatError(getPresenter().login(((EditPhoneEditText) findViewById(R.id.edit_phone)).getPhoneText(), formatPhoneNum(ednumber)));
            }

            @Override
            public void onInput() {

            }
        });

    }

    private void initTipsColor() {
        String text = getString(R.string.title_login_tips);
        SpannableString span = new SpannableString(text);
        // Colours only the first character of the tip. EXCLUSIVE_INCLUSIVE extends the span to
        // text inserted at its end, though this text is not edited afterwards.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#F65448")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tv = findViewById(R.id.text_tips);
        tv.setText(span);
    }

    private void initEditphone(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // The font grows to 24 when the field is non-empty and drops to 16 when it is
                // empty.
                editText.setTextSize(16);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editText.setTextSize(16);
                } else {
                    editText.setTextSize(24);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // While the countdown is running the background is left alone. Otherwise 11 or
                    // more characters with spaces removed, e.g. "138 0013 8000", give the
                    // clickable look; this changes only the background, not the enabled state.
                    if (!getcode.getText().toString().startsWith(" 重发")) {
                        getcode.setBackgroundResource((editable.toString().replace(" ", "").length() >= 11) ? R.drawable.get_code_click : R.drawable.get_code_unclick);
                    }
                }
            }

        });
    }


    private String ednumber = "";
    private CharSequence temp;

    private String formatPhoneNum(String ednumber) {
        // Removes every "+86" and every non-digit, e.g. "+86 138-0013" becomes "1380013".
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(ednumber);
        String phone = m.replaceAll("");
        return phone;
    }

    /**
     * Messages go to the inline login_message view, which becomes visible and keeps the latest
     * text, rather than to a toast.
     */
    public  void showMessage(String info) {
        ((TextView) findViewById(R.id.login_message)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.login_message)).setText(info);
    }


    public static boolean isHaveApp(Context context, String packagename) {
        // Scans the full installed-package list linearly with no flags; a null list is treated as
        // not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown so its task no longer posts UI updates to a destroyed activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets a request id via ReqIdHelper before the default back handling finishes the screen.
        ReqIdHelper.setReqId("2350010004");
        super.onBackPressed();
    }
}
