/*
 * Binds a phone number to the signed-in user by SMS code. A tap on the "get code" button validates
 * the number, requests a code and starts a 60-second countdown on a Timer. The countdown is paused
 * in onPause and resumed in onResume through the shared fields time and timer. Once six characters
 * are typed into the code field, the bind request runs, provided the agreement box is checked.
 * Success stores the new token and closes the screen, and finish can first route to the invitation
 * screen. The agreement link becomes active only after its URL has been loaded.
 */
package com.ixdaren.magicalar.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.BindPhone;
import com.ixdaren.magicalar.mvp.entity.CustomizationUrlBean;
import com.ixdaren.magicalar.mvp.entity.PhoneCodeBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.retrofitUtils.SimpleRetrofit;
import com.ixdaren.magicalar.utils.EditPhoneEditText;
import com.ixdaren.magicalar.utils.Signature;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

public class BindPhoneActivity extends RouterActivity_2 implements View.OnClickListener {
    private EditPhoneEditText edit_phone;
    private TextView getcode;
    private EditText edit_code;
    /**
     * Seconds left on the resend countdown; -1 means no countdown is running, and onResume checks
     * for that.
     */
    private int time = 60;
    private String code;// 邀请码
    /**
     * Latest code-field text captured in onTextChanged and read by afterTextChanged.
     */
    private CharSequence temp;
    private Timer timer;
    private boolean isReadAgreement = true; // 是否同意服务协议
    /**
     * Stays null until request_agreementUrl succeeds; the agreement link ignores taps until then.
     */
    private String agreementUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_new);
        setTitleBarGone(false);
        setLeftImage(R.mipmap.icon_login_back);
        setLeftClickListener(this);
        // The right-hand skip text shares the handler with the back arrow, so both end in
        // finish().
        setRightText("跳过", this);

        code = getIntent().getStringExtra("invitation_code");
        edit_phone = (EditPhoneEditText) findViewById(R.id.edit_phone);
        getcode = (TextView) findViewById(R.id.getcode);
        edit_code = (EditText) findViewById(R.id.edit_number);
        findViewById(R.id.check_image).setOnClickListener(this);
        initUI();
        getcode.setOnClickListener(this);
        findViewById(R.id.inform).setOnClickListener(this);
        // Loads the agreement URL in the background; nothing on screen waits for it.
        request_agreementUrl();
    }

    private void initTipsColor() {
        int color = Color.parseColor("#F65448");
        SpannableString spannable = new SpannableString(getString(R.string.title_login_tips));
        // Only the first character of the tips string is colored.
        spannable.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.text_tips)).setText(spannable);
    }

    /**
     * editTexts[0] gets the phone hint and editTexts[1] the code hint, so at least two fields are
     * required; both hints use 16dip text.
     */
    private void initHint(EditText... editTexts) {
        String hintPhone = "请输入手机号码";
        SpannableString s = new SpannableString(hintPhone);
        int textSize = 16;
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editTexts[0].setHint(s);
        String hintCode = "请输入验证码";
        SpannableString spannable = new SpannableString(hintCode);
        AbsoluteSizeSpan asSpan = new AbsoluteSizeSpan(textSize, true);
        spannable.setSpan(asSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editTexts[1].setHint(spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_imageview_left:
            case R.id.option_textview_right:
                // finish() is overridden below, so leaving can first open the invitation screen.
                finish();
                break;
            case R.id.getcode:
                // The checks run in order: the number must be non-empty, then pass checkPhoneNum,
                // then the network state must not be negative. Only then is the code requested.
                if (edit_phone.getPhoneText().length() > 0) {
                    if (StringUtils.checkPhoneNum(edit_phone.getPhoneText())) {
                        if (Settings.instance().getNetworkState() < 0) {
                            showMessage("请检查网络状态");
                            break;
                        }
                        getVerifyCode(edit_phone.getPhoneText());
                        ((EditText) findViewById(R.id.edit_number)).requestFocus();
                        time = 60;
                        // The old timer is cancelled before the new one starts, so two tasks never
                        // decrement time together.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        // The first tick comes after 100 ms and each later tick after 1 s; from
                        // 60, the ticks show 59 down to 0, and the 61st tick sets -1 and
                        // re-enables the button, about 60.1 s after the tap.
                        timer.schedule(new RequestTimerTask(), 100, 1000);
                        ((TextView) findViewById(R.id.login_message)).setVisibility(View.GONE);
                    } else {
                        showMessage("请输入正确的手机号");
                    }
                } else {
                    showMessage("请输入手机号");
                }
                break;

            case R.id.check_image:
                // Tapping toggles the agreement flag and its checkbox image.
                if (isReadAgreement) {
                    isReadAgreement = false;
                    ((ImageView) findViewById(R.id.check_image)).setImageResource(R.mipmap.login_no_check);
                } else {
                    // Re-checking clears the code field. Binding starts only from text changes, so
                    // the bind runs again when the code is retyped.
                    isReadAgreement = true;
                    ((ImageView) findViewById(R.id.check_image)).setImageResource(R.mipmap.login_check);
                    ((EditText) findViewById(R.id.edit_number)).setText("");
                    showMessage("请重新输入验证码");
                }
                break;
            case R.id.inform:
                if (!TextUtils.isEmpty(agreementUrl)) {
                    getRouter().to(UserArgeementActivity.class)
                            .putString("url", agreementUrl)
                            .putString("title", "用户服务协议")
                            .work();
                }
                break;
        }
    }

    /** A new user leaves the binding step for the invitation step, which holds the user's own code. */
    @Override
    public void finish() {
        // Only a launch that passed an invitation_code extra is routed onward; the routing happens
        // before super.finish() closes this screen.
        if (code != null) {
            getRouter().to(InvitationActivity.class).putString(InvitationActivity.INVITATION_CODE, code)
                    .putInt(InvitationActivity.INVITATION_FROM, InvitationActivity.FROM_REGISTER).work();
        }
        super.finish();
    }

    public void bindMobile(String mobile, String code) {
        if (Settings.instance().getNetworkState() < 0) {
            showMessage("请检查网络状态");
            return;
        }
        // getRequestBody receives baseUrlArray, and its first entry is then passed both to
        // getInstance and as the API method's first argument.
        LongSparseArray<String> baseUrlArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", mobile)
                .add("code", code)
                .add("getInfo", 1)   // 是否获取当前用户信息
                .getRequestBody("User", "bindMobile", baseUrlArray);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, baseUrlArray)
                .bindMobile(baseUrlArray.get(baseUrlArray.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<BindPhone>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<BindPhone> bindPhoneEntityClass) {
                        // Success needs result 0 from the envelope and errCode 0 from the body; a
                        // nonzero result shows nothing.
                        if (bindPhoneEntityClass.getResult() == 0) {
                            BindPhone body = bindPhoneEntityClass.getBody();
                            // 0 表示成功
                            if (body.getErrCode() == 0) {
                                // The server's new token replaces the stored one, and the user
                                // info is flagged so it is refreshed elsewhere.
                                UserHandle.instance().setToken(body.getNewToken());
                                Settings.instance().setUserInfoUpdate(true);
                                showMessage("绑定成功");
                                finish();
                            } else {
                                ((EditText) findViewById(R.id.edit_number)).setText("");
                                showMessage(body.getErrMsg());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage("绑定失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getVerifyCode(String mobile) {
        if (Settings.instance().getNetworkState() < 0) {
            showMessage("请检查网络状态");
            return;
        }
        // Milliseconds are cut to whole seconds; for example, 12345678 ms is sent as "12345".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);  //发送的当前秒级时间戳
        // The auth code is computed from the mobile number, the same ts sent in the body and the
        // app's auth key.
        String MD5 = Signature.MD5_1(mobile, ts, Constant.getAuthKey());    // 鉴权码
        LongSparseArray<String> baseUrlArray = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", mobile)
                .add("ts", ts)
                .add("auth_code", MD5)
                .getRequestBody("User", "getVerifyCode", baseUrlArray);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, this, baseUrlArray)
                .getVerifyCode(baseUrlArray.get(baseUrlArray.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<PhoneCodeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<PhoneCodeBean> phoneCodeBeanEntityClass) {
                        PhoneCodeBean phoneCodeBean = phoneCodeBeanEntityClass.getBody();
                        // sendStatus 0 means the code was sent; any other value shows the server's
                        // message.
                        int sendStatus = phoneCodeBean.getSendStatus();
                        // 0  发送成功
                        if (sendStatus == 0) {
                            showMessage("验证码发送成功");
                        } else {
                            showMessage(phoneCodeBean.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage("验证码发送失败，请重试");
                        // Setting time to -1 stops the countdown and keeps onResume from
                        // restarting it; the button is reset so the user can ask again.
                        time = -1;
                        if (timer != null) {
                            timer.cancel();
                        }
                        getcode.setEnabled(true);
                        getcode.setText("获取验证码");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Runs on the Timer's own thread. It decrements time there and posts the label update to the
     * UI thread; when time goes below 0 it cancels the shared timer.
     */
    class RequestTimerTask extends TimerTask {

        @Override
        public void run() {
            time -= 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label is set before the check, so the final tick replaces it at once
                    // with the reset text.
                    getcode.setText(" 重新发送（" + time + "s) ");
                    getcode.setEnabled(false);
                    if (time < 0) {
                        getcode.setEnabled(true);
                        getcode.setText("获取验证码");
                    }
                }
            });
            if (time < 0) {
                timer.cancel();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer reference is kept non-null so onResume can tell a countdown was running.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown stopped by onPause continues from where it left off.
        if (timer != null && time >= 0) {
            timer = new Timer();
            timer.schedule(new RequestTimerTask(), 1000, 1000);
        }
    }

    /**
     * Every status and error message shares this one label; tapping "get code" hides it again.
     */
    public void showMessage(String message) {
        ((TextView) findViewById(R.id.login_message)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.login_message)).setText(message);
    }

    public void initUI() {
        initTipsColor();
        EditText pwdET = ((EditText) findViewById(R.id.edit_number));
        initHint(edit_phone, pwdET);
        pwdET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six or more characters start a bind attempt, but only while the agreement box is
                // checked.
                if (temp.length() > 5) {
                    if (!isReadAgreement) {
                        showMessage("请同意协议先");
                        return;
                    }
                    if (edit_code.getText().toString().length() > 5) {
                        bindMobile(edit_phone.getPhoneText(), edit_code.getText().toString());
                    } else {
                        showMessage("请输入6位数的验证码");
                    }
                }
            }
        });
    }

    private String formatPhoneNum(String phoneNum) {
        // Removes each "+86" and every non-digit; for example, "+86 138-0000" becomes "1380000".
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(phoneNum);
        return m.replaceAll("");
    }

    private void request_agreementUrl() {
        new SimpleRetrofit<EntityClass<CustomizationUrlBean>>(this)
                .setModuleCMD("User", "getAgreement")
                .request(this, new SimpleRetrofit.NetRequestCallBack<EntityClass<CustomizationUrlBean>>() {
                    @Override
                    public Observable<EntityClass<CustomizationUrlBean>> RequestMethod(NetWorkApi apiService, RequestBody body, String sign) {
                        return apiService.getCustomizationUrl(sign, body);
                    }

                    @Override
                    public void onSuccess(EntityClass<CustomizationUrlBean> response) {
                        // The URL is stored only when the result is 0, the body exists and the URL
                        // is non-empty; otherwise the agreement link stays inactive.
                        if (response != null
                                && response.getResult() == 0
                                && response.getBody() != null
                                && !TextUtils.isEmpty(response.getBody().getUrl())) {
                            agreementUrl = response.getBody().getUrl();
                        }
                    }

                    // A failed request is ignored, so agreementUrl stays null and the link does
                    // nothing.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }
}
