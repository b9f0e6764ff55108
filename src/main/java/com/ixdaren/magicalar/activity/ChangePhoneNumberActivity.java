/*
 * Lets the user set a new phone number: one field takes the number, another takes a six-digit code
 * shown one character per box in six text views. Tapping getcode validates the number, starts a
 * 60-second countdown on a Timer and requests a code. Tapping confirm sends a change request or a
 * bind request, depending on whether the current user already has a mobile number. Both requests
 * run on the io scheduler and deliver to the main thread. On success they update shared user
 * state, set result 1 with a "phone" extra and close the screen.
 */
package com.ixdaren.magicalar.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.dialog.LoginDialog;
import com.ixdaren.magicalar.mvp.base.RouterActivity_2;
import com.ixdaren.magicalar.mvp.entity.BindPhone;
import com.ixdaren.magicalar.mvp.entity.ChagePhoneBean;
import com.ixdaren.magicalar.mvp.entity.PhoneCodeBean;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.Signature;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

/**
 * 更换手机号码Activity
 */

public class ChangePhoneNumberActivity extends RouterActivity_2 implements View.OnClickListener{
    /**
     * Whether both fields have reached full length. It only picks the confirm background; the
     * confirm click checks the input on its own.
     */
    private Boolean  show =false;
    /**
     * Countdown seconds, decremented on the timer thread and reset by the getcode click and by
     * onError. A negative value ends the countdown.
     */
    private int time=60;
    private TextView getcode;
    /**
     * Original text colours of getcode, saved in initView so the countdown's disabled grey can be
     * undone.
     */
    private ColorStateList getcodeColors;
    private EditText  edit_phone;
    private EditText   edit_phonegetCode;
    private Timer timer;
    private RelativeLayout confirmcolor;
    /**
     * The last text seen in onTextChanged. phoneText stays null until the phone field has been edited
     * once.
     */
    private CharSequence phoneText,codeText;
    /**
     * Code text padded with six spaces, so charAt(0) to charAt(5) never run past its end.
     */
    private String ednumber="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        setTitleBarGone(false);
        setTitle("更改手机号");

          initView();
        editlistener();
        showconfirm();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks, which would otherwise post view updates after the screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }


    /**
     * Swaps between the binding and unbinding drawables according to show. Call it again after
     * changing show.
     */
    private void showconfirm() {


        if (!show) {

            confirmcolor.setBackground(getResources().getDrawable(R.drawable.bg_btn_unbinding));

        } else {


            confirmcolor.setBackground(getResources().getDrawable(R.drawable.bg_btn_binding));

        }
    }





    private void initView() {
        edit_phone=(EditText)getViewById(R.id.edit_phone);
        edit_phonegetCode=(EditText)getViewById(R.id.edit_phonegetCode);
        getcode=(TextView)getViewById(R.id.getcode);
        // Captured here, before any countdown changes the colour.
        getcodeColors = getcode.getTextColors();

        confirmcolor=(RelativeLayout)findViewById(R.id.confirmcolor);
        getcode.setOnClickListener(this);
        confirmcolor.setOnClickListener(this);
    }

    //添加输入框监听
    private void editlistener() {
        edit_phone.addTextChangedListener(new TextWatcher() {



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                phoneText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Eleven or more characters switch getcode to the active background: ten digits
                // keep the inactive one, and the eleventh changes it. Only the background changes;
                // getcode stays clickable and its click validates separately.
                if (phoneText.length()>10){
                    getcode.setBackground(getResources().getDrawable(R.drawable.bg_btn_binding));

                }else{
                    getcode.setBackground(getResources().getDrawable(R.drawable.bg_btn_unbinding));

                }
            }
        });




        // The six boxes that display the verification code, one character each.
        final TextView  tv1=(TextView)findViewById(R.id.tv1);
        final TextView  tv2=(TextView)findViewById(R.id.tv2);
        final TextView   tv3=(TextView)findViewById(R.id.tv3);
        final TextView   tv4=(TextView)findViewById(R.id.tv4);
        final TextView   tv5=(TextView)findViewById(R.id.tv5);
        final TextView   tv6=(TextView)findViewById(R.id.tv6);


        edit_phonegetCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                codeText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text longer than six characters leaves the boxes as they were.
                if (s.length()>6) {
                    return;

                } else {

                    // Example: "12" becomes "12" plus six spaces, so tv1 shows "1", tv2 shows "2"
                    // and tv3 to tv6 each show a space. Erasing the field blanks all six.
                    ednumber=s.toString()+"      ";

                }


                tv1.setText(String.valueOf(ednumber.charAt(0)));
                tv2.setText(String.valueOf(ednumber.charAt(1)));
                tv3.setText(String.valueOf(ednumber.charAt(2)));
                tv4.setText(String.valueOf(ednumber.charAt(3)));
                tv5.setText(String.valueOf(ednumber.charAt(4)));
                tv6.setText(String.valueOf(ednumber.charAt(5)));

                // onTextChanged runs before afterTextChanged, so codeText is set here. The confirm
                // state waits until the phone field has been touched.
                if (phoneText!=null){
                    // Needs at least six code characters and eleven phone characters. This check
                    // runs only on code edits, so editing just the phone field later leaves the
                    // confirm background unchanged.
                    if (codeText.length()>5&&phoneText.length()>10){

                        show=true;

                        showconfirm();

                    } else {

                        show=false;

                        showconfirm();
                    }

                }
            }
        });




    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.title_backs:
                finish();
                break;
            case R.id.getcode:


                // The same toast covers an empty field and a number that fails checkPhoneNum.
                // Neither case starts a request or a countdown.
                if (!StringUtils.checkNull(edit_phone.getText().toString())) {


                    if(StringUtils.checkPhoneNum(edit_phone.getText().toString())) {

                         // The countdown starts before the request is sent. A network failure
                         // of the request ends it and enables the button again.
                         time=60;
                        // Cancelling any running timer first keeps two tasks from decrementing
                        // time together on repeated taps.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        // The first tick comes after 100 ms, then one every second. 60 becomes 59
                        // almost at once, and the button comes back after 61 ticks, when time
                        // reaches -1.
                        timer.schedule(new RequestTimerTask(), 100, 1000);

                        getCode(edit_phone.getText().toString());
                    }else{
                        SQToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    SQToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.confirmcolor:



                // An empty code or phone is rejected before the length check. A code of exactly
                // six characters goes on; any other length gets the six-digit prompt.
                if (StringUtils.isNullOrEmpty(edit_phonegetCode.getText().toString()) || StringUtils.isNullOrEmpty(edit_phone.getText().toString()) ) {
                    SQToast.makeText(this, "手机号或验证码不正确", Toast.LENGTH_SHORT).show();

                } else if(edit_phonegetCode.getText().toString().length()==6 ){

                     // A user with a stored mobile number changes it; one without a stored number
                     // binds a new one.
                     if(!TextUtils.isEmpty(User.instance().getMobileNumber())){
                  //修改手机号

                         chageNumber(edit_phone.getText().toString(),edit_phonegetCode.getText().toString());

                       }else{
                         //绑定手机号

                         bindPhone(edit_phone.getText().toString(),edit_phonegetCode.getText().toString());
                    }


                }else{
                    SQToast.makeText(this, "请输入六位手机验证码", Toast.LENGTH_SHORT).show();

                }

                break;


        }

    }

    /**
     * 获取验证码
     */

    public void getCode(String phone){

        //验证手机通用类请求
        String auth_key= Constant.getAuthKey();
        // Timestamp in seconds, sent as ts and also fed into auth_code together with the number
        // and the auth key.
        long ts= (System.currentTimeMillis()/ 1000L);
        String authCode= Signature.MD5_1(phone,ts,auth_key);

        LongSparseArray<String> methodKey = new LongSparseArray<>();

        // getRequestBody fills methodKey, and the value at its first key is passed to the API call
        // as its first argument. chageNumber and bindPhone use the same pattern.
        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", phone)//手机号
                .add("ts",ts)
                .add("auth_code",authCode)
                .getRequestBody("User","getVerifyCode",methodKey);

        Observable<EntityClass<PhoneCodeBean>> mObservable = RetrofitHttpUtils.getInstance(NetWorkApi.class,this,methodKey)
                .getVerifyCode( methodKey.get(methodKey.keyAt(0)),requestBody);

        // The request runs on the io scheduler and its callbacks on the main thread, so the toasts
        // and view changes below run on the UI thread.
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<PhoneCodeBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull EntityClass<PhoneCodeBean> phoneCodeBeanEntityClass) {
                        // Each sendStatus value maps to one message. Other statuses and a
                        // non-zero result show nothing.
                        if (phoneCodeBeanEntityClass.getResult()==0){
                            int sendStatus = phoneCodeBeanEntityClass.getBody().getSendStatus();

                            if (sendStatus==0){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"验证码发送成功",Toast.LENGTH_SHORT).show();
                            }
                            if (sendStatus==-1){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"一分钟内不能重复发送",Toast.LENGTH_SHORT).show();
                            }
                            if (sendStatus==-2){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"手机号码错",Toast.LENGTH_SHORT).show();
                            }
                            if (sendStatus==-3){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"当天发送条数达到上限（10条/天）",Toast.LENGTH_SHORT).show();
                            }
                            if (sendStatus==-4){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"一个小时内发送条数达到上限（5条/小时）",Toast.LENGTH_SHORT).show();
                            }
                            if (sendStatus==-100){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"系统错误",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        SQToast.makeText(ChangePhoneNumberActivity.this,"验证码发送失败，请重试",Toast.LENGTH_SHORT).show();
                        // Setting time to -1 means any tick still in flight also sees a negative
                        // value, restores the button and cancels the timer.
                        time = -1;
                        if (timer != null) timer.cancel();
                        getcode.setTextColor(getcodeColors);
                        getcode.setEnabled(true);
                        getcode.setText("获取验证码");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 修改手机号
     */

    public void chageNumber(final String phone,final String code){



        LongSparseArray<String> methodKey = new LongSparseArray<>();

        RequestBody requestBody = new RetrofitPostParams()
                .add("mobile", phone)//手机号
                .add("code",code)//验证码
                .add("getInfo",1)
                .getRequestBody("User","changeMobile",methodKey);

        Observable<EntityClass<ChagePhoneBean>> mObservable = RetrofitHttpUtils.getInstance(NetWorkApi.class,this,methodKey)
                .changeMobile( methodKey.get(methodKey.keyAt(0)),requestBody);

        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<ChagePhoneBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull EntityClass<ChagePhoneBean> chagePhoneBeanEntityClass) {

                        // The result is read as a float and compared with 0. Any other value is
                        // cast to int and handed to LoginDialog.isTokenLose.
                        float result = chagePhoneBeanEntityClass.getResult();
                           if (result==0){

                               // errCode 0 is success. Codes -1 to -4 each show one message and
                               // keep the screen open, and any other code shows nothing.
                               int errCode = chagePhoneBeanEntityClass.getBody().getErrCode();
                            if (errCode==0){

                                SQToast.makeText(ChangePhoneNumberActivity.this,"修改成功",Toast.LENGTH_SHORT).show();

                                //修改手机号
                                User.instance().setMobileNumber(phone);
                                //用户信息发生改变
                                Settings.instance().setUserInfoUpdate(true);

                                // Result code 1 carries the new number under "phone" for the
                                // caller, and finish follows at once.
                                setResult(1,getExtras().putString("phone",edit_phone.getText().toString()).getExtras());
                                finish();
                            }
                            if(errCode==-1){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"验证码过期",Toast.LENGTH_SHORT).show();

                            }
                            if(errCode==-2){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();

                            }
                            if(errCode==-3){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"mobile是当前手机号，不需要修改",Toast.LENGTH_SHORT).show();

                            }
                            if(errCode==-4){
                                SQToast.makeText(ChangePhoneNumberActivity.this,"手机号已经被别的账号使用",Toast.LENGTH_SHORT).show();

                            }
                          }else{
                               LoginDialog.getInstance().isTokenLose((int) result,ChangePhoneNumberActivity.this);

                           }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request keeps the screen open with both fields as entered, so
                        // the user can retry with the same code.
                        SQToast.makeText(ChangePhoneNumberActivity.this,"网络错误，修改失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 绑定手机号
     */


    public void bindPhone(final String phone,final String code){

            LongSparseArray<String> methodKey = new LongSparseArray<>();

            RequestBody requestBody = new RetrofitPostParams()
                    .add("mobile", phone)//手机号
                    .add("code",code)//验证码
                    .add("getInfo",1)
                    .getRequestBody("User","bindMobile",methodKey);

            Observable<EntityClass<BindPhone>> mObservable = RetrofitHttpUtils.getInstance(NetWorkApi.class,this,methodKey)
                    .bindMobile( methodKey.get(methodKey.keyAt(0)),requestBody);

            mObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EntityClass<BindPhone>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull EntityClass<BindPhone> chagePhoneBeanEntityClass) {

                            if(chagePhoneBeanEntityClass.getResult()==0){
                               // The body is read only when result is 0; any other result goes to
                               // isTokenLose below.
                               final BindPhone bindPhone = chagePhoneBeanEntityClass.getBody();
                                //返回值  0代表成功  其它数值请查看对应代码
                                if (bindPhone.getErrCode()==0){
                                    //更新token
                                    String new_token = bindPhone.getNewToken();
                                    // A successful bind returns a new token, which replaces the
                                    // stored one through UserHandle.
                                    UserHandle.instance().setToken(new_token);

                                    //用户信息发生改变
                                    Settings.instance().setUserInfoUpdate(true);


                                    // Callbacks already run on the main thread, so runOnUiThread
                                    // runs the toast immediately rather than queuing it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SQToast.makeText(ChangePhoneNumberActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();

                                        }
                                    });

                                    setResult(1,getExtras().putString("phone",edit_phone.getText().toString()).getExtras());
                                    finish();

                                }else{

                                    //更新提示

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Any non-zero errCode shows the server's errMsg and
                                            // keeps the screen open.
                                            SQToast.makeText(ChangePhoneNumberActivity.this,bindPhone.getErrMsg(),Toast.LENGTH_SHORT).show();

                                        }
                                    });

                                }
                                //如下是token无效 返回结果
                            }else{
                               LoginDialog.getInstance().isTokenLose((int) chagePhoneBeanEntityClass.getResult(),ChangePhoneNumberActivity.this);
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // As in chageNumber, a network failure only shows a toast; the fields
                            // and any countdown are left as they are.
                            SQToast.makeText(ChangePhoneNumberActivity.this,"网络错误，绑定失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

    /**
     * 定时器
     */
    class RequestTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread. time is decremented there, and the view update is posted
         * to the UI thread.
         */
        @Override
        public void run() {

            time--;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {


                    // Each tick greys out and disables getcode and shows the seconds, e.g. "59s".
                    // Once time is negative, the same runnable restores the colour, the text and
                    // the enabled state.
                    getcode.setTextColor(getResources().getColor(R.color.text_disabled));
                    getcode.setText(time + "s");
                    getcode.setEnabled(false);
                    if (time < 0) {
                        getcode.setTextColor(getcodeColors);
                        getcode.setEnabled(true);
                        getcode.setText("获取验证码");
                    }
                }
            });
            // The timer is cancelled on the same negative check, so the tick that restores the
            // button is the last.
            if (time < 0)
                timer.cancel();
        }
    }


    }
